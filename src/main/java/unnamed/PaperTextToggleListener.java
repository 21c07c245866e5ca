/*
 * Long-press handler that swaps the text in DocumentPaperActivity's textEditor between two
 * versions. It reads the stored mode, loads the other text, records the new mode and then writes
 * that text into the editor.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.DocumentPaperActivity;

public class PaperTextToggleListener implements View.OnLongClickListener {
    final DocumentPaperActivity activity;
    public PaperTextToggleListener(DocumentPaperActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onLongClick(View view) {

        String content;

        // From source it loads readOcrText and records adjusted. From adjusted, or any other
        // value, it shows the ocrText field and records source.
        switch (DocumentPaperActivity.getTextVersion(activity)) {
            case source:
                content = DocumentPaperActivity.readOcrText(activity);
                DocumentPaperActivity.setTextVersion(activity, PaperTextMode.adjusted);
                break;
            case adjusted:
            default:
                content = activity.ocrText;
                DocumentPaperActivity.setTextVersion(activity, PaperTextMode.source);
                break;
        }

        activity.textEditor.setText(content);
        // Returning true marks the long press as handled.
        return true;
    }
}
