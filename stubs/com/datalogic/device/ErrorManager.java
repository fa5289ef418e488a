/*
 * Stand-in for the Datalogic device SDK (not served by any registry; a device SDK): only the members this
 * app calls. It is not the vendor's code. A scan is delivered by BarcodeManager.scan(text), as the trigger would.
 */
package com.datalogic.device;

public class ErrorManager {

    private static boolean exceptions;

    public static void enableExceptions(boolean enable) {
        exceptions = enable;
    }
}
