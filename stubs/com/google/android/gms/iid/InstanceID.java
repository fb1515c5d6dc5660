/*
 * Stand-in for the Play-services push (GCM) instance-id client: it hands out a token made on this
 * device; no push server is reached.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    /**
     * This is new at each process start, so tokens don't survive restarts here.
     */
    private static final String ID = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, android.os.Bundle extras) throws IOException {
        return authorizedEntity + ":" + scope + ":" + ID;
    }
}
