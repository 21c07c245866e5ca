/*
 * On a long press, switches the activity's text editor between two text versions. In the source
 * mode it shows readOcrText and switches to adjusted; in any other mode it shows activity.ocrText
 * and switches back to source.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_en_pro.DocumentLoadTblActivity;

public class DocumentTblLongClickListener implements View.OnLongClickListener {
    final DocumentLoadTblActivity activity;

    public DocumentTblLongClickListener(DocumentLoadTblActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String txt;
        switch (DocumentLoadTblActivity.getTextVersion(activity)) {
            case source:
                txt = DocumentLoadTblActivity.readOcrText(activity);
                DocumentLoadTblActivity.setTextVersion(activity, TextSourceMode.adjusted);
                break;
            default:
                txt = activity.ocrText;
                DocumentLoadTblActivity.setTextVersion(activity, TextSourceMode.source);
        } //switch
        activity.textEditor.setText(txt);

        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
