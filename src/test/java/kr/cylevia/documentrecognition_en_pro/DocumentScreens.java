package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import kr.cylevia.recognitionlib.google.TextCorrection$TextDirection;
import kr.cylevia.recognitionlib.google.TextCorrection$Word;
import kr.cylevia.recognitionlib.util.PathHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the document screen tests share: pages and OCR extras made here, and the checks of the
 * action buttons the four document screens have in common.
 */
class DocumentScreens {

    static final String AUTHORITY = "content://kr.cylevia.documentrecognition_en_pro.provider/app_images/";

    /** A page image in the app's folder (the folder the FileProvider serves), one line a row. */
    static File page(String name, Bitmap.CompressFormat format, String... lines) throws Exception {
        // FileProvider keeps the roots it read in a static cache; each test has a new storage folder.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        File file = new File(PathHelper.getAppImageDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(lines.length == 0 ? 120 : 900, 80 + 120 * lines.length, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) {
            new Canvas(bitmap).drawText(lines[i], 40, 120 * (i + 1), paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** A horizontal reading direction, as the recogniser hands it over. */
    static TextCorrection$TextDirection horizontal() {
        Parcel parcel = Parcel.obtain();
        parcel.writeByte((byte) 1);
        parcel.writeDouble(0);
        parcel.writeDouble(0);
        parcel.setDataPosition(0);
        TextCorrection$TextDirection direction = TextCorrection$TextDirection.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return direction;
    }

    /** A word box 40 high, starting at x and y, as wide as 20 a character. */
    static TextCorrection$Word word(String text, int x, int y) {
        int right = x + 20 * text.length();
        return new TextCorrection$Word(text, x, y, right, y, x, y + 40, right, y + 40);
    }

    /** One entry a character of text: the next word for each run between breaks, null on breaks. */
    static ArrayList<TextCorrection$Word> perCharacter(String text, TextCorrection$Word... words) {
        ArrayList<TextCorrection$Word> list = new ArrayList<>();
        int next = -1;
        boolean inWord = false;
        for (char c : text.toCharArray()) {
            boolean isBreak = c == '\n' || c == '\r' || c == '\f';
            if (!isBreak && !inWord) next++;
            inWord = !isBreak;
            list.add(isBreak ? null : words[next]);
        }
        return list;
    }

    /** The extras the recognition hands to the paper and table screens. */
    static Intent ocrIntent(Class<? extends Activity> screen, String image, String text, TextCorrection$Word... words) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("extras.image", image)
                .putExtra("extras.ocr_text", text)
                .putExtra("extras.ocr_locale", "en")
                .putExtra("extras.ocr_direction", horizontal())
                .putParcelableArrayListExtra("extras.ocr_syllables", perCharacter(text, words));
    }

    static String storedText(int id, String column) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, String.valueOf(id)),
                new String[]{column}, null, null, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Copy puts the editor's text on the clipboard; an empty editor only gives the failure toast. */
    static void checkCopy(Activity activity, EditText editor, int copyId, int copiedMsg, int emptyMsg) {
        editor.setText("copied words");
        click(activity, copyId);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied words", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(copiedMsg), ShadowToast.getTextOfLatestToast());

        editor.setText("");
        clipboard.setText("before");
        click(activity, copyId);
        assertEquals(activity.getString(emptyMsg), ShadowToast.getTextOfLatestToast());
        assertEquals("before", clipboard.getText().toString());
    }

    /** Each toggle swaps image and text and offers the other view on the button's label. */
    static void checkToggle(Activity activity, int toggleId, int labelId, View image, View text,
                            int labelWithImage, int labelWithText) {
        click(activity, toggleId);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.INVISIBLE, text.getVisibility());
        TextView label = activity.findViewById(labelId);
        assertEquals(activity.getString(labelWithImage), label.getText().toString());
        click(activity, toggleId);
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(labelWithText), label.getText().toString());
    }

    /** The editor's text goes to TranslationActivity with the OCR locale. */
    static void checkTranslate(Activity activity, EditText editor, int translateId) {
        editor.setText("words to translate");
        click(activity, translateId);
        Intent intent = nextStarted(activity);
        assertEquals(TranslationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("words to translate", intent.getStringExtra("text"));
        assertEquals("en", intent.getStringExtra("locale"));
    }

    /** The PDF of the page is written beside it and handed to a viewer. */
    static void checkPdf(Activity activity, File jpg, int pdfId) throws Exception {
        click(activity, pdfId);
        File pdf = new File(jpg.getPath().replace(".jpg", ".pdf"));
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AUTHORITY + pdf.getName(), view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A page that is neither .jpg nor .png gets the format error and no PDF. */
    static void checkPdfRefusesFormat(Activity activity, int pdfId, int messageId) {
        click(activity, pdfId);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(messageId), message.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The text a screen shows for a recognised text and its words. */
    interface Rebuilt {
        String of(String text, TextCorrection$Word... words);
    }

    /** The line-break rules of rebuildOcrText and buildCorrectedText (word boxes 20 a character). */
    static void checkRebuildRules(Rebuilt rebuilt) {
        String text = "Hello\nworld\n";
        // touching boxes on one line: the break goes
        assertEquals("Helloworld\n", rebuilt.of(text, word("Hello", 0, 0), word("world", 100, 0)));
        // a gap of a space or a little more: the break becomes one space
        assertEquals("Hello world\n", rebuilt.of(text, word("Hello", 0, 0), word("world", 120, 0)));
        assertEquals("Hello world\n", rebuilt.of(text, word("Hello", 0, 0), word("world", 140, 0)));
        // far along the line, or on the next line: the break stays
        assertEquals(text, rebuilt.of(text, word("Hello", 0, 0), word("world", 300, 0)));
        assertEquals(text, rebuilt.of(text, word("Hello", 0, 0), word("world", 0, 60)));
        // a result of 70% of the text or less is dropped for the text; above 70% it is kept
        assertEquals("a\n\n\nb\n", rebuilt.of("a\n\n\nb\n", word("a", 0, 0), word("b", 20, 0)));
        assertEquals("abcd\n", rebuilt.of("ab\n\ncd\n", word("ab", 0, 0), word("cd", 40, 0)));
    }

    /**
     * The two sheet names open the .xls files beside the page; with no app for them the dialog's
     * Yes opens the spreadsheet app's store page. The share dialog sends either file.
     */
    static void checkSheets(Activity activity, int firstId, int secondId, int shareId, String base) {
        TextView first = activity.findViewById(firstId);
        assertEquals(base + "1.xls", first.getText().toString());
        click(activity, firstId);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals(AUTHORITY + base + "1.xls", open.getData().toString());
        click(activity, secondId);
        assertEquals(AUTHORITY + base + "2.xls", nextStarted(activity).getData().toString());

        for (int id : new int[]{firstId, secondId}) {
            shadowOf(activity.getApplication()).checkActivities(true);
            click(activity, id);
            shadowOf(activity.getApplication()).checkActivities(false);
            AlertDialog install = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.docs.editors.sheets",
                    nextStarted(activity).getData().toString());
        }

        for (int item = 0; item < 2; item++) {
            click(activity, shareId);
            AlertDialog share = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.ListView list = share.getListView();
            list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
            Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(AUTHORITY + base + (item + 1) + ".xls", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            shadowOf(activity).clearNextStartedActivities();
        }
    }
}
