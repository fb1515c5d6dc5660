// Stand-in for the store's billing service. This is NOT the real service of the store:
// it answers in-process, owns nothing unless a test calls own(), and its buy screen
// ends without a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> skus = new ArrayList<String>();
    private final ArrayList<String> purchases = new ArrayList<String>();
    private final ArrayList<String> signatures = new ArrayList<String>();

    public BillingServiceStandIn(final Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(final int apiVersion, final String packageName, final String type) {
        // This answers supported (0) for every version and type, where the store's service can
        // refuse.
        return 0;
    }

    @Override
    public synchronized Bundle getPurchases(final int apiVersion, final String packageName,
            final String type, final String continuationToken) {
        // Type and continuation token are ignored: everything owned comes in one page with no
        // INAPP_CONTINUATION_TOKEN, and the lists are copies.
        final Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(this.skus));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(this.purchases));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(this.signatures));
        return b;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(final int apiVersion, final String packageName,
            final List<String> oldSkus, final String newSku, final String type,
            final String developerPayload) {
        final Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(this.context, 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    // Only a test calls this: makes getPurchases list the given purchase.
    public synchronized void own(final String sku, final String purchaseJson, final String signature) {
        this.skus.add(sku);
        this.purchases.add(purchaseJson);
        this.signatures.add(signature);
    }
}
