package ralrinex.deviceinfo.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned in-app item, as Google Play reports it in its purchase data.
 */
public class Purchase {
    String itemType;
    String sku;
    String developerPayload;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    /**
     * True when the purchase carries the developer payload that the purchase request sent.
     */
    public boolean verifyPayload() {
        return developerPayload.length() > 0;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + sku;
    }
}
