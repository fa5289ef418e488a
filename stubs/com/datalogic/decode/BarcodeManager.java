/*
 * Stand-in for the Datalogic device SDK (not served by any registry; a device SDK): only the members this
 * app calls. It is not the vendor's code. A scan is delivered by BarcodeManager.scan(text), as the trigger would.
 */
package com.datalogic.decode;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device's one scanner: listeners added through any manager get its reads until removed. */
public class BarcodeManager {

    private static final List<ReadListener> readListeners = new CopyOnWriteArrayList<>();
    private static final List<StartListener> startListeners = new CopyOnWriteArrayList<>();
    private static final List<StopListener> stopListeners = new CopyOnWriteArrayList<>();
    private static final List<TimeoutListener> timeoutListeners = new CopyOnWriteArrayList<>();

    public BarcodeManager() {
    }

    /** What the trigger does: the text read reaches every registered ReadListener on the main thread. */
    public static void scan(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StartListener listener : startListeners) listener.onScanStarted();
                DecodeResult result = new DecodeResult(text);
                for (ReadListener listener : readListeners) listener.onRead(result);
                for (StopListener listener : stopListeners) listener.onScanStopped();
            }
        });
    }

    public void addReadListener(ReadListener listener) { readListeners.add(listener); }

    public void addStartListener(StartListener listener) { startListeners.add(listener); }

    public void addStopListener(StopListener listener) { stopListeners.add(listener); }

    public void addTimeoutListener(TimeoutListener listener) { timeoutListeners.add(listener); }

    public void removeReadListener(ReadListener listener) { readListeners.remove(listener); }

    public void removeStartListener(StartListener listener) { startListeners.remove(listener); }

    public void removeStopListener(StopListener listener) { stopListeners.remove(listener); }

    public void removeTimeoutListener(TimeoutListener listener) { timeoutListeners.remove(listener); }

    /** No decode runs between scans on this stand-in: nothing to stop. */
    public void stopDecode() {
    }
}
