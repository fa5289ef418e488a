/*
 * Stand-in for the Honeywell AIDC device SDK (not published in any registry; a device SDK): only the members this
 * app calls. It is not the vendor's code. A scan is delivered by BarcodeReader.scan(text), as the trigger would.
 */
package com.honeywell.aidc;

public class TriggerStateChangeEvent {

    private final boolean state;

    public TriggerStateChangeEvent(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
