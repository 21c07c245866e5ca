/*
 * Holds the views and row data of one document row in the expandable list. DocumentListAdapter
 * builds it in newChildView, stores it as the row view's tag, and fills it again in bindChildView
 * every time the row is reused. The selected flag and the overlay's visibility are changed
 * together by the two selection setters. The date field is the key that the adapter's per-date
 * selection map uses, and it decides which group header's selected count changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.cylevia.documentrecognition_en_pro.R;
import kr.cylevia.recognitionlib.image.CrossFadeDrawable;

public class ChildViewHolder {
    /**
     * Combines the adapter's simple name with this class's simple name, such as
     * "DocumentListAdapter.ChildViewHolder".
     */
    public static String TAG = DocumentListAdapter.class.getSimpleName() + "." + ChildViewHolder.class.getSimpleName();

    private ImageView thumbnailView; //이미지 썸네일 뷰
    /**
     * Packed date value read from the document's "date" column. The adapter uses it with id to
     * file the row under its group when it is selected.
     */
    private int date; //그룹 날짜 값
    private int id; //레코드 id
    private int kind; //종류
    private String photoUri;
    private TextView kindView; //문서 종류
    private TextView subInfoView;

    //Formatting을 거친 날짜 텍스트를 표시하기 위한
    private TextView dateView;

    private String content;
    private String placeholderText = null;
    private int placeholderCount = 0;

    private TextView contentView;
    private FrameLayout selectedOverlay;
    private boolean selected;

    /**
     * True only after bindChildView has put a real thumbnail or the error image in place. It is
     * false while the loading image is shown.
     */
    private boolean thumbnailLoaded;
    private CrossFadeDrawable thumbnailDrawable;

    /**
     * The inflated layout must contain every view id looked up here. The selected flag starts
     * false, but the overlay's visibility is not set until setSelected or toggleSelected runs.
     */
    ChildViewHolder(View view) {
        this.thumbnailView = view.findViewById(R.id.thumbnail);
        this.kindView = (TextView) view.findViewById(R.id.kindtext);
        this.subInfoView = (TextView) view.findViewById(R.id.subInfo);
        this.dateView = (TextView) view.findViewById(R.id.date);
        this.contentView = (TextView) view.findViewById(R.id.contenttext);
        this.selectedOverlay = (FrameLayout) view.findViewById(R.id.selected_overlay);
        this.selected = false;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbnailImage(Drawable thumbnailDrawable) {
        this.thumbnailView.setImageDrawable(thumbnailDrawable);
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    void setScaleType(ImageView.ScaleType type) {
        this.thumbnailView.setScaleType(type);
    }

    void setDateText(String text) {
        this.dateView.setText(text);
    }

    public int getKind() {
        return this.kind;
    }

    /**
     * Only kinds 0, 1 and 3 have a label. Any other value stores the kind but leaves kindView
     * showing whatever text it already had.
     */
    void setKind(int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 0:
                kindView.setText(R.string.doc_type_photo);
                break;
            case 1:
                kindView.setText("Card");
                break;
            case 3:
                kindView.setText(R.string.doc_type_scan);
                break;
        }
    }

    void setContent(String content) {
        this.contentView.setText(content);
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Flips the flag and then shows or removes the overlay to match. Callers read isSelected
     * afterwards to learn the new state.
     */
    void toggleSelected() {
        this.selected = !this.selected;
        this.selectedOverlay.setVisibility(this.selected ? View.VISIBLE : View.GONE);
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Sets the overlay to VISIBLE or GONE even when the flag does not change, so a reused row
     * always matches the adapter's selection.
     */
    void setSelected(boolean selected) {
        this.selected = selected;
        this.selectedOverlay.setVisibility(this.selected ? View.VISIBLE : View.GONE);
    }

    public boolean isThumbnailLoaded() {
        return this.thumbnailLoaded;
    }

    public void setThumbnailLoaded(boolean thumbnailLoaded) {
        this.thumbnailLoaded = thumbnailLoaded;
    }

    public CrossFadeDrawable getThumbnailDrawable() {
        return this.thumbnailDrawable;
    }

    void setThumbnailDrawable(CrossFadeDrawable drawable) {
        this.thumbnailDrawable = drawable;
    }

    int getDate() {
        return this.date;
    }

    void setDate(int date) {
        this.date = date;
    }
}
