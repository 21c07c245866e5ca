package kr.cylevia.recognitionlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kr.cylevia.documentrecognition_en_pro.R;

/**
 * The two shared images of the document list: the one shown while a thumbnail loads, and the one
 * shown when there is no thumbnail. init keeps the application context; with preload the images
 * are decoded at once, otherwise at their first use.
 */
public class ImageResource {

    private static Context appContext;
    private static Bitmap loadingBitmap;
    private static FastBitmapDrawable loadingDrawable;
    private static FastBitmapDrawable errorDrawable;

    public static void init(Context context, boolean preload) {
        appContext = context.getApplicationContext();
        loadingBitmap = null;
        loadingDrawable = null;
        errorDrawable = null;
        if (preload) {
            getLoadingDrawable();
            getErrorDrawable();
        }
    }

    public static synchronized Bitmap getLoadingBitmap() {
        if (loadingBitmap == null) {
            loadingBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.img_loading);
        }
        return loadingBitmap;
    }

    public static synchronized FastBitmapDrawable getLoadingDrawable() {
        if (loadingDrawable == null) {
            loadingDrawable = new FastBitmapDrawable(getLoadingBitmap());
        }
        return loadingDrawable;
    }

    public static synchronized FastBitmapDrawable getErrorDrawable() {
        if (errorDrawable == null) {
            errorDrawable = new FastBitmapDrawable(
                    BitmapFactory.decodeResource(appContext.getResources(), R.drawable.img_error));
        }
        return errorDrawable;
    }
}
