/*
 * Drives MainListActivity over documents written beforehand with DocumentStoreTest.save. Each test
 * saves its rows, calls start to build the activity and idle the main looper, then calls list
 * again after each change so that row, shownTexts and the view lookups see freshly laid-out
 * children. Document rows are recognised by their ChildViewHolder tag and group headers by their
 * position. Clicks, long presses, menu items and dialog confirmations are fed in directly. The
 * controller field lets tearDown destroy whichever activity the test started.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.cylevia.recognitionlib.image.CrossFadeDrawable;
import kr.cylevia.recognitionlib.image.FastBitmapDrawable;
import kr.cylevia.recognitionlib.image.ImageResource;
import kr.cylevia.recognitionlib.util.PathHelper;
import unnamed.ChildViewHolder;

import static android.os.Looper.getMainLooper;
import static kr.cylevia.documentrecognition_en_pro.DocumentStoreTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {

    /**
     * These are day values in the form save takes them. DAY_TWO is one more than DAY_ONE, and the
     * tests expect its group first in the list as the newest.
     */
    private static final int DAY_ONE = 1230515;   // 23. 6.15
    private static final int DAY_TWO = 1230516;   // 23. 6.16

    private Application app;
    /**
     * This is set by start so that tearDown can destroy the activity; it stays null in a test that
     * never starts one.
     */
    private ActivityController<MainListActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it read in a static cache; each test has a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it before it can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // onDestroy closes the list's cursors; left open, their finalizers would reach a freed one.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Writes a 300 by 400 JPEG filled with one colour into the app image folder and returns its
     * absolute path, ready to be stored as a document's image.
     */
    private String image(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(PathHelper.getAppImageDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Idling after setup lets work the activity posted to the main looper finish before any
     * assertion reads the list.
     */
    private MainListActivity start() {
        controller = Robolectric.buildActivity(MainListActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The 2000-pixel height leaves room for every row these tests create. The call must be
     * repeated after an expand, a reload or a search, because until the next layout the list keeps
     * its old children.
     */
    private ExpandableListView list(MainListActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.document_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The row of the document whose content is text, or null when the list does not show it. */
    private View row(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i);
            if (view.getTag() instanceof ChildViewHolder
                    && text.equals(((ChildViewHolder) view.getTag()).getContent())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns the texts of the laid-out document rows in list order, so documents in collapsed
     * groups are absent. For example, one open group with one row gives a list of size 1.
     */
    private List<String> shownTexts(ExpandableListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof ChildViewHolder) {
                texts.add(((ChildViewHolder) list.getChildAt(i).getTag()).getContent());
            }
        }
        return texts;
    }

    /**
     * Uses the row's flat position and item id, as a real tap would, so the list routes the click
     * to the activity's own handler.
     */
    private void click(ExpandableListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Calls the activity's registered long-click listener directly with the same flat position and
     * id a real long press would pass.
     */
    private void longPress(ExpandableListView list, View row) {
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    /** The activity's options menu, built by its own onCreateOptionsMenu and onPrepareOptionsMenu. */
    private Menu menu(MainListActivity activity) {
        // Both callbacks run so that visibility changes made in onPrepareOptionsMenu, such as
        // hiding search in select mode, show up in the returned menu.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Presses the positive button of the most recent dialog, then idles the main looper so that
     * work posted by that button finishes before the test checks results.
     */
    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Asserts that the started intent is a chooser and returns the intent it wraps.
     */
    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void documentsAreGroupedByDateWithCountsAndThumbnails() throws IOException {
        save("first page of june fifteen", 0, DAY_ONE, image("a.jpg"));
        save("table of june fifteen", 3, DAY_ONE, image("bScaled.jpg"));
        // The path lies in the app folder, but no file is written there, so this document has no
        // readable image.
        save("page of june sixteen", 0, DAY_TWO, new File(PathHelper.getAppImageDir(), "gone.jpg").getPath());

        MainListActivity activity = start();
        ExpandableListView list = list(activity);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Newest date first, and only that group is open.
        View newest = list.getChildAt(0);
        assertEquals("23.06.16", ((TextView) newest.findViewById(R.id.date)).getText().toString());
        assertEquals("1", ((TextView) newest.findViewById(R.id.count)).getText().toString());
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
        // Only the single DAY_TWO document shows, because the DAY_ONE group is still collapsed.
        assertEquals(1, shownTexts(list).size());

        View missingImage = row(list, "page of june sixteen");
        assertEquals("Paper", ((TextView) missingImage.findViewById(R.id.kindtext)).getText().toString());
        // A missing image file gives the shared error drawable instead of a thumbnail.
        assertSame(ImageResource.getErrorDrawable(),
                ((ImageView) missingImage.findViewById(R.id.thumbnail)).getDrawable());

        list.expandGroup(1);
        list = list(activity);
        // Group 1's header is not child 1, because group 0's document row lies between them, so
        // its flat position is looked up from the packed group position.
        View older = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
        assertEquals("2", ((TextView) older.findViewById(R.id.count)).getText().toString());
        View table = row(list, "table of june fifteen");
        assertEquals("Table", ((TextView) table.findViewById(R.id.kindtext)).getText().toString());
        FastBitmapDrawable thumbnail = (FastBitmapDrawable) ((ImageView) table.findViewById(R.id.thumbnail)).getDrawable();
        // The 300 by 400 image is reduced to a 96 by 128 thumbnail, which keeps the 3:4 ratio.
        assertEquals(96, thumbnail.getBitmap().getWidth());
        assertEquals(128, thumbnail.getBitmap().getHeight());

        // The expanded dates survive a reload.
        activity.reloadGroups(true, true);
        list = list(activity);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void thumbnailsWaitForTheEndOfAFling() throws IOException {
        save("flung page", 0, DAY_ONE, image("c.jpg"));
        MainListActivity activity = start();
        ExpandableListView list = list(activity);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();

        // The fling state is set before the reload, so the rows bound by the reload see a fling in
        // progress.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        activity.reloadGroups(true, true);
        list = list(activity);
        ChildViewHolder holder = (ChildViewHolder) row(list, "flung page").getTag();
        // During the fling the holder is left unloaded and the row keeps the shared loading
        // drawable.
        assertFalse(holder.isThumbnailLoaded());
        assertSame(ImageResource.getLoadingDrawable(),
                ((ImageView) row(list, "flung page").findViewById(R.id.thumbnail)).getDrawable());

        // The fling ends with the finger up: the refresh message loads the visible thumbnails.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Idling delivers the message posted when the scroll state returns to idle.
        shadowOf(getMainLooper()).idle();
        assertTrue(holder.isThumbnailLoaded());
        assertTrue(((ImageView) row(list, "flung page").findViewById(R.id.thumbnail)).getDrawable() instanceof CrossFadeDrawable);
    }

    @Test
    public void searchNarrowsTheListAndClosingRestoresIt() {
        // Empty image paths are enough here, since these checks only read texts and group counts.
        save("한국 문서 인식", 0, DAY_ONE, "");
        save("invoice number 42", 0, DAY_ONE, "");
        save("meeting notes", 0, DAY_TWO, "");
        MainListActivity activity = start();
        Menu menu = menu(activity);

        // Expanding the search item gives the activity its searchView.
        menu.findItem(R.id.action_search).expandActionView();
        // One tap opens the field.
        assertFalse(activity.searchView.isIconified());
        // Korean initial consonants find the syllables they start.
        activity.searchView.setQuery("ㅎㄱ", true);
        ExpandableListView list = list(activity);
        // One group remains, because only the DAY_ONE document matches and the DAY_TWO group drops
        // out entirely.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(List.of("한국 문서 인식"), shownTexts(list));

        // A match in the middle of a word also counts, since "voice" finds "invoice".
        activity.searchView.setQuery("voice", true);
        assertEquals(List.of("invoice number 42"), shownTexts(list(activity)));

        menu.findItem(R.id.action_search).collapseActionView();
        list = list(activity);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // After closing search, only the newest group is open again, so only its document shows.
        assertEquals(List.of("meeting notes"), shownTexts(list));
    }

    @Test
    public void aClickOpensTheScreenOfTheDocumentsKind() {
        int paper = save("paper text", 0, DAY_ONE, "/x/paper.jpg");
        int table = save("table text", 3, DAY_ONE, "/x/tableScaled.jpg");
        save("card text", 1, DAY_ONE, "/x/card.jpg");
        MainListActivity activity = start();
        ExpandableListView list = list(activity);

        click(list, row(list, "paper text"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentLoadActivity.class.getName(), open.getComponent().getClassName());
        // The document id travels as a String extra, not as a number.
        assertEquals(String.valueOf(paper), open.getStringExtra(DocumentLoadActivity.EXTRA_DOC_ID));
        assertEquals("/x/paper.jpg", open.getStringExtra("extras.image"));
        assertEquals("paper text", open.getStringExtra("extras.ocr_text"));

        click(list, row(list, "table text"));
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentLoadTblActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(table), open.getStringExtra("extras.doc_id"));
        assertEquals("/x/tableScaled.jpg", open.getStringExtra("extras.image"));

        // A kind without a screen opens nothing.
        click(list, row(list, "card text"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selectModeDeletesTheSelectedDocumentsAndTheirImages() throws IOException {
        String firstImage = image("d1.jpg");
        String secondImage = image("d2.jpg");
        String keptImage = image("d3.jpg");
        save("delete me", 0, DAY_ONE, firstImage);
        save("delete me too", 0, DAY_ONE, secondImage);
        save("keep me", 0, DAY_ONE, keptImage);
        MainListActivity activity = start();
        ExpandableListView list = list(activity);

        // A long press enters select mode with this row already selected.
        longPress(list, row(list, "delete me"));
        click(list, row(list, "delete me too"));
        // In select mode a click selects instead of opening.
        assertNull(shadowOf(activity).getNextStartedActivity());
        list = list(activity);
        View group = list.getChildAt(0);
        // The group header counts the selected rows of its group.
        assertEquals("2", ((TextView) group.findViewById(R.id.selected_count)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "delete me").findViewById(R.id.selected_overlay).getVisibility());
        assertEquals(View.GONE, row(list, "keep me").findViewById(R.id.selected_overlay).getVisibility());

        Menu menu = menu(activity);
        // Search is hidden while select mode is active.
        assertFalse(menu.findItem(R.id.action_search).isVisible());
        menu.performIdentifierAction(R.id.action_delete, 0);
        // Deleting asks for confirmation first, and nothing is removed until the positive button
        // is pressed.
        confirm();

        assertEquals(app.getString(R.string.document_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("keep me"), shownTexts(list(activity)));
        assertFalse(new File(firstImage).exists());
        assertFalse(new File(secondImage).exists());
        // Only the images of the deleted documents are removed from storage.
        assertTrue(new File(keptImage).exists());
        // Back in normal mode: a click opens again.
        click(list(activity), row(list(activity), "keep me"));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLongPressInSelectModeDeletesThatOneDocument() {
        save("one", 0, DAY_ONE, "");
        save("two", 0, DAY_ONE, "");
        MainListActivity activity = start();
        ExpandableListView list = list(activity);

        // The first long press starts select mode; the second, made while select mode is active,
        // asks to delete just that document.
        longPress(list, row(list, "one"));
        longPress(list, row(list, "two"));
        confirm();

        assertEquals(app.getString(R.string.Removed), ShadowToast.getTextOfLatestToast());
        // Only "two" was deleted, even though "one" was still selected.
        assertEquals(List.of("one"), shownTexts(list(activity)));
        // The reload drops the selection, and the title says so.
        assertEquals("0 selected", activity.getTitle().toString());
    }

    @Test
    public void sharingWritesTheExportFileAndSendsIt() throws IOException {
        save("text to share", 0, DAY_ONE, "");
        save("more text to share", 0, DAY_ONE, "");
        File export = new File(PathHelper.getAppImageDir(), "IFZSCAN.txt");
        // The export file starts with stale content, so the check below shows that sharing
        // replaces it instead of appending.
        Files.write(export.toPath(), "an old share\n".getBytes(StandardCharsets.UTF_8));
        MainListActivity activity = start();
        ExpandableListView list = list(activity);

        longPress(list, row(list, "text to share"));
        click(list, row(list, "more text to share"));
        menu(activity).performIdentifierAction(R.id.action_share_text, 0);
        confirm();

        List<String> lines = Files.readAllLines(export.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Both selected texts are written one per line; their order is not checked.
        assertTrue(lines.contains("text to share"));
        assertTrue(lines.contains("more text to share"));
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The message text carries the same lines as the file.
        assertEquals(lines, List.of(send.getStringExtra(Intent.EXTRA_TEXT).split("\n")));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is sent through FileProvider under the app's own authority, which is why setUp
        // clears its root cache.
        assertEquals("kr.cylevia.documentrecognition_en_pro.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("IFZSCAN.txt"));
    }

    @Test
    public void menuItemsFireTheirIntents() {
        MainListActivity activity = start();
        Menu menu = menu(activity);

        menu.performIdentifierAction(R.id.action_share_app, 0);
        // Sharing the app asks for confirmation first, so nothing starts until the dialog is
        // confirmed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        confirm();
        Intent share = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=kr.cylevia.documentrecognition_en_pro"));

        menu.performIdentifierAction(R.id.action_review, 0);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=kr.cylevia.documentrecognition_en_pro", review.getDataString());

        menu.performIdentifierAction(R.id.action_video, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(app.getString(R.string.PlayList_Address), video.getDataString());
    }
}
