/*
 * Runs the capture option picked by list index: 0 takes a photo, 1 starts a scan with argument 4,
 * 2 picks an image and 3 takes a photo with a toast. Each handled index closes the dialog; any
 * other index leaves it open.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class ScanOptionDialogListener implements DialogInterface.OnClickListener {
	private final MainListActivity activity;
	public ScanOptionDialogListener(MainListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
				MainListActivity.invokeTakePhoto(activity);
				dialog.dismiss();
				break;
			}
			case 1: {
				activity.startScan(4);
				dialog.dismiss();
				break;
			}
			case 2: {
				MainListActivity.invokePickImage(activity);
				dialog.dismiss();
				break;
			}
			case 3: {
				MainListActivity.invokeTakePhotoWithToast(activity);
				dialog.dismiss();
				break;
			}
		}
	}
}
