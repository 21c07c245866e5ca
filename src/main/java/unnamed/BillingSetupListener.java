package unnamed;

import android.content.IntentFilter;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_en_pro.util.IabHelper;
import kr.cylevia.documentrecognition_en_pro.util.IabResult;

public class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final MainListActivity activity;

    public BillingSetupListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // On failure nothing is registered or queried.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null) {
            return;
        }

        // Dynamically register for broadcast messages about updated purchases.
        activity.broadcastReceiver = new IabBroadcastReceiver(activity);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.broadcastReceiver, broadcastFilter);

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        try {
            // If another async operation is running, the exception is swallowed and no inventory
            // query is made.
            activity.billingHelper.queryInventoryAsync(activity.inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
}
