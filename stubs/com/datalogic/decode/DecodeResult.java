/*
 * Stand-in for the Datalogic device SDK (not served by any registry; a device SDK): only the members this
 * app calls. It is not the vendor's code. A scan is delivered by BarcodeManager.scan(text), as the trigger would.
 */
package com.datalogic.decode;

public class DecodeResult {

    private final String text;

    public DecodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
