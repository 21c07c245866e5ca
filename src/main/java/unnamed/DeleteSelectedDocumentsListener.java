/*
 * Deletes every document whose id is in the given set when the confirmation dialog is accepted. It
 * then shows a toast, updates the action mode with both flags false, reloads the list groups and
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Set;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;

public class DeleteSelectedDocumentsListener implements DialogInterface.OnClickListener {
	private final MainListActivity activity;
	/**
	 * A raw Set of document ids, passed unchanged to the delete call, so the caller's own set
	 * instance is what gets deleted.
	 */
	private final Set documentIds;

	public DeleteSelectedDocumentsListener(MainListActivity activity, Set documentIds) {
		this.activity = activity;
		this.documentIds = documentIds;
	}

	public void onClick(DialogInterface dialog, int id) {
		DatabaseHelper.deleteDocuments(activity, documentIds);
		Toast.makeText(activity, R.string.document_deleted, Toast.LENGTH_SHORT).show();

		MainListActivity.invokeUpdateActionMode(activity, false, false);
		MainListActivity.invokeReloadGroups(activity, true, true);
		dialog.dismiss();
	}
}
