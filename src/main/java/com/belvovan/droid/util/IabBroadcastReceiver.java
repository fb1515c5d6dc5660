/*
 * Forwards each broadcast it gets to one listener, whatever its action or extras, and does nothing
 * when the listener is null. The filter used at registration decides which broadcasts arrive.
 */
package com.belvovan.droid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(final IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (this.listener != null) {
            this.listener.onIabBroadcast();
        }
    }
}
