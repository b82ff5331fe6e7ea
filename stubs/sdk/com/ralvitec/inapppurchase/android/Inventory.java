/* Stand-in for the billing helper's inventory: the purchases owned, by SKU. */
package com.ralvitec.inapppurchase.android;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
