/*
 * When a dialog button is pressed, shares the activity's pdfFile as a FileProvider content URI in
 * an ACTION_SEND intent of type application/pdf, with "PDF" as both the subject and the text. The
 * button index is not used, so every button that uses this listener shares the same file.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import kr.cylevia.documentrecognition_en_pro.DocumentLoadTblActivity;

public class ShareTblDocumentListener implements DialogInterface.OnClickListener {
    final DocumentLoadTblActivity activity;

    public ShareTblDocumentListener(DocumentLoadTblActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity,
                                "kr.cylevia.documentrecognition_en_pro.provider", activity.pdfFile))
                .putExtra(Intent.EXTRA_SUBJECT, "PDF")
                .putExtra(Intent.EXTRA_TEXT, "PDF");
        // Starts the send intent directly; building the URI can throw if the file is outside the
        // provider's paths.
        activity.startActivity(intent);
    }
}
