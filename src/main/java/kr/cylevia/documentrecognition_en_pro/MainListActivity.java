/*
 * Shows the saved documents as an expandable list grouped by a date key, and starts new
 * recognitions from a camera photo, a table scan or a gallery image. reloadGroups rebuilds the
 * list from DatabaseHelper.getGroups, filtered by searchKeyword, and uses expandedDates and
 * shownDates to decide which groups open again. The listener classes created in onCreate and
 * onCreateOptionsMenu reach back through the public methods and the static accessors. A new photo
 * goes through a permission check, onActivityResult, recognize and an OCRTask or TBLOCRTask
 * callback to a result screen. Returning from any document screen (REQUEST_SHOW_DOCUMENT) reloads
 * the list, and the billing helper gets the first look at every activity result.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.cylevia.documentrecognition_en_pro.camera2basic.CameraActivity;
import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;
import kr.cylevia.documentrecognition_en_pro.permission.MonitorActivity;
import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.documentrecognition_en_pro.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_en_pro.util.IabBroadcastReceiver$IabBroadcastListener;
import kr.cylevia.documentrecognition_en_pro.util.IabHelper;
import kr.cylevia.documentrecognition_en_pro.util.Purchase;
import kr.cylevia.recognitionlib.google.OCRTask;
import kr.cylevia.recognitionlib.google.TBLOCRTask;
import kr.cylevia.recognitionlib.google.TextCorrection;
import kr.cylevia.recognitionlib.image.CrossFadeDrawable;
import kr.cylevia.recognitionlib.image.FastBitmapDrawable;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.image.ImageResource;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import unnamed.AppUpdateSuccessListener;
import unnamed.BillingSetupListener;
import unnamed.CancelDialogListener;
import unnamed.ChildViewHolder;
import unnamed.DelayedRefreshHandler;
import unnamed.DeleteDocumentDialogListener;
import unnamed.DeleteSelectedDocumentsListener;
import unnamed.ShareAppConfirmListener;
import unnamed.DocumentListAdapter;
import unnamed.ErrorSwitchMapHolder;
import unnamed.FuelConsumeListener;
import unnamed.GroupCollapseListener;
import unnamed.GroupExpandListener;
import unnamed.InventoryQueryListener;
import unnamed.ListChildClickListener;
import unnamed.ListItemLongClickListener;
import unnamed.ListMode;
import unnamed.ListScrollListener;
import unnamed.ListTouchListener;
import unnamed.MainMenuActionListener;
import unnamed.MainMenuShareAppListener;
import unnamed.MainMenuReviewListener;
import unnamed.NetworkCheckClickListener;
import unnamed.PurchaseFinishedListener;
import unnamed.ScanOptionDialogListener;
import unnamed.SearchFocusListener;
import unnamed.SearchMenuActionListener;
import unnamed.SearchQueryListener;
import unnamed.ShareDocumentTextListener;
import unnamed.SubscribePurchaseListener;
import unnamed.YoutubeVideoMenuListener;

/**
 * 문서 리스트 화면.<br>
 * 저장된 문서를 날짜별로 묶어 보여주고, 검색, 선택 삭제, 텍스트 공유, 새 문서 인식(구독 확인 후
 * 촬영, 표 스캔, 갤러리)을 처리한다.
 */
public class MainListActivity extends MonitorActivity implements OCRTask.OCRTaskListener,
        TBLOCRTask.TBLOCRTaskListener, IabBroadcastReceiver$IabBroadcastListener {

    /**
     * Log tag for the DebugUtil message written when the old export file cannot be deleted.
     */
    private static final String TAG = MainListActivity.class.getSimpleName();

    /**
     * Request codes: a photo for paper recognition, a photo for table recognition (the value
     * ScanOptionDialogListener passes to startScan), a gallery image, a photo of the Camera2
     * screen, and a document screen whose return reloads the list.
     */
    private static final int REQUEST_TAKE_PHOTO = 3;
    private static final int REQUEST_SCAN_TABLE = 4;
    private static final int REQUEST_PICK_IMAGE = 5;
    private static final int REQUEST_CAMERA2_PHOTO = 6;
    private static final int REQUEST_SHOW_DOCUMENT = 7;

    /**
     * Asked before startScan and takePhotoWithToast, both of which have the photo written to a new
     * file under PathHelper's image folder.
     */
    private static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Asked before pickImage, whose result is read and copied into a new file of the image folder.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The file that DatabaseHelper.getDocumentText appends the shared texts to.
     */
    private static final String EXPORT_FILE_NAME = "IFZSCAN.txt";

    // 검색
    public SearchView searchView;

    // 결제
    public IabHelper billingHelper;
    /**
     * Unregistered and set back to null in onDestroy, but only when it was set.
     */
    public IabBroadcastReceiver broadcastReceiver;
    /**
     * True once a verified monthly subscription is owned: the new-document button then opens the
     * capture chooser without the subscription dialog.
     */
    public boolean purchaseChecked = false;
    /**
     * Loaded in onCreate from this activity's private preferences under the key "tank", falling
     * back to 2 when nothing is saved; saveTankValue writes it back under the same key.
     */
    public int tankValue;
    /**
     * The current subscription SKU, the SKU chosen for the next purchase and its fallback, and the
     * chosen period (SubscribePurchaseListener clears the last three after launching).
     */
    public String shareSubject = "";
    public String shareFooter = "";
    public String shareBody = "";
    public String shareTitle = "";
    /**
     * Whether the current subscription renews itself.
     */
    public boolean flagUnused = false;
    /**
     * Set when the premium upgrade is bought.
     */
    public boolean sharePromptDone = false;
    /**
     * The billing callbacks are built once with this activity and handed to IabHelper calls;
     * receivedBroadcast reuses inventoryListener for every new inventory query.
     */
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryQueryListener(this);
    public IabHelper.OnConsumeFinishedListener consumeListener = new FuelConsumeListener(this);
    public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);

    // 앱 업데이트
    public AppUpdateManager appUpdateManager;

    // 리스트
    private ExpandableListView listView;
    /**
     * Replaced on every reloadGroups; the previous adapter is given a null cursor once the new one
     * is installed.
     */
    private DocumentListAdapter adapter;
    /**
     * Decides the menu items shown (onPrepareOptionsMenu) and whether a row click opens or selects
     * a document.
     */
    private ListMode listMode = ListMode.normal;
    /**
     * Search text of the list, null when the list is not filtered.
     */
    private String searchKeyword = null;
    /**
     * Dates (group keys) of the expanded groups, kept across reloads.
     */
    private final Set<Integer> expandedDates = new HashSet<>();
    /**
     * Dates (group keys) of the groups as the list was last rebuilt. A content change can
     * invalidate the adapter's cursor, so they are not read back from it.
     */
    private final Set<Integer> shownDates = new HashSet<>();

    // 썸네일 갱신 (스크롤 상태, 손가락 뗌 여부, 갱신 대기)
    private final Handler uiHandler = new DelayedRefreshHandler(null);
    /**
     * Scroll and touch state for the thumbnail refresh; other classes read and write these fields
     * through the static accessors below.
     */
    private int scrollState = 0;
    private boolean fingerUp = true;
    private boolean pendingThumbnailUpdate = false;

    // 새 문서
    private String pendingImagePath = null;
    /**
     * Set just before a recognition task starts and sent with the completion time as
     * extras.job_started, so the result screen gets both ends of the job.
     */
    private long jobStartTime;

    /**
     * These static accessors give the listener classes access to private members; each one only
     * forwards the call or the field value.
     */
    public static boolean invokeCloseSearch(MainListActivity activity) {
        return activity.closeSearch();
    }

    public static int invokeGetScrollState(MainListActivity activity) {
        return activity.scrollState;
    }

    /**
     * Stores the value that getScrollState returns later.
     */
    public static void setScrollState(MainListActivity activity, int scrollState) {
        activity.scrollState = scrollState;
    }

    public static Handler invokeGetUiHandler(MainListActivity activity) {
        return activity.uiHandler;
    }

    public static boolean invokeIsFingerUp(MainListActivity activity) {
        return activity.fingerUp;
    }

    public static void setFingerUp(MainListActivity activity, boolean fingerUp) {
        activity.fingerUp = fingerUp;
    }

    /**
     * Sets the same flag that scheduleThumbnailUpdate sets and refreshThumbnails clears.
     */
    public static void setThumbnailPending(MainListActivity activity, boolean pending) {
        activity.pendingThumbnailUpdate = pending;
    }

    public static void invokeRefreshThumbnails(MainListActivity activity) {
        activity.refreshThumbnails();
    }

    public static void invokeScheduleThumbnailUpdate(MainListActivity activity) {
        activity.scheduleThumbnailUpdate();
    }

    public static boolean invokeHandleItemClick(MainListActivity activity, View view) {
        return activity.handleItemClick(view);
    }

    public static boolean invokeHandleItemLongPress(MainListActivity activity, View view, int position) {
        return activity.handleItemLongPress(view, position);
    }

    public static void invokeReloadGroups(MainListActivity activity, boolean restoreExpanded, boolean limitEnabled) {
        activity.reloadGroups(restoreExpanded, limitEnabled);
    }

    public static void invokeSetGroupExpanded(MainListActivity activity, int groupPosition, boolean expanded) {
        activity.setGroupExpanded(groupPosition, expanded);
    }

    public static void invokeUpdateActionMode(MainListActivity activity, boolean selectMode, boolean refreshList) {
        activity.updateActionMode(selectMode, refreshList);
    }

    public static void invokeShareExportFile(MainListActivity activity, Context context, String title, String exportData) {
        activity.shareExportFile(context, title, exportData);
    }

    public static void invokeShowCaptureChooser(MainListActivity activity) {
        activity.showCaptureChooser();
    }

    public static void invokeTakePhoto(MainListActivity activity) {
        activity.takePhoto();
    }

    public static void invokePickImage(MainListActivity activity) {
        activity.pickImage();
    }

    public static void invokeTakePhotoWithToast(MainListActivity activity) {
        activity.takePhotoWithToast();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);

        // The list needs its listeners in place before reloadGroups below, because that method
        // expands groups.
        listView = (ExpandableListView) findViewById(R.id.document_list);
        // The empty view is shown instead of the list whenever the adapter has no groups, for
        // example when a search matches nothing.
        listView.setEmptyView(findViewById(R.id.empty_list));
        listView.setOnGroupExpandListener(new GroupExpandListener(this));
        listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        listView.setOnChildClickListener(new ListChildClickListener(this));
        listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this, null));
        listView.setOnTouchListener(new ListTouchListener(this, null));

        // A tap on the new-document button is handled by NetworkCheckClickListener, not by this
        // class.
        findViewById(R.id.new_document).setOnClickListener(new NetworkCheckClickListener(this));

        // 가장 최근 날짜 그룹을 펼친 상태로 시작
        reloadGroups(false, true);

        // Read before billing starts, so the billing callbacks already find the stored value.
        loadTankValue();

        // 결제 서비스 연결 후 구독 상태 확인 (BillingSetupListener)
        billingHelper = new IabHelper(this);
        billingHelper.startSetup(new BillingSetupListener(this));

        // 앱 업데이트 확인 (AppUpdateSuccessListener)
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateSuccessListener(this));
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();

        // Drops a queued refresh message of scheduleThumbnailUpdate, which uses only the what
        // value 1.
        uiHandler.removeMessages(1);

        // The null check and reset mean the receiver is unregistered at most once.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        if (billingHelper != null) {
            // Setting the field to null makes onActivityResult skip the helper from now on.
            billingHelper.dispose();
            billingHelper = null;
        }

        if (adapter != null) {
            // Gives the last adapter a null cursor in place of its current one, the same step
            // reloadGroups takes for a replaced adapter.
            adapter.changeCursor(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbarmenu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Kept in a field because searchSubmit clears its focus; it exists only after the menu has
        // been created.
        searchView = (SearchView) searchItem.getActionView();
        // The query field is shown open when the action view appears, not as an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
        searchItem.setOnActionExpandListener(new SearchMenuActionListener(this));

        // Delete and share-text each get their own instance of the same listener class.
        menu.findItem(R.id.action_delete).setOnMenuItemClickListener(new MainMenuActionListener(this));
        menu.findItem(R.id.action_share_text).setOnMenuItemClickListener(new MainMenuActionListener(this));
        menu.findItem(R.id.action_share_app).setOnMenuItemClickListener(new MainMenuShareAppListener(this));
        menu.findItem(R.id.action_review).setOnMenuItemClickListener(new MainMenuReviewListener(this));
        menu.findItem(R.id.action_video).setOnMenuItemClickListener(new YoutubeVideoMenuListener(this));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean selecting = false;
        // The listMode ordinal is mapped to a case number through ErrorSwitchMapHolder; the labels
        // name the mode of each case.
        switch (ErrorSwitchMapHolder.listModeCases[listMode.ordinal()]) {
            case 1: // normal
            case 3: // search
                selecting = false;
                break;
            case 2: // select
                selecting = true;
                break;
        }
        // Select mode swaps search for delete and share-text; updateActionMode calls
        // invalidateOptionsMenu, which brings this method round again.
        menu.findItem(R.id.action_search).setVisible(!selecting);
        menu.findItem(R.id.action_delete).setVisible(selecting);
        menu.findItem(R.id.action_share_text).setVisible(selecting);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // 선택 모드에서는 선택 해제만
        if (listMode == ListMode.select) {
            // Leaves select mode, clears the selection and redraws the rows, and does not close
            // the screen.
            updateActionMode(false, true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The select-mode menu items: delete or share the text of the selected documents, each after
     * a confirm dialog.
     */
    public boolean handleMenuItem(MenuItem item) {
        // With nothing selected neither dialog opens and the item is reported as not handled.
        Set<Integer> selectedIds = adapter.getSelectedIds();
        if (selectedIds.isEmpty()) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_delete: {
                // The listener gets a copy of the ids, so a selection change while the dialog is
                // open does not change what gets deleted. With three documents selected, for
                // example, it reads "Delete 3 documents?".
                new AlertDialog.Builder(this)
                        .setMessage(MessageFormat.format("Delete {0} documents?", selectedIds.size()))
                        .setPositiveButton(R.string.yes, new DeleteSelectedDocumentsListener(this, new HashSet<>(selectedIds)))
                        .setNegativeButton(R.string.no, new CancelDialogListener(this))
                        .show();
                return true;
            }
            case R.id.action_share_text: {
                // getDocumentText appends to the export file, so a share starts from an empty one.
                File exportFile = new File(PathHelper.getAppImageDir(), EXPORT_FILE_NAME);
                // A failed delete is only logged, and the share dialog still opens.
                if (exportFile.exists() && !exportFile.delete()) {
                    DebugUtil.e(TAG, MessageFormat.format("공유 파일[{0}] 삭제 실패", exportFile.getAbsolutePath()));
                }
                new AlertDialog.Builder(this)
                        .setMessage(MessageFormat.format("Share the text of {0} documents?", selectedIds.size()))
                        .setPositiveButton(R.string.share, new ShareDocumentTextListener(this, new ArrayList<>(selectedIds)))
                        .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                        .show();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the prompt, and returns true so the menu click counts as handled.
     */
    public boolean recommendShare() {
        shareApp(true);
        return true;
    }

    /**
     * Shares the app's store link; with prompt it first asks, and the dialog's Yes calls this
     * again without prompt.
     */
    public void shareApp(boolean prompt) {
        // The prompt's Yes is handled by ShareAppConfirmListener; the two-step flow is described
        // above.
        if (prompt) {
            new AlertDialog.Builder(this)
                    .setMessage("Recommend " + getString(R.string.app_name) + " to your friends?")
                    .setPositiveButton(R.string.Yes, new ShareAppConfirmListener(this))
                    .setNegativeButton(R.string.No, new CancelDialogListener(this))
                    .show();
            return;
        }
        // The link is built from the package name, so it follows the installed application id.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(send, getString(R.string.app_share)));
    }

    /**
     * Opens the app's store page through the market: scheme, using whichever app handles that
     * scheme.
     */
    public boolean recommendReview() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        return true;
    }

    /**
     * Opens the given address in whichever app handles its scheme.
     */
    public void watchYoutubeVideo(String address) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    // ---------------------------------------------------------------- 리스트

    /**
     * Rebuilds the list from the store, filtered by the search text when there is one. With
     * restoreExpanded the groups expanded before are expanded again, and so are the groups that
     * the list did not hold before; otherwise only the newest is expanded.
     * limitEnabled lets the adapter expand the newest group once when it grows.
     */
    public void reloadGroups(boolean restoreExpanded, boolean limitEnabled) {
        // With a null searchKeyword the groups are not filtered.
        Cursor cursor = DatabaseHelper.getGroups(this, searchKeyword, null);
        DocumentListAdapter oldAdapter = adapter;
        // The two date sets are copied before being cleared below, so the earlier state is read
        // from the copies. Example: shown {5, 7} and expanded {7}, and the new groups are 9, 7 and
        // 5. Then 9 opens because it is new, 7 opens because it was expanded, and 5 stays closed.
        Set<Integer> shown = new HashSet<>(shownDates);
        adapter = new DocumentListAdapter(this, cursor, R.layout.item_list_document,
                R.layout.item_list_group, limitEnabled, searchKeyword, null);
        Set<Integer> expanded = new HashSet<>(expandedDates);
        listView.setAdapter(adapter);
        // The old adapter's cursor is replaced only after the list has switched to the new
        // adapter.
        if (oldAdapter != null) {
            oldAdapter.changeCursor(null);
        }

        expandedDates.clear();
        shownDates.clear();
        // Keys are recorded for every group of the new cursor, so the next restoring reload can
        // spot the groups that were added since.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            shownDates.add(getGroupDate(i));
        }
        if (restoreExpanded) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (expanded.contains(getGroupDate(i)) || !shown.contains(getGroupDate(i))) {
                    listView.expandGroup(i);
                }
            }
        } else {
            // Without a restore, every group except position 0 stays collapsed.
            expandFirstGroup();
        }
        // Refreshes the "n selected" title from the new adapter's selection.
        if (listMode == ListMode.select) {
            updateSelectionTitle();
        }
    }

    /**
     * Does nothing when there is no adapter yet or it has no groups.
     */
    public void expandFirstGroup() {
        if (adapter != null && adapter.getGroupCount() > 0) {
            listView.expandGroup(0);
        }
    }

    /**
     * Reads the "date" column of the group's row; getColumnIndexOrThrow throws
     * IllegalArgumentException if the cursor lacks that column.
     */
    private int getGroupDate(int groupPosition) {
        Cursor group = adapter.getGroup(groupPosition);
        return group.getInt(group.getColumnIndexOrThrow("date"));
    }

    /**
     * Positions past the group count are ignored. The group key is stored, not the position,
     * because positions shift: a new newest group moves the old group 0 to 1 while its key stays
     * the same.
     */
    private void setGroupExpanded(int groupPosition, boolean expanded) {
        if (groupPosition >= adapter.getGroupCount()) {
            return;
        }
        if (expanded) {
            expandedDates.add(getGroupDate(groupPosition));
        } else {
            expandedDates.remove(getGroupDate(groupPosition));
        }
    }

    /**
     * The previous scroll state of the list (ListScrollListener stores it).
     */
    public int getScrollState() {
        return scrollState;
    }

    /**
     * Returns the flag boxed as a Boolean.
     */
    public Boolean isPendingThumbnailUpdate() {
        return pendingThumbnailUpdate;
    }

    /**
     * The message, what 1, carries this activity as obj. Earlier queued copies are removed first,
     * so at most one refresh waits at a time.
     */
    private void scheduleThumbnailUpdate() {
        Message message = uiHandler.obtainMessage(1, this);
        uiHandler.removeMessages(1);
        pendingThumbnailUpdate = true;
        uiHandler.sendMessage(message);
    }

    /**
     * Loads the thumbnails of the visible rows that still show the loading image, fading them in.
     */
    private void refreshThumbnails() {
        // The flag is cleared first, so a request made during this pass schedules a new one.
        pendingThumbnailUpdate = false;
        // Only rows that currently have a view are visited; rows scrolled off are handled when
        // they show again.
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            // Group header rows carry no ChildViewHolder and are skipped.
            if (!(tag instanceof ChildViewHolder)) {
                continue;
            }
            ChildViewHolder holder = (ChildViewHolder) tag;
            if (holder.isThumbnailLoaded()) {
                continue;
            }
            // NULL_DRAWABLE marks a thumbnail that could not be loaded; the row then gets the
            // error image with no fade.
            FastBitmapDrawable thumbnail = ImageHelper.getThumbnail(this, holder.getId(), holder.getPhotoUri());
            if (thumbnail == FastBitmapDrawable.NULL_DRAWABLE) {
                holder.setThumbnailImage(ImageResource.getErrorDrawable());
            } else {
                CrossFadeDrawable fade = holder.getThumbnailDrawable();
                fade.setEnd(thumbnail.getBitmap());
                holder.setThumbnailImage(fade);
                // Fades from the holder's current image to the loaded bitmap over 300 ms.
                fade.startTransition(300);
            }
            // Marked as loaded in both branches, so a failed row is not tried again on the next
            // pass.
            holder.setThumbnailLoaded(true);
        }
        // Redraws the list so the new thumbnails appear.
        listView.invalidate();
    }

    /**
     * A document click: in select mode it toggles the document's selection, otherwise it opens
     * the document's screen (paper kind 0, table kind 3).
     */
    private boolean handleItemClick(View view) {
        // Views without a ChildViewHolder, such as group rows, are not handled here.
        if (!(view.getTag() instanceof ChildViewHolder)) {
            return false;
        }
        ChildViewHolder holder = (ChildViewHolder) view.getTag();

        if (listMode == ListMode.select) {
            // Flips the row's selection, then redraws the rows and updates the count in the title.
            adapter.setChildSelected(holder, !holder.isSelected());
            adapter.notifyDataSetChanged();
            updateSelectionTitle();
            return true;
        }

        Class<?> screen;
        switch (holder.getKind()) {
            case 0:
                screen = DocumentLoadActivity.class;
                break;
            case 3:
                screen = DocumentLoadTblActivity.class;
                break;
            default:
                // Kinds other than 0 and 3 are reported as not handled.
                return false;
        }
        // The id goes as a String and the locale comes from R.string.lang_1. Because this uses
        // REQUEST_SHOW_DOCUMENT, coming back reloads the list with its expanded groups.
        startActivityForResult(new Intent(this, screen)
                        .putExtra(DocumentLoadActivity.EXTRA_DOC_ID, String.valueOf(holder.getId()))
                        .putExtra("extras.image", holder.getPhotoUri())
                        .putExtra("extras.ocr_text", holder.getContent())
                        .putExtra("extras.ocr_locale", getString(R.string.lang_1)),
                REQUEST_SHOW_DOCUMENT);
        return true;
    }

    /**
     * A long press on a document starts select mode with that document selected; in select mode
     * it offers to delete that one document.
     */
    private boolean handleItemLongPress(View view, int position) {
        // Only document rows react to a long press.
        if (!(view.getTag() instanceof ChildViewHolder)) {
            return false;
        }
        ChildViewHolder holder = (ChildViewHolder) view.getTag();

        if (listMode != ListMode.select) {
            // The list is not refreshed here because notifyDataSetChanged follows right after the
            // row is selected.
            updateActionMode(true, false);
            adapter.setChildSelected(holder, true);
            adapter.notifyDataSetChanged();
            updateSelectionTitle();
        } else {
            // Only this one document is offered for deletion, whatever else is selected.
            new AlertDialog.Builder(this)
                    .setMessage("Delete this document?")
                    .setPositiveButton(R.string.yes, new DeleteDocumentDialogListener(this, holder.getId()))
                    .setNegativeButton(R.string.no, new CancelDialogListener(this))
                    .show();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Enters or leaves select mode; leaving clears the selection. With refreshList the rows are
     * drawn again.
     */
    private void updateActionMode(boolean selectMode, boolean refreshList) {
        // Any false request ends in normal mode, including from search mode.
        listMode = selectMode ? ListMode.select : ListMode.normal;
        if (selectMode) {
            updateSelectionTitle();
        } else {
            // Leaving select mode clears the selection and sets the app name back as the title.
            adapter.clearSelection();
            setTitle(R.string.app_name);
        }
        invalidateOptionsMenu();
        if (refreshList) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With three documents selected, for example, the title reads "3 selected".
     */
    private void updateSelectionTitle() {
        setTitle(MessageFormat.format("{0} selected", adapter.getSelectedIds().size()));
    }

    // ---------------------------------------------------------------- 검색

    public void switchToSearchMode(boolean search) {
        // Entering search from select mode first clears the selection and redraws the rows.
        if (search) {
            if (listMode == ListMode.select) {
                updateActionMode(false, true);
            }
            listMode = ListMode.search;
        } else {
            listMode = ListMode.normal;
        }
    }

    public boolean searchSubmit(String query) {
        // The keyword stays set until closeSearch, so later reloads, such as the one after
        // returning from a document, stay filtered.
        searchKeyword = query;
        // The reload opens only the newest group; the loop below then opens all of them.
        reloadGroups(false, false);
        // 검색 결과는 모든 그룹을 펼쳐 보여줌
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Takes focus away from the query field once the results are shown.
        searchView.clearFocus();
        return true;
    }

    private boolean closeSearch() {
        // Clears the filter, then reloads with only the newest group open, as in onCreate.
        searchKeyword = null;
        switchToSearchMode(false);
        reloadGroups(false, true);
        return true;
    }

    // ---------------------------------------------------------------- 공유

    /**
     * Shares the export file (the texts DatabaseHelper.getDocumentText appended) through the
     * FileProvider, with exportData as the message text.
     */
    private void shareExportFile(Context context, String title, String exportData) {
        // Same file as in handleMenuItem; when no text was appended it does not exist and only a
        // toast is shown.
        File exportFile = new File(PathHelper.getAppImageDir(), EXPORT_FILE_NAME);
        if (!exportFile.exists()) {
            Toast.makeText(context, R.string.no_available_text, Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority string has to match a FileProvider declared for the app, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "kr.cylevia.documentrecognition_en_pro.provider", exportFile);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, exportData)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, title));
        // Select mode ends as soon as the chooser is opened, not when the share finishes.
        updateActionMode(false, true);
    }

    // ---------------------------------------------------------------- 결제

    public void showMessageDialog(String message) {
        // With a null listener the button only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(R.string.confirm, null)
                .show();
    }

    public void saveTankValue() {
        // getPreferences uses a file private to this activity; apply writes to disk in the
        // background.
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("tank", tankValue);
        editor.apply();
    }

    private void loadTankValue() {
        tankValue = getPreferences(MODE_PRIVATE).getInt("tank", 2);
    }

    /**
     * A purchase counts only when it carries the developer payload that launchPurchaseFlow sent
     * (SubscribePurchaseListener sends an empty one).
     */
    public boolean verifyPurchase(Purchase purchase) {
        return "".equals(purchase.getDeveloperPayload());
    }

    @Override
    public void receivedBroadcast() {
        // 다른 곳에서 구매 내역이 바뀌면 다시 조회
        try {
            // If another inventory query is still running, IabAsyncInProgressException is caught
            // and this refresh is skipped.
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    /**
     * The subscription dialog: its subscribe button starts the purchase of the monthly plan.
     */
    public void openSubDialog() {
        // The layout is inflated with no parent; the dialog only shows it.
        new AlertDialog.Builder(this)
                .setView(getLayoutInflater().inflate(R.layout.sub_dialog, null))
                .setPositiveButton("Subscribe", new SubscribePurchaseListener(this))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .show();
    }

    // ---------------------------------------------------------------- 새 문서

    /**
     * The new-document choices, in ScanOptionDialogListener's order.
     */
    private void showCaptureChooser() {
        // The listener reads the position tapped, so a change to this order needs the same change
        // in ScanOptionDialogListener.
        new AlertDialog.Builder(this)
                .setTitle(R.string.single_titles)
                .setItems(new String[]{"Take a photo", "Scan a table", "Pick from the gallery", "Take a photo (Camera2)"},
                        new ScanOptionDialogListener(this))
                .show();
    }

    private void takePhoto() {
        startScan(REQUEST_TAKE_PHOTO);
    }

    /**
     * Takes a photo with CaptureActivity into a new file of today's image folder; the request code
     * tells what the photo is recognised as (REQUEST_SCAN_TABLE: a table).
     */
    public void startScan(int requestCode) {
        // When permissions are missing the request stops here; onPermissionGrantedEvent calls back
        // with the same request code once they are granted.
        if (!ensurePermission(requestCode, CAMERA_PERMISSIONS, R.string.permission_rationale)) {
            return;
        }
        // The path is kept because the result intent may not carry an "output" extra;
        // onActivityResult then falls back to it.
        pendingImagePath = newImageFile().getAbsolutePath();
        startActivityForResult(new Intent(this, CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_OUTPUT, pendingImagePath), requestCode);
    }

    private void pickImage() {
        if (!ensurePermission(REQUEST_PICK_IMAGE, STORAGE_PERMISSIONS, R.string.permission_rationale)) {
            return;
        }
        // Opens any app that can pick a file of an image type; the result goes to
        // REQUEST_PICK_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
    }

    private void takePhotoWithToast() {
        // The hint comes before the permission check, so it shows on every call, including when
        // onPermissionGrantedEvent retries.
        Toast.makeText(this, "Hold the camera over the page and tap to take the photo.", Toast.LENGTH_SHORT).show();
        if (!ensurePermission(REQUEST_CAMERA2_PHOTO, CAMERA_PERMISSIONS, R.string.permission_rationale)) {
            return;
        }
        pendingImagePath = newImageFile().getAbsolutePath();
        startActivityForResult(new Intent(this, CameraActivity.class)
                .putExtra("output", pendingImagePath), REQUEST_CAMERA2_PHOTO);
    }

    private File newImageFile() {
        // The file name is the current time in milliseconds plus ".jpg", in the folder PathHelper
        // gives for today.
        return new File(PathHelper.getAppImageDirWithDate(), System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onPermissionGrantedEvent(int requestCode, List<String> deniedPermissions) {
        // A single denied permission stops the request with a toast; it is not retried.
        if (!deniedPermissions.isEmpty()) {
            Toast.makeText(this, R.string.permission_rationale, Toast.LENGTH_LONG).show();
            return;
        }
        // Each request code calls back into the method that asked for permission; other codes are
        // ignored.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
            case REQUEST_SCAN_TABLE:
                startScan(requestCode);
                break;
            case REQUEST_PICK_IMAGE:
                pickImage();
                break;
            case REQUEST_CAMERA2_PHOTO:
                takePhotoWithToast();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 결제 결과는 결제 helper가 처리
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
            case REQUEST_CAMERA2_PHOTO:
            case REQUEST_SCAN_TABLE: {
                // A cancelled capture is ignored and nothing is recognised.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Prefers the path the camera screen returns, otherwise uses the file chosen
                // before starting it.
                String path = data != null && data.getStringExtra("output") != null
                        ? data.getStringExtra("output") : pendingImagePath;
                // Only REQUEST_SCAN_TABLE runs table recognition; both photo codes run paper
                // recognition.
                recognize(path, requestCode == REQUEST_SCAN_TABLE);
                break;
            }
            case REQUEST_PICK_IMAGE: {
                // Nothing happens when the result carries no URI.
                if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                    return;
                }
                String path = copyPickedImage(data.getData());
                if (path == null) {
                    Toast.makeText(this, R.string.hint_image_not_exists, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A gallery image is not recognised here; it goes to SingleDocumentActivity, and
                // its return reloads the list.
                startActivityForResult(new Intent(this, SingleDocumentActivity.class)
                        .putExtra("extras.image", path), REQUEST_SHOW_DOCUMENT);
                break;
            }
            case REQUEST_SHOW_DOCUMENT: {
                // Reloads keeping the open groups, and opens any group that is new since the last
                // reload.
                reloadGroups(true, true);
                break;
            }
        }
    }

    /**
     * Copies a picked image into a new file of today's image folder; null when it cannot be read.
     */
    private String copyPickedImage(Uri uri) {
        File file = newImageFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null as well as throw, and both lead to a null result.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Any read or write failure gives null, and the caller shows the missing-image toast.
            return null;
        } finally {
            // Both streams are closed on every path, including the early return when in is null.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs paper (OCRTask) or table (TBLOCRTask) recognition on the photo at path.
     */
    private void recognize(String path, boolean table) {
        // 서버 전송 금지시 인식 불가 처리
        if (!PreferenceHelper.isEnabledToSendMmsToServer(this)) {
            // While sending to the server is off, no image is decoded and the server-disabled
            // dialog is shown instead.
            AlertHelper.showDialog(this, R.drawable.ic_alert, R.string.hint_error_recognition, R.string.hint_server_disabled);
            return;
        }
        // decodeFile gives null for a missing or unreadable file, and that ends the request with a
        // toast.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Toast.makeText(this, R.string.hint_image_not_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        // The start time is taken after decoding, just before the task runs.
        jobStartTime = System.currentTimeMillis();
        if (table) {
            // The table task also gets the file path; the paper task gets only the bitmap. Both
            // report back through this activity's listener callbacks.
            new TBLOCRTask(this, this, getString(R.string.hint_language_korean),
                    getString(R.string.hint_boundary), getString(R.string.hint_recon_start),
                    getString(R.string.hint_process_start), getString(R.string.hint_process_complete)
            ).execute(bitmap, path);
        } else {
            new OCRTask(this, this, getString(R.string.hint_language_korean),
                    getString(R.string.hint_boundary), getString(R.string.hint_recon_start),
                    getString(R.string.hint_process_start), getString(R.string.hint_process_complete)
            ).execute(bitmap);
        }
    }

    @Override
    public void onOCRCompletedEvent(OCRTask.Result result) {
        // The completion time is taken first, so it marks when the result arrived.
        long ocrCompletedTime = System.currentTimeMillis();
        // A null result only shows the generic recognition-error toast.
        if (result == null) {
            Toast.makeText(this, R.string.hint_recognition_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.success) {
            showResult(DocumentPaperActivity.class, ocrCompletedTime, result.locale, result.image, result.wholeText,
                    result.direction, result.texts);
        } else if (result.serviceDisabled) {
            // A blocked service turns off sending to the server for later requests.
            serviceDisabled();
        } else {
            // The error enum's ordinal is mapped through ErrorSwitchMapHolder to the case numbers
            // that showRecognitionError understands.
            showRecognitionError(ErrorSwitchMapHolder.ocrErrorCases[result.error.ordinal()]);
        }
    }

    @Override
    public void onTBLOCRCompletedEvent(TBLOCRTask.Result result) {
        // Handled the same way as paper recognition, except that success opens the table result
        // screen.
        long ocrCompletedTime = System.currentTimeMillis();
        if (result == null) {
            Toast.makeText(this, R.string.hint_recognition_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.success) {
            showResult(DocumentPaperTblActivity.class, ocrCompletedTime, result.locale, result.image, result.wholeText,
                    result.direction, result.texts);
        } else if (result.serviceDisabled) {
            serviceDisabled();
        } else {
            showRecognitionError(ErrorSwitchMapHolder.tblOcrErrorCases[result.error.ordinal()]);
        }
    }

    /**
     * Opens the result screen of a recognition with the extras it reads.
     */
    private void showResult(Class<?> screen, long ocrCompletedTime, String locale, String image, String wholeText,
                            TextCorrection.TextDirection direction, ArrayList<TextCorrection.Word> texts) {
        // Uses REQUEST_SHOW_DOCUMENT, so the list reloads when the result screen closes.
        startActivityForResult(
                new Intent(this, screen)
                        .putExtra("extras.ocr_locale", locale)
                        .putExtra("extras.image", image)
                        .putExtra("extras.ocr_text", wholeText)
                        .putExtra("extras.ocr_direction", direction)
                        .putExtra("extras.job_started", jobStartTime)
                        .putExtra("extras.ocr_completed", ocrCompletedTime)
                        .putParcelableArrayListExtra("extras.ocr_syllables", texts),
                REQUEST_SHOW_DOCUMENT);
    }

    /**
     * 서비스가 차단된 상태일 경우 알림을 주고 서버 전송을 막는다.
     */
    private void serviceDisabled() {
        // The stored preference makes every later recognize call stop at its first check until
        // sending is turned back on.
        PreferenceHelper.setEnabledToSendMmsToServer(this, false);
        AlertHelper.showDialog(this, R.drawable.ic_alert, R.string.hint_error_recognition, R.string.hint_server_disabled);
    }

    /**
     * Shows the message of a recognition error, by the case number of ErrorSwitchMapHolder:
     * generic 1, network 2, text direction 3, API stopped 4, API failed 5.
     */
    private void showRecognitionError(int errorCase) {
        // Case numbers outside 1 to 5 show nothing.
        String defErrorMessage = getString(R.string.hint_recognition_error);
        switch (errorCase) {
            case 1:
                Toast.makeText(this, defErrorMessage + "\n" + getString(R.string.hint_internal_error), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, defErrorMessage + "\n" + getString(R.string.hint_network_error), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                AlertHelper.showErrorDialog(this, R.string.hint_error_direction, R.string.hint_rotation_error);
                break;
            case 4:
                AlertHelper.showDialog(this, R.drawable.ic_alert, R.string.hint_error_recognition, R.string.hint_server_stopped);
                break;
            case 5:
                Toast.makeText(this, defErrorMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
