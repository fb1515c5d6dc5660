package com.belvovan.droid.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    // Billing answers and the helper's own error codes
    private static final int RESULT_OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR_REMOTE_EXCEPTION = -1001;
    private static final int ERROR_BAD_RESPONSE = -1002;
    private static final int ERROR_VERIFICATION_FAILED = -1003;
    private static final int ERROR_SEND_INTENT_FAILED = -1004;
    private static final int ERROR_USER_CANCELLED = -1005;
    private static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int ERROR_MISSING_DATA = -1007;
    private static final int ERROR_NOT_SET_UP = -1008;

    // Keys of the billing service's bundles
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final String ITEM_TYPE_SUBS = "subs";

    private final Context context;
    private final String base64PublicKey;
    private final String packageName;
    private boolean debugLogging = false;
    private boolean disposed = false;
    private boolean bound = false;
    private boolean subscriptionsSupported = false;
    private ServiceConnection serviceConnection;
    private volatile IInAppBillingService service;

    // Pending purchase flow
    private int requestCode = -1;
    private String purchaseItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(final Context context, final String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
        this.packageName = context.getPackageName();
    }

    public void enableDebugLogging(final boolean enable) {
        this.debugLogging = enable;
    }

    private void logDebug(final String msg) {
        if (this.debugLogging) {
            Log.d(TAG, msg);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder binder) {
                if (IabHelper.this.disposed) {
                    return;
                }
                final IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
                if (s == null) {
                    IabHelper.this.answerSetup(listener, new IabResult(BILLING_UNAVAILABLE,
                            "Billing service unavailable"));
                    return;
                }
                try {
                    final int response = s.isBillingSupported(3, IabHelper.this.packageName, ITEM_TYPE_SUBS);
                    IabHelper.this.subscriptionsSupported = (response == RESULT_OK);
                    IabHelper.this.service = s;
                    IabHelper.this.answerSetup(listener, new IabResult(RESULT_OK, "Setup successful"));
                } catch (final RemoteException e) {
                    IabHelper.this.answerSetup(listener, new IabResult(ERROR_REMOTE_EXCEPTION,
                            "RemoteException while setting up billing"));
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                IabHelper.this.service = null;
            }
        };

        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        boolean ok = false;
        try {
            ok = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (final SecurityException e) {
            ok = false;
        }
        this.bound = ok;
        if (!ok) {
            this.answerSetup(listener, new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    private void answerSetup(final OnIabSetupFinishedListener listener, final IabResult result) {
        this.logDebug("Setup finished: " + result);
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    public boolean subscriptionsSupported() {
        return this.subscriptionsSupported;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabException {
        final IInAppBillingService s = this.service;
        if (s == null) {
            throw new IabException("Billing helper is not set up");
        }
        final String pkg = this.packageName;
        final String key = this.base64PublicKey;
        new AsyncTask<Void, Void, IabResult>() {
            private final Inventory inventory = new Inventory();

            @Override
            protected IabResult doInBackground(final Void... params) {
                try {
                    final Bundle b = s.getPurchases(3, pkg, ITEM_TYPE_SUBS, null);
                    if (b == null) {
                        return new IabResult(ERROR_BAD_RESPONSE, "No answer from getPurchases");
                    }
                    final int response = getResponseCode(b.get(RESPONSE_CODE));
                    if (response != RESULT_OK) {
                        return new IabResult(response, "getPurchases failed");
                    }
                    final ArrayList<String> items = b.getStringArrayList(INAPP_PURCHASE_ITEM_LIST);
                    final ArrayList<String> data = b.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                    final ArrayList<String> sigs = b.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                    if (items == null || data == null || sigs == null || data.size() != sigs.size()) {
                        return new IabResult(ERROR_BAD_RESPONSE, "Purchase lists missing");
                    }
                    boolean verified = true;
                    for (int i = 0; i < data.size(); i++) {
                        if (verifyPurchase(key, data.get(i), sigs.get(i))) {
                            this.inventory.add(new Purchase(ITEM_TYPE_SUBS, data.get(i), sigs.get(i)));
                        } else {
                            verified = false;
                        }
                    }
                    if (!verified) {
                        return new IabResult(ERROR_VERIFICATION_FAILED, "Purchase signature did not verify");
                    }
                    return new IabResult(RESULT_OK, "Inventory refreshed");
                } catch (final RemoteException e) {
                    return new IabResult(ERROR_REMOTE_EXCEPTION, "RemoteException while querying purchases");
                } catch (final JSONException e) {
                    return new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data");
                }
            }

            @Override
            protected void onPostExecute(final IabResult result) {
                IabHelper.this.logDebug("Inventory query finished: " + result);
                if (listener != null) {
                    listener.onInventoryQueried(result, this.inventory);
                }
            }
        }.execute();
    }

    public void launchPurchaseFlow(final Activity act, final String sku, final String itemType,
            final List<String> oldSkus, final int requestCode,
            final OnIabPurchaseFinishedListener listener, final String extraData) throws IabException {
        final IInAppBillingService s = this.service;
        if (s == null) {
            this.answerPurchase(listener, new IabResult(ERROR_NOT_SET_UP, "Billing helper is not set up"), null);
            return;
        }
        try {
            final Bundle b = s.getBuyIntentToReplaceSkus(5, this.packageName, oldSkus, sku, itemType, extraData);
            if (b == null) {
                this.answerPurchase(listener, new IabResult(ERROR_BAD_RESPONSE, "No buy intent"), null);
                return;
            }
            final int response = getResponseCode(b.get(RESPONSE_CODE));
            if (response != RESULT_OK) {
                this.answerPurchase(listener, new IabResult(response, "Unable to buy item"), null);
                return;
            }
            final PendingIntent pi = b.getParcelable(BUY_INTENT);
            if (pi == null) {
                this.answerPurchase(listener, new IabResult(ERROR_BAD_RESPONSE, "No buy intent"), null);
                return;
            }
            this.requestCode = requestCode;
            this.purchaseItemType = itemType;
            this.purchaseListener = listener;
            act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (final RemoteException e) {
            this.clearPendingPurchase();
            this.answerPurchase(listener, new IabResult(ERROR_REMOTE_EXCEPTION,
                    "RemoteException while launching purchase flow"), null);
        } catch (final IntentSender.SendIntentException e) {
            this.clearPendingPurchase();
            this.answerPurchase(listener, new IabResult(ERROR_SEND_INTENT_FAILED,
                    "Failed to send buy intent"), null);
        }
    }

    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (this.purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        final OnIabPurchaseFinishedListener listener = this.purchaseListener;
        final String itemType = this.purchaseItemType;
        this.clearPendingPurchase();

        if (data == null) {
            this.answerPurchase(listener, new IabResult(ERROR_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }
        final Bundle extras = data.getExtras();
        final int response = getResponseCode(extras == null ? null : extras.get(RESPONSE_CODE));
        final String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        final String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);

        if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
            if (purchaseData == null || signature == null) {
                this.answerPurchase(listener, new IabResult(ERROR_MISSING_DATA,
                        "Purchase data or signature missing"), null);
                return true;
            }
            final Purchase purchase;
            try {
                purchase = new Purchase(itemType, purchaseData, signature);
            } catch (final JSONException e) {
                this.answerPurchase(listener, new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data"), null);
                return true;
            }
            if (!verifyPurchase(this.base64PublicKey, purchaseData, signature)) {
                this.answerPurchase(listener, new IabResult(ERROR_VERIFICATION_FAILED,
                        "Purchase signature did not verify"), null);
                return true;
            }
            this.answerPurchase(listener, new IabResult(RESULT_OK, "Purchase successful"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            this.answerPurchase(listener, new IabResult(response, "Purchase failed"), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            this.answerPurchase(listener, new IabResult(ERROR_USER_CANCELLED, "Purchase canceled"), null);
        } else {
            this.answerPurchase(listener, new IabResult(ERROR_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response"), null);
        }
        return true;
    }

    private void clearPendingPurchase() {
        this.requestCode = -1;
        this.purchaseItemType = null;
        this.purchaseListener = null;
    }

    private void answerPurchase(final OnIabPurchaseFinishedListener listener, final IabResult result,
            final Purchase purchase) {
        this.logDebug("Purchase finished: " + result);
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
    }

    public void dispose() {
        this.disposed = true;
        if (this.bound && this.serviceConnection != null) {
            try {
                this.context.unbindService(this.serviceConnection);
            } catch (final IllegalArgumentException e) {
                this.logDebug("Service was not bound");
            }
        }
        this.bound = false;
        this.serviceConnection = null;
        this.service = null;
        this.clearPendingPurchase();
    }

    // RESPONSE_CODE may come as Integer or Long; a missing one means OK.
    private static int getResponseCode(final Object o) {
        if (o == null) {
            return RESULT_OK;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return ERROR_BAD_RESPONSE;
    }

    private static boolean verifyPurchase(final String base64PublicKey, final String signedData,
            final String signature) {
        if (base64PublicKey == null || base64PublicKey.length() == 0 || signedData == null
                || signedData.length() == 0 || signature == null || signature.length() == 0) {
            return false;
        }
        try {
            final byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            final Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (final Exception e) {
            return false;
        }
    }
}
