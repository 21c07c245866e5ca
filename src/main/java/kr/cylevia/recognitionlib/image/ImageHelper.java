package kr.cylevia.recognitionlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;

import kr.cylevia.recognitionlib.util.DebugUtil;

/**
 * Image file helpers.
 */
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

    /**
     * Writes a one-page PDF at dstPath whose page has the size of the image at srcPath.
     *
     * @return false when the image cannot be read or the PDF cannot be written.
     */
    public static boolean convertImageToPDF(String srcPath, String dstPath) {
        FileOutputStream out = null;
        try {
            Image image = Image.getInstance(srcPath);
            image.setAbsolutePosition(0, 0);
            Document document = new Document(new Rectangle(image.getScaledWidth(), image.getScaledHeight()), 0, 0, 0, 0);
            out = new FileOutputStream(dstPath);
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(image);
            document.close();
            return true;
        } catch (Exception e) {
            DebugUtil.e(TAG, "PDF 변환 오류 : " + e.getMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
                // A half-written file would be taken for a finished PDF next time.
                new File(dstPath).delete();
            }
            return false;
        }
    }
}
