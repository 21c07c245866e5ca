/*
 * Click handler for a two-item share dialog on DocumentPaperTblActivity. The chosen index selects
 * one of the activity's two spreadsheet paths. That path becomes a content URI from the app's
 * FileProvider and is offered through a share chooser titled with the action_share string.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

import kr.cylevia.documentrecognition_en_pro.DocumentPaperTblActivity;
import kr.cylevia.documentrecognition_en_pro.R;

public class TblExcelShareDialogListener implements DialogInterface.OnClickListener {
    final DocumentPaperTblActivity activity;
    public TblExcelShareDialogListener(DocumentPaperTblActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent shareIntent1;
        Intent shareIntent2;
        // Index 0 shares firstXlsPath and index 1 shares secondXlsPath. Any other value, such as a
        // dialog button code, matches no case and nothing is shared.
        switch (which) {
            case 0:
                shareIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                File shareFile = new File(activity.firstXlsPath);
                // The authority must match the provider declared for the app, and getUriForFile
                // throws if the file is outside that provider's configured paths.
                shareIntent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(), "kr.cylevia.documentrecognition_en_pro.provider", shareFile));
                shareIntent1.setType("application/excel");
                shareIntent2 = Intent.createChooser(shareIntent1, activity.getString(R.string.action_share));
                activity.startActivity(shareIntent2);
                break;
            case 1:
                shareIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                File shareFile2 = new File(activity.secondXlsPath);
                shareIntent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(), "kr.cylevia.documentrecognition_en_pro.provider", shareFile2));
                shareIntent1.setType("application/excel");
                shareIntent2 = Intent.createChooser(shareIntent1, activity.getString(R.string.action_share));
                activity.startActivity(shareIntent2);
                break;
        }
    }
}
