/*
 * Stand-in for the shrunk Play-services analytics event hit builder.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {
    private final Map<String, String> hit = new HashMap<String, String>();

    public g() {
        hit.put("&t", "event");
    }

    /** setCategory */
    public g a(String category) {
        hit.put("&ec", category);
        return this;
    }

    /** setAction */
    public g b(String action) {
        hit.put("&ea", action);
        return this;
    }

    /** build */
    public Map<String, String> b() {
        return new HashMap<String, String>(hit);
    }
}
