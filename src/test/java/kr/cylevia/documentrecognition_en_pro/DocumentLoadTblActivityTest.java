package kr.cylevia.documentrecognition_en_pro;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.recognitionlib.util.PathHelper;

import static kr.cylevia.documentrecognition_en_pro.DocumentScreens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DocumentLoadTblActivityTest {

    private File jpg;
    private int id;

    @Before
    public void setUp() throws Exception {
        PathHelper.init("ifz.documentrecognition_en_pro");
        jpg = page("sheetScaled.jpg", Bitmap.CompressFormat.JPEG);
        id = Integer.parseInt(DatabaseHelper.saveDocument(RuntimeEnvironment.getApplication(),
                jpg.getPath(), "stored cells", 3).getLastPathSegment());
    }

    private ActivityController<DocumentLoadTblActivity> open() {
        return Robolectric.buildActivity(DocumentLoadTblActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocumentLoadTblActivity.class)
                        .putExtra(DocumentLoadTblActivity.EXTRA_DOC_ID, String.valueOf(id))
                        .putExtra("extras.image", jpg.getPath())
                        .putExtra("extras.ocr_text", "stored cells")
                        .putExtra("extras.ocr_locale", "en")).setup();
    }

    @Test
    public void showsTheStoredTableOpensItsSheetsAndSavesEditsOnPause() {
        ActivityController<DocumentLoadTblActivity> controller = open();
        DocumentLoadTblActivity activity = controller.get();
        assertEquals("stored cells", activity.textEditor.getText().toString());

        checkSheets(activity, R.id.first_file_name, R.id.second_file_name, R.id.image_share, "sheet");

        activity.textEditor.setText("edited");
        controller.pause();
        assertEquals("edited", storedText(id, "content"));
    }

    @Test
    public void actionButtonsCopyToggleConvertAndTranslate() throws Exception {
        DocumentLoadTblActivity activity = open().get();

        checkCopy(activity, activity.textEditor, R.id.copy_button, R.string.text_do_copy, R.string.text_fail_copy);
        checkToggle(activity, R.id.toggle_button, R.id.toggle_label, activity.imageView, activity.textScroll,
                R.string.tab_document_see_image, R.string.tab_document_see_text);
        checkTranslate(activity, activity.textEditor, R.id.translate_button);
        checkPdf(activity, jpg, R.id.pdf_button);

        activity.imagePath = new File(PathHelper.getAppImageDir(), "sheetScaled.gif").getPath();
        checkPdfRefusesFormat(activity, R.id.pdf_button, R.string.error_dialog_pdf_file_format);
    }
}
