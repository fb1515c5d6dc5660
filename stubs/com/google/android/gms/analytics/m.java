/*
 * Stand-in for the shrunk Play-services analytics tracker: it keeps the hits it is sent.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class m {
    private final Map<String, String> fields = new HashMap<String, String>();
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /** setScreenName */
    public void a(String screenName) {
        fields.put("&cd", screenName);
    }

    /** setTitle */
    public void b(String title) {
        fields.put("&dt", title);
    }

    /** send */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(fields);
        sent.putAll(hit);
        hits.add(sent);
    }
}
