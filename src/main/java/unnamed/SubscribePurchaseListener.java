/*
 * Starts the monthly subscription purchase flow from a dialog button. A different subscription id
 * already recorded in shareSubject is sent as the old product being replaced. Completion arrives
 * through the activity's purchase listener. The share fields are cleared afterwards whether or not
 * the flow started.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.util.IabHelper;

public class SubscribePurchaseListener implements DialogInterface.OnClickListener {

	private final MainListActivity activity;

	public SubscribePurchaseListener(MainListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.shareFooter = "gold_monthy";
		// launch the purchase UI flow.
		// We will be notified of completion via purchaseListener
		
		if (TextUtils.isEmpty(activity.shareFooter)) {
			activity.shareFooter = activity.shareBody;
		}
	
		List<String> oldSkus = null;
		
		if (!TextUtils.isEmpty(activity.shareSubject)
	            && !activity.shareSubject.equals(activity.shareFooter)) {
	        // No old product is sent when shareSubject is empty or equals the requested id, as
	        // when an active monthly subscriber picks monthly again.
	        oldSkus =  new ArrayList<String>();
	        oldSkus.add(activity.shareSubject);
	    }
		
		try {
			activity.billingHelper.launchPurchaseFlow(activity, activity.shareFooter,
					"subs", oldSkus,
                    10001, activity.purchaseListener, "");
		} catch (IabHelper.IabAsyncInProgressException e) {
			// another billing operation is running; ignore this request
		}
		
		activity.shareFooter = "";
		activity.shareBody = "";
		activity.shareTitle = "";
	}
}
