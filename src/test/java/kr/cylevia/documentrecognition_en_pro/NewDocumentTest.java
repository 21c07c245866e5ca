/*
 * Covers a subscriber's new document, from the capture chooser to the screen that shows the
 * recognised text. setUp points the vision.root.url property at the cloud rule's server, grants
 * camera and storage permissions, records an owned subscription with PaidBillingService, starts
 * MainListActivity and waits until its purchase check is done. choose opens the chooser and
 * returns what a tapped item started, and photograph fills in the camera's result. Recognition
 * finishes after receiveResult returns, so awaitStarted and awaitFailure poll with until for the
 * next screen or the error message.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import kr.cylevia.documentrecognition_en_pro.camera2basic.CameraActivity;
import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;
import kr.cylevia.documentrecognition_en_pro.util.PaidBillingService;
import kr.cylevia.recognitionlib.google.CloudStandInServer;
import kr.cylevia.recognitionlib.util.PathHelper;

import static android.os.Looper.getMainLooper;
import static kr.cylevia.documentrecognition_en_pro.DocumentScreensTest.page;
import static kr.cylevia.documentrecognition_en_pro.DocumentStoreTest.save;
import static kr.cylevia.documentrecognition_en_pro.SubscriptionGateTest.clickNewDocument;
import static kr.cylevia.documentrecognition_en_pro.SubscriptionGateTest.isChooser;
import static kr.cylevia.documentrecognition_en_pro.SubscriptionGateTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A subscriber's new document: the capture chooser's screens and what becomes of their results. */
@RunWith(RobolectricTestRunner.class)
public class NewDocumentTest {

    @ClassRule
    public static CloudStandInServer otherKey = new CloudStandInServer("other");
    @ClassRule
    public static CloudStandInServer cloud = new CloudStandInServer();

    private ActivityController<MainListActivity> controller;
    private MainListActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test starts against this server; a test may switch the property to otherKey.
        System.setProperty("vision.root.url", cloud.rootUrl);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The chooser only appears for an owned subscription, so this purchase must be recorded
        // before the activity checks it.
        PaidBillingService.bind().ownedSubs.put("gold_monthy",
                PaidBillingService.purchaseData("gold_monthy", "", true));
        controller = Robolectric.buildActivity(MainListActivity.class).setup();
        activity = controller.get();
        // The purchase check finishes after setup returns, so every test waits for it before
        // tapping anything.
        until(() -> activity.purchaseChecked);
    }

    @After
    public void tearDown() {
        // onDestroy closes the list's cursors; left open, their finalizers would reach a freed one.
        controller.destroy();
    }

    /** Opens the capture chooser, taps its item and returns the screen the tap started for a result. */
    private ShadowActivity.IntentForResult choose(int item) {
        AlertDialog chooser = clickNewDocument(activity);
        assertTrue(isChooser(chooser));
        // The item index serves as both the list position and the id.
        chooser.getListView().performItemClick(null, item, item);
        // Idling lets the tap's handler run, along with any toast it shows, before the started
        // intent is read.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("item " + item + " started nothing", started);
        return started;
    }

    /** Takes the photo as the camera screen does: a page with these lines at its output path, then RESULT_OK. */
    private void photograph(ShadowActivity.IntentForResult camera, String... lines) throws Exception {
        String output = camera.intent.getStringExtra(CaptureActivity.EXTRA_OUTPUT);
        // The page is moved to the exact output path that the started screen was told to write to,
        // replacing anything already there.
        Files.move(page("shot.jpg", lines).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result data copies the request intent, so the returned intent carries the same
        // output path. Calling this with no lines gives a page without text.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent(camera.intent));
    }

    private Intent awaitStarted() throws InterruptedException {
        // Polls until a screen has been started for a result, then consumes it so the next call
        // waits for a new one.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Waits for the recognition's message, a toast or a dialog, and checks that no screen opened. */
    private String awaitFailure() throws InterruptedException {
        // Recognition reports failure either as a toast or as a showing AlertDialog, so both are
        // polled.
        until(() -> ShadowToast.shownToastCount() > 0
                || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A failed recognition must not have started a screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        if (ShadowToast.shownToastCount() > 0) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachChooserItemStartsItsScreen() {
        String today = PathHelper.getAppImageDirWithDate().getPath();

        ShadowActivity.IntentForResult photo = choose(0);
        assertEquals(CaptureActivity.class.getName(), className(photo.intent));
        // Each capture item writes into today's dated folder in the app directory.
        assertEquals(today, new File(photo.intent.getStringExtra(CaptureActivity.EXTRA_OUTPUT)).getParent());

        ShadowActivity.IntentForResult table = choose(1);
        assertEquals(CaptureActivity.class.getName(), className(table.intent));
        // The table item is told apart from the photo item by request code 4, since both start
        // CaptureActivity.
        assertEquals(4, table.requestCode);
        assertEquals(today, new File(table.intent.getStringExtra(CaptureActivity.EXTRA_OUTPUT)).getParent());

        ShadowActivity.IntentForResult gallery = choose(2);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        // Clearing earlier toasts makes the next toast read this item's own hint.
        ShadowToast.reset();
        ShadowActivity.IntentForResult camera2 = choose(3);
        assertEquals("Hold the camera over the page and tap to take the photo.", ShadowToast.getTextOfLatestToast());
        assertEquals(CameraActivity.class.getName(), className(camera2.intent));
        // CameraActivity takes its output path under the plain "output" key, not
        // CaptureActivity.EXTRA_OUTPUT.
        assertEquals(today, new File(camera2.intent.getStringExtra("output")).getParent());
    }

    @Test
    public void aPhotoIsRecognisedIntoThePaperScreenAndTheListReloadsOnItsReturn() throws Exception {
        // two older days, the list rebuilt as at its start: only the newer of them is expanded
        save("older page", 0, 1230515, "");
        save("older page", 0, 1230516, "");
        // Rebuilding with these arguments opens only the newest group, as at the list's start.
        activity.reloadGroups(false, true);
        ExpandableListView list = activity.findViewById(R.id.document_list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
        photograph(choose(0), "Hello brave world", "second line here");

        Intent paper = awaitStarted();
        assertEquals(DocumentPaperActivity.class.getName(), className(paper));
        assertEquals("Hello brave world\nsecond line here", paper.getStringExtra("extras.ocr_text").trim());
        // The locale "en" is passed with the text.
        assertEquals("en", paper.getStringExtra("extras.ocr_locale"));
        assertTrue(new File(paper.getStringExtra("extras.image")).isFile());

        // the paper screen stores the document; the list shows it once that screen returns
        Robolectric.buildActivity(DocumentPaperActivity.class, paper).setup();
        shadowOf(activity).receiveResult(paper, Activity.RESULT_OK, null);
        // There are three groups, because today's new document does not fall on either of the two
        // saved days.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // the day's new group comes back expanded, its row shown without a tap; the older days keep their state
        assertTrue(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(2));
    }

    @Test
    public void aTablePhotoIsRecognisedIntoTheTableScreen() throws Exception {
        ShadowActivity.IntentForResult camera = choose(1);
        String output = camera.intent.getStringExtra(CaptureActivity.EXTRA_OUTPUT);
        photograph(camera, "Apple      Banana      Cherry", "Lemon      Mango      Peach");

        Intent table = awaitStarted();
        assertEquals(DocumentPaperTblActivity.class.getName(), className(table));
        String text = table.getStringExtra("extras.ocr_text");
        assertTrue(text, text.contains("Apple") && text.contains("Peach"));
        // the photo's own path went to the recogniser: the scaled copy is written beside it
        assertEquals(output.replace(".jpg", "Scaled.jpg"), table.getStringExtra("extras.image"));
    }

    @Test
    public void aGalleryImageIsCopiedIntoTheAppFolderAndOpenedInTheSingleDocumentScreen() throws Exception {
        ShadowActivity.IntentForResult gallery = choose(2);
        File picked = page("gallery.jpg", "From the gallery");
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The resolver serves the picked image's bytes for this content URI, as a gallery would.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Intent single = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SingleDocumentActivity.class.getName(), className(single));
        File copy = new File(single.getStringExtra("extras.image"));
        assertEquals(PathHelper.getAppImageDirWithDate(), copy.getParentFile());
        // The copy is byte-for-byte identical to the picked image.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));

        // an image that cannot be read opens nothing
        ShadowToast.reset();
        // A file URI to a file that does not exist stands for an image the app cannot read.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picked.getParent(), "gone.jpg"))));
        assertEquals(activity.getString(R.string.hint_image_not_exists), awaitFailure());
    }

    @Test
    public void aRefusedKeyShowsTheStoppedServiceMessageForPaperAndTable() throws Exception {
        // The switch happens after setUp started the activity, and the expected message shows that
        // recognition uses this server.
        System.setProperty("vision.root.url", otherKey.rootUrl);
        String stopped = activity.getString(R.string.hint_server_stopped);

        photograph(choose(0), "Hello brave world");
        assertEquals(stopped, awaitFailure());

        // Clearing the first failure's dialog makes awaitFailure wait for the table photo's own
        // message.
        ShadowDialog.reset();
        photograph(choose(1), "Apple      Banana");
        assertEquals(stopped, awaitFailure());
    }

    @Test
    public void aPageWithoutTextOrAMissingPhotoOpensNoScreen() throws Exception {
        // Without lines the page carries no text, so recognition ends in the recognition error.
        photograph(choose(0));
        assertEquals(activity.getString(R.string.hint_recognition_error), awaitFailure());

        // the camera screen returned without writing its photo
        ShadowActivity.IntentForResult camera = choose(3);
        ShadowToast.reset();
        // No page is moved to the output path here, so the returned path names no file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent(camera.intent));
        assertEquals(activity.getString(R.string.hint_image_not_exists), awaitFailure());
    }
}
