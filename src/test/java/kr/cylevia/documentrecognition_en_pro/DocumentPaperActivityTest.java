package kr.cylevia.documentrecognition_en_pro;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import kr.cylevia.recognitionlib.google.TextCorrection$Word;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;

import static kr.cylevia.documentrecognition_en_pro.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DocumentPaperActivityTest {

    private File jpg;

    @Before
    public void setUp() throws Exception {
        PathHelper.init("ifz.documentrecognition_en_pro");
        jpg = page("paper.jpg", Bitmap.CompressFormat.JPEG);
    }

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        DebugUtil.init(RuntimeEnvironment.getApplication());
    }

    private ActivityController<DocumentPaperActivity> open(String text, TextCorrection$Word... words) {
        return Robolectric.buildActivity(DocumentPaperActivity.class,
                ocrIntent(DocumentPaperActivity.class, jpg.getPath(), text, words)).setup();
    }

    @Test
    public void savesTheRecognisedPageAndShowsTheRebuiltText() {
        ActivityController<DocumentPaperActivity> controller = open("Hello\nworld\n",
                word("Hello", 0, 0), word("world", 100, 0));
        DocumentPaperActivity activity = controller.get();

        assertEquals("Helloworld\n", activity.textEditor.getText().toString());
        int id = activity.documentId;
        assertEquals("Hello\nworld\n", storedText(id, "content"));
        assertEquals("0", storedText(id, "kind"));
        assertEquals(jpg.getPath(), storedText(id, "photo_uri"));

        activity.textEditor.setText("edited");
        controller.pause();
        assertEquals("edited", storedText(id, "content"));
    }

    @Test
    public void rebuildsLineBreaksFromWordPositions() {
        checkRebuildRules((text, words) -> open(text, words).get().textEditor.getText().toString());

        // without the word list every break stays
        android.content.Intent intent = ocrIntent(DocumentPaperActivity.class, jpg.getPath(), "Hello\nworld\n", word("Hello", 0, 0), word("world", 100, 0));
        intent.removeExtra("extras.ocr_syllables");
        DocumentPaperActivity activity = Robolectric.buildActivity(DocumentPaperActivity.class, intent).setup().get();
        assertEquals("Hello\nworld\n", activity.textEditor.getText().toString());
    }

    @Test
    public void actionButtonsCopyShareToggleConvertAndTranslate() throws Exception {
        DocumentPaperActivity activity = open("Hello\nworld\n", word("Hello", 0, 0), word("world", 100, 0)).get();

        checkCopy(activity, activity.textEditor, R.id.copy_button, R.string.text_do_copy, R.string.text_fail_copy);

        activity.textEditor.setText("shared words");
        click(activity, R.id.image_share);
        android.content.Intent chooser = nextStarted(activity);
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("shared words", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
        assertEquals(AUTHORITY + "paper.jpg",
                send.getParcelableExtra(android.content.Intent.EXTRA_STREAM).toString());

        checkToggle(activity, R.id.toggle_button, R.id.toggle_label, activity.imageView, activity.textScroll,
                R.string.tab_document_see_image, R.string.tab_document_see_text);
        checkTranslate(activity, activity.textEditor, R.id.translate_button);
        checkPdf(activity, jpg, R.id.pdf_button);

        activity.imagePath = new File(PathHelper.getAppImageDir(), "paper.gif").getPath();
        checkPdfRefusesFormat(activity, R.id.pdf_button, R.string.error_dialog_pdf_file_format);
    }

    @Test
    public void debugLongPressSwitchesBetweenRecognisedAndRebuiltText() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DebugUtil.init(RuntimeEnvironment.getApplication());
        DocumentPaperActivity activity = open("Hello\nworld\n", word("Hello", 0, 0), word("world", 100, 0)).get();

        assertTrue(activity.findViewById(R.id.copy_button).performLongClick());
        assertEquals("Hello\nworld\n", activity.textEditor.getText().toString());
        assertTrue(activity.findViewById(R.id.copy_button).performLongClick());
        assertEquals("Helloworld\n", activity.textEditor.getText().toString());
    }
}
