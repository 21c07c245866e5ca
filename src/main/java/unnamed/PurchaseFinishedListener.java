/*
 * Reacts to a finished purchase once billing is still alive, the result succeeded and the purchase
 * verifies. Gold is consumed at once. Premium marks the share prompt done. Either subscription
 * grants paid access, records its renewal state and product id, and fills the tank to 4.
 */
package unnamed;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.util.IabHelper;
import kr.cylevia.documentrecognition_en_pro.util.IabResult;
import kr.cylevia.documentrecognition_en_pro.util.Purchase;

public class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
	private final MainListActivity activity;

	public PurchaseFinishedListener(MainListActivity activity) {
		this.activity = activity;
	}

	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		// if we were disposed of in the meantime, quit.
		if (activity.billingHelper == null) return;
		if (result.isFailure()) {
			return;
		}

		if (!activity.verifyPurchase(purchase)) {
			return;
		}

		if (purchase.getSku().equals("gold")) {
			// bought 1/4 tank of gas. So consume it.
			try {
				// If another billing call is running, the exception is swallowed and the gold
				// purchase stays owned; the inventory query later consumes any verified gold it
				// finds.
				activity.billingHelper.consumeAsync(purchase, activity.consumeListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
			}
		} else if (purchase.getSku().equals("premium")) {
			activity.showMessageDialog("Thank you for upgrading to premium!");
			activity.sharePromptDone = true;
		} else if (purchase.getSku().equals("gold_monthy") ||
				purchase.getSku().equals("infinite_gold_yearly")) {
			activity.showMessageDialog(activity.getString(R.string.payment_subscriber));
			activity.purchaseChecked = true;
			activity.flagUnused = purchase.isAutoRenewing();
			activity.shareSubject = purchase.getSku();
			activity.tankValue = 4;
		}
	}
}
