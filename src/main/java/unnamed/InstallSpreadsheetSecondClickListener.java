package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The Yes button of the "no spreadsheet app" dialog that OpenSecondExcelClickListener shows: opens the
 * store page of the spreadsheet app.
 */
public class InstallSpreadsheetSecondClickListener implements DialogInterface.OnClickListener {
    final OpenSecondExcelClickListener listener;

    public InstallSpreadsheetSecondClickListener(OpenSecondExcelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.docs.editors.sheets")));
    }
}
