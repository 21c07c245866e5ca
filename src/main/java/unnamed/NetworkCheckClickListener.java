/*
 * On click, users whose purchase was checked go straight to the capture chooser. Others get
 * openSubDialog when an active network is connected, or else a long toast asking them to turn on
 * Wi-Fi or mobile data.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class NetworkCheckClickListener implements View.OnClickListener {
	private final MainListActivity activity;

	public NetworkCheckClickListener(MainListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.purchaseChecked) {
			MainListActivity.invokeShowCaptureChooser(activity);
		} else {
			ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo info = connManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				activity.openSubDialog();
			} else {
				Toast.makeText(activity.getApplicationContext(), "Wifi 또는 모바일 데이터를 켜주세요.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
