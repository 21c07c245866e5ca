/*
 * Wraps one bitmap, possibly null, and stretches it into the drawable's bounds with a
 * bitmap-filtering paint, to which alpha and color filter go. NULL_DRAWABLE is one shared instance
 * with no bitmap that draws nothing and reports -1 sizes.
 */
package kr.cylevia.recognitionlib.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws one bitmap into its bounds, with a shared paint and no state of its own.
 * {@link #NULL_DRAWABLE} holds no bitmap and stands for "no image".
 */
public class FastBitmapDrawable extends Drawable {

    public static final FastBitmapDrawable NULL_DRAWABLE = new FastBitmapDrawable(null);

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rectangle takes the whole bitmap and scales it to fill the bounds,
            // without keeping the aspect ratio.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the framework the drawable has no intrinsic size, as with NULL_DRAWABLE.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent since the bitmap or the paint alpha may let content below show
        // through.
        return PixelFormat.TRANSLUCENT;
    }
}
