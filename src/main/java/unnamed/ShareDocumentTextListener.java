/*
 * On confirmation, collects the text of the given documents from the database into one string and
 * hands it to the activity's export-share call with the share title.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;

public class ShareDocumentTextListener implements DialogInterface.OnClickListener {
	private final MainListActivity activity;
	/**
	 * A raw list, passed unchanged to the database text lookup.
	 */
	private final List documents;

	public ShareDocumentTextListener(MainListActivity activity, List documents) {
		this.activity = activity;
		this.documents = documents;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		String exportData = DatabaseHelper.getDocumentText(activity, documents);
		MainListActivity.invokeShareExportFile(activity, activity.getApplicationContext(),
				activity.getString(R.string.share_ocr_result), exportData);
	}
}
