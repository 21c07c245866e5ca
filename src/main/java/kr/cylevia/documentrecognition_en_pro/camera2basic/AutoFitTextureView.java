/*
 * A TextureView that measures itself to the width-to-height ratio set through setAspectRatio,
 * shrinking one side to fit inside the size its parent offers.
 */
package kr.cylevia.documentrecognition_en_pro.camera2basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public AutoFitTextureView(Context context) {
        this(context, null);
    }
    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Zero in either field means no ratio, so the view takes the full offered size.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    public void setAspectRatio(int width, int height) {
        // Negative sizes throw, while zero is accepted and switches the ratio off; requestLayout
        // applies the new ratio on the next measure.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Keeps the full width when the matching height fits, else the full height. For
            // example, 1080x1920 offered with ratio 3:4 gives 1080 < 1440, so the view measures
            // 1080x1440; integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }
    
}
