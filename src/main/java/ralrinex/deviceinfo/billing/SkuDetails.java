/*
 * Keeps only the productId field of a store listing's JSON; a missing field gives an empty sku and
 * malformed JSON throws.
 */
package ralrinex.deviceinfo.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store listing of one in-app item.
 */
public class SkuDetails {
    String sku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        sku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
