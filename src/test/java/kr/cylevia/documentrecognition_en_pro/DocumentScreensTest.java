/*
 * Builds each document screen with Robolectric, either from an intent like the one a recognition
 * sends or by clicking a stored row in the list. It then checks the editor text, the rows read
 * back through DocumentContentProvider, and what the buttons do. Button effects are observed
 * through shadows: the activities started, the latest toast and the latest dialog. The check
 * helpers at the end are shared by the four screens and take each screen's own view and string
 * ids. setUp clears FileProvider's static root cache and tearDown resets the debuggable flag,
 * because both outlive a single test.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BiFunction;

import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.recognitionlib.google.TextCorrection;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four document screens: paper and table results of a recognition, stored paper and table documents. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {

    /**
     * Each check appends a file name directly to this prefix, so page() writes every file straight
     * into the folder that the provider serves under app_images.
     */
    static final String AUTHORITY = "content://kr.cylevia.documentrecognition_en_pro.provider/app_images/";
    /**
     * Two lines, each ending in a break. ocrIntent gives the first run of characters to word 0 and
     * the second to word 1.
     */
    private static final String TEXT = "Hello\nworld\n";

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read in a static cache; each test has a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Reads the private static field by name. If that field is renamed, getDeclaredField
        // throws and every test fails here in setUp.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Undoes the flag that debugLongPressSwitchesBetweenRecognisedAndRebuiltText sets. init
        // runs again so DebugUtil takes up the cleared value for later tests.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        DebugUtil.init(RuntimeEnvironment.getApplication());
    }

    // ---- the recognised paper page (DocumentPaperActivity)

    private static ActivityController<DocumentPaperActivity> paper(String text, TextCorrection.Word... words) {
        // The page has no lines, so it is a blank 120 by 80 JPEG. setup() runs create, start and
        // resume.
        return Robolectric.buildActivity(DocumentPaperActivity.class,
                ocrIntent(DocumentPaperActivity.class, page("paper.jpg").getPath(), text, words)).setup();
    }

    @Test
    public void paperSavesTheRecognisedPageAndShowsTheRebuiltText() throws Exception {
        // Hello spans x 0 to 100 and world spans 100 to 200, so the boxes touch and the break
        // between them goes.
        ActivityController<DocumentPaperActivity> controller = paper(TEXT, word("Hello", 0, 0), word("world", 100, 0));
        DocumentPaperActivity activity = controller.get();

        // The editor shows the rebuilt text, while the stored content stays the raw OCR text.
        assertEquals("Helloworld\n", activity.textEditor.getText().toString());
        int id = activity.documentId;
        assertEquals(TEXT, stored(id, "content"));
        // The kind column comes back as text: "0" for a paper page and "3" for a table.
        assertEquals("0", stored(id, "kind"));
        assertEquals(activity.imagePath, stored(id, "photo_uri"));

        activity.textEditor.setText("edited");
        // pause() writes the edited editor text into the same row.
        controller.pause();
        assertEquals("edited", stored(id, "content"));
        // Resumed again so the rotation check starts from a running screen.
        controller.resume();
        checkRotationKeepsOneDocument(controller);
    }

    @Test
    public void paperRebuildsLineBreaksFromWordPositions() throws Exception {
        // Each case builds a fresh screen from its own text and words.
        checkRebuildRules((text, words) -> paper(text, words).get().textEditor.getText().toString());

        // without the word list every break stays
        Intent intent = ocrIntent(DocumentPaperActivity.class, page("paper.jpg").getPath(), TEXT,
                word("Hello", 0, 0), word("world", 100, 0));
        // With the per-character words gone, nothing can be rebuilt and the raw text is shown.
        intent.removeExtra("extras.ocr_syllables");
        DocumentPaperActivity activity = Robolectric.buildActivity(DocumentPaperActivity.class, intent).setup().get();
        assertEquals(TEXT, activity.textEditor.getText().toString());
    }

    @Test
    public void paperButtonsCopyShareToggleConvertAndTranslate() throws Exception {
        DocumentPaperActivity activity = paper(TEXT, word("Hello", 0, 0), word("world", 100, 0)).get();

        checkCopy(activity, activity.textEditor, R.id.copy_button, R.string.text_do_copy, R.string.text_fail_copy);
        checkShareText(activity, activity.textEditor, R.id.image_share, R.string.document_sharing_item, "paper.jpg");
        checkToggle(activity, R.id.toggle_button, R.id.toggle_label, activity.imageView, activity.textScroll,
                R.string.tab_document_see_image, R.string.tab_document_see_text);
        checkTranslate(activity, activity.textEditor, R.id.translate_button);
        checkPdf(activity, activity.imagePath, R.id.pdf_button);
        // The PDF from checkPdf already exists. Here the viewer start fails instead.
        checkPdfWithoutViewer(activity, R.id.pdf_button, R.string.no_pdf_app_prompt);
        // Only the path changes. No .gif file is written, and the screen is expected to refuse it
        // anyway.
        activity.imagePath = activity.imagePath.replace(".jpg", ".gif");
        checkPdfRefusesFormat(activity, R.id.pdf_button, R.string.error_dialog_pdf_file_format);
    }

    @Test
    public void debugLongPressSwitchesBetweenRecognisedAndRebuiltText() throws Exception {
        // Set before the screen is built, and re-read through init, so the screen sees debug mode.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DebugUtil.init(RuntimeEnvironment.getApplication());
        DocumentPaperActivity activity = paper(TEXT, word("Hello", 0, 0), word("world", 100, 0)).get();

        // The first long press shows the raw OCR text and the second goes back to the rebuilt one.
        // Each must return true, meaning it was handled.
        assertTrue(activity.findViewById(R.id.copy_button).performLongClick());
        assertEquals(TEXT, activity.textEditor.getText().toString());
        assertTrue(activity.findViewById(R.id.copy_button).performLongClick());
        assertEquals("Helloworld\n", activity.textEditor.getText().toString());
    }

    // ---- the recognised table (DocumentPaperTblActivity)

    private static ActivityController<DocumentPaperTblActivity> table(String text, TextCorrection.Word... words) {
        return Robolectric.buildActivity(DocumentPaperTblActivity.class,
                ocrIntent(DocumentPaperTblActivity.class, page("tableScaled.jpg").getPath(), text, words)).setup();
    }

    @Test
    public void tableSavesKindThreeAndOpensAndSharesItsTwoSheets() throws Exception {
        // Hello ends at x 100 and world starts at 120. That gap of 20, one character width,
        // becomes a space.
        ActivityController<DocumentPaperTblActivity> controller = table(TEXT, word("Hello", 0, 0), word("world", 120, 0));
        DocumentPaperTblActivity activity = controller.get();

        assertEquals("Hello world\n", activity.editText.getText().toString());
        int id = activity.documentId;
        assertEquals(TEXT, stored(id, "content"));
        assertEquals("3", stored(id, "kind"));

        // The table page is tableScaled.jpg, and its two sheets are expected as table1.xls and
        // table2.xls beside it.
        checkSheets(activity, R.id.firstFileView, R.id.secondFileView, R.id.share, "table");

        activity.editText.setText("edited");
        controller.pause();
        assertEquals("edited", stored(id, "content"));
        controller.resume();
        checkRotationKeepsOneDocument(controller);
    }

    @Test
    public void tableBuildsCorrectedTextFromWordPositions() throws Exception {
        checkRebuildRules((text, words) -> table(text, words).get().editText.getText().toString());
    }

    @Test
    public void tableButtonsCopyToggleConvertAndTranslate() throws Exception {
        // Touching boxes here, so the toggle and copy checks start from the joined text.
        DocumentPaperTblActivity activity = table(TEXT, word("Hello", 0, 0), word("world", 100, 0)).get();

        // The table screen runs the same checks with its own view ids and messages.
        checkCopy(activity, activity.editText, R.id.copy, R.string.msg_clipboard_copied, R.string.msg_no_text_result);
        checkToggle(activity, R.id.toggle, R.id.toggleLabel, activity.imageView, activity.scrollView,
                R.string.action_title_text, R.string.action_title_image);
        checkTranslate(activity, activity.editText, R.id.trans);
        checkPdf(activity, activity.imagePath, R.id.pdf);
        checkPdfWithoutViewer(activity, R.id.pdf, R.string.msg_pdf_no_resolve_activity);
        activity.imagePath = activity.imagePath.replace(".jpg", ".gif");
        checkPdfRefusesFormat(activity, R.id.pdf, R.string.msg_invalid_pdf_format);
    }

    // ---- stored documents (DocumentLoadActivity, DocumentLoadTblActivity)

    /** Opens a stored document as the app does: a click on its row in the list. */
    private static <T extends Activity> ActivityController<T> load(Class<T> screen, String image, int kind) {
        // The row is saved before the list is built so the list can show it. Kind 0 must open
        // DocumentLoadActivity and kind 3 DocumentLoadTblActivity.
        DatabaseHelper.saveDocument(RuntimeEnvironment.getApplication(), page(image).getPath(), "stored text", kind);
        ActivityController<MainListActivity> list = Robolectric.buildActivity(MainListActivity.class).setup();
        ExpandableListView listView = list.get().findViewById(R.id.document_list);
        // The child view is that of the first group's first row, and the click goes to flat
        // position 1, the row right after the first group's header.
        listView.performItemClick(listView.getExpandableListAdapter().getChildView(0, 0, true, null, listView), 1, 0);
        Intent intent = nextStarted(list.get());
        // The intent has already been taken, so the list can be closed before the document screen
        // opens.
        list.destroy();
        // Proves the list routes the row's kind to this screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void storedPaperIsShownAndEditsAreSavedOnPause() throws Exception {
        ActivityController<DocumentLoadActivity> controller = load(DocumentLoadActivity.class, "stored.jpg", 0);
        DocumentLoadActivity activity = controller.get();
        assertEquals("stored text", activity.editText.getText().toString());

        activity.editText.setText("edited");
        controller.pause();
        // The row id comes from the screen, not from saveDocument.
        assertEquals("edited", stored(activity.docId, "content"));

        // an emptied editor does not wipe the stored text
        controller.resume();
        activity.editText.setText("");
        controller.pause();
        // The text stays at "edited" after an empty editor is paused.
        assertEquals("edited", stored(activity.docId, "content"));
    }

    @Test
    public void storedPaperButtonsCopyShareToggleConvertAndTranslate() throws Exception {
        DocumentLoadActivity activity = load(DocumentLoadActivity.class, "stored.jpg", 0).get();

        checkCopy(activity, activity.editText, R.id.copyButton, R.string.copied_to_clipboard, R.string.no_available_text);
        checkShareText(activity, activity.editText, R.id.activity_doc_detail_share_button, R.string.ocr_text_share_title, "stored.jpg");
        checkToggle(activity, R.id.toggleButton, R.id.toggleLabel, activity.imageView, activity.scrollView,
                R.string.action_show_text, R.string.action_show_image);
        checkTranslate(activity, activity.editText, R.id.activity_doc_detail_translate_button);
        checkPdf(activity, activity.imagePath, R.id.activity_doc_detail_make_pdf_button);
        checkPdfWithoutViewer(activity, R.id.activity_doc_detail_make_pdf_button, R.string.miss_matching_pdf);
        activity.imagePath = activity.imagePath.replace(".jpg", ".gif");
        checkPdfRefusesFormat(activity, R.id.activity_doc_detail_make_pdf_button, R.string.convert_pdf_not_supported_format);
    }

    @Test
    public void storedTableIsShownOpensItsSheetsAndSavesEditsOnPause() throws Exception {
        // A table row, with the sheets expected as sheet1.xls and sheet2.xls beside
        // sheetScaled.jpg.
        ActivityController<DocumentLoadTblActivity> controller = load(DocumentLoadTblActivity.class, "sheetScaled.jpg", 3);
        DocumentLoadTblActivity activity = controller.get();
        assertEquals("stored text", activity.textEditor.getText().toString());

        checkSheets(activity, R.id.first_file_name, R.id.second_file_name, R.id.image_share, "sheet");

        activity.textEditor.setText("edited");
        controller.pause();
        assertEquals("edited", stored(activity.documentId, "content"));
    }

    @Test
    public void storedTableButtonsCopyToggleConvertAndTranslate() throws Exception {
        DocumentLoadTblActivity activity = load(DocumentLoadTblActivity.class, "sheetScaled.jpg", 3).get();

        checkCopy(activity, activity.textEditor, R.id.copy_button, R.string.text_do_copy, R.string.text_fail_copy);
        checkToggle(activity, R.id.toggle_button, R.id.toggle_label, activity.imageView, activity.textScroll,
                R.string.tab_document_see_image, R.string.tab_document_see_text);
        checkTranslate(activity, activity.textEditor, R.id.translate_button);
        checkPdf(activity, activity.imagePath, R.id.pdf_button);
        checkPdfWithoutViewer(activity, R.id.pdf_button, R.string.no_pdf_app_prompt);
        activity.imagePath = activity.imagePath.replace(".jpg", ".gif");
        checkPdfRefusesFormat(activity, R.id.pdf_button, R.string.error_dialog_pdf_file_format);
    }

    // ---- pages, OCR extras and the checks the screens share

    /** A JPEG page in the app's folder (the folder the FileProvider serves), one line of text a row. */
    static File page(String name, String... lines) {
        // A file with the same name is overwritten on each call.
        File file = new File(PathHelper.getAppImageDir(), name);
        // 120 wide with no lines and 900 wide with lines, 80 plus 120 high a line. For example,
        // two lines give 900 by 320.
        Bitmap bitmap = Bitmap.createBitmap(lines.length == 0 ? 120 : 900, 80 + 120 * lines.length, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) {
            // Baselines fall at y 120, 240 and so on, 40 in from the left. Each Canvas draws onto
            // the same bitmap.
            new Canvas(bitmap).drawText(lines[i], 40, 120 * (i + 1), paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Wrapped so callers and lambdas need not declare IOException.
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** A word box 40 high at x, y, 20 wide a character. */
    private static TextCorrection.Word word(String text, int x, int y) {
        // For example, "Hello" at 0, 0 ends at x 100, so its box runs from 0 to 100 across and 0
        // to 40 down.
        int right = x + 20 * text.length();
        // The four points go in as (x, y), (right, y), (x, y + 40), (right, y + 40).
        return new TextCorrection.Word(text, x, y, right, y, x, y + 40, right, y + 40);
    }

    /** The extras a recognition hands to the paper and table screens: a word for each character, null on breaks. */
    private static Intent ocrIntent(Class<? extends Activity> screen, String image, String text, TextCorrection.Word... words) {
        // One entry for each character of text, breaks included, so the list lines up with the
        // text index by index.
        ArrayList<TextCorrection.Word> perCharacter = new ArrayList<>();
        int next = -1;
        boolean inWord = false;
        for (char c : text.toCharArray()) {
            boolean isBreak = c == '\n';
            // A run of non-break characters takes the next word. For example, "Hello\nworld\n"
            // gives H to o word 0, a null, w to d word 1 and a null. Spaces do not end a run, so
            // "Hello there" is one word. There must be at least as many words as runs, or the
            // array index fails.
            if (!isBreak && !inWord) next++;
            // Consecutive breaks only add nulls and never move to a new word.
            inWord = !isBreak;
            perCharacter.add(isBreak ? null : words[next]);
        }
        // Written in the order the TextDirection parcel constructor reads them back.
        Parcel parcel = Parcel.obtain();
        parcel.writeByte((byte) 1);
        parcel.writeDouble(0);
        parcel.writeDouble(0);
        // Rewound to the start, or the read would begin after the last value written.
        parcel.setDataPosition(0);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("extras.image", image)
                .putExtra("extras.ocr_text", text)
                .putExtra("extras.ocr_locale", "en")
                .putExtra("extras.ocr_direction", TextCorrection.TextDirection.CREATOR.createFromParcel(parcel))
                .putParcelableArrayListExtra("extras.ocr_syllables", perCharacter);
    }

    static String stored(int id, String column) {
        // Reads one column of one row by its id through the app's content provider.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, String.valueOf(id)),
                new String[]{column}, null, null, null);
        // The result of moveToFirst is not checked. A missing row makes getString throw, and the
        // test fails there.
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    private static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so repeated calls walk through the starts in
        // order and give null once none are left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static String dialogMessage() {
        // The message TextView of the dialog shown last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The line-break rules of rebuildOcrText and buildCorrectedText. */
    private static void checkRebuildRules(BiFunction<String, TextCorrection.Word[], String> shown) {
        // Every word is 20 wide a character, so Hello spans 0 to 100.
        TextCorrection.Word hello = word("Hello", 0, 0);
        // touching boxes on one line: the break goes
        assertEquals("Helloworld\n", shown.apply(TEXT, new TextCorrection.Word[]{hello, word("world", 100, 0)}));
        // a gap of a space or a little more: the break becomes one space
        assertEquals("Hello world\n", shown.apply(TEXT, new TextCorrection.Word[]{hello, word("world", 120, 0)}));
        // At x 140 the gap is 40, and that still gives a single space.
        assertEquals("Hello world\n", shown.apply(TEXT, new TextCorrection.Word[]{hello, word("world", 140, 0)}));
        // far along the line, or on the next line: the break stays
        assertEquals(TEXT, shown.apply(TEXT, new TextCorrection.Word[]{hello, word("world", 300, 0)}));
        // At y 60, world lies below Hello's box, which ends at 40.
        assertEquals(TEXT, shown.apply(TEXT, new TextCorrection.Word[]{hello, word("world", 0, 60)}));
        // a result of 70% of the text or less is dropped for the text; above 70% it is kept
        assertEquals("a\n\n\nb\n", shown.apply("a\n\n\nb\n", new TextCorrection.Word[]{word("a", 0, 0), word("b", 20, 0)}));
        // "abcd\n" is 5 of the 7 characters, about 71 percent, so the rebuilt text is kept.
        assertEquals("abcd\n", shown.apply("ab\n\ncd\n", new TextCorrection.Word[]{word("ab", 0, 0), word("cd", 40, 0)}));
        // a last line without a break of its own is kept, joined or not
        assertEquals("Helloworld", shown.apply("Hello\nworld", new TextCorrection.Word[]{hello, word("world", 100, 0)}));
        assertEquals("Hello there\nworld", shown.apply("Hello there\nworld",
                new TextCorrection.Word[]{word("Hello there", 0, 0), word("world", 0, 60)}));
        // a text that starts with a blank line
        assertTrue(shown.apply("\n" + TEXT, new TextCorrection.Word[]{hello, word("world", 100, 0)}).endsWith("Helloworld\n"));
    }

    /** Copy puts the editor's text on the clipboard; an empty editor only gives the failure toast. */
    private static void checkCopy(Activity activity, EditText editor, int copyId, int copiedMsg, int emptyMsg) {
        // The same clipboard the screen writes to.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        editor.setText("copied words");
        click(activity, copyId);
        assertEquals("copied words", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(copiedMsg), ShadowToast.getTextOfLatestToast());

        editor.setText("");
        // Set beforehand so the next assertion proves that an empty copy does not overwrite the
        // clipboard.
        clipboard.setText("before");
        click(activity, copyId);
        assertEquals(activity.getString(emptyMsg), ShadowToast.getTextOfLatestToast());
        // The deprecated getText reads the same primary clip.
        assertEquals("before", clipboard.getText().toString());
    }

    /** Share sends the editor's text and the page through a chooser. */
    private static void checkShareText(Activity activity, EditText editor, int shareId, int subject, String image) {
        editor.setText("shared words");
        click(activity, shareId);
        // The started intent is the chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("shared words", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The page goes out as a provider content URI, not as a file path.
        assertEquals(AUTHORITY + image, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** Each toggle swaps image and text and offers the other view on the button's label. */
    private static void checkToggle(Activity activity, int toggleId, int labelId, View image, View text,
                                    int labelWithImage, int labelWithText) {
        TextView label = activity.findViewById(labelId);
        // The first click must show the image, so the screen is expected to start with the text
        // showing.
        click(activity, toggleId);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals(activity.getString(labelWithImage), label.getText().toString());
        click(activity, toggleId);
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(labelWithText), label.getText().toString());
    }

    /**
     * A rotation keeps the screen, and a screen the system recreates (another configuration change)
     * keeps its row, so one recognition stays one stored document.
     */
    private static void checkRotationKeepsOneDocument(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        // A copy of the current configuration, set to landscape with width and height swapped.
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        rotated.screenWidthDp = rotated.screenHeightDp;
        rotated.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        // assertSame below holds only when the screen handles this change itself and the activity
        // is not rebuilt.
        controller.configurationChange(rotated);
        assertSame(activity, controller.get());
        // One recognition is still one row.
        assertEquals(1, DatabaseHelper.getRecognitionCount(activity));
        // recreate() destroys the screen and builds a new instance from its saved state. The count
        // must not rise, so the new instance must not save the recognition again.
        controller.recreate();
        assertEquals(1, DatabaseHelper.getRecognitionCount(activity));
    }

    /** The editor's text goes to TranslationActivity with the OCR locale. */
    private static void checkTranslate(Activity activity, EditText editor, int translateId) {
        editor.setText("words to translate");
        click(activity, translateId);
        Intent intent = nextStarted(activity);
        assertEquals(TranslationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("words to translate", intent.getStringExtra("text"));
        // For the recognised screens, "en" comes from the extras.ocr_locale that ocrIntent sets.
        assertEquals("en", intent.getStringExtra("locale"));
    }

    /** The PDF of the page is written beside it and handed to a viewer. */
    private static void checkPdf(Activity activity, String jpg, int pdfId) throws Exception {
        click(activity, pdfId);
        // The PDF takes the page's name with .pdf instead of .jpg, in the same folder.
        File pdf = new File(jpg.replace(".jpg", ".pdf"));
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(5, in.read(head));
        }
        // Every PDF file starts with these five ASCII bytes.
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AUTHORITY + pdf.getName(), view.getData().toString());
        // Without the read grant, the viewer could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** With no app to view the PDF, the screen stays and says so. */
    private static void checkPdfWithoutViewer(Activity activity, int pdfId, int messageId) {
        // While this is on, a start that no app can handle throws ActivityNotFoundException. It is
        // turned off again so later starts are recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, pdfId);
        shadowOf(activity.getApplication()).checkActivities(false);
        assertEquals(activity.getString(messageId), ShadowToast.getTextOfLatestToast());
    }

    /** A page that is neither .jpg nor .png gets the format error and no PDF. */
    private static void checkPdfRefusesFormat(Activity activity, int pdfId, int messageId) {
        click(activity, pdfId);
        assertEquals(activity.getString(messageId), dialogMessage());
        // The refusal must start no viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The two sheet names open the .xls files beside the page; with no app for them the dialog's
     * Yes opens the spreadsheet app's store page. The share dialog sends either file.
     */
    private static void checkSheets(Activity activity, int firstId, int secondId, int shareId, String base) {
        // The first name shown is the base with 1, and the second is opened below as base plus 2.
        assertEquals(base + "1", ((TextView) activity.findViewById(firstId)).getText().toString());
        click(activity, firstId);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals(AUTHORITY + base + "1.xls", open.getData().toString());
        click(activity, secondId);
        assertEquals(AUTHORITY + base + "2.xls", nextStarted(activity).getData().toString());

        for (int id : new int[]{firstId, secondId}) {
            // The open fails, so the screen shows its install dialog. Checking is turned off
            // before Yes so the store start can be recorded.
            shadowOf(activity.getApplication()).checkActivities(true);
            click(activity, id);
            shadowOf(activity.getApplication()).checkActivities(false);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The dialog's button click is handled through a message on the main looper, so the
            // looper is run before the start is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.docs.editors.sheets",
                    nextStarted(activity).getData().toString());
        }

        for (int item = 0; item < 2; item++) {
            click(activity, shareId);
            // Share shows a list dialog with one row for each sheet.
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Row 0 must send base1.xls and row 1 base2.xls.
            list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
            Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(AUTHORITY + base + (item + 1) + ".xls", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            // Each pick starts exactly one chooser.
            assertNull("a second chooser", shadowOf(activity).getNextStartedActivity());
        }
    }
}
