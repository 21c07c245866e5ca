package kr.cylevia.recognitionlib.google;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import unnamed.ProgressPollTask;
import unnamed.VisionApiInitializer;

/**
 * Sends one bitmap of a paper page to Vision text detection on a worker thread, saves the scaled
 * page as a JPEG into the dated app image directory, and passes a Result to the listener on the UI
 * thread: the whole text, for each of its characters the recognised word holding it, and the
 * reading direction of the words.
 */
public class OCRTask extends AsyncTask<Object,
        /* Progress */
        String,
        /* Results */
        OCRTask.Result> {
    private static final String TAG = OCRTask.class.getSimpleName();

    /**
     * text_direction_error covers a word box from which no direction can be read;
     * google_cloud_api_stopped covers an invalid or expired key.
     */
    public enum Error {
        generic_error,
        mobile_data_off,
        network_error,
        text_direction_error,
        google_cloud_api_stopped,
        google_cloud_api_failed
    }

    private String stageMessageOne;
    private String stageMessageTwo;
    private String stageMessageThree;
    private String stageMessageFour;

    /**
     * Key and headers come from the native library loaded in the static block.
     */
    private native static String getCloudApiKey();

    private native static String getPkgHeader();

    private native static String getCertHeader();

    public interface OCRTaskListener {
        void onOCRCompletedEvent(OCRTask.Result result);
    }

    /**
     * Outcome handed to the listener. The capacity constructor starts with success true; the
     * failure constructor leaves texts null.
     */
    public static class Result {
        public boolean success = true;
        public boolean serviceDisabled = false;
        public Error error;
        public TextCorrection.TextDirection direction;
        public String wholeText;
        public String locale;
        public ArrayList<TextCorrection.Word> texts;
        public long elapsed;
        public String image;

        Result(int initialCapacity) {
            texts = new ArrayList<TextCorrection.Word>(initialCapacity);
        }

        Result(boolean success, boolean serviceDisabled, Error error) {
            this.success = success;
            this.serviceDisabled = serviceDisabled;
            this.error = error;
        }
    }

    public static final int MAX_BITMAP_WIDTH_OR_HEIGHT = 1200;
    private final AtomicReference<Context> contextRef = new AtomicReference<>();
    private String message;
    private OCRTaskListener listener;
    private Timer timer;
    private CustomProgressDialog progressDialog;

    private Random random = new Random();
    Context context;

    public OCRTask(Context context, OCRTaskListener listener, String message, String stageMessageOne, String stageMessageTwo, String stageMessageThree, String stageMessageFour) {
        contextRef.set(context);
        this.listener = listener;
        this.message = message;
        this.stageMessageOne = stageMessageOne;
        this.stageMessageTwo = stageMessageTwo;
        this.stageMessageThree = stageMessageThree;
        this.stageMessageFour = stageMessageFour;

        this.context = context;
    }

    /**
     * Shrinks the bitmap so its longer side is at most MAX_BITMAP_WIDTH_OR_HEIGHT, keeping the
     * aspect ratio. A bitmap that already fits is returned as it is.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= MAX_BITMAP_WIDTH_OR_HEIGHT && height <= MAX_BITMAP_WIDTH_OR_HEIGHT)
            return bitmap;

        float scale = (float) MAX_BITMAP_WIDTH_OR_HEIGHT / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built from the stored context, so the task needs a context that can show a
        // dialog.
        progressDialog = new CustomProgressDialog(contextRef.get(), message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.show();

        ProgressPollTask task = new ProgressPollTask(this);
        timer = new Timer();
        // The poll task first runs 2 s after start and then every second, on the Timer's own
        // thread.
        timer.schedule(task, 2000, 1000);

        super.onPreExecute();
    }

    /**
     * Logs the time since begin and returns the current time, so successive calls measure one step
     * each.
     */
    private long logElapsed(int step, long begin, String tag) {
        long end = System.currentTimeMillis();
        DebugUtil.d(TAG, String.format(Locale.getDefault(), "%d [%d msec] %s", step, (end - begin), tag));

        return end;
    }

    /** A coordinate Vision leaves out is 0. */
    private static int coordinate(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * The recognised word of one text annotation, with the four corners of its box (Vision gives
     * them top left, top right, bottom right, bottom left).
     */
    private static TextCorrection.Word toWord(EntityAnnotation text) {
        List<Vertex> v = text.getBoundingPoly().getVertices();
        return new TextCorrection.Word(text.getDescription(),
                coordinate(v.get(0).getX()), coordinate(v.get(0).getY()),
                coordinate(v.get(1).getX()), coordinate(v.get(1).getY()),
                coordinate(v.get(3).getX()), coordinate(v.get(3).getY()),
                coordinate(v.get(2).getX()), coordinate(v.get(2).getY()));
    }

    /**
     * Reading direction of the words: the sum of their top edges (top left to top right), so long
     * words weigh more. Same form as TextCorrection's directions: alpha the slope (null when
     * vertical), angle in degrees within [0, 360).
     */
    private static TextCorrection.TextDirection readingDirection(List<TextCorrection.Word> words) {
        double dx = 0;
        double dy = 0;
        for (TextCorrection.Word word : words) {
            dx += word.getRegion().topRight.x - word.getRegion().topLeft.x;
            dy += word.getRegion().topRight.y - word.getRegion().topLeft.y;
        }
        if (dx == 0 && dy == 0)
            throw new IllegalStateException("no direction in the word boxes");

        Double alpha = (dx != 0) ? dy / dx : null;
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) angle += 360;
        return new TextCorrection.TextDirection(alpha, angle);
    }

    private OCRTask.Result parseResponse(BatchAnnotateImagesResponse response) {
        // Only one image is sent, so only response 0 exists.
        List<EntityAnnotation> texts = response.getResponses().get(0).getTextAnnotations();

        // Entry 0 of textAnnotations is the whole detected text and the rest are single words, so
        // one entry or fewer means no words were found.
        if (texts == null || texts.isEmpty() || texts.size() == 1) {
            return new Result(false, false, Error.google_cloud_api_failed);
        }

        String wholeText = texts.get(0).getDescription();
        OCRTask.Result result = new OCRTask.Result(wholeText.length());
        result.locale = texts.get(0).getLocale();
        result.wholeText = wholeText;

        List<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>(texts.size() - 1);

        try {
            // One entry per character of the whole text: the word that holds it, or null between
            // words. Words are looked up in order from where the previous one ended; a word not
            // found in the text holds no character.
            for (int i = 0; i < wholeText.length(); i++) {
                result.texts.add(null);
            }
            int from = 0;
            for (int i = 1; i < texts.size(); i++) {
                TextCorrection.Word word = toWord(texts.get(i));
                words.add(word);
                int start = wholeText.indexOf(word.getText(), from);
                if (start < 0)
                    continue;
                for (int c = start; c < start + word.getText().length(); c++) {
                    result.texts.set(c, word);
                }
                from = start + word.getText().length();
            }
            result.direction = readingDirection(words);
        } catch (Exception e) {
            return new Result(false, false, Error.text_direction_error);
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected OCRTask.Result doInBackground(Object... params) {
        long begin = System.currentTimeMillis();

        // params[0] must be the Bitmap to recognize.
        Bitmap bitmap = (Bitmap) params[0];

        // A null bitmap returns null, which onPostExecute passes to the listener unchanged.
        if (bitmap == null) {
            return null;
        }
        bitmap = scaleBitmap(bitmap);

        long start = System.currentTimeMillis();

        // The request is built as TBLOCRTask builds its own.
        final VisionApiInitializer initializer = new VisionApiInitializer(this, getCloudApiKey());
        final Vision.Images.Annotate annotateRequest;
        try {
            annotateRequest = TBLOCRTask.buildAnnotateRequest(initializer, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return new Result(false, false, Error.generic_error);
        }
        start = logElapsed(1, start, "make request");

        BatchAnnotateImagesResponse response;
        try {
            response = annotateRequest.execute();
        } catch (UnknownHostException e) {
            if (DebugUtil.isDebuggable()) e.printStackTrace();
            return new Result(false, false, Error.network_error);
        } catch (GoogleJsonResponseException ge) {
            if (DebugUtil.isDebuggable()) ge.printStackTrace();

            if (TBLOCRTask.isKeyRefused(ge))
                return new Result(false, false, Error.google_cloud_api_stopped);

            return new Result(false, false, Error.generic_error);
        } catch (Exception e) {
            if (DebugUtil.isDebuggable()) e.printStackTrace();
            return new Result(false, false, Error.generic_error);
        }
        start = logElapsed(2, start, "execute request");

        OCRTask.Result result = parseResponse(response);
        // saveScaledBitmap recycles the bitmap, so this is its last use. The request has already
        // read it. Each recognition gets its own file, named by the time it was saved.
        result.image = TBLOCRTask.saveScaledBitmap(bitmap, "OCR_" + System.currentTimeMillis());
        long elapsed = logElapsed(3, start, "analyze request");
        // elapsed spans the whole background run from begin, not only the last step.
        result.elapsed = elapsed - begin;

        // The count rises for every executed request, including those whose parsing failed.
        PreferenceHelper.increaseRecognitionCount(contextRef.get());

        return result;
    }

    @Override
    protected void onPostExecute(OCRTask.Result result) {
        // Runs on the UI thread. The poll timer is stopped before the dialog closes and the
        // listener gets the result.
        timer.cancel();

        progressDialog.dismiss();

        listener.onOCRCompletedEvent(result);
    }

    public CustomProgressDialog getProgressDialog() { return progressDialog; }

    public Random getRandom() { return random; }

    public String getStageMessageOne() { return stageMessageOne; }

    public String getStageMessageTwo() { return stageMessageTwo; }

    public String getStageMessageThree() { return stageMessageThree; }

    public String getStageMessageFour() { return stageMessageFour; }

    public Context getContext() { return context; }

    public static String packageHeader() { return getPkgHeader(); }

    public static String certHeader() { return getCertHeader(); }

    static {
        // Runs when the class is initialized, before any native getter can be called. If the
        // library cannot be loaded, class initialization fails.
        System.loadLibrary("native-recognition-lib");
    }
}
