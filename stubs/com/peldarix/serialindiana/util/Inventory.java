/*
 * Stand-in for the in-app billing helper, which talks to Google Play's billing service (not part
 * of this project): only the members that GoogleIAPHandler calls.
 */
package com.peldarix.serialindiana.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store holds for the account when it was queried, by SKU. */
public class Inventory {
    Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> purchases) {
        mPurchaseMap = new HashMap<String, Purchase>(purchases);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
