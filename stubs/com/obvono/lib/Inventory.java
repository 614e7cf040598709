/*
 * Stand-in for Google Play billing: the in-app billing helper that talks to the Play Store's
 * billing service, which is not rebuilt. Only the members InAppActivityMK calls.
 */
package com.obvono.lib;

import java.util.HashMap;
import java.util.Map;

/** The purchases owned when the inventory was queried. */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> owned) {
        purchases = new HashMap<>(owned);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
