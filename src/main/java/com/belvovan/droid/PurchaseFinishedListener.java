/*
 * Applies the outcome of a purchase flow started from Main_Activity.onClick. Failed results, and
 * purchases whose payload fails verifyPurchase, show the retry message. A verified purchase of the
 * subscription SKU disables ads, stores the inappservice flag, and records the SKU and its
 * auto-renew state on the activity.
 */
package com.belvovan.droid;

import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.util.IabResult;
import com.belvovan.droid.util.OnIabPurchaseFinishedListener;
import com.belvovan.droid.util.Purchase;

class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {
	final Main_Activity activity;

	PurchaseFinishedListener(final Main_Activity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onPurchaseFinished(final IabResult result, final Purchase info) {
        // if we were disposed of in the meantime, quit.
        if (this.activity.iabHelper == null) {
	        return;
        }
        
        // Both failure paths show the same message, so the user cannot tell a failed flow from an
        // unverified one.
        if (result.isFailure()) {
	        // Handle error
        	this.activity.toaster.showMessage(this.activity.loadString(R.string.retry));
        } else if (!this.activity.verifyPurchase(info)) {
	        // Handle error
        	this.activity.toaster.showMessage(this.activity.loadString(R.string.retry));
        } else {
        	// Verified purchases of any other SKU change nothing.
        	if (info.getSku().equals(this.activity.subscriptionSku)) {
        		AppSettings.adsDisabled = true;
        		this.activity.prefs.putInt("inappservice", 1);
        		// Mark user as premium user
        		this.activity.subscribed = info.isAutoRenewing();
        		this.activity.ownedSku = info.getSku();
        	}
        }
    }
}
