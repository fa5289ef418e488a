/*
 * Stand-in for the Honeywell AIDC device SDK (not published in any registry; a device SDK): only the members this
 * app calls. It is not the vendor's code. A scan is delivered by BarcodeReader.scan(text), as the trigger would.
 */
package com.honeywell.aidc;

public class UnsupportedPropertyException extends Exception {

    public UnsupportedPropertyException(String message) {
        super(message);
    }
}
