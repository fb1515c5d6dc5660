/*
 * Binds to the store's billing service, then queries owned subscriptions and starts purchases that
 * may replace old SKUs. startSetup must succeed first, since only then is service set; without it,
 * queryInventoryAsync throws and launchPurchaseFlow answers "not set up". A purchase spans two
 * calls: launchPurchaseFlow saves the request code, item type and listener, and
 * handleActivityResult, given the activity's result, consumes them. Response 0 means success, and
 * the negative codes come from this helper, not the service. dispose unbinds and drops the service
 * and any waiting listener.
 */
package com.belvovan.droid.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service as an app binds it. Purchases count only when their
 * signature verifies against the public key the app passes.
 */
public class IabHelper {
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR_FAILED = -1002;
    private static final int ERROR_VERIFICATION_FAILED = -1003;
    private static final int ERROR_USER_CANCELLED = -1005;
    private static final int ERROR_NOT_SET_UP = -1008;
    private static final String SUBS = "subs";

    private final Context context;
    private final String base64PublicKey;
    private boolean debugLogging = false;
    private boolean subscriptionsSupported = false;
    private ServiceConnection connection;
    /**
     * volatile because the service callbacks write it on the main thread while callers may read it
     * on other threads. Each method copies it once into a local, so a disconnect cannot null it in
     * the middle of a call.
     */
    private volatile IInAppBillingService service;

    // The purchase flow waiting for its activity result
    private int requestCode = -1;
    private String purchaseItemType;
    /**
     * Non-null only while a purchase waits for its activity result; handleActivityResult treats it
     * as that marker.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(final Context context, final String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(final boolean enable) {
        this.debugLogging = enable;
    }

    private IabResult result(final int response, final String message) {
        if (this.debugLogging) {
            Log.d("IabHelper", message + " (" + response + ")");
        }
        return new IabResult(response, message);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder binder) {
                final IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
                // asInterface gives null for a null binder, which is reported like a failed bind.
                if (s == null) {
                    listener.onIabSetupFinished(result(BILLING_UNAVAILABLE, "Billing service unavailable"));
                    return;
                }
                try {
                    // Only a 0 for subs marks subscriptions as supported. Any other code leaves
                    // the flag false, but setup still succeeds.
                    IabHelper.this.subscriptionsSupported =
                            s.isBillingSupported(3, IabHelper.this.context.getPackageName(), SUBS) == 0;
                    // Set only after the check, so a failed setup leaves service null and later
                    // calls fail as not set up.
                    IabHelper.this.service = s;
                    listener.onIabSetupFinished(result(0, "Setup successful"));
                } catch (final Exception e) {
                    listener.onIabSetupFinished(result(ERROR_FAILED, "Setup failed"));
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                IabHelper.this.service = null;
            }
        };
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // A false return means nothing was bound and no callback will come, so setup is answered
        // here.
        if (!this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that was never bound.
            this.connection = null;
            listener.onIabSetupFinished(result(BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    public boolean subscriptionsSupported() {
        return this.subscriptionsSupported;
    }

    /**
     * Asks for the owned subscriptions off the main thread and answers on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabException {
        // Unlike launchPurchaseFlow, a missing service is thrown here rather than reported to the
        // listener.
        final IInAppBillingService s = this.service;
        if (s == null) {
            throw new IabException("Billing helper is not set up");
        }
        new AsyncTask<Void, Void, IabResult>() {
            // Created with the task and handed over in onPostExecute even after a failure, holding
            // the purchases verified up to that point.
            private final Inventory inventory = new Inventory();

            @Override
            protected IabResult doInBackground(final Void... params) {
                try {
                    final Bundle b = s.getPurchases(3, IabHelper.this.context.getPackageName(), SUBS, null);
                    final int response = responseCode(b);
                    if (response != 0) {
                        return result(response, "Inventory query failed");
                    }
                    final ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    final ArrayList<String> signatures = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // data and signatures are parallel lists. One bad signature ends the loop and
                    // fails the whole query, so later purchases are not added.
                    for (int i = 0; i < data.size(); i++) {
                        if (!verify(IabHelper.this.base64PublicKey, data.get(i), signatures.get(i))) {
                            return result(ERROR_VERIFICATION_FAILED, "Purchase signature did not verify");
                        }
                        this.inventory.add(new Purchase(SUBS, data.get(i), signatures.get(i)));
                    }
                    return result(0, "Inventory read");
                } catch (final Exception e) {
                    return result(ERROR_FAILED, "Inventory query failed");
                }
            }

            @Override
            protected void onPostExecute(final IabResult result) {
                listener.onInventoryQueried(result, this.inventory);
            }
        }.execute();
    }

    /**
     * Asks for a buy intent and starts it for result; a failure is answered at once.
     */
    public void launchPurchaseFlow(final Activity act, final String sku, final String itemType,
            final List<String> oldSkus, final int requestCode,
            final OnIabPurchaseFinishedListener listener, final String extraData) throws IabException {
        final IInAppBillingService s = this.service;
        if (s == null) {
            listener.onPurchaseFinished(result(ERROR_NOT_SET_UP, "Billing helper is not set up"), null);
            return;
        }
        try {
            final Bundle b = s.getBuyIntentToReplaceSkus(5, this.context.getPackageName(), oldSkus, sku,
                    itemType, extraData);
            final int response = responseCode(b);
            if (response != 0) {
                listener.onPurchaseFinished(result(response, "Unable to buy item"), null);
                return;
            }
            final PendingIntent buyIntent = b.getParcelable("BUY_INTENT");
            // Stored before the sender starts so the result can be matched to this flow. If
            // starting throws, the catch clears the listener again.
            this.requestCode = requestCode;
            this.purchaseItemType = itemType;
            this.purchaseListener = listener;
            act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (final Exception e) {
            this.purchaseListener = null;
            listener.onPurchaseFinished(result(ERROR_FAILED, "Unable to start the purchase"), null);
        }
    }

    /**
     * Takes the result of the purchase flow's request code and answers its listener.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final OnIabPurchaseFinishedListener listener = this.purchaseListener;
        // false tells the caller the result belongs elsewhere, and that includes any result
        // arriving after this flow was already answered.
        if (listener == null || requestCode != this.requestCode) {
            return false;
        }
        // Consumed before any callback, so a flow is answered only once, and a purchase started
        // from inside the listener keeps its own listener.
        this.purchaseListener = null;
        // Any result other than RESULT_OK, or a result with no data, is reported as a user cancel,
        // whatever the store's reason.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchaseFinished(result(ERROR_USER_CANCELLED, "Purchase canceled"), null);
            return true;
        }
        final int response = responseCode(data.getExtras());
        final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != 0) {
            listener.onPurchaseFinished(result(response, "Purchase failed"), null);
        } else if (!verify(this.base64PublicKey, purchaseData, signature)) {
            listener.onPurchaseFinished(result(ERROR_VERIFICATION_FAILED, "Purchase signature did not verify"), null);
        } else {
            // Purchase parses the JSON, so data that verifies but does not parse is reported as
            // bad purchase data.
            try {
                listener.onPurchaseFinished(result(0, "Purchase successful"),
                        new Purchase(this.purchaseItemType, purchaseData, signature));
            } catch (final Exception e) {
                listener.onPurchaseFinished(result(ERROR_FAILED, "Bad purchase data"), null);
            }
        }
        return true;
    }

    /**
     * A second call has nothing left to unbind; using the helper again needs a new startSetup.
     */
    public void dispose() {
        if (this.connection != null) {
            this.context.unbindService(this.connection);
            this.connection = null;
        }
        this.service = null;
        this.purchaseListener = null;
    }

    // RESPONSE_CODE comes as an Integer or a Long; a missing one means OK.
    private static int responseCode(final Bundle b) {
        // An Integer 7 and a Long 7 both give 7. A missing key, another type or a null bundle
        // gives 0.
        final Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    /**
     * Any exception, from a malformed key to null data or a null signature, gives false instead of
     * propagating.
     */
    private static boolean verify(final String base64PublicKey, final String signedData, final String signature) {
        try {
            final Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is decoded from Base64 as X.509 on every call, and the signed bytes are the
            // JSON text in UTF-8 exactly as received.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (final Exception e) {
            return false;
        }
    }
}
