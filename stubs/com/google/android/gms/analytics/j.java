/*
 * Stand-in for the shrunk Play-services analytics screen-view hit builder.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {
    private final Map<String, String> hit = new HashMap<String, String>();

    public j() {
        hit.put("&t", "screenview");
    }

    /** setNewSession */
    public j a() {
        hit.put("&sc", "start");
        return this;
    }

    /** build */
    public Map<String, String> b() {
        return new HashMap<String, String>(hit);
    }
}
