/*
 * Positive button of a MainListActivity dialog: closes the dialog, then calls the activity's
 * shareApp with false.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class ShareAppConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The activity whose shareApp runs on the click.
     */
    final MainListActivity activity;
    public ShareAppConfirmListener(MainListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // The dialog is closed before shareApp(false) starts anything.
        activity.shareApp(false);
    }
}
