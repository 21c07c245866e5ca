/*
 * Tests IabHelper's billing flows, both without a bound store and with a PaidBillingService that
 * the test fills. A test binds the store before setup(). The store's owned items and subscriptions
 * and its subscriptionsSupported flag shape its answers, and buySku, buyPayload, buyOldSkus and
 * consumeCalls show what the helper sent. Every listener appends its IabResult to results and its
 * payload to answers, so the i-th entries of both lists belong to the same answer. await() runs
 * the main looper until enough answers have arrived.
 */
package kr.cylevia.documentrecognition_en_pro.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private IabHelper helper;
    private Activity activity;
    /**
     * Kept in step with answers: each listener call adds one entry to each list, except the setup
     * listener, which adds only a result.
     */
    private final List<IabResult> results = new ArrayList<IabResult>();
    private final List<Object> answers = new ArrayList<Object>();

    private final IabHelper.QueryInventoryFinishedListener inventoryListener = (r, inv) -> {
        results.add(r);
        answers.add(inv);
    };
    private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = (r, p) -> {
        results.add(r);
        answers.add(p);
    };
    /**
     * This listener receives (purchase, result), the reverse of the others, yet it still puts the
     * result in results and the purchase in answers.
     */
    private final IabHelper.OnConsumeFinishedListener consumeListener = (p, r) -> {
        results.add(r);
        answers.add(p);
    };

    @Before
    public void setUp() {
        helper = new IabHelper(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
    }

    // Waits until the listeners have been called `count` times in all, running the main looper
    private void await(int count) throws InterruptedException {
        // Gives up after 5 seconds. Between checks it idles the main looper and sleeps 5 ms, so
        // answers produced off the main thread can arrive.
        long end = System.currentTimeMillis() + 5000;
        while (results.size() < count) {
            if (System.currentTimeMillis() > end) fail("no billing answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private IabResult setup() throws InterruptedException {
        // The setup result is taken off the list and answers cleared, so the next call's answer
        // sits at index 0.
        helper.startSetup(results::add);
        await(1);
        IabResult r = results.remove(0);
        answers.clear();
        return r;
    }

    private Inventory queryInventory() throws Exception {
        // Cleared first so that index 0 is this query's answer.
        results.clear();
        answers.clear();
        helper.queryInventoryAsync(inventoryListener);
        await(1);
        assertTrue(results.remove(0).isSuccess());
        return (Inventory) answers.remove(0);
    }

    @Test
    public void withoutBillingServiceSetupFailsAndNothingCanBeBoughtOrFound() throws Exception {
        IabResult r = setup();
        assertTrue(r.isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, r.getResponse());
        // The message combines the helper's text with the response code and its description.
        assertEquals("Billing service unavailable on device. (response: 3:Billing Unavailable)", r.getMessage());

        // After a failed setup both calls answer at once on this thread, which is why no await is
        // needed before counting two results.
        helper.launchPurchaseFlow(activity, "gold_monthy", "subs", null, 10001, purchaseListener, "");
        helper.queryInventoryAsync(inventoryListener);
        assertEquals(2, results.size());
        assertTrue(results.get(0).isFailure());
        assertTrue(results.get(1).isFailure());
        assertEquals(Arrays.asList(null, null), answers);
        // The refused purchase never starts the store screen.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void inventoryReadsEveryPageOfItemsAndSubscriptionsOneQueryAtATime() throws Exception {
        PaidBillingService store = PaidBillingService.bind();
        store.ownedItems.put("gold", PaidBillingService.purchaseData("gold", "", false));
        store.ownedItems.put("premium", PaidBillingService.purchaseData("premium", "", false));
        store.ownedSubs.put("gold_monthy", PaidBillingService.purchaseData("gold_monthy", "sent", true));
        store.ownedSubs.put("infinite_gold_yearly", PaidBillingService.purchaseData("infinite_gold_yearly", "", false));
        assertTrue(setup().isSuccess());

        helper.queryInventoryAsync(inventoryListener);
        try {
            // A second query while the first is still running throws IabAsyncInProgressException
            // instead of queuing.
            helper.queryInventoryAsync(inventoryListener);
            fail("a second query ran alongside the first");
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        await(1);
        assertTrue(results.get(0).isSuccess());
        Inventory inv = (Inventory) answers.get(0);
        assertEquals("premium", inv.getPurchase("premium").getSku());
        // Items come back as "inapp" and subscriptions as "subs", and each purchase keeps its
        // payload and auto-renew flag from the store data.
        assertEquals("inapp", inv.getPurchase("gold").getItemType());
        Purchase monthly = inv.getPurchase("gold_monthy");
        assertEquals("subs", monthly.getItemType());
        assertTrue(monthly.isAutoRenewing());
        assertEquals("sent", monthly.getDeveloperPayload());
        assertFalse(inv.getPurchase("infinite_gold_yearly").isAutoRenewing());
        assertNull(inv.getPurchase("unknown"));

        // the query has ended, so the next one may start
        assertNull(queryInventory().getPurchase("unknown"));
    }

    @Test
    public void withoutSubscriptionSupportOnlyItemsAreFoundAndSubscribingFails() throws Exception {
        PaidBillingService store = PaidBillingService.bind();
        // With subscriptions turned off, the owned subscription is left out of the inventory. A
        // subscription purchase then fails with IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE before the
        // store sees any SKU.
        store.subscriptionsSupported = false;
        store.ownedItems.put("gold", PaidBillingService.purchaseData("gold", "", false));
        store.ownedSubs.put("gold_monthy", PaidBillingService.purchaseData("gold_monthy", "", true));
        assertTrue(setup().isSuccess());

        Inventory inv = queryInventory();
        assertNotNull(inv.getPurchase("gold"));
        assertNull(inv.getPurchase("gold_monthy"));

        helper.launchPurchaseFlow(activity, "infinite_gold_yearly", "subs", null, 10001, purchaseListener, "");
        assertEquals(IabHelper.IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, results.get(0).getResponse());
        assertNull(store.buySku);
    }

    @Test
    public void purchaseFlowOpensStoreScreenAndItsResultGivesThePurchaseWithThePayloadSent() throws Exception {
        PaidBillingService store = PaidBillingService.bind();
        assertTrue(setup().isSuccess());

        helper.launchPurchaseFlow(activity, "gold_monthy", "subs", null, 10001, purchaseListener, "payload-1");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(10001, request.requestCode);
        assertEquals("payload-1", store.buyPayload);
        // No old SKUs reach the store when null is passed.
        assertNull(store.buyOldSkus);
        // another request code is the activity's own; a second flow waits for this one
        assertFalse(helper.handleActivityResult(13579, Activity.RESULT_OK, new Intent()));
        try {
            helper.launchPurchaseFlow(activity, "gold", "inapp", null, 10001, purchaseListener, "");
            fail("a second purchase flow started");
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        assertTrue(results.isEmpty());

        // paidResult builds the intent the store screen returns. true means the helper handled it
        // and called the listener.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, store.paidResult()));
        assertTrue(results.get(0).isSuccess());
        Purchase p = (Purchase) answers.get(0);
        assertEquals("gold_monthy", p.getSku());
        assertEquals("subs", p.getItemType());
        assertEquals("payload-1", p.getDeveloperPayload());
        assertTrue(p.isAutoRenewing());
    }

    @Test
    public void purchaseFlowFailures() throws Exception {
        PaidBillingService store = PaidBillingService.bind();
        store.ownedSubs.put("gold_monthy", PaidBillingService.purchaseData("gold_monthy", "", true));
        assertTrue(setup().isSuccess());

        // an owned SKU is refused by the store before any screen opens
        helper.launchPurchaseFlow(activity, "gold_monthy", "subs", null, 10001, purchaseListener, "");
        // The store's refusal code reaches the listener unchanged, and no screen is started.
        assertEquals(7, results.get(0).getResponse());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        // a replacing subscription names the old one; the user cancels
        helper.launchPurchaseFlow(activity, "infinite_gold_yearly", "subs", Arrays.asList("gold_monthy"),
                10001, purchaseListener, "");
        // The replaced subscription's SKU is passed to the store as the old SKU list.
        assertEquals(Arrays.asList("gold_monthy"), store.buyOldSkus);
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, new Intent()));
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, results.get(1).getResponse());

        // the store reports an error on an OK screen result
        helper.launchPurchaseFlow(activity, "gold", "inapp", null, 10001, purchaseListener, "");
        // A RESPONSE_CODE extra of 6 in an OK result becomes the result's response.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6)));
        assertEquals(6, results.get(2).getResponse());

        // the screen cannot be started
        shadowOf(activity).setThrowIntentSenderException(true);
        helper.launchPurchaseFlow(activity, "gold", "inapp", null, 10001, purchaseListener, "");
        assertEquals(IabHelper.IABHELPER_SEND_INTENT_FAILED, results.get(3).getResponse());
        // Each of the four failures passes a null purchase.
        assertEquals(Arrays.asList(null, null, null, null), answers);
        // No flow is left pending after the send failure, so a later result with 10001 is not
        // handled.
        assertFalse(helper.handleActivityResult(10001, Activity.RESULT_OK, store.paidResult()));
    }

    @Test
    public void consumeRemovesAnOwnedItemButNeverASubscription() throws Exception {
        PaidBillingService store = PaidBillingService.bind();
        store.ownedItems.put("gold", PaidBillingService.purchaseData("gold", "", false));
        store.ownedSubs.put("gold_monthy", PaidBillingService.purchaseData("gold_monthy", "", true));
        assertTrue(setup().isSuccess());
        Inventory inv = queryInventory();

        // Consuming the owned item removes it from the store and hands back the same purchase.
        helper.consumeAsync(inv.getPurchase("gold"), consumeListener);
        await(1);
        assertTrue(results.get(0).isSuccess());
        assertEquals("gold", ((Purchase) answers.get(0)).getSku());
        assertTrue(store.ownedItems.isEmpty());

        // A subscription is refused with IABHELPER_INVALID_CONSUMPTION without calling the store,
        // so consumeCalls stays at 1.
        helper.consumeAsync(inv.getPurchase("gold_monthy"), consumeListener);
        await(2);
        assertEquals(IabHelper.IABHELPER_INVALID_CONSUMPTION, results.get(1).getResponse());
        assertEquals(1, store.consumeCalls);
        assertNull(queryInventory().getPurchase("gold"));
    }
}
