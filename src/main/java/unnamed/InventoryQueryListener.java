/*
 * Applies a billing inventory query to the main activity. It records whether the monthly
 * subscription exists and auto-renews, grants paid access and a full tank of 4 when that purchase
 * verifies, and starts consuming any verified gold purchase still owned. A failed query or a
 * disposed billing helper changes nothing.
 */
package unnamed;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.util.IabHelper;
import kr.cylevia.documentrecognition_en_pro.util.IabResult;
import kr.cylevia.documentrecognition_en_pro.util.Inventory;
import kr.cylevia.documentrecognition_en_pro.util.Purchase;

public class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
	private final MainListActivity activity;

	public InventoryQueryListener(MainListActivity activity) {
		this.activity = activity;
	}

	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		if (activity.billingHelper == null) return;
		if (result.isFailure()) {
			return;
		}
		Purchase purchase = inventory.getPurchase("gold_monthy");

		if (purchase != null && purchase.isAutoRenewing()) {
			activity.shareSubject = "gold_monthy";
			activity.flagUnused = true;
		} else {
			activity.shareSubject = "";
			activity.flagUnused = false;
		}

		// Paid access depends only on verification, so a verified but non-renewing subscription
		// keeps purchaseChecked true even though shareSubject was just cleared.
		activity.purchaseChecked = purchase != null && activity.verifyPurchase(purchase);

		if (activity.purchaseChecked) {
			activity.tankValue = 4;
		}

		purchase = inventory.getPurchase("gold");
		if (purchase != null && activity.verifyPurchase(purchase)) {
			// A verified gold purchase is still owned but not consumed yet: consume it now.
			try {
				activity.billingHelper.consumeAsync(inventory.getPurchase("gold"),
						activity.consumeListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
			}
		}
	}
}
