package unnamed;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.util.IabHelper;
import kr.cylevia.documentrecognition_en_pro.util.IabResult;
import kr.cylevia.documentrecognition_en_pro.util.Purchase;

public class FuelConsumeListener implements IabHelper.OnConsumeFinishedListener {


	private final MainListActivity activity;

	public FuelConsumeListener(MainListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs after a consume request; only a successful result changes the tank.
	 */
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		// if we were disposed of in the meantime, quit.
		if (activity.billingHelper == null) return;

		if (result.isSuccess()) {
			// successfully consumed, so fill the tank by a quarter (at most 4/4)
			activity.tankValue = (activity.tankValue == 4) ? 4 : activity.tankValue + 1;
			// The level is capped at 4, e.g. 2 becomes 3 while 4 stays 4, and is saved before the
			// message.
			activity.saveTankValue();
			activity.showMessageDialog("You filled 1/4 tank. Your tank is now " + String.valueOf(activity.tankValue) + "/4 full!");
		}
	}
}
