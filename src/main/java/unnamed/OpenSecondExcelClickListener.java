/*
 * Uses the same steps as the first-result listener: a FileProvider content URI, a read grant and
 * an ACTION_VIEW intent with the Excel MIME type. Any failure, whether from building the URI or
 * from starting the activity, lands in one catch. The catch shows a Yes/No dialog, and choosing No
 * only closes it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;

import kr.cylevia.documentrecognition_en_pro.DocumentLoadTblActivity;
import kr.cylevia.documentrecognition_en_pro.R;

/**
 * Same as OpenExcelClickListener but opens secondResultPath. It hands itself to the second install
 * listener, so the follow-up stays tied to the second result.
 */
public class OpenSecondExcelClickListener implements View.OnClickListener {

    final DocumentLoadTblActivity activity;

    public OpenSecondExcelClickListener(DocumentLoadTblActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent tempIntent = new Intent(Intent.ACTION_VIEW);
            // Only the path differs from the first-result listener; the rest of the intent is
            // built the same way.
            File tempFile = new File(activity.secondResultPath);
            Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                    "kr.cylevia.documentrecognition_en_pro.provider",
                    tempFile);
            // The viewer gets only a content URI, so without this read grant it could not open the
            // file.
            tempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            tempIntent.setDataAndType(uri, "application/vnd.ms-excel");
            // Throws ActivityNotFoundException when no installed app handles this MIME type, which
            // sends control to the catch below.
            activity.startActivity(tempIntent);
        } catch (Exception e) {
            //no app available to open the file
            new AlertDialog.Builder(activity)
                    .setTitle("연결된 프로그램이 없음")
                    .setMessage("엑셀을 열기위해 구글 스프레드시트 프로그램을 설치하여야 합니다. 이동하여 설치하시겠습니까?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes, new InstallSpreadsheetSecondClickListener(this))
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }
}
