/*
 * Deletes one document when its confirmation dialog's button is pressed, then shows a toast and
 * has the main list reload its groups.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;

public class DeleteDocumentClickListener implements DialogInterface.OnClickListener {
	private final MainListActivity activity;
	private final int documentId;

	public DeleteDocumentClickListener(MainListActivity activity, int documentId) {
		this.activity = activity;
		this.documentId = documentId;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The id is wrapped in a one-element set to fit the set-based delete, the same call the
		// multi-selection delete uses.
		DatabaseHelper.deleteDocuments(activity, new HashSet<Integer>(Arrays.asList(documentId)));
		Toast.makeText(activity, R.string.document_deleted, Toast.LENGTH_SHORT).show();
		MainListActivity.invokeReloadGroups(activity, true, true);
	}
}
