/*
 * Draws synthetic text pages and runs OCRTask and TBLOCRTask the way the app starts them. The ocr
 * and table helpers each build a fresh activity and pass a callback that stores the result and
 * raises a flag. await then pumps the main looper until the flag is set or the time limit passes.
 */
package kr.cylevia.recognitionlib.google;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: draws pages and runs the recognition tasks as the app starts them, to the result. */
final class RecognitionRun {

    private RecognitionRun() {
    }

    /** A white page with each row of cells drawn in black; cells of a row sit 'cellWidth' apart. */
    static Bitmap page(int width, int height, float textSize, int cellWidth, String[]... rows) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // Row r's baseline is at (r + 1) * textSize * 2.5, and cell c starts at x = 40 + c
                // * cellWidth. With text size 64, the rows sit at 160 and 320, and a cellWidth of
                // 0 puts every cell at x 40.
                canvas.drawText(rows[r][c], 40 + c * cellWidth, (r + 1) * textSize * 2.5f, paint);
            }
        }
        return bitmap;
    }

    static Activity activity() {
        // setup() takes the activity through its lifecycle to resumed, so the task has a running
        // activity to work with.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static OCRTask.Result ocr(Bitmap bitmap) throws InterruptedException {
        AtomicReference<OCRTask.Result> result = new AtomicReference<>();
        // A one-element array lets the lambda raise the flag that await polls.
        boolean[] done = new boolean[1];
        new OCRTask(activity(), r -> {
            result.set(r);
            done[0] = true;
        }, "start", "one", "two", "three", "four").execute(bitmap);
        await(done);
        return result.get();
    }

    static TBLOCRTask.Result table(Bitmap bitmap, String path) throws InterruptedException {
        AtomicReference<TBLOCRTask.Result> result = new AtomicReference<>();
        boolean[] done = new boolean[1];
        new TBLOCRTask(activity(), r -> {
            result.set(r);
            done[0] = true;
        }, "start", "one", "two", "three", "four").execute(bitmap, path);
        await(done);
        return result.get();
    }

    private static void await(boolean[] done) throws InterruptedException {
        // Gives the task up to 90 seconds.
        long end = System.currentTimeMillis() + 90_000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // idle() runs everything queued on the main looper, which lets callbacks posted there
            // run; the sleep gives background work time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test on timeout instead of returning a null result.
        assertTrue("the task did not finish", done[0]);
    }
}
