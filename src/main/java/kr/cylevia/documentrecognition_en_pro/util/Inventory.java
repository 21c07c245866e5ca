package kr.cylevia.documentrecognition_en_pro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU, as IabHelper.queryInventoryAsync found them.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    // The owned purchase of the SKU, or null when it is not owned
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
