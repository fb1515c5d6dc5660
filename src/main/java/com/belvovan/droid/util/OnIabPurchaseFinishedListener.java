/*
 * Answer to a purchase flow; info is null on every failed result.
 */
package com.belvovan.droid.util;

public interface OnIabPurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, Purchase info);
}
