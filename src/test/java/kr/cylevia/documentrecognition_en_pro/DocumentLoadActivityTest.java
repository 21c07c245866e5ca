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
public class DocumentLoadActivityTest {

    private File jpg;
    private int id;

    @Before
    public void setUp() throws Exception {
        PathHelper.init("ifz.documentrecognition_en_pro");
        jpg = page("stored.jpg", Bitmap.CompressFormat.JPEG);
        id = Integer.parseInt(DatabaseHelper.saveDocument(RuntimeEnvironment.getApplication(),
                jpg.getPath(), "stored text", 0).getLastPathSegment());
    }

    private ActivityController<DocumentLoadActivity> open() {
        return Robolectric.buildActivity(DocumentLoadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocumentLoadActivity.class)
                        .putExtra(DocumentLoadActivity.EXTRA_DOC_ID, String.valueOf(id))
                        .putExtra("extras.image", jpg.getPath())
                        .putExtra("extras.ocr_text", "stored text")
                        .putExtra("extras.ocr_locale", "en")).setup();
    }

    @Test
    public void showsTheStoredDocumentAndSavesEditsOnPause() {
        ActivityController<DocumentLoadActivity> controller = open();
        DocumentLoadActivity activity = controller.get();
        assertEquals("stored text", activity.editText.getText().toString());

        activity.editText.setText("edited");
        controller.pause();
        assertEquals("edited", storedText(id, "content"));

        // an emptied editor does not wipe the stored text
        controller.resume();
        activity.editText.setText("");
        controller.pause();
        assertEquals("edited", storedText(id, "content"));
    }

    @Test
    public void actionButtonsCopyShareToggleConvertAndTranslate() throws Exception {
        DocumentLoadActivity activity = open().get();

        checkCopy(activity, activity.editText, R.id.copyButton, R.string.copied_to_clipboard, R.string.no_available_text);

        activity.editText.setText("shared words");
        click(activity, R.id.activity_doc_detail_share_button);
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("shared words", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.ocr_text_share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AUTHORITY + "stored.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        checkToggle(activity, R.id.toggleButton, R.id.toggleLabel, activity.imageView, activity.scrollView,
                R.string.action_show_text, R.string.action_show_image);
        checkTranslate(activity, activity.editText, R.id.activity_doc_detail_translate_button);
        checkPdf(activity, jpg, R.id.activity_doc_detail_make_pdf_button);

        activity.imagePath = new File(PathHelper.getAppImageDir(), "stored.gif").getPath();
        checkPdfRefusesFormat(activity, R.id.activity_doc_detail_make_pdf_button, R.string.convert_pdf_not_supported_format);
    }
}
