/*
 * Click handler that opens DocumentPaperTblActivity's second spreadsheet, secondXlsPath, in an
 * external viewer app. If that fails, it shows an alert offering to install a spreadsheet app, and
 * the Yes button is handled by TblAltExcelInstallListener.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;

import kr.cylevia.documentrecognition_en_pro.DocumentPaperTblActivity;
import kr.cylevia.documentrecognition_en_pro.R;

public class TblAltExcelOpenListener implements View.OnClickListener{
    final DocumentPaperTblActivity activity;

    public TblAltExcelOpenListener(DocumentPaperTblActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            //파일 열기
            Intent it = new Intent(Intent.ACTION_VIEW);
            File myfile = new File(activity.secondXlsPath);
            Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), "kr.cylevia.documentrecognition_en_pro.provider", myfile);
            // Read permission on the content URI is granted to the receiving app; without it the
            // viewer could not read the file behind the URI.
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.setDataAndType(uri, "application/vnd.ms-excel");
            activity.startActivity(it);
        } catch (Exception e) {
            //엑셀을 찾을수 없음
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            // Reached on any exception, for example ActivityNotFoundException when no installed
            // app handles the spreadsheet MIME type. The No button has no listener, so it only
            // closes the alert.
            alertDialogBuilder.setTitle("연결된 프로그램이 없음");
            alertDialogBuilder
                    .setMessage("엑셀을 열기위해 구글 스프레드시트 프로그램을 설치하여야 합니다. 이동하여 설치하시겠습니까?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.Yes, new TblAltExcelInstallListener(this))
                    .setNegativeButton(R.string.No, null)
                    .show();
        }
    }
}
