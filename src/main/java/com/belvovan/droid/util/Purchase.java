/*
 * Parses the store's purchase JSON into the SKU, the developer payload and the auto-renew flag.
 * optString and optBoolean give an empty string or false for missing keys, so only JSON that does
 * not parse throws, and IabHelper reports that as bad purchase data.
 */
package com.belvovan.droid.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final boolean autoRenewing;

    public Purchase(final String itemType, final String jsonPurchaseInfo, final String signature)
            throws JSONException {
        final JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
        this.autoRenewing = o.optBoolean("autoRenewing");
    }

    public String getSku() {
        return this.sku;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    public boolean isAutoRenewing() {
        return this.autoRenewing;
    }
}
