/*
 * Draws a start bitmap and, after startTransition, an end bitmap into its bounds, fading the end
 * in over the start with opposite alphas while the fade runs. Progress is computed from uptime at
 * each draw, and draw keeps calling invalidateSelf until progress reaches 1, so the fade is driven
 * by repeated redraws, not a timer. fadeStart also works as a flag: while it is zero the end
 * bitmap is neither drawn nor used for sizing, so setEnd alone changes nothing on screen.
 */
package kr.cylevia.recognitionlib.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Shows a start bitmap and, once {@link #startTransition(int)} is called, fades the end bitmap in
 * over it. With cross-fading off the end bitmap replaces the start bitmap at once.
 */
public class CrossFadeDrawable extends Drawable {

    private Bitmap start;
    private Bitmap end;
    private boolean crossFadeEnabled;

    private final Paint startPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint endPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private boolean fading;
    /**
     * Zero until startTransition runs; draw and the size getters treat zero as "no transition
     * yet".
     */
    private long fadeStart;
    private int fadeDuration;
    /**
     * Overall alpha set by setAlpha, multiplied into both paints during a fade.
     */
    private int alpha = 0xFF;

    public CrossFadeDrawable(Bitmap start, Bitmap end) {
        this.start = start;
        this.end = end;
    }

    public void setCrossFadeEnabled(boolean enabled) {
        crossFadeEnabled = enabled;
    }

    public void setEnd(Bitmap end) {
        this.end = end;
    }

    /**
     * Fades from the start bitmap to the end bitmap in duration milliseconds.
     */
    public void startTransition(int duration) {
        fadeDuration = duration;
        fadeStart = SystemClock.uptimeMillis();
        fading = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Outside a fade progress stays 1, so after the transition the end bitmap is drawn at full
        // alpha.
        float progress = 1.0f;
        if (fading) {
            // A duration of zero or less jumps straight to the end; with 300 ms, a draw 150 ms
            // after the start gives progress 0.5.
            progress = fadeDuration <= 0 ? 1.0f
                    : Math.min(1.0f, (SystemClock.uptimeMillis() - fadeStart) / (float) fadeDuration);
            if (progress >= 1.0f) {
                fading = false;
            }
        }
        boolean showEnd = end != null && (fading || fadeStart != 0);

        // The start bitmap is drawn when no end is shown, or mid-fade with cross-fading on; with
        // it off, the end covers it at once.
        if (start != null && (!showEnd || (crossFadeEnabled && progress < 1.0f))) {
            // With alpha 255 and progress 0.5, start gets 127 here and the end gets 127 below.
            startPaint.setAlpha(showEnd ? (int) (alpha * (1.0f - progress)) : alpha);
            canvas.drawBitmap(start, null, getBounds(), startPaint);
        }
        if (showEnd) {
            endPaint.setAlpha(crossFadeEnabled ? (int) (alpha * progress) : alpha);
            canvas.drawBitmap(end, null, getBounds(), endPaint);
        }
        // Requests the next frame; the fade advances only through these redraws.
        if (fading) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Once a transition has started, the size follows the end bitmap; -1 means no intrinsic
        // size.
        Bitmap shown = end != null && fadeStart != 0 ? end : start;
        return shown != null ? shown.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap shown = end != null && fadeStart != 0 ? end : start;
        return shown != null ? shown.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        startPaint.setColorFilter(colorFilter);
        endPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
