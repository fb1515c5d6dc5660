/*
 * Receives the outcome of startSetup, which succeeds only once the service is bound and has
 * answered.
 */
package com.belvovan.droid.util;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
