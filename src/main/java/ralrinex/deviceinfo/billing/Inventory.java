/*
 * Holds product details and purchases keyed by product id; package code fills it, and callers read
 * one purchase back by id or list purchase ids for an item type.
 */
package ralrinex.deviceinfo.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsMap;
    Map<String, Purchase> purchaseMap;

    Inventory() {
        skuDetailsMap = new HashMap<>();
        purchaseMap = new HashMap<>();
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * A purchase with an id already present replaces the earlier one.
     */
    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    /**
     * Only purchases are scanned, so ids known only through product details are never returned.
     */
    List<String> getSkusByType(String type) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(type)) skus.add(p.getSku());
        }
        return skus;
    }
}
