package kr.cylevia.documentrecognition_en_pro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.cylevia.recognitionlib.google.CloudStandInServer;
import unnamed.LanguagePickDialogListener;
import unnamed.LanguageTranslateDialogListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {

    @ClassRule
    public static CloudStandInServer cloud = new CloudStandInServer();
    /**
     * Built with the key "other"; the failure test sends requests to it to make them fail.
     */
    @ClassRule
    public static CloudStandInServer wrongKeyCloud = new CloudStandInServer("other");

    @Before
    public void pointAtCloud() {
        System.setProperty("translate.root.url", cloud.rootUrl);
    }

    /** Starts the screen the way TranslatorAppLauncher does and waits for the opening translation. */
    private TranslationActivity open(String text, String locale) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationActivity.class)
                .putExtra("text", text).putExtra("locale", locale);
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        awaitTranslation();
        return activity;
    }

    /** Runs the main looper (the 100 ms delayed start too) until the task's progress dialog has closed. */
    private static void awaitTranslation() {
        // First advances the clock 200 ms so the delayed start runs. Then it polls for up to 30 s
        // until the latest dialog is a ProgressDialog that is no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ProgressDialog && !dialog.isShowing()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
        fail("translation did not finish");
    }

    private static AlertDialog latestChoiceDialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        ListView list = dialog.getListView();
        List<String> items = new ArrayList<>();
        // Each item is read through the adapter's toString, in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    private static void choose(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        // indexOf returns -1 for a missing item, and getView then fails, so the item must be in
        // the list.
        int position = items(dialog).indexOf(item);
        // Clicking with a real item view fires the dialog's item listener. The looper is then
        // idled so that posted work, such as the toast, runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String clipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void opensAndTranslatesIntoTheOtherDefaultLanguage() {
        TranslationActivity activity = open("Hello", "en");
        assertEquals("Hello", activity.sourceEdit.getText().toString());
        assertEquals("English", activity.sourceLanguageButton.getText().toString());
        assertEquals("Korean", activity.targetLanguageButton.getText().toString());
        // The English default source picks Korean as the target.
        assertEquals("[ko] Hello", activity.resultEdit.getText().toString());

        // Any other source language defaults to English.
        activity = open("안녕", "ko");
        assertEquals("Korean", activity.sourceLanguageButton.getText().toString());
        assertEquals("English", activity.targetLanguageButton.getText().toString());
        assertEquals("[en] 안녕", activity.resultEdit.getText().toString());
    }

    @Test
    public void pickingSourceThenTargetTranslatesAgain() {
        TranslationActivity activity = open("Hello", "en");

        activity.sourceLanguageButton.performClick();
        AlertDialog sourceDialog = latestChoiceDialog();
        // The source list shows these four languages in this order.
        assertEquals(Arrays.asList("English", "Korean", "Japanese", "Chinese"), items(sourceDialog));
        choose(sourceDialog, "Japanese");
        assertFalse(sourceDialog.isShowing());
        assertEquals("Japanese", activity.sourceLanguageButton.getText().toString());
        // Picking Japanese sets both the button label and the locale code "ja".
        assertEquals("ja", activity.sourceLocale);
        assertEquals(string(R.string.language_changed), ShadowToast.getTextOfLatestToast());

        // The target list leaves out the source language just picked.
        activity.targetLanguageButton.performClick();
        AlertDialog targetDialog = latestChoiceDialog();
        assertEquals(Arrays.asList("English", "Korean", "Chinese"), items(targetDialog));
        choose(targetDialog, "Chinese");
        assertEquals("Chinese", activity.targetLanguageButton.getText().toString());
        // Choosing a target starts a new translation, so the test waits for its progress dialog to
        // close.
        awaitTranslation();
        assertEquals("[zh] Hello", activity.resultEdit.getText().toString());
    }

    @Test
    public void unsupportedChoiceKeepsLanguagesAndTranslatesNothing() {
        TranslationActivity activity = open("Hello", "en");
        activity.sourceLanguageButton.performClick();
        AlertDialog dialog = latestChoiceDialog();

        // The listener is built directly with a one-item list holding a name the screen does not
        // support. Clicking position 0 shows the unsupported toast, leaves the source locale as it
        // was and dismisses the dialog.
        new LanguagePickDialogListener(activity, new String[]{"Klingon"}).onClick(dialog, 0);
        assertEquals(string(R.string.language_unsupported), ShadowToast.getTextOfLatestToast());
        assertEquals("en", activity.sourceLocale);
        assertEquals("English", activity.sourceLanguageButton.getText().toString());
        assertFalse(dialog.isShowing());

        Dialog before = ShadowDialog.getLatestDialog();
        // The same for the target listener. After 200 ms no new dialog exists, so no translation
        // started and the target stays Korean.
        new LanguageTranslateDialogListener(activity, new String[]{"Klingon"}, "en", "Hello").onClick(dialog, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(string(R.string.language_unsupported), ShadowToast.getTextOfLatestToast());
        assertEquals("Korean", activity.targetLanguageButton.getText().toString());
        assertTrue("no new translation started", ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void copiesSourceAndResultAndRefusesEmptyText() {
        TranslationActivity activity = open("Hello", "en");

        // The copy button puts the source text on the clipboard.
        activity.findViewById(R.id.copy).performClick();
        assertEquals("Hello", clipboardText(activity));
        assertEquals(string(R.string.hint_copied), ShadowToast.getTextOfLatestToast());

        // As the assertion shows, the button with id clear puts the result text on the clipboard.
        activity.findViewById(R.id.clear).performClick();
        assertEquals("[ko] Hello", clipboardText(activity));

        // The copy button reads the field at tap time; an emptied field is refused.
        activity.sourceEdit.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.copy).performClick();
        assertEquals(string(R.string.hint_clip_check_error), ShadowToast.getTextOfLatestToast());
        // The refused copy leaves the clipboard holding the result copied earlier.
        assertEquals("[ko] Hello", clipboardText(activity));
    }

    /**
     * Opens the target picker, chooses the language and waits for the translation it starts.
     */
    private static void pickTarget(TranslationActivity activity, String language) {
        activity.targetLanguageButton.performClick();
        choose(latestChoiceDialog(), language);
        awaitTranslation();
    }

    @Test
    public void failedRequestKeepsTheResultAndShowsTheFailure() throws Exception {
        TranslationActivity activity = open("Hello", "en");
        assertEquals("[ko] Hello", activity.resultEdit.getText().toString());

        // A server that refuses the key makes the request fail; the toast appears and the old
        // Korean result stays.
        System.setProperty("translate.root.url", wrongKeyCloud.rootUrl);
        ShadowToast.reset();
        pickTarget(activity, "Japanese");
        assertEquals(string(R.string.hint_translate_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("[ko] Hello", activity.resultEdit.getText().toString());

        int closedPort;
        // Binds a free loopback port and closes it, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("translate.root.url", "http://127.0.0.1:" + closedPort + "/");
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickTarget(activity, "Chinese");
        assertEquals(string(R.string.hint_translate_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("[ko] Hello", activity.resultEdit.getText().toString());
    }
}
