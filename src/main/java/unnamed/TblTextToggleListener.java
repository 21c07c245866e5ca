/*
 * Long-press handler that swaps the text in DocumentPaperTblActivity's editText between two
 * versions. It reads the stored mode, loads the other text, saves the new mode and then writes
 * that text into the editor.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.DocumentPaperTblActivity;

public class TblTextToggleListener implements View.OnLongClickListener {
    final DocumentPaperTblActivity activity;
    public TblTextToggleListener(DocumentPaperTblActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        String content;
        // From source it loads getCorrectedText and saves adjusted. From adjusted, or any other
        // value, it shows the ocrText field and saves source.
        switch (DocumentPaperTblActivity.getTextVersion(activity)) {
            case source:
                content = DocumentPaperTblActivity.getCorrectedText(activity);
                DocumentPaperTblActivity.setTextVersion(activity, TblTextMode.adjusted);
                break;
            case adjusted:
            default:
                content = activity.ocrText;
                DocumentPaperTblActivity.setTextVersion(activity, TblTextMode.source);
                break;
        }
        activity.editText.setText(content);
        // Returning true consumes the long press.
        return true;
    }
}
