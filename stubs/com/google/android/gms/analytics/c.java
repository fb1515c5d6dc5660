/*
 * Stand-in for the shrunk Play-services analytics entry point; no hits leave the device.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class c {
    /** getInstance */
    public static c a(Context context) {
        return new c();
    }

    /** newTracker from an XML configuration */
    public m a(int configResId) {
        // The configuration resource is ignored here.
        return new m();
    }
}
