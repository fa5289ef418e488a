/*
 * Stand-in for the Honeywell AIDC device SDK (not published in any registry; a device SDK): only the members this
 * app calls. It is not the vendor's code. A scan is delivered by BarcodeReader.scan(text), as the trigger would.
 */
package com.honeywell.aidc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AidcManager {

    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }

    /** Connects to the scanner service; the manager arrives later, on the main thread. */
    public static void create(Context context, final CreatedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCreated(new AidcManager());
            }
        });
    }

    public BarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }

    /** Disconnects from the scanner service; this stand-in holds no connection. */
    public void close() {
    }
}
