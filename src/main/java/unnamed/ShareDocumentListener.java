/*
 * When a dialog button is pressed, shares the activity's pdfFile as a FileProvider content URI in
 * an ACTION_SEND intent, with "PDF" as both the subject and the text. The dialog and the button
 * index are not used, so every button that uses this listener shares the file.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import kr.cylevia.documentrecognition_en_pro.DocumentLoadActivity;

public class ShareDocumentListener implements DialogInterface.OnClickListener {

    final DocumentLoadActivity activity;

    public ShareDocumentListener(DocumentLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this.activity,
                                "kr.cylevia.documentrecognition_en_pro.provider", activity.pdfFile))
                .putExtra(Intent.EXTRA_SUBJECT, "PDF")
                .putExtra(Intent.EXTRA_TEXT, "PDF");
        // Starts the send intent directly, with no chooser built in this class.
        activity.startActivity(intent);
    }
}
