/*
 * Dialog click handler that shares DocumentPaperActivity's pdfFile as a PDF attachment. The file
 * goes out as a content URI from the app's FileProvider, with the literal text PDF as both subject
 * and body.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import kr.cylevia.documentrecognition_en_pro.DocumentPaperActivity;

public class PaperPdfShareListener implements DialogInterface.OnClickListener {
    final DocumentPaperActivity activity;

    public PaperPdfShareListener(DocumentPaperActivity activity) {
         this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked, so any button of the dialog starts the share.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,  "kr.cylevia.documentrecognition_en_pro.provider",activity.pdfFile))
                .putExtra(Intent.EXTRA_SUBJECT, "PDF")
                .putExtra(Intent.EXTRA_TEXT, "PDF");
        activity.startActivity(intent);
    }
}
