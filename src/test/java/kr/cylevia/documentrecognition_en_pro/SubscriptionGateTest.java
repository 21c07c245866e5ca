/*
 * Robolectric tests of what MainListActivity's new_document button does in each state. With no
 * active network it shows a toast and no dialog. Otherwise it shows a subscription dialog, whose
 * positive button starts a purchase through IabHelper; the four-item capture chooser appears once
 * purchaseChecked is true. PaidBillingService.bind() supplies a billing store whose owned items
 * and subscriptions the tests fill. Without it, billing reports itself unavailable. Every activity
 * started is kept so tearDown can destroy it.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.cylevia.documentrecognition_en_pro.util.IabHelper;
import kr.cylevia.documentrecognition_en_pro.util.IabResult;
import kr.cylevia.documentrecognition_en_pro.util.PaidBillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The new-document button's gate: offline, unpaid and paid users. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionGateTest {

    /**
     * Holds every controller start() creates, in start order.
     */
    private final List<ActivityController<MainListActivity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // onDestroy closes the list's cursors; left open, their finalizers would reach a freed one.
        for (ActivityController<MainListActivity> controller : controllers) {
            controller.destroy();
        }
    }

    private MainListActivity start() {
        // setup() takes the activity through create, start and resume before the test uses it.
        controllers.add(Robolectric.buildActivity(MainListActivity.class).setup());
        return controllers.get(controllers.size() - 1).get();
    }

    /** Runs the main looper until the condition holds; background work (billing, recognition) may take a while. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 90 s, with a 5 ms sleep between looper runs.
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static AlertDialog clickNewDocument(MainListActivity activity) {
        // The latest dialog is compared by identity before and after the click. A click that shows
        // nothing new, such as the offline toast, returns null.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.new_document).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : (AlertDialog) dialog;
    }

    private static void subscribe(AlertDialog subDialog) {
        subDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // The capture chooser is the dialog with the four new-document choices
    static boolean isChooser(AlertDialog dialog) {
        // getListView() is null for a message-only dialog such as the subscription prompt, so that
        // case is rejected before the items are counted.
        return dialog.getListView() != null && dialog.getListView().getAdapter().getCount() == 4;
    }

    @Test
    public void offlineTheButtonOnlyAsksForANetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how the activity sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainListActivity activity = start();

        assertNull(clickNewDocument(activity));
        // The offline toast is compared with a fixed Korean literal, not a string resource.
        assertEquals("Wifi 또는 모바일 데이터를 켜주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineWithoutAStoreTheSubscriptionDialogsPurchaseFailsAndTheUserStaysUnpaid() {
        MainListActivity activity = start();
        List<IabResult> reported = new ArrayList<IabResult>();
        IabHelper.OnIabPurchaseFinishedListener appListener = activity.purchaseListener;
        // Wraps the activity's listener to record each result while still passing it on, so the
        // app still handles the purchase as usual.
        activity.purchaseListener = (r, p) -> {
            reported.add(r);
            appListener.onIabPurchaseFinished(r, p);
        };

        AlertDialog dialog = clickNewDocument(activity);
        assertFalse(isChooser(dialog));
        subscribe(dialog);

        assertEquals(1, reported.size());
        // With no store bound, the purchase ends with BILLING_UNAVAILABLE. No purchase screen is
        // launched, and the user stays unpaid, so the next click again shows no chooser.
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, reported.get(0).getResponse());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(activity.purchaseChecked);
        assertFalse(isChooser(clickNewDocument(activity)));
    }

    @Test
    public void withAPaidStoreAnOwnedGoldIsConsumedAndASubscriptionOpensTheChooser() throws Exception {
        PaidBillingService store = PaidBillingService.bind();
        store.ownedItems.put("gold", PaidBillingService.purchaseData("gold", "", false));
        MainListActivity activity = start();
        // Starting with an owned gold item, the activity consumes it, which empties ownedItems,
        // and shows the tank message. Consuming gold does not set purchaseChecked.
        until(() -> store.ownedItems.isEmpty() && ShadowDialog.getLatestDialog() != null);
        assertEquals("You filled 1/4 tank. Your tank is now 3/4 full!", message(ShadowDialog.getLatestDialog()));
        assertFalse(activity.purchaseChecked);

        subscribe(clickNewDocument(activity));
        // The purchase is launched with request code 10001 for the SKU "gold_monthy"; the result
        // below must use the same code.
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("gold_monthy", store.buySku);
        // A paid result arriving for code 10001 sets purchaseChecked and shows the subscriber
        // message.
        activity.onActivityResult(10001, Activity.RESULT_OK, store.paidResult());
        assertTrue(activity.purchaseChecked);
        assertEquals(activity.getString(R.string.payment_subscriber), message(ShadowDialog.getLatestDialog()));

        AlertDialog chooser = clickNewDocument(activity);
        assertNotNull(chooser);
        assertTrue(isChooser(chooser));
    }

    @Test
    public void anOwnedSubscriptionCountsOnlyWithThePayloadThePurchaseSent() throws Exception {
        PaidBillingService store = PaidBillingService.bind();
        // An owned subscription with an empty payload counts, so the first activity becomes paid.
        store.ownedSubs.put("gold_monthy", PaidBillingService.purchaseData("gold_monthy", "", true));
        MainListActivity paid = start();
        until(() -> paid.purchaseChecked);
        assertTrue(isChooser(clickNewDocument(paid)));
        paid.finish();

        // The same subscription with the payload "forged" does not count. shareSubject changing to
        // "gold_monthy" marks the moment the activity has read the subscription.
        store.ownedSubs.put("gold_monthy", PaidBillingService.purchaseData("gold_monthy", "forged", true));
        MainListActivity other = start();
        until(() -> "gold_monthy".equals(other.shareSubject));
        assertFalse(other.purchaseChecked);
        assertFalse(isChooser(clickNewDocument(other)));
    }
}
