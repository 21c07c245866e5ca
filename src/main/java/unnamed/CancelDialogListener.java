/*
 * Dialog button handler that cancels the dialog whose button was pressed, which also runs any
 * cancel listener attached to that dialog.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainListActivity mainListActivity;
    public CancelDialogListener(MainListActivity mainListActivity) {
        this.mainListActivity = mainListActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
