package kr.cylevia.documentrecognition_en_pro.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the item type ("inapp" or "subs") and the
 * fields of the service's purchase data (JSON).
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String developerPayload;
    private final String token;
    private final boolean autoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.autoRenewing = o.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    // The payload the app sent when it started the purchase
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
