// Stand-in for com.github.chrisbanes.photoview.PhotoViewAttacher (the PhotoView library, not served
// by Maven Central). Only the members the app calls: the constructor and setScaleType. It zooms the
// ImageView with a two-finger pinch between 1x and 3x of the chosen fit.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener,
        ScaleGestureDetector.OnScaleGestureListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float scale = 1.0f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        this.scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        update();
    }

    /**
     * The fit of the unzoomed image: FIT_CENTER, FIT_START, FIT_END or FIT_XY place it in the view,
     * CENTER keeps its size; other values are taken as FIT_CENTER. Resets the zoom.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        zoomMatrix.reset();
        scale = 1.0f;
        update();
    }

    private void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            if (scaleType == ImageView.ScaleType.CENTER) {
                baseMatrix.setTranslate((viewWidth - src.width()) / 2f, (viewHeight - src.height()) / 2f);
            } else {
                // CENTER_CROP and CENTER_INSIDE end up as FIT_CENTER in this stub, whereas the
                // PhotoView library lays out both of those scale types itself.
                Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
                if (scaleType == ImageView.ScaleType.FIT_START) fit = Matrix.ScaleToFit.START;
                else if (scaleType == ImageView.ScaleType.FIT_END) fit = Matrix.ScaleToFit.END;
                else if (scaleType == ImageView.ScaleType.FIT_XY) fit = Matrix.ScaleToFit.FILL;
                baseMatrix.setRectToRect(src, dst, fit);
            }
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches go only to the pinch detector, so this stub gives no drag, fling or double-tap
        // zoom, unlike the PhotoView library, which also pans the zoomed image and zooms on a
        // double tap.
        return scaleDetector.onTouchEvent(event);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        update();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        if (scale == MIN_SCALE) {
            zoomMatrix.reset();
        }
        update();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
