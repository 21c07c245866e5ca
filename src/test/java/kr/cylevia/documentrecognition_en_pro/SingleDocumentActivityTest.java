package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import kr.cylevia.recognitionlib.google.CloudStandInServer;
import kr.cylevia.recognitionlib.google.TextCorrection;
import kr.cylevia.recognitionlib.util.PathHelper;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import static kr.cylevia.documentrecognition_en_pro.DocumentScreensTest.click;
import static kr.cylevia.documentrecognition_en_pro.DocumentScreensTest.page;
import static kr.cylevia.documentrecognition_en_pro.DocumentScreensTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleDocumentActivityTest {

    /**
     * Built with the key "other-key"; the failure test uses it as the server that refuses the key.
     */
    @ClassRule
    public static CloudStandInServer otherKey = new CloudStandInServer("other-key");
    @ClassRule
    public static CloudStandInServer cloud = new CloudStandInServer();

    @Before
    public void setUp() {
        // Reset before each test because eachFailureShowsItsMessage leaves the property pointing
        // at other servers.
        System.setProperty("vision.root.url", cloud.rootUrl);
    }

    private static SingleDocumentActivity open(String image) {
        // setup() takes the activity through create, start and resume; extras.image carries the
        // image file's path.
        return Robolectric.buildActivity(SingleDocumentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleDocumentActivity.class)
                        .putExtra("extras.image", image)).setup().get();
    }

    /**
     * Idles the main looper on each 50 ms step, so results posted from background recognition
     * reach the screen. Gives up after 90 s and asserts the condition, so a timeout fails the
     * test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 90_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("recognition did not end", done.getAsBoolean());
    }

    /** Recognises the page through the screen's button; returns the toast or dialog message. */
    private static String recogniseFails(SingleDocumentActivity activity) throws InterruptedException {
        // Both resets clear what earlier attempts showed, so the count and the latest dialog refer
        // to this click only.
        ShadowToast.reset();
        ShadowDialog.reset();
        click(activity, R.id.fab);
        await(() -> ShadowToast.shownToastCount() > 0
                || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A failed recognition must not start any screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        if (ShadowToast.shownToastCount() > 0) {
            return ShadowToast.getTextOfLatestToast();
        }
        // Without a toast, the message is read from the AlertDialog's standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void recognisesThePageAndOpensThePaperScreen() throws Exception {
        File file = page("single.jpg", "Hello brave world", "second line here");
        SingleDocumentActivity activity = open(file.getPath());

        click(activity, R.id.fab);
        // peek leaves the started intent in place for the get call on the next line.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent paper = shadowOf(activity).getNextStartedActivityForResult().intent;

        assertEquals(DocumentPaperActivity.class.getName(), paper.getComponent().getClassName());
        String text = paper.getStringExtra("extras.ocr_text");
        // The two OCR lines are joined with "\n"; trim drops any whitespace around them.
        assertEquals("Hello brave world\nsecond line here", text.trim());
        assertEquals("en", paper.getStringExtra("extras.ocr_locale"));
        assertTrue(new File(paper.getStringExtra("extras.image")).exists());
        assertNotNull(paper.getParcelableExtra("extras.ocr_direction"));
        ArrayList<TextCorrection.Word> words = paper.getParcelableArrayListExtra("extras.ocr_syllables");
        // The word list has one entry per character of the text. "brave" starts at index 6 of
        // "Hello brave world", so entry 6 must hold the whole word "brave".
        assertEquals(text.length(), words.size());
        assertEquals("brave", words.get(text.indexOf("brave")).getText());
        // The completion time must not be earlier than the job's start time; the defaults 0 and -1
        // make missing extras fail.
        assertTrue(paper.getLongExtra("extras.ocr_completed", 0) >= paper.getLongExtra("extras.job_started", -1));

        // the paper screen opens from those extras; its outcome is this screen's
        DocumentPaperActivity opened = Robolectric.buildActivity(DocumentPaperActivity.class, paper).setup().get();
        // The paper screen saves the OCR text under its documentId, in the content field.
        assertEquals(text, stored(opened.documentId, "content"));
        // Feeding RESULT_OK back makes this screen finish with RESULT_OK and extras.document.new
        // set to 0.
        shadowOf(activity).receiveResult(paper, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("extras.document.new", -1));
    }

    @Test
    public void eachFailureShowsItsMessage() throws Exception {
        // A page with no text gives the plain recognition error.
        SingleDocumentActivity activity = open(page("blank.jpg").getPath());
        String recognitionError = activity.getString(R.string.hint_recognition_error);

        // a page without text
        assertEquals(recognitionError, recogniseFails(activity));

        // a server that refuses the key
        System.setProperty("vision.root.url", otherKey.rootUrl);
        assertEquals(activity.getString(R.string.hint_server_stopped), recogniseFails(activity));

        // no network, and a server that is not there
        System.setProperty("vision.root.url", "http://no-such-host.invalid/");
        assertEquals(recognitionError + "\n" + activity.getString(R.string.hint_network_error), recogniseFails(activity));
        int port;
        // Binds a free loopback port and closes it at once, so a later connection to that port is
        // refused; that case shows the internal-error hint.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("vision.root.url", "http://127.0.0.1:" + port + "/");
        assertEquals(recognitionError + "\n" + activity.getString(R.string.hint_internal_error), recogniseFails(activity));

        // sending turned off: nothing is sent
        PreferenceHelper.setEnabledToSendMmsToServer(activity, false);
        assertEquals(activity.getString(R.string.hint_server_disabled), recogniseFails(activity));
    }

    @Test
    public void aMissingImageIsNotSent() throws Exception {
        // A path in the app image directory to a file that does not exist.
        SingleDocumentActivity activity = open(new File(PathHelper.getAppImageDir(), "gone.jpg").getPath());
        assertEquals(activity.getString(R.string.hint_image_not_exists), recogniseFails(activity));
    }
}
