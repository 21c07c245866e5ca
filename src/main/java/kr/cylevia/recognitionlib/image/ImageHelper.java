package kr.cylevia.recognitionlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.text.MessageFormat;

import kr.cylevia.recognitionlib.util.DebugUtil;

public class ImageHelper {

    private static final String TAG = ImageHelper.class.getSimpleName();

    /**
     * Longest side of a list thumbnail, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 128;

    /**
     * Decodes the document image at photoUri scaled down to thumbnail size. Returns
     * {@link FastBitmapDrawable#NULL_DRAWABLE} when there is no readable image.
     */
    public static FastBitmapDrawable getThumbnail(Context context, int id, String photoUri) {
        if (TextUtils.isEmpty(photoUri)) {
            return FastBitmapDrawable.NULL_DRAWABLE;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoUri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            DebugUtil.e(TAG, MessageFormat.format("문서[{0}] 썸네일 이미지({1}) 없음", id, photoUri));
            return FastBitmapDrawable.NULL_DRAWABLE;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(photoUri, options);
        if (decoded == null) {
            return FastBitmapDrawable.NULL_DRAWABLE;
        }
        float scale = Math.min(1.0f, THUMBNAIL_SIZE / (float) Math.max(decoded.getWidth(), decoded.getHeight()));
        if (scale < 1.0f) {
            Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                    Math.max(1, Math.round(decoded.getWidth() * scale)),
                    Math.max(1, Math.round(decoded.getHeight() * scale)), true);
            if (scaled != decoded) {
                decoded.recycle();
            }
            decoded = scaled;
        }
        return new FastBitmapDrawable(decoded);
    }
}
