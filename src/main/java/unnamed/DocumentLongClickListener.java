/*
 * On a long press, switches the activity's edit text between two versions of the document text. In
 * the source state it shows the text from getOcrTextFrom and marks the state adjusted; in any
 * other state it shows activity.ocrText and marks it source.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.DocumentLoadActivity;

public class DocumentLongClickListener implements View.OnLongClickListener {
    final DocumentLoadActivity activity;

    public DocumentLongClickListener(DocumentLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String searchString;

        switch (DocumentLoadActivity.getProcessingState(activity)) {
            case source:
                searchString = DocumentLoadActivity.getOcrTextFrom(activity);
                DocumentLoadActivity.setProcessingState(activity, DocumentViewState.adjusted);
                break;
            default:
                searchString = activity.ocrText;
                DocumentLoadActivity.setProcessingState(activity, DocumentViewState.source);
        } //switch

        activity.editText.setText(searchString);

        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
