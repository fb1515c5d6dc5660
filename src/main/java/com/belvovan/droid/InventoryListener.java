/*
 * Applies the result of an inventory query to Main_Activity's billing state. It marks the
 * subscription as owned only while it is auto-renewing. Separately, it disables ads when a
 * purchase of the subscription SKU passes verifyPurchase, and stores that flag so later launches
 * skip billing setup.
 */
package com.belvovan.droid;

import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.util.IabResult;
import com.belvovan.droid.util.Inventory;
import com.belvovan.droid.util.Purchase;
import com.belvovan.droid.util.QueryInventoryFinishedListener;

class InventoryListener implements QueryInventoryFinishedListener {
	final Main_Activity activity;

	InventoryListener(final Main_Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInventoryQueried(final IabResult result, final Inventory inventory) {
        // Have we been disposed of in the meantime? If so, quit.
        if (this.activity.iabHelper == null) {
	        return;
        }
        // Is it a failure?
        if (result.isFailure()) {
	        return;
        }
        
        final Purchase subPurchase = inventory.getPurchase((this.activity.subscriptionSku));
        if ((subPurchase != null) && subPurchase.isAutoRenewing()) {
	        this.activity.ownedSku = this.activity.subscriptionSku;
	        this.activity.subscribed = true;
        } else {
	        this.activity.ownedSku = "";
	        this.activity.subscribed = false;
        }
        
        // A purchase that is present but fails verification clears adsDisabled, even if it is
        // auto-renewing. This listener only sets the stored inappservice flag and never clears it.
        AppSettings.adsDisabled = ((subPurchase != null) && this.activity.verifyPurchase(subPurchase));
        if (AppSettings.adsDisabled) {
        	this.activity.prefs.putInt("inappservice", 1);
        }
    }
}
