package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

/**
 * Shared state for VectorDrawableCompat. The cached bitmap is redrawn only when tint, tint mode,
 * mirroring or root alpha differ from the cached values.
 */
public class VectorDrawableState extends Drawable.ConstantState {
    public VectorPathRenderer renderer;
    public ColorStateList tint;
    public PorterDuff.Mode tintMode;
    public boolean autoMirrored;
    public int changingConfigurations;

    public VectorDrawableState() {
        this.tint = null;
        this.tintMode = VectorDrawableCompat.DEFAULT_TINT_MODE;
        this.renderer = new VectorPathRenderer();
    }

    /**
     * The renderer and its paints are duplicated so the new drawable can change them without
     * touching the source. Tint is shared by reference. A null copy leaves renderer null.
     */
    public VectorDrawableState(VectorDrawableState copy) {
        this.tint = null;
        this.tintMode = VectorDrawableCompat.DEFAULT_TINT_MODE;
        if (copy != null) {
            this.changingConfigurations = copy.changingConfigurations;
            this.renderer = new VectorPathRenderer(copy.renderer);
            if (copy.renderer.fillPaint != null) {
                this.renderer.fillPaint = new Paint(copy.renderer.fillPaint);
            }

            if (copy.renderer.strokePaint != null) {
                this.renderer.strokePaint = new Paint(copy.renderer.strokePaint);
            }

            this.tint = copy.tint;
            this.tintMode = copy.tintMode;
            this.autoMirrored = copy.autoMirrored;
        }

    }

    Paint tempPaint;
    Bitmap bitmap;
    int cachedRootAlpha;
    ColorStateList cachedTint;
    PorterDuff.Mode cachedTintMode;
    public boolean cacheDirty;
    boolean cachedAutoMirrored;

    /**
     * Needs a bitmap from ensureBitmap. It is scaled into bounds.
     */
    public void draw(Canvas canvas, ColorFilter colorFilter, Rect bounds) {
        Paint p = this.getPaint(colorFilter);
        canvas.drawBitmap(this.bitmap, null, bounds, p);
    }

    public boolean isTranslucent() {
        return this.renderer.getRootAlpha() < 255;
    }

    /**
     * Returns null when the state is opaque and has no filter, so the bitmap is drawn without a
     * paint. Otherwise one Paint with filtering is reused.
     */
    public Paint getPaint(ColorFilter colorFilter) {
        if (!this.isTranslucent() && colorFilter == null) {
            return null;
        } else {
            if (this.tempPaint == null) {
                this.tempPaint = new Paint();
                this.tempPaint.setFilterBitmap(true);
            }

            this.tempPaint.setAlpha(this.renderer.getRootAlpha());
            this.tempPaint.setColorFilter(colorFilter);
            return this.tempPaint;
        }
    }

    public void updateBitmap(int w, int h) {
        // The bitmap is reused, so it is cleared before the renderer draws over it.
        this.bitmap.eraseColor(0);
        Canvas tmpCanvas = new Canvas(this.bitmap);
        this.renderer.draw(tmpCanvas, w, h, null);
    }

    /**
     * The bitmap is reallocated only when the size changes. A new bitmap marks the cache dirty so
     * updateBitmap redraws it.
     */
    public void ensureBitmap(int width, int height) {
        if (this.bitmap == null || !this.hasSameSize(width, height)) {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.cacheDirty = true;
        }

    }

    /**
     * Needs a non-null bitmap.
     */
    public boolean hasSameSize(int w, int h) {
        return w == this.bitmap.getWidth() && h == this.bitmap.getHeight();
    }

    /**
     * Tint and mode are compared by reference, so an equal but distinct ColorStateList still
     * forces a redraw.
     */
    public boolean canReuseCache() {
        return !this.cacheDirty && this.cachedTint == this.tint && this.cachedTintMode == this.tintMode && this.cachedAutoMirrored == this.autoMirrored && this.cachedRootAlpha == this.renderer.getRootAlpha();
    }

    public void updateCacheState() {
        this.cachedTint = this.tint;
        this.cachedTintMode = this.tintMode;
        this.cachedRootAlpha = this.renderer.getRootAlpha();
        this.cachedAutoMirrored = this.autoMirrored;
        this.cacheDirty = false;
    }

    @Override
    public Drawable newDrawable() {
        return new VectorDrawableCompat(this);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new VectorDrawableCompat(this);
    }

    @Override
    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }
}
