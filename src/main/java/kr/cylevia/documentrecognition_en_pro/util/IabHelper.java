/*
 * Wraps the store's billing service behind a callback API. startSetup binds the service, and the
 * connection callback checks billing support and sets setupDone. Inventory query, consume and
 * purchase each first check notReady and then claim the single async slot through flagStartAsync.
 * Query and consume run the service calls on a new thread and free the slot on the main thread,
 * through finishOnMainThread, just before the listener runs; the purchase flow keeps its request
 * code, item type and listener until handleActivityResult frees the slot. dispose unbinds and
 * clears the shared state so that no later callback reaches a listener.
 */
package kr.cylevia.documentrecognition_en_pro.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service: setup, inventory query, purchase flow and consume.
 * Results reach the listeners on the main thread. One asynchronous operation runs at a time; a
 * second one throws IabAsyncInProgressException. Without a billing service setup reports billing
 * unavailable and every later call reports a failure, so nothing counts as bought.
 */
public class IabHelper {
    // Response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * unavailable() and notReady() also report this code for the helper's own not-set-up cases, so
     * the code alone does not tell them apart from the service's answer.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Codes of this helper's own errors
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * These item type strings go to the service and into each Purchase; consume accepts only
     * ITEM_TYPE_INAPP.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    // Keys of the service's bundles and of the purchase result intent
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Entry n describes code n, so getResponseDesc indexes it directly: code 7 gives "7:Item
     * Already Owned".
     */
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Service Unavailable/"
            + "3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/"
            + "7:Item Already Owned/8:Item not owned").split("/");
    /**
     * Entry k describes code -1000 - k: -1004 maps to index 4, "-1004:Send intent failed".
     */
    private static final String[] HELPER_DESC = ("-1000:Error/-1001:Remote exception during initialization/"
            + "-1002:Bad response received/-1003:Purchase signature verification failed/"
            + "-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/"
            + "-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt").split("/");

    private final Context context;
    /**
     * Bound to the main looper, so finishOnMainThread delivers results on the main thread
     * whichever thread finished the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the connection callbacks write it on the main thread while worker threads
     * read it; readers copy it into a local first, so a disconnect between their check and their
     * call cannot null it under them.
     */
    private volatile IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * True only when bindService succeeded, so dispose unbinds only a connection that exists.
     */
    private boolean bound;
    /**
     * Set only by checkBillingSupport after the in-app check passes; notReady gates all three
     * public operations on it.
     */
    private boolean setupDone;
    private boolean subscriptionsSupported;
    private boolean disposed;
    /**
     * Name of the running async operation, null when none; changed only inside the synchronized
     * flag methods.
     */
    private String asyncOperation;

    // The running purchase flow, until handleActivityResult gets its result
    private int purchaseRequestCode;
    private String purchaseItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx) {
        // The application context is kept, so the helper holds no activity; binding and the
        // package name come from it.
        context = ctx.getApplicationContext();
    }

    /**
     * Binds the store's billing service and checks that it supports billing; the listener gets
     * the result (billing unavailable when no such service is installed).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // After dispose, a late connection neither stores the binder nor calls the
                // listener.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                // Setup succeeds only when the binder yields an interface and checkBillingSupport
                // passes.
                listener.onIabSetupFinished(service == null ? unavailable() : checkBillingSupport());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // When no service resolves the intent, binding is not tried and bound stays false.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            bound = context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
        }
        // Reached when no service exists or binding failed, and then the listener runs at once on
        // the caller's thread; after a successful bind it runs later from onServiceConnected.
        if (!bound) {
            listener.onIabSetupFinished(unavailable());
        }
    }

    private static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device.");
    }

    private IabResult checkBillingSupport() {
        String packageName = context.getPackageName();
        try {
            // Billing API version 3; a non-OK answer is passed to the listener unchanged and
            // setupDone stays false.
            int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error checking for billing v3 support.");
            }
            // Missing subscription support does not fail setup; it only clears the flag that
            // queryInventoryAsync and launchPurchaseFlow check.
            subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS)
                    == BILLING_RESPONSE_RESULT_OK;
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
        setupDone = true;
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
    }

    /** Unbinds the service; no listener is called after this. */
    public void dispose() {
        if (bound) {
            context.unbindService(serviceConn);
            bound = false;
        }
        // Checked by onServiceConnected and finishOnMainThread, so no listener runs from then on.
        disposed = true;
        setupDone = false;
        service = null;
        serviceConn = null;
        // With the listener cleared, handleActivityResult returns false for a purchase flow still
        // on screen.
        purchaseListener = null;
    }

    // A failure while the service is not set up (or the helper is disposed), else null
    private IabResult notReady() {
        if (setupDone && !disposed) return null;
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service is not set up.");
    }

    /**
     * Synchronized so that two threads cannot both see no operation and both start.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    // Ends the async operation on the main thread and then runs the listener call
    private void finishOnMainThread(final Runnable callListener) {
        // flagEndAsync runs before the listener, so a listener may start the next operation from
        // inside its callback; the slot is freed even after dispose.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!disposed) {
                    callListener.run();
                }
            }
        });
    }

    /**
     * Reads the purchases the user owns (in-app items, and subscriptions where the service
     * supports them) in the background.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // A helper that is not ready answers at once on the caller's thread, without taking the
        // async slot.
        IabResult failure = notReady();
        if (failure != null) {
            listener.onQueryInventoryFinished(failure, null);
            return;
        }
        // Throws when another operation runs; otherwise the slot stays taken until
        // finishOnMainThread.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult r = queryPurchases(inventory, ITEM_TYPE_INAPP);
                // Subscriptions are read only after the in-app query succeeded, into the same
                // inventory.
                if (r.isSuccess() && subscriptionsSupported) {
                    r = queryPurchases(inventory, ITEM_TYPE_SUBS);
                }
                final IabResult result = r;
                finishOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the listener gets null, even when some purchases were already
                        // added.
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads one item type page by page into the inventory; the first non-OK answer, missing list
     * or parse error ends it with a failure result.
     */
    private IabResult queryPurchases(Inventory inventory, String itemType) {
        String continuationToken = null;
        try {
            do {
                IInAppBillingService s = service;
                if (s == null) return notReady();
                Bundle owned = s.getPurchases(3, context.getPackageName(), itemType, continuationToken);
                // A bundle without RESPONSE_CODE counts as OK.
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                // getResponseCode treats a null bundle as OK, so a null bundle ends here as a bad
                // response.
                ArrayList<String> dataList = owned == null ? null
                        : owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                if (dataList == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "getPurchases() returned no purchase list.");
                }
                for (String purchaseData : dataList) {
                    // One unparsable entry fails the whole query; the inventory is keyed by SKU,
                    // so a later purchase of the same SKU replaces an earlier one.
                    inventory.addPurchase(new Purchase(itemType, purchaseData));
                }
                // The service's token is passed back on the next call to fetch the next page; a
                // null or empty token ends the loop.
                continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** Consumes an owned in-app item in the background so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        IabResult failure = notReady();
        if (failure != null) {
            listener.onConsumeFinished(purchase, failure);
            return;
        }
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result = consume(purchase);
                finishOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    private IabResult consume(Purchase purchase) {
        // Only in-app items can be consumed, checked before the service is called.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "Can't consume " + purchase.getSku() + ". No token.");
        }
        IInAppBillingService s = service;
        if (s == null) return notReady();
        try {
            // The token identifies the purchase to the service; the call uses API version 3.
            int response = s.consumePurchase(3, context.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }

    /**
     * Starts the store's purchase screen for the SKU; oldSkus, when given, are the subscriptions
     * the new one replaces. The outcome comes to the listener through handleActivityResult with
     * the same request code, or at once when the flow cannot start. extraData is sent as the
     * developer payload and comes back in the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
            int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        IabResult failure = notReady();
        if (failure != null) {
            listener.onIabPurchaseFinished(failure, null);
            return;
        }
        // The slot is taken before the subscription check; every failure below reaches
        // flagEndAsync, and only a launched flow keeps the slot until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            failure = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            try {
                String packageName = context.getPackageName();
                // Without old SKUs a plain buy intent (version 3) is requested; with them a
                // replacing one through API version 5.
                Bundle buyIntentBundle = oldSkus == null || oldSkus.isEmpty()
                        ? service.getBuyIntent(3, packageName, sku, itemType, extraData)
                        : service.getBuyIntentToReplaceSkus(5, packageName, oldSkus, sku, itemType, extraData);
                // A null bundle reads as OK here, so the null pending intent branch below reports
                // it.
                int response = getResponseCode(buyIntentBundle);
                PendingIntent pendingIntent = buyIntentBundle == null ? null
                        : (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    failure = new IabResult(response, "Unable to buy item");
                } else if (pendingIntent == null) {
                    failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent for " + sku);
                } else {
                    // Stored before the purchase screen starts, so that handleActivityResult can
                    // match its result.
                    purchaseRequestCode = requestCode;
                    purchaseItemType = itemType;
                    purchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                            new Intent(), 0, 0, 0);
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                // Cleared so that no later result with this request code is taken for a flow that
                // never started.
                purchaseListener = null;
                failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            }
        }
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Hands the purchase screen's result to the purchase flow's listener. Returns false when the
     * request code is not the running purchase flow's, so the activity handles it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // purchaseRequestCode starts at 0, but without a pending listener no code is accepted.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so each flow's result is delivered once and a repeated
        // call returns false.
        purchaseListener = null;
        // The slot is freed before the listener runs, so it may start the next operation.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // Extras without RESPONSE_CODE count as OK.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            // Success needs both the activity's RESULT_OK and a service response of OK.
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData");
                } else {
                    try {
                        purchase = new Purchase(purchaseItemType, purchaseData);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // The activity finished normally but the service reported an error, whose code is
                // passed on.
                result = new IabResult(response, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // RESULT_CANCELED with data becomes the helper's user-cancelled code rather than
                // the service's.
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    // The bundle's response code; the service leaves it out when the call succeeded
    static int getResponseCode(Bundle b) {
        // A null bundle or a missing key both give OK.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        // Number covers an Integer or a Long in the bundle.
        if (o instanceof Number) return ((Number) o).intValue();
        // A value of any other type counts as a bad response.
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * A readable description of a response code, e.g. "3:Billing Unavailable"; the helper's own
     * codes (-1001 and below) are described too.
     */
    public static String getResponseDesc(int code) {
        // Codes 0 to 8 index RESPONSE_DESC directly.
        if (code >= 0 && code < RESPONSE_DESC.length) {
            return RESPONSE_DESC[code];
        }
        // Codes -1000 to -1010 map to index -1000 - code: -1010 gives index 10, the last entry.
        if (code <= -1000 && -1000 - code < HELPER_DESC.length) {
            return HELPER_DESC[-1000 - code];
        }
        // Any other code, such as 12 or -999, gives e.g. "12:Unknown".
        return code + ":Unknown";
    }

    /** Thrown when an asynchronous operation starts while another one is running. */
    public static class IabAsyncInProgressException extends Exception {
        /**
         * A checked exception, so callers of the three async operations must handle it.
         */
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * inv is null whenever result is a failure.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        /**
         * The purchase is the one passed to consumeAsync, returned unchanged.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * info is set only on success; every failure passes null.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
