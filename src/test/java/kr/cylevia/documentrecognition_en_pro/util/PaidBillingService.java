/*
 * Stands in for the store's in-app billing service in Robolectric tests, and bind() makes
 * bindService hand out this instance. The app's buy request goes through getBuyIntent, which
 * records the requested sku, type and payload. The test then calls paidResult to act as a
 * completed payment: the purchase is stored in ownedItems or ownedSubs, and the result Intent is
 * returned. getPurchases reads those maps back one purchase per page, and consumePurchase removes
 * in-app items by token. All state lives in public fields that the test sets and inspects.
 */
package kr.cylevia.documentrecognition_en_pro.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test code only: a billing service of a store where the user can pay, bound in place of the
 * Play Store's for one test. It keeps the owned purchases and hands them out one a page.
 */
public class PaidBillingService extends IInAppBillingService.Stub {
    /**
     * Keyed by sku, holding the purchase JSON; insertion order is kept so getPurchases pages
     * through purchases in the order they were made.
     */
    public final Map<String, String> ownedItems = new LinkedHashMap<String, String>();
    public final Map<String, String> ownedSubs = new LinkedHashMap<String, String>();
    /**
     * When false, isBillingSupported answers 3 for the "subs" type.
     */
    public boolean subscriptionsSupported = true;
    /**
     * Counts every consumePurchase call, including ones that return 8.
     */
    public int consumeCalls;
    // What the last buy request asked for
    public String buySku;
    public String buyType;
    public String buyPayload;
    public List<String> buyOldSkus;

    private final Context context;

    private PaidBillingService(Context context) {
        this.context = context;
    }

    /** Installs the service under the store's package and makes bindService hand it out. */
    public static PaidBillingService bind() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bindIntent.setPackage("com.android.vending");
        // Registering the component and an intent filter for the bind action lets the bind intent
        // resolve to a service.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(bindIntent.getAction()));
        PaidBillingService service = new PaidBillingService(app);
        // Ties the bind intent to this instance, so the connection the app receives is the same
        // object the test holds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, service);
        return service;
    }

    public static String purchaseData(String sku, String payload, boolean autoRenewing) {
        try {
            // The token is "token-" plus the sku, which consumePurchase strips back to the sku;
            // for sku "premium" the token is "token-premium".
            return new JSONObject().put("productId", sku).put("developerPayload", payload)
                    .put("purchaseToken", "token-" + sku).put("autoRenewing", autoRenewing).toString();
        } catch (JSONException e) {
            // These puts are not expected to throw; if one does, the error surfaces as a test
            // failure.
            throw new AssertionError(e);
        }
    }

    /** The store screen's answer to the last buy request: the user paid; the item is now owned. */
    public Intent paidResult() {
        // Relies on the fields set by the last getBuyIntent or getBuyIntentToReplaceSkus call;
        // autoRenewing is true only for subscriptions.
        String data = purchaseData(buySku, buyPayload, "subs".equals(buyType));
        ("subs".equals(buyType) ? ownedSubs : ownedItems).put(buySku, data);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers 3 only for subscriptions while they are switched off, and 0 for every other
        // case, including unknown types.
        return "subs".equals(type) && !subscriptionsSupported ? 3 : 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buySku = sku;
        buyType = type;
        buyPayload = developerPayload;
        Bundle b = new Bundle();
        // Both maps are checked whatever the type, so an owned subscription also blocks buying the
        // same sku as an item.
        boolean owned = ownedItems.containsKey(sku) || ownedSubs.containsKey(sku);
        // An owned sku gets 7 and no BUY_INTENT; any other sku gets 0 and a pending intent.
        b.putInt("RESPONSE_CODE", owned ? 7 : 0);
        if (!owned) {
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent("test.BUY").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        }
        return b;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
            String newSku, String type, String developerPayload) {
        // Records the replaced skus; everything else, including the recorded buy fields, follows
        // getBuyIntent for newSku.
        buyOldSkus = oldSkus;
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        List<String> all = new ArrayList<String>(("subs".equals(type) ? ownedSubs : ownedItems).values());
        // The continuation token is the zero-based index of the next purchase to return; a null
        // token starts at 0.
        int page = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        ArrayList<String> data = new ArrayList<String>();
        // At most one purchase per page; a page past the end yields an empty list.
        if (page < all.size()) {
            data.add(all.get(page));
        }
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        // With three owned items: null gives index 0 and token "1", "1" gives index 1 and token
        // "2", and "2" gives index 2 with no token, which ends the paging.
        if (page + 1 < all.size()) {
            b.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(page + 1));
        }
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        consumeCalls++;
        // Only in-app items can be consumed; substring(6) drops the "token-" prefix to recover the
        // sku.
        if (purchaseToken.startsWith("token-") && ownedItems.remove(purchaseToken.substring(6)) != null) {
            return 0;
        }
        // Any token that matches no owned item gets 8, including a second consume of the same
        // purchase.
        return 8;
    }
}
