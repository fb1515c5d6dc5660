/*
 * Stand-in for the shrunk Play-services availability check: it answers available (0).
 */
package com.google.android.gms.common;

import android.content.Context;

public class a {
    /** getInstance */
    public static a a() {
        return new a();
    }

    /** isGooglePlayServicesAvailable */
    public int a(Context context) {
        return 0;
    }
}
