/*
 * Purchases keyed by SKU. add is package-private, so only code in this package fills it, and a
 * repeated SKU replaces the earlier purchase.
 */
package com.belvovan.droid.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(final String sku) {
        return this.purchases.get(sku);
    }

    void add(final Purchase p) {
        this.purchases.put(p.getSku(), p);
    }
}
