/*
 * Receives the inventory query's result and the purchases verified before the query ended.
 */
package com.belvovan.droid.util;

public interface QueryInventoryFinishedListener {
    void onInventoryQueried(IabResult result, Inventory inventory);
}
