/*
 * Stand-in for the Honeywell AIDC device SDK (not published in any registry; a device SDK): only the members this
 * app calls. It is not the vendor's code. A scan is delivered by BarcodeReader.scan(text), as the trigger would.
 */
package com.honeywell.aidc;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A reader gets the scanner's reads only while it holds the claim. */
public class BarcodeReader {

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    private static BarcodeReader claimed;

    private final List<BarcodeListener> barcodeListeners = new CopyOnWriteArrayList<>();
    private final List<TriggerListener> triggerListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();
    private boolean decoding;

    /**
     * The trigger pressed with this text under the scanner, then released, on the main thread. Under
     * TRIG_CONTROL_MODE clientControl the claimed reader decodes only if a trigger listener calls decode(true).
     */
    public static void scan(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BarcodeReader reader = claimed;
                if (reader == null) return;
                boolean clientControl = "clientControl".equals(reader.properties.get("TRIG_CONTROL_MODE"));
                reader.decoding = !clientControl;
                for (TriggerListener listener : reader.triggerListeners) listener.onTriggerEvent(new TriggerStateChangeEvent(true));
                if (reader.decoding) {
                    for (BarcodeListener listener : reader.barcodeListeners) listener.onBarcodeEvent(new BarcodeReadEvent(text));
                }
                for (TriggerListener listener : reader.triggerListeners) listener.onTriggerEvent(new TriggerStateChangeEvent(false));
                reader.decoding = false;
            }
        });
    }

    public void addBarcodeListener(BarcodeListener listener) { barcodeListeners.add(listener); }

    public void removeBarcodeListener(BarcodeListener listener) { barcodeListeners.remove(listener); }

    public void addTriggerListener(TriggerListener listener) { triggerListeners.add(listener); }

    public void removeTriggerListener(TriggerListener listener) { triggerListeners.remove(listener); }

    public void setProperty(String name, String value) throws UnsupportedPropertyException {
        properties.put(name, value);
    }

    public void setProperties(Map<String, Object> values) {
        properties.putAll(values);
    }

    /** The last reader to claim the scanner holds it. */
    public void claim() throws ScannerUnavailableException {
        claimed = this;
    }

    public void release() {
        if (claimed == this) claimed = null;
    }

    /** Releases the claim and drops the listeners; the reader is not used again. */
    public void close() {
        release();
        barcodeListeners.clear();
        triggerListeners.clear();
    }

    public void aim(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
    }

    public void light(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
    }

    public void decode(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        decoding = on;
    }

    private void checkClaimed() throws ScannerNotClaimedException {
        if (claimed != this) throw new ScannerNotClaimedException("reader not claimed");
    }
}
