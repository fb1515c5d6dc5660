/*
 * Callback that IabBroadcastReceiver calls each time its registered broadcast arrives.
 */
package com.belvovan.droid.util;

public interface IabBroadcastListener {
    void onIabBroadcast();
}
