/*
 * Feeds an expandable list in which each group row is one date with a document COUNT, and each
 * child row is one document of that date. For every group, getChildrenCursor asks DatabaseHelper
 * for that date's documents, using the search keyword and id list when they are given. Selection
 * is kept twice: a flat set of document ids that restores each child's overlay, and a map from
 * date to ids that gives each header its selected count. The add and remove helpers keep these two
 * in step. A child's thumbnail loads only while the activity is not flinging and has no pending
 * thumbnail update; otherwise the child shows the loading image.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.recognitionlib.image.CrossFadeDrawable;
import kr.cylevia.recognitionlib.image.FastBitmapDrawable;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.image.ImageResource;
import kr.cylevia.recognitionlib.util.DebugUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 문서 리스트 Adapter
 */

public class DocumentListAdapter extends CursorTreeAdapter {
    private static final String TAG = "erm";
    /**
     * The column order here must match the fixed index constants below, because bindChildView
     * reads columns by position and not by name.
     */
    private static final String[] PROJECTION = new String[] {
            "_id", "date", "from_num",
            "content", "created",
            "photo_uri", "kind" };

    private LayoutInflater inflater;
    private final MainListActivity activity;

    private int groupLayoutId, childLayoutId;

    private String searchKeyword = null;
    private List<Integer> searchIds = null;

    private boolean limitEnabled = false;
    private boolean limitReached = false;
    
    public FastBitmapDrawable getErrorDrawable() {
        return ImageResource.getErrorDrawable();
    }

    /**
     * The third argument turns on auto-requery, so the adapter requeries its cursors when their
     * data changes. With no keyword and no ids, the children of each group are not filtered.
     */
    public DocumentListAdapter(MainListActivity activity, Cursor cursor,
                               int childLayoutId, int groupLayoutId, boolean limitEnabled) {
        super(cursor, activity, true);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;

        searchKeyword = null;
        searchIds = null;

        this.limitEnabled = limitEnabled;
        limitReached = false;
    }

    /**
     * The keyword and id list are kept and passed to DatabaseHelper.getChildDocuments for every
     * group, so all children are fetched with the same search filter.
     */
    public DocumentListAdapter(MainListActivity activity, Cursor cursor,
                               int childLayoutId, int groupLayoutId, boolean limitEnabled,
                               String keyword, List<Integer> ids) {
        super(cursor, activity, true);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;

        searchKeyword = keyword;
        searchIds = ids;

        this.limitEnabled = limitEnabled;
        limitReached = false;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // The group cursor must have a "date" column; getColumnIndexOrThrow throws
        // IllegalArgumentException if it does not.
        int date = groupCursor.getInt(groupCursor.getColumnIndexOrThrow("date"));
        Cursor childCursor = DatabaseHelper.getChildDocuments(activity, date, PROJECTION, searchKeyword, searchIds);
        // A failed query is only logged, and the null cursor is still returned to
        // CursorTreeAdapter.
        if (childCursor == null) {
            DebugUtil.e(TAG, MessageFormat.format(
                    "TextRecognition : failed to get children cursor for [{0}]", date));
        }

        return childCursor;

    }

    /**
     * Positions in PROJECTION. For example, kindIndex 6 reads "kind" and createdIndex 4 reads
     * "created".
     */
    private final int idIndex = 0;
    private final int dateIndex = 1;
    private final int fromNumIndex = 2;
    private final int contentIndex = 3;
    private final int createdIndex = 4;
    private final int photoUriIndex = 5;
    private final int kindIndex = 6;

    /**
     * Flat set of selected document ids. bindChildView checks it to restore each row's overlay,
     * and getSelectedIds hands it out.
     */
    private Set<Integer> selectedIds = new HashSet<>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, HashSet<Integer>> selectedChildren = new HashMap<>();
    /**
     * Sets ignore duplicates, so selecting the same id twice changes neither the flat set nor the
     * count for that date.
     */
    private void addSelectedChild(int date, int id) {
        selectedIds.add(id);
        HashSet<Integer> idSet;
        if (selectedChildren.containsKey(date)) {
            idSet = selectedChildren.get(date);
        }
        else {
            idSet = new HashSet<>();
        }
        idSet.add(id);
        selectedChildren.put(date, idSet);
    }
    /**
     * Removing an id that is not selected does nothing. Removing the last id of a date removes the
     * date key entirely.
     */
    private void removeSelectedChild(int date, int id) {
        selectedIds.remove(id);
        if (selectedChildren.containsKey(date)) {
            HashSet<Integer> idSet = selectedChildren.get(date);
            idSet.remove(id);
            if (!idSet.isEmpty()) {
                selectedChildren.put(date, idSet);
            }
            else {
                selectedChildren.remove(date);
            }
        }
    }
    private int countSelectedChildren(int date) {
        return selectedChildren.containsKey(date)
                ? selectedChildren.get(date).size()
                : 0;
    }
    /**
     * Changes the holder first, then reads its date and id to update both selection structures. It
     * then logs the map in the form "[ date, { id, id, }]".
     */
    public void setChildSelected(ChildViewHolder itemHolder, boolean selected) {
        itemHolder.setSelected(selected);
        int date = itemHolder.getDate();
        int id = itemHolder.getId();
        if (selected) {
            addSelectedChild(date, id);
        }
        else {
            removeSelectedChild(date, id);
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, HashSet<Integer>> entry : selectedChildren.entrySet()) {
            if (builder.length() > 0) builder.append(", ");
            builder.append("[ ");
            builder.append(entry.getKey().toString());
            builder.append(", { ");
            for (Integer i : entry.getValue()) {
                builder.append(i.toString());
                builder.append(", ");
            }
            builder.append("}]");
        }
        DebugUtil.d(TAG, "문서 리스트 어댑터 : 선택된 항목 계층 " + builder.toString());

    }
    /**
     * Reads isSelected after the toggle, so the model follows the holder's new state and not its
     * old one.
     */
    public void toggleChildSelected(ChildViewHolder itemHolder) {
        itemHolder.toggleSelected();
        int date = itemHolder.getDate();
        int id = itemHolder.getId();
        if (itemHolder.isSelected()) {
            addSelectedChild(date, id);
        }
        else {
            removeSelectedChild(date, id);
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, HashSet<Integer>> entry : selectedChildren.entrySet()) {
            if (builder.length() > 0) builder.append(", ");
            builder.append("[ ");
            builder.append(entry.getKey().toString());
            builder.append(", { ");
            for (Integer i : entry.getValue()) {
                builder.append(i.toString());
                builder.append(", ");
            }
            builder.append("}]");
        }
        DebugUtil.d(TAG, "문서 리스트 어댑터 : 토글된 항목 계층 " + builder.toString());
    }
    /**
     * Clears only the two selection structures. Rows already on screen keep their overlays until
     * they are bound again.
     */
    public void clearSelection() {
        selectedIds.clear();
        selectedChildren.clear();
    }
    /**
     * Returns the field itself, so later selection changes show through it, and changes made to it
     * alter what bindChildView restores.
     */
    public Set<Integer> getSelectedIds() {
        return selectedIds;
    }


    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded,
                                ViewGroup parent) {
        // attachToRoot is false because the list attaches the row view itself.
        View view = inflater.inflate(groupLayoutId, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        view.setTag(holder); //태그를 세팅해 놓음으로써 bindView를 가속화할 수 있음

        return view;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor,
                                 boolean isExpanded) {
        // Relies on the tag that newGroupView set; the holder may still carry the count from the
        // group this view showed before.
        GroupViewHolder holder = (GroupViewHolder) view.getTag();

        int date = cursor.getInt(cursor.getColumnIndex("date"));
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT"));

        holder.setDate(date);
        // Runs at most once per adapter. With the limit on, if this view showed a nonzero count
        // before and the new count is larger, the first group is expanded. For example, an old
        // count of 20 and a new count of 35 call expandFirstGroup and set limitReached, so later
        // increases are ignored. A count of 0 means the view has not been bound yet and never
        // triggers this.
        if (limitEnabled && !limitReached && holder.getCount() != 0 && count > holder.getCount()) {
            //카운트 제한이 걸려있는 상태에서 예상보다 큰 카운트를 받아오면 한 번만 처리
            activity.expandFirstGroup();
            limitReached = true;
        }
        // Must come after the comparison above, because the comparison needs the old count.
        holder.setCount(count);

        // The count comes from the per-date map, so a header shows how many of its own children
        // are selected even while it is collapsed.
        int selectedChildren = countSelectedChildren(date);
        if (selectedChildren > 0) {
            holder.setSelectedCount(selectedChildren);
        }
        else {
            holder.hideSelectedCount();
        }
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isExpanded,
                                ViewGroup parent) {
        View view = inflater.inflate(childLayoutId, parent, false);
        // Reads the id by column name, whereas bindChildView reads it by position and overwrites
        // it on every bind.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));

        ChildViewHolder holder = new ChildViewHolder(view);
        holder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts with the shared loading bitmap as the first layer. setCallback ties the
        // drawable's redraw requests to this row view.
        CrossFadeDrawable fadeDrawable = new CrossFadeDrawable(ImageResource.getLoadingBitmap(), null);

        fadeDrawable.setCallback(view);
        fadeDrawable.setCrossFadeEnabled(true); //페이드 효과 적용
        holder.setThumbnailDrawable(fadeDrawable);
        holder.setThumbnailLoaded(false);
        holder.setId(id);
        // bindChildView expects this tag and skips the row if the tag is not a ChildViewHolder.
        view.setTag(holder);

        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isExpanded) {

        // A null view has nothing to bind, so the method returns at once.
        if(view == null ) {
            return;
        }

        // A tag of another type is logged with its class name and text, and the row is left
        // unbound.
        if (!ChildViewHolder.class.isInstance(view.getTag())) {
            Object obj = view.getTag();
            DebugUtil.e(TAG, String.format("문서 리스트 child bind : tag 인스턴스의 클래스 (class[%s] signature[%s])가 유효하지 않음!", obj.getClass().getSimpleName(), obj.toString()));
            return;
        }

        ChildViewHolder holder = (ChildViewHolder) view.getTag();

        //Cursor column-type index 적용
        int id = cursor.getInt(idIndex);
        // Looked up before any binding so that the final setSelected call can restore this id's
        // overlay on a reused row.
        boolean selected = selectedIds.contains(id);
        holder.setId(id);

        holder.setDate(cursor.getInt(dateIndex));

        String photoUri = cursor.getString(photoUriIndex);
        holder.setPhotoUri(photoUri);

        long created = cursor.getLong(createdIndex);
        // Formats the "created" millisecond value with a two-digit year, an AM/PM marker and a
        // 12-hour clock, for example "23.02.15 PM 3:07".
        holder.setDateText(
                new DateTime(created).toString(DateTimeFormat.forPattern("yy.MM.dd aa h:mm")));

        //문서 종류 설정
        int kind = cursor.getInt(kindIndex);
        holder.setKind(kind);

        //문서 내용 설정
        String contentText = "";
        // Only kinds 0, 1 and 3 take the stored content; any other kind shows an empty string.
        switch (kind) {
            case 0:
            case 1:
            case 3:
                contentText = cursor.getString(contentIndex);
                break;
        }
        holder.setContent(contentText);

        // ScrollState 값이 2이거나 PendingThumbnailUpdate 상태인 경우, 로딩 이미지 표시
        int scrollState = activity.getScrollState();
        Boolean pendingThumbnail = activity.isPendingThumbnailUpdate();
        // While scrollState is 2, or a thumbnail update is pending, every child shows the loading
        // image instead of its thumbnail.
        boolean showLoading = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) ||
                (pendingThumbnail);

        // Kinds 0, 1 and 3 ask ImageHelper for a thumbnail. Any other kind goes straight to the
        // error image and returns early, so that branch sets selection itself.
        if (!showLoading) {
            switch (kind) {
                case 0:
                case 1:
                case 3:
                    FastBitmapDrawable thumbnail = ImageHelper.getThumbnail(activity, id, photoUri);

                    // NULL_DRAWABLE is a shared value compared by identity; getting it back means
                    // there is no thumbnail, so the error image is shown.
                    if (thumbnail == FastBitmapDrawable.NULL_DRAWABLE) {
                        holder.setThumbnailImage(ImageResource.getErrorDrawable());
                    } else {
                        holder.setThumbnailImage(thumbnail);
                    }
                    holder.setThumbnailLoaded(true);
                    break;
                default:
                    holder.setThumbnailImage(ImageResource.getErrorDrawable());
                    holder.setThumbnailLoaded(true);
                    holder.setSelected(selected);
                    return;
            } //switch
        }
        else {
            // Puts the scale type back to CENTER_INSIDE and marks the thumbnail as not loaded
            // while the loading image is shown.
            holder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.setThumbnailImage(ImageResource.getLoadingDrawable());
            holder.setThumbnailLoaded(false);
        } //if
        // Reached by the thumbnail and loading paths; the default kind branch has already set this
        // before returning.
        holder.setSelected(selected);

    }

}
