/*
 * Receives the billing helper's setup result and, on success, starts watching for purchase changes
 * and runs the first inventory query. It stores the new receiver in
 * Main_Activity.broadcastReceiver, which onDestroy later unregisters, and passes the query result
 * to the activity's inventoryListener.
 */
package com.belvovan.droid;

import android.content.IntentFilter;

import com.belvovan.droid.util.IabBroadcastReceiver;
import com.belvovan.droid.util.IabException;
import com.belvovan.droid.util.IabResult;
import com.belvovan.droid.util.OnIabSetupFinishedListener;

class BillingSetupListener implements OnIabSetupFinishedListener {
	final Main_Activity activity;

    BillingSetupListener(final Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(final IabResult result) {
            // The null check covers the activity having disposed and cleared iabHelper before
            // setup finished.
            if (result.isSuccess() && (this.activity.iabHelper != null)) {
	            // Register broadcast receiver for inventory updates
	            this.activity.broadcastReceiver = new IabBroadcastReceiver(this.activity);
	            final IntentFilter iF = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
	            this.activity.registerReceiver(this.activity.broadcastReceiver, iF);
	            try {
		            // Query inventory now
		            this.activity.iabHelper.queryInventoryAsync(this.activity.inventoryListener);
	            } catch (final IabException e) {}
            }
    }
}
