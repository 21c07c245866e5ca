/*
 * Confirm handler that deletes one document. On click it removes the stored document id from the
 * database, shows a short removal toast and makes MainListActivity reload its groups.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;

public class DeleteDocumentDialogListener implements DialogInterface.OnClickListener {

    final MainListActivity activity;
    final int documentId;

    public DeleteDocumentDialogListener(MainListActivity activity, final int documentId) {
        this.activity = activity;
        this.documentId = documentId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The single id is wrapped in a one-element set because deleteDocuments takes a set of
        // ids.
        DatabaseHelper.deleteDocuments(activity, new HashSet<Integer>(Arrays.asList(documentId)));
        Toast.makeText(activity, R.string.Removed, Toast.LENGTH_SHORT).show();
        activity.reloadGroups(true, true);
    }
}
