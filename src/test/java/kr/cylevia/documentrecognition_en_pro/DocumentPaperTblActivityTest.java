package kr.cylevia.documentrecognition_en_pro;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import kr.cylevia.recognitionlib.google.TextCorrection$Word;
import kr.cylevia.recognitionlib.util.PathHelper;

import static kr.cylevia.documentrecognition_en_pro.DocumentScreens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DocumentPaperTblActivityTest {

    private File jpg;

    @Before
    public void setUp() throws Exception {
        PathHelper.init("ifz.documentrecognition_en_pro");
        jpg = page("tableScaled.jpg", Bitmap.CompressFormat.JPEG);
    }

    private ActivityController<DocumentPaperTblActivity> open(String text, TextCorrection$Word... words) {
        return Robolectric.buildActivity(DocumentPaperTblActivity.class,
                ocrIntent(DocumentPaperTblActivity.class, jpg.getPath(), text, words)).setup();
    }

    @Test
    public void savesTheTableAndOpensAndSharesItsTwoSheets() {
        ActivityController<DocumentPaperTblActivity> controller = open("Hello\nworld\n",
                word("Hello", 0, 0), word("world", 120, 0));
        DocumentPaperTblActivity activity = controller.get();

        assertEquals("Hello world\n", activity.editText.getText().toString());
        int id = activity.documentId;
        assertEquals("Hello\nworld\n", storedText(id, "content"));
        assertEquals("3", storedText(id, "kind"));

        checkSheets(activity, R.id.firstFileView, R.id.secondFileView, R.id.share, "table");

        activity.editText.setText("edited");
        controller.pause();
        assertEquals("edited", storedText(id, "content"));
    }

    @Test
    public void buildsCorrectedTextFromWordPositions() {
        checkRebuildRules((text, words) -> open(text, words).get().editText.getText().toString());
    }

    @Test
    public void actionButtonsCopyToggleConvertAndTranslate() throws Exception {
        DocumentPaperTblActivity activity = open("Hello\nworld\n", word("Hello", 0, 0), word("world", 100, 0)).get();

        checkCopy(activity, activity.editText, R.id.copy, R.string.msg_clipboard_copied, R.string.msg_no_text_result);
        checkToggle(activity, R.id.toggle, R.id.toggleLabel, activity.imageView, activity.scrollView,
                R.string.action_title_text, R.string.action_title_image);
        checkTranslate(activity, activity.editText, R.id.trans);
        checkPdf(activity, jpg, R.id.pdf);

        activity.imagePath = new File(PathHelper.getAppImageDir(), "tableScaled.gif").getPath();
        checkPdfRefusesFormat(activity, R.id.pdf, R.string.msg_invalid_pdf_format);
    }
}
