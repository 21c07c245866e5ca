/*
 * Runs Google Cloud Vision text detection on a bitmap as an Android background task and turns the
 * recognized words into two spreadsheet files. doInBackground builds a TEXT_DETECTION request from
 * the bitmap and executes it, mapping network and API failures to Error values in a Result.
 * parseResponse keeps the whole text and its locale, then runs both export methods. Each export
 * groups symbols into boxes at detected breaks, rotates the boxes by their most common top-edge
 * angle, snaps them into rows and writes the rows as cells of an .xls sheet. The exports set
 * fileBaseName from imagePath, which doInBackground sets first; saveScaledBitmap then uses that
 * name. onPreExecute shows a progress dialog and starts a polling timer, and onPostExecute stops
 * both and passes the Result to the listener.
 */
package kr.cylevia.recognitionlib.google;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Block;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.Page;
import com.google.api.services.vision.v1.model.Paragraph;
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.api.services.vision.v1.model.Word;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import unnamed.TextBoxInfo;
import unnamed.TextSortByAngleComparator;
import unnamed.TextSortByAngleRevComparator;
import unnamed.TextSortByXComparator;
import unnamed.TextSortByXRevComparator;
import unnamed.TextSortByYComparator;
import unnamed.TextSortByYRevComparator;
import unnamed.ProgressPollTask;
import unnamed.VisionApiInitializer;

/**
 * doInBackground reads its parameters by position: a Bitmap, then a String path. Progress values
 * are Strings and the outcome is a Result. An AsyncTask instance runs only once, so each
 * recognition needs a new TBLOCRTask.
 */
public class TBLOCRTask extends AsyncTask<Object,
        /* Progress */
        String,
        /* Results */
        TBLOCRTask.Result> {
    private static final String TAG = TBLOCRTask.class.getSimpleName();

    /**
     * Failure causes reported in Result.error. In this class an unresolved host gives
     * network_error and a refused or expired key gives google_cloud_api_stopped. Fewer than two
     * text annotations give google_cloud_api_failed, an exception while building the workbooks
     * gives text_direction_error, and other request failures give generic_error.
     */
    public enum Error {
        generic_error,
        mobile_data_off,
        network_error,
        text_direction_error,
        google_cloud_api_stopped,
        google_cloud_api_failed
    }

    /**
     * Four stage captions passed in by the caller and handed out only through the getters near the
     * end of the class.
     */
    private String stageMessageOne;
    private String stageMessageTwo;
    private String stageMessageThree;
    private String stageMessageFour;

    /**
     * These native methods resolve in the library that the static initializer at the end of the
     * class loads, and class initialization runs that initializer before any of them can be
     * called. doInBackground passes the string from getCloudApiKey to VisionApiInitializer.
     */
    private native static String getCloudApiKey();

    private native static String getPkgHeader();

    private native static String getCertHeader();

    /**
     * Called once, from onPostExecute on the UI thread. The argument is null when doInBackground
     * got a null bitmap, and it has success set to false on the error paths, so implementations
     * must check both before reading other fields.
     */
    public interface TBLOCRTaskListener {
        void onTBLOCRCompletedEvent(TBLOCRTask.Result result);
    }

    /**
     * Outcome handed to the listener. A successful run fills wholeText, locale, image and elapsed.
     * Failures carry success false and an error, but image and elapsed are still set when the
     * failure comes from parseResponse.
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

        /**
         * Success constructor. The capacity of texts is the character count of the whole
         * recognized text, so texts is a non-null list.
         */
        Result(int initialCapacity) {
            texts = new ArrayList<TextCorrection.Word>(initialCapacity);
        }

        /**
         * Failure constructor. texts, wholeText and locale stay null, and every caller in this
         * class passes false for serviceDisabled.
         */
        Result(boolean success, boolean serviceDisabled, Error error) {
            this.success = success;
            this.serviceDisabled = serviceDisabled;
            this.error = error;
        }
    }

    /**
     * Pixel limit offered to callers. encodeBitmap sends the bitmap at whatever size it is given,
     * and nothing in this class scales to this value.
     */
    public static final int MAX_BITMAP_WIDTH_OR_HEIGHT = 1200;
    /**
     * Holds the constructor's context for onPreExecute and doInBackground. The plain field context
     * below holds the same reference for getContext.
     */
    private final AtomicReference<Context> contextRef = new AtomicReference<>();
    private String message;
    private TBLOCRTaskListener listener;
    /**
     * Created in onPreExecute and cancelled in onPostExecute; in between it drives the
     * ProgressPollTask.
     */
    private Timer timer;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute; it is null until onPreExecute runs.
     */
    private CustomProgressDialog progressDialog;

    private Random random = new Random();
    Context context;

    /**
     * Only stores its arguments. Nothing is shown or requested until execute runs onPreExecute.
     * AsyncTask requires the task to be created and executed on the UI thread.
     */
    public TBLOCRTask(Context context, TBLOCRTaskListener listener, String message, String stageMessageOne, String stageMessageTwo, String stageMessageThree, String stageMessageFour) {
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
     * Encode the bitmap to the request
     *
     * @param bitmap Origin bitmap
     * @return Encoded Image
     */
    static Image encodeBitmap(Bitmap bitmap) {
        Image base64EncodedImage = new Image();
        // Compress the bitmap to WEBP at full quality
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
        // These bytes become the request's image content. The bitmap stays usable and is recycled
        // later by saveScaledBitmap, so encoding has to happen first.
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        // Base64 encode the image
        base64EncodedImage.encodeContent(imageBytes);

        return base64EncodedImage;
    }

    private String fileBaseName = "";
    private String imagePath = "";

    /**
     * Saves the bitmap as "&lt;baseName&gt;Scaled.jpg" in the dated app image directory. OCRTask
     * saves its pages here too.
     */
    static String saveScaledBitmap(Bitmap bitmap, String baseName) {
        // Null is returned for a null bitmap and when any step below throws IOException.
        // doInBackground stores the return value as Result.image unchanged.
        String strScaledImagePath = null;
        if (bitmap == null)
            return strScaledImagePath;

        File file;
        // Example: baseName "scan_01" gives scan_01Scaled.jpg in the dated directory, and an empty
        // baseName gives Scaled.jpg.
        String pictureName = baseName + "Scaled";
        try {
            File dirPath = PathHelper.getAppImageDirWithDate();

            file = new File(dirPath, pictureName + ".jpg");

            // For an existing file createNewFile returns false, so this logs an error each time
            // the name is reused. The FileOutputStream below truncates and overwrites the file
            // anyway.
            if (file.exists()) {
                if (!file.createNewFile()) {
                    DebugUtil.e(TAG, String.format(Locale.getDefault(), "파일(%s) 생성 실패", file.getAbsolutePath()));
                }
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG at quality 50, matching the .jpg name. The encoding is done in memory before
            // the file is opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();

            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(imageBytes);
                out.flush();
            } finally {
                // close runs even when write fails. The IOException then reaches the catch below
                // and the path stays null.
                out.close();
            }

            strScaledImagePath = file.getAbsolutePath();
            DebugUtil.d(TAG, "save bitmap = " + strScaledImagePath);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bitmap is recycled whether the save succeeded or not, so the caller must not draw or
        // encode it after this call; this includes the bitmap passed to doInBackground.
        bitmap.recycle();

        return strScaledImagePath;
    }

    /**
     * Groups the recognized words into rows and columns and writes them to "&lt;name&gt;1.xls".
     */
    private void exportFirstWorkbook(TextAnnotation textAnnotation) {
        // list gets one TextBoxInfo per text run ended by a break, in raw image coordinates.
        // rotated_list gets the same boxes after rotation, in the same index order.
        List<TextBoxInfo> list = new ArrayList<TextBoxInfo>();
        List<TextBoxInfo> rotated_list = new ArrayList<TextBoxInfo>();
        Boolean lineBreak = false;
        Boolean lastword = false;
        String[][] splitWord = new String[1000][3];
        // writeCell is the grid of cell texts indexed [row][column]. The cellB to cellJ arrays
        // store each placed box's rotated corners and spacing at the same index. Each 1000 by 1000
        // int array takes about four megabytes and is allocated on every call.
        String[][] writeCell = new String[1000][1000];
        int[][] cellB = new int[1000][1000];
        int[][] cellC = new int[1000][1000];
        int[][] cellD = new int[1000][1000];
        int[][] cellE = new int[1000][1000];
        int[][] cellF = new int[1000][1000];
        int[][] cellG = new int[1000][1000];
        int[][] cellH = new int[1000][1000];
        int[][] cellI = new int[1000][1000];
        int[][] cellJ = new int[1000][1000];
        String allText = "";
        String text;
        String lastText;
        String lastLine;
        String currentText;
        int symbolCheck;

        // Top-left and bottom-left corner of the current word box
        int x0 = 0;
        int y0 = 0;
        int x3 = 0;
        int y3 = 0;

        String[][] Rownumber = new String[1000][1000];
        int[][] cellBB = new int[1000][1000];
        int[][] cellCC = new int[1000][1000];
        int[][] cellDD = new int[1000][1000];
        int[][] cellEE = new int[1000][1000];
        int[][] cellFF = new int[1000][1000];
        int[][] cellGG = new int[1000][1000];
        int[][] cellHH = new int[1000][1000];
        int[][] cellII = new int[1000][1000];
        int[][] cellJJ = new int[1000][1000];

        // cellRow[i] records the rotated height of box i. Its indexes follow list order, so it
        // holds at most 1000 boxes.
        int[] cellRow = new int[1000];

        // Output directory and base file name
        File saveDir = PathHelper.getAppImageDirWithDate();
        // Example: imagePath "/pics/scan_01" gives "scan_01.xls"; the last dot is at index 7, so
        // fileBaseName becomes "scan_01". Appending ".xls" guarantees a dot, so pos is never -1.
        String str = new File(imagePath + ".xls").getName();
        int pos = str.lastIndexOf(".");
        fileBaseName = str.substring(0, pos);

        // Walks pages, blocks, paragraphs, words and symbols in annotation order. lastText gathers
        // the words since the last box ended, text gathers a paragraph and lastLine a block. Only
        // lastText feeds the boxes.
        for (Page page : textAnnotation.getPages()) {
            for (Block block : page.getBlocks()) {
                lastLine = "";
                for (Paragraph paragraph : block.getParagraphs()) {
                    lastText = "";
                    text = lastText;
                    symbolCheck = 0;
                    for (Word word : paragraph.getWords()) {
                        currentText = "";
                        for (Symbol symbol : word.getSymbols()) {
                            // The symbol's text is appended before the corner reads, so it stays
                            // in the word even when a read below fails.
                            currentText = String.format("%s", currentText + symbol.getText());

                            // Both branches read the same corners of the word box. A missing box
                            // or vertex triggers continue, which skips the break check for this
                            // symbol, so that symbol cannot end a box.
                            if (symbolCheck == 0) {
                                try {
                                    x0 = word.getBoundingBox().getVertices().get(0).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y0 = word.getBoundingBox().getVertices().get(0).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    x3 = word.getBoundingBox().getVertices().get(3).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y3 = word.getBoundingBox().getVertices().get(3).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                            } else {
                                try {
                                    x0 = word.getBoundingBox().getVertices().get(0).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y0 = word.getBoundingBox().getVertices().get(0).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    x3 = word.getBoundingBox().getVertices().get(3).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y3 = word.getBoundingBox().getVertices().get(3).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            // LINE_BREAK, EOL_SURE_SPACE and SPACE each append a tab and mark the
                            // word as ending a box. HYPHEN, SURE_SPACE and UNKNOWN leave the box
                            // open. A symbol without a property or break makes the chained call
                            // throw, and the empty catch treats that as no break.
                            try {
                                if (symbol.getProperty().getDetectedBreak().getType().equals("LINE_BREAK")) {
                                    currentText = String.format("%s", currentText + "\t");
                                    lineBreak = true;
                                    symbolCheck = 0;
                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("EOL_SURE_SPACE")) {
                                    currentText = String.format("%s", currentText + "\t");
                                    lineBreak = true;
                                    symbolCheck = 0;
                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("SPACE")) {
                                    currentText = String.format("%s", currentText + "\t");
                                    lineBreak = true;
                                    symbolCheck = 0;
                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("HYPHEN")) {

                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("SURE_SPACE")) {

                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("UNKNOWN")) {

                                }
                            } catch (Exception e) {
                            }
                        }
                        // The box text gathers every word since the previous break. All four
                        // corners, however, come from the word that carries the break: x0/y0/x3/y3
                        // are overwritten for each symbol, and vertices 1 and 2 are read below.
                        lastText = String.format("%s", lastText + " " + currentText);

                        // text collects the same words as lastText but is reset only at each
                        // paragraph.
                        text = String.format("%s", text + " " + currentText);
                        // Example: a word "Total" with no break, then a word "12" whose last
                        // symbol has a SPACE break, give one box with text " Total 12\t". Each
                        // word adds a leading space and the break adds a tab.
                        if (lineBreak) {
                            // The locals x3/y3 hold vertex 3 and become the box's fourth corner;
                            // the box's X1/Y1 are vertex 1. Vertices 1 and 2 are read without a
                            // guard; a missing one throws out of the method and becomes
                            // text_direction_error.
                            list.add(new TextBoxInfo(lastText, x0, y0, word.getBoundingBox().getVertices().get(1).getX(), word.getBoundingBox().getVertices().get(1).getY(), word.getBoundingBox().getVertices().get(2).getX(), word.getBoundingBox().getVertices().get(2).getY(), x3, y3));

                            lastword = true;
                            lineBreak = false;
                            lastText = "";
                            // Corners and counter are reset so the next box starts clean. This
                            // block is the only place lineBreak goes back to false.
                            x0 = 0;
                            y0 = 0;
                            x3 = 0;
                            y3 = 0;
                            symbolCheck = 0;

                        } else {
                            symbolCheck++;
                        }
                    }
                    lastLine = String.format("%s", lastLine + text);
                }
                allText = allText + lastLine;
            }
        }
        // This order matters downstream: snapping compares each box only with earlier ones, and
        // cellRow is indexed by this position.
        Collections.sort(list, new TextSortByAngleComparator(this));
        for (int y = 0; y < list.size(); y++) {
        }

        // 좌표 회전하기 , x,y = 0 기준으로 시계방향
        int[] slopeList = new int[list.size()];
        int[] degree = new int[91];
        Boolean axis_Y_More_Than_Center = false;
        //Calculate Max Degree
        for (int i = 0; i < list.size(); i++) {

            // Angle of the box's top edge from vertex 0 to vertex 1. adjacent is |x1 − x0| and
            // hypotenuse is the edge length, so acos lies between 0 and 90 degrees. Example: (100,
            // 200) to (200, 210) gives acos(100 / 100.5), about 5.7°, counted in slot 5. A
            // zero-length edge gives NaN, which the int cast turns into slot 0.
            double adjacent = Math.sqrt(Math.pow((list.get(i).getX1() - list.get(i).getX0()), 2));
            double hypotenuse = Math.sqrt(Math.pow((list.get(i).getX1() - list.get(i).getX0()), 2) + Math.pow((list.get(i).getY1() - list.get(i).getY0()), 2));
            double result = Math.acos(adjacent / hypotenuse);

            // The flag is overwritten for each box, so the last box in sort order decides it. If
            // that box's vertex 0 is at or left of its vertex 3, the flag is true and the rotation
            // angle below becomes negative.
            if ((list.get(i).getX0() > list.get(i).getX3())) {
                axis_Y_More_Than_Center = false;
            } else {
                axis_Y_More_Than_Center = true;
            }
            try {
                // The histogram has one slot for each angle from 0 to 90 degrees.
                degree[(int) Math.toDegrees(result)] = degree[(int) Math.toDegrees(result)] + 1;
            } catch (Exception e) {
            }
        }
        int maxDegreeCount = Integer.MIN_VALUE;
        int maxDegreeIdx = 0;
        // Picks the most frequent angle; the strict < keeps the smallest angle on a tie. With no
        // boxes every count is 0 and the angle stays 0.
        for (int j = 0; j < degree.length; j++) {
            if (maxDegreeCount < degree[j]) {
                maxDegreeCount = degree[j];
                maxDegreeIdx = j;
            }
        }
        // Example: a winning slot of 5 with the flag true gives −5 degrees.
        if (axis_Y_More_Than_Center) {
            maxDegreeIdx = 0 - maxDegreeIdx;
        }

        int[] lowerCorners = new int[4];
        int x, y, x2, y2;
        x = 0;
        y = 0;
        x2 = 0;
        y2 = 0;

        // 회전 함수 :  x * cos(theta)+ y * sin(theta); -x * sin(theta) + y * cos(theta);
        for (int i = 0; i < list.size(); i++) {
            // Rotates each corner about the origin by maxDegreeIdx degrees: x' = x·cos + y·sin and
            // y' = y·cos − x·sin, truncated toward zero by the int cast. Example at 5 degrees:
            // (100, 200) becomes (117, 190). At 0 degrees the corners are unchanged.
            x = (int) (list.get(i).x0 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y0 * Math.sin(Math.toRadians(maxDegreeIdx)));
            y = (int) (list.get(i).y0 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x0 * Math.sin(Math.toRadians(maxDegreeIdx)));
            x2 = (int) (list.get(i).x1 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y1 * Math.sin(Math.toRadians(maxDegreeIdx)));
            y2 = (int) (list.get(i).y1 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x1 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[0] = (int) (list.get(i).x2 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y2 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[1] = (int) (list.get(i).y2 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x2 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[2] = (int) (list.get(i).x3 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y3 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[3] = (int) (list.get(i).y3 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x3 * Math.sin(Math.toRadians(maxDegreeIdx)));

            int w = 0;
            int h = 0;
            double r = 0;
            try {
                // h is the length of the rotated left edge, from vertex 0 to vertex 3.
                h = (int) Math.sqrt(Math.pow((lowerCorners[3] - y), 2) + Math.pow((lowerCorners[2] - x), 2));
            } catch (Exception e) {
            }
            try {
                w = (int) Math.sqrt(Math.pow((y - y2), 2) + Math.pow((x - x2), 2));
            } catch (Exception e) {
            }
            r = Math.acos(Math.sqrt(Math.pow((x2 - x), 2)) / Math.sqrt(Math.pow((x2 - x), 2) + Math.pow(y2 - y, 2)));

            // A zero height leaves the slot at 0. Past 1000 boxes this index throws, and
            // parseResponse turns that into text_direction_error.
            if (h > 0)
                cellRow[i] = h;

            // Corner order is kept: (x, y) is vertex 0, (x2, y2) is vertex 1, lowerCorners[0..1] is
            // vertex 2 and lowerCorners[2..3] is vertex 3.
            rotated_list.add(new TextBoxInfo(
                    list.get(i).getText(), x, y, x2, y2, lowerCorners[0], lowerCorners[1], lowerCorners[2], lowerCorners[3]
            ));
        }

        // minY starts at 0, so it ends as the smaller of 0 and the lowest rotated top. With all
        // tops positive it stays 0, and the grid pass starts its row y there.
        int minY = 0;
        for (int r = 0; r < rotated_list.size(); r++) {
            if (minY > rotated_list.get(r).getY0()) {
                minY = rotated_list.get(r).getY0();
            }
        }

        int maxHeight = cellRow[0];
        int minHeight = cellRow[0];
        for (int i = 0; i < cellRow.length; i++) {
            if (maxHeight < cellRow[i]) {
                maxHeight = cellRow[i];
            }
            if (minHeight > cellRow[i]) {
                minHeight = cellRow[i];
            }
        }

        // Snap boxes whose top lies within one box height of an earlier box onto that box's row
        int prevY = 0;
        for (int i = 0; i < rotated_list.size(); i++) {
            // The prevY > 0 test skips the first box and any box that follows one whose top y is 0
            // or less. The box's own left-edge length is the tolerance, and when several earlier
            // boxes match, the last one checked wins. Example: tops 100 and 112 with a left edge
            // of 28 differ by 12, so the second top becomes 100.
            if (prevY > 0) {
                int leftEdge = (int) Math.sqrt(Math.pow(rotated_list.get(i).getY3() - rotated_list.get(i).getY0(), 2) + Math.pow(rotated_list.get(i).getX3() - rotated_list.get(i).getX0(), 2));
                for (int p = 0; p < i; p++) {
                    if (Math.abs(rotated_list.get(p).getY0() - rotated_list.get(i).getY0()) < leftEdge) {
                        (rotated_list.get(i)).setY0(rotated_list.get(p).getY0());
                    }
                }
            }
            prevY = rotated_list.get(i).getY0();
        }
        for (int i = 0; i < rotated_list.size(); i++) {

        }

        // The boxes are reordered for the grid pass. That pass places a box only when its top
        // equals or exceeds the current row y, so a box that comes after a larger top in this
        // order is not written. The comparator therefore decides which boxes reach the sheet.
        Collections.sort(rotated_list, new TextSortByXComparator(this));
        Collections.sort(list, new TextSortByYComparator(this));

        // Clear the cell buffers
        int cellRe = 1000;
        // Cells are set to "" so the write loop can tell empty cells from filled ones; a new
        // String array holds null.
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                writeCell[r][c] = "";
            }
        }
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                Rownumber[r][c] = "";
            }
        }
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                cellJ[r][c] = 0;
            }
        }
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                cellJJ[r][c] = 0;
            }
        }

        // Second snap pass, now in sorted order. minY is at most every top, and snapping only
        // copies existing tops, so prevY >= minY holds for every box and each box is compared with
        // all boxes before it.
        prevY = minY;
        for (int i = 0; i < rotated_list.size(); i++) {
            if (prevY >= minY) {
                int leftEdge = (int) Math.sqrt(Math.pow(rotated_list.get(i).getY3() - rotated_list.get(i).getY0(), 2) + Math.pow(rotated_list.get(i).getX3() - rotated_list.get(i).getX0(), 2));
                for (int p = 0; p < i; p++) {
                    if (Math.abs(rotated_list.get(p).getY0() - rotated_list.get(i).getY0()) < leftEdge) {
                        (rotated_list.get(i)).setY0(rotated_list.get(p).getY0());
                    }
                }
            }
            prevY = rotated_list.get(i).getY0();
        }

        // Place each box into the grid: a new row starts when the row y grows
        int rowY = minY;
        int rowCall = 0;
        int CellColumn = 0;
        for (int i = 0; i < rotated_list.size(); i++) {
            String x0Text = null;
            String x1Text = null;
            String y0Text = null;
            try {
                x0Text = String.format("%05d", rotated_list.get(i).getX0());
            } catch (Exception e) {
            }
            try {
                x1Text = String.format("%05d", rotated_list.get(i).getX1());
            } catch (Exception e) {
            }
            try {
                y0Text = String.format("%05d", rotated_list.get(i).getY0());
            } catch (Exception e) {
            }


            int charWidth = 0;
            try {
                charWidth = (Integer.parseInt(x1Text) - Integer.parseInt(x0Text)) / rotated_list.get(i).getText().length();
            } catch (Exception e) {

            }

            // With i == 0 nothing is written. A first box whose top equals minY is therefore
            // dropped, and the next box of its row lands in column 1 of row 0.
            if (rowY == rotated_list.get(i).getY0()) {
                if (i > 0) {
                    CellColumn = CellColumn + 1;

                    // spacing is the straight-line distance from this box's vertex 0 to the
                    // previous box's vertex 1, the gap between neighbors on one row.
                    int spacing = (int) Math.sqrt(Math.pow(rotated_list.get(i).getY0() - rotated_list.get(i - 1).getY1(), 2) + Math.pow(rotated_list.get(i).getX0() - rotated_list.get(i - 1).getX1(), 2));

                    rotated_list.get(i).setSpacing(spacing);

                    if (rotated_list.get(i).getText() != null) {
                        writeCell[rowCall][CellColumn] = rotated_list.get(i).getText();
                    } else {
                        writeCell[rowCall][CellColumn] = "";
                    }
                    {
                        cellB[rowCall][CellColumn] = rotated_list.get(i).getX0();
                        cellC[rowCall][CellColumn] = rotated_list.get(i).getX1();
                        cellD[rowCall][CellColumn] = rotated_list.get(i).getX2();
                        cellE[rowCall][CellColumn] = rotated_list.get(i).getX3();
                        cellF[rowCall][CellColumn] = rotated_list.get(i).getY0();
                        cellG[rowCall][CellColumn] = rotated_list.get(i).getY1();
                        cellH[rowCall][CellColumn] = rotated_list.get(i).getY2();
                        cellI[rowCall][CellColumn] = rotated_list.get(i).getY3();
                        cellJ[rowCall][CellColumn] = rotated_list.get(i).getSpacing();
                    }
                }
            } else if (rowY < rotated_list.get(i).getY0()) {
                // rowY starts at minY and only grows, so this test is false and the first row
                // opened is row 1. Example with minY 0 and tops 50, 50, 90: the boxes go to
                // [1][0], [1][1] and [2][0], and sheet row 0 stays empty. Past row 999 the array
                // index throws.
                if (rowY < minY) {
                    rowCall = 0;
                } else {
                    rowCall = rowCall + 1;
                }

                rowY = rotated_list.get(i).getY0();
                rotated_list.get(i).setSpacing(0);
                if (rotated_list.get(i).getText() != null) {
                    writeCell[rowCall][0] = rotated_list.get(i).getText();
                } else {
                    writeCell[rowCall][0] = "";
                }
                {
                    cellB[rowCall][0] = rotated_list.get(i).getX0();
                    cellC[rowCall][0] = rotated_list.get(i).getX1();
                    cellD[rowCall][0] = rotated_list.get(i).getX2();
                    cellE[rowCall][0] = rotated_list.get(i).getX3();
                    cellF[rowCall][0] = rotated_list.get(i).getY0();
                    cellG[rowCall][0] = rotated_list.get(i).getY1();
                    cellH[rowCall][0] = rotated_list.get(i).getY2();
                    cellI[rowCall][0] = rotated_list.get(i).getY3();
                    cellJ[rowCall][0] = rotated_list.get(i).getSpacing();
                }
                CellColumn = 0;

            }
        }
        //**************************************Write Excel*****************************//
        File file = new File(saveDir, fileBaseName + "1.xls");

        if (file.exists()) {
            try {
                if (!file.createNewFile()) {
                    DebugUtil.e(TAG, String.format(Locale.getDefault(), "파일(%s) 생성 실패!", file.getAbsolutePath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        WorkbookSettings ws = new WorkbookSettings();
        // The workbook locale copies the device language and country; the second export uses
        // Korean instead.
        ws.setLocale(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        try {
            // On an IOException here, workbook and sheet stay null. The calls below then throw
            // NullPointerException, which leaves this method and becomes text_direction_error.
            workbook = Workbook.createWorkbook(file, ws);
            sheet = workbook.createSheet("sheet1", 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int p = 0; p < cellRe; p++) {
            for (int q = 0; q < cellRe; q++) {
                // Only cells in the first 500 rows and 500 columns are written. jxl's Label takes
                // the column first, then the row.
                if (writeCell[p][q] != "" && p < 500 && q < 500) {
                    try {
                        Label label = new Label(q, p, writeCell[p][q]);
                        sheet.addCell(label);
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // An error from write or close fails the export, which parseResponse reports.
        try {
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the four vertices of the first annotation, the box around the whole text, and returns
     * their largest y. Fewer than four vertices make get throw.
     */
    public int getYMax(List<EntityAnnotation> annotations) {
        List<Vertex> wholeTextVertices = annotations.get(0).getBoundingPoly().getVertices();
        int[] minMax;
        minMax = new int[4];
        for (int i = 0; i < 4; i++) {
            minMax[i] = wholeTextVertices.get(i).getY();
        }

        return getMinMaxArray(minMax, false);

    }

    /**
     * Scans the whole array for both extremes and returns the minimum when isMin is true,
     * otherwise the maximum. Example: {3, 9, 1, 4} gives 1 or 9. An empty array makes values[0]
     * throw.
     */
    public int getMinMaxArray(int[] values, boolean isMin) {

        int maxVal = values[0];
        int minVal = values[0];
        int result = 0;
        for (int i = 0; i < values.length; i++) {
            if (maxVal < values[i]) {
                maxVal = values[i];
            }
            if (minVal > values[i]) {
                minVal = values[i];
            }
        }
        if (isMin) {
            result = minVal;
        } else {
            result = maxVal;
        }
        return result;
    }

    /**
     * Mirrors y in place as yMax − y for the first four vertices of every annotation except index
     * 0, and returns the same list. Example: with yMax 500, a vertex at y 120 moves to 380;
     * applying it twice restores the values.
     */
    public static List<EntityAnnotation> InvertAxis(List<EntityAnnotation> annotations, int yMax) {
        for (int i = 1; i < annotations.size(); i++) {
            for (int j = 0; j < 4; j++) {

                Vertex v = annotations.get(i).getBoundingPoly().getVertices().get(j);
                v.setY(yMax - annotations.get(i).getBoundingPoly().getVertices().get(j).getY());
            }
        }
        return annotations;
    }

    /**
     * Subtracts shift from the y of vertices 1 and 0, or adds it when flip is true, then extends
     * the line through them to x = 1 and x = 2000. The result is {1, 2000, y at x = 1, y at x =
     * 2000}: two x values, then two y values. Example: (100, 50) and (300, 70) with shift 10 and
     * no flip give slope 0.1 and {1, 2000, 30.1, 230}; isMin rounds the y values to 30 and 230.
     */
    public double[] GetRectangle(List<Vertex> Line, boolean isMin, double shift, boolean flip) {
        double topStartY;
        double topEndY;
        if (flip) {
            topStartY = Line.get(1).getY() + shift;
            topEndY = Line.get(0).getY() + shift;
        } else {
            topStartY = Line.get(1).getY() - shift;
            topEndY = Line.get(0).getY() - shift;
        }

        // Both points move by the same shift, so the slope is that of the original edge. Equal x
        // values divide by zero in double arithmetic and give an infinite or NaN slope instead of
        // throwing.
        double slope = (topStartY - topEndY) / (Line.get(1).getX() - Line.get(0).getX());
        double leftY;
        if (slope == 0) {
            // A flat line keeps the shifted vertex-0 y at both ends.
            leftY = topEndY;
        } else {
            // Extend the top edge to x = 1 and x = 2000
            leftY = topEndY - (Line.get(0).getX() - 1) * slope;
            topEndY += slope * (2000 - Line.get(0).getX());
        }

        if (isMin) {
            leftY = Math.round(leftY);
            topEndY = Math.round(topEndY);
        }
        double ptXY[] = {1
                , 2000
                , leftY
                , topEndY};


        return ptXY;
    }

    /**
     * Even–odd ray casting. For each edge from area[j] to area[i] that the horizontal line through
     * the point crosses, the crossing x is computed, and the result flips when the point lies left
     * of it; an odd count means inside. Rows of area are {x, y} in polygon order, and an empty
     * area returns false.
     */
    public static boolean IsInside(double[] point, double[][] area) {
        boolean result = false;

        double nPosX = point[0];
        double nPosY = point[1];

        int i, j;

        int nPolyCnt = area.length;

        for (i = 0, j = nPolyCnt - 1; i < nPolyCnt; j = i++) {
            double nX1 = area[i][0];
            double nY1 = area[i][1];
            double nX2 = area[j][0];
            double nY2 = area[j][1];

            // The first test rejects horizontal edges, which also keeps nY2 − nY1 from being zero
            // in the division. Example: for the square (0,0), (10,0), (10,10), (0,10) and the
            // point (5, 5), only the edge at x = 10 flips the result, so it is true.
            if (((nY1 > nPosY) != (nY2 > nPosY)) && (nPosX < ((nX2 - nX1) * (nPosY - nY1) / (nY2 - nY1) + nX1))) {
                result = !result;
            }
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The dialog is built from the stored context
        // and shows the constructor's message in horizontal style.
        progressDialog = new CustomProgressDialog(contextRef.get(), message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.show();

        ProgressPollTask task = new ProgressPollTask(this);
        timer = new Timer();
        // First poll after 2000 ms, then every 1000 ms, on the Timer's own thread rather than the
        // UI thread, until onPostExecute cancels it.
        timer.schedule(task, 2000, 1000);

        super.onPreExecute();
    }


    /**
     * Logs the step number and the milliseconds since begin, then returns the current time, so
     * chained calls time each step from the end of the previous one. Example: with begin 1000 and
     * the current time 1350, it logs "1 [350 msec] make request" and returns 1350.
     */
    private long logElapsed(int step, long begin, String tag) {
        long end = System.currentTimeMillis();
        DebugUtil.d(TAG, String.format(Locale.getDefault(), "%d [%d msec] %s", step, (end - begin), tag));

        return end;
    }

    /**
     * Reads the first response, which answers the single image sent. The first annotation is the
     * whole text and later ones are single words, so fewer than two means nothing usable was
     * found.
     */
    private TBLOCRTask.Result parseResponse(BatchAnnotateImagesResponse response) {
        List<EntityAnnotation> texts = response.getResponses().get(0).getTextAnnotations();

        if (texts == null || texts.isEmpty() || texts.size() == 1) {
            return new Result(false, false, Error.google_cloud_api_failed);
        }

        String wholeText = texts.get(0).getDescription();
        TBLOCRTask.Result result = new TBLOCRTask.Result(wholeText.length());
        result.locale = texts.get(0).getLocale();
        result.wholeText = wholeText;

        List<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>(texts.size()-1);

        // Both workbooks are built from the full text annotation, in order. An exception from
        // either, including a null annotation, discards wholeText and returns
        // text_direction_error; if the second export fails, the first file is already written. The
        // exports also set fileBaseName, which doInBackground uses afterwards.
        try {
            exportFirstWorkbook(response.getResponses().get(0).getFullTextAnnotation());
            exportSecondWorkbook(response.getResponses().get(0).getFullTextAnnotation());
        } catch (Exception e) {
            return new Result(false, false, Error.text_direction_error);
        }

        return result;
    }

    /**
     * The text detection request for the bitmap, sent by a Vision client that the initializer
     * authorizes. OCRTask sends its pages the same way.
     */
    static Vision.Images.Annotate buildAnnotateRequest(VisionApiInitializer initializer, Bitmap bitmap) throws IOException {
        // Create an authorized Vision API service.
        final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        // The HTTP request initializer is null, so per-request setup comes only from the
        // VisionApiInitializer set next.
        Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
        builder.setVisionRequestInitializer(initializer);
        // Setting vision.root.url points the client at another server; unset keeps the default.
        if (System.getProperty("vision.root.url") != null)
            builder.setRootUrl(System.getProperty("vision.root.url"));

        Vision vision = builder.build();

        // Create the image request
        AnnotateImageRequest textImageRequest = new AnnotateImageRequest();
        // One image with one TEXT_DETECTION feature, so the batch holds a single request and
        // parseResponse finds its answer at response index 0.
        List<Feature> features = new ArrayList<Feature>();
        // Set the image request type to textDetection
        Feature textDetection = new Feature();
        textDetection.setType("TEXT_DETECTION");
        // Max number of text results
        textDetection.setMaxResults(10);
        features.add(textDetection);

        List<AnnotateImageRequest> requests = new ArrayList<AnnotateImageRequest>();
        // encodeBitmap puts the base64 WEBP bytes into the request now, before doInBackground
        // later recycles the bitmap.
        textImageRequest.setImage(encodeBitmap(bitmap));
        textImageRequest.setFeatures(features);

        requests.add(textImageRequest);
        BatchAnnotateImagesRequest batchRequest =
                new BatchAnnotateImagesRequest();
        batchRequest.setRequests(requests);

        // annotate only builds the call; nothing goes over the network until execute runs in
        // doInBackground.
        final Vision.Images.Annotate annotateRequest = vision.images().annotate(batchRequest);
        if (annotateRequest == null)
            throw new NullPointerException("annotateRequest is null!");

        // The JSON body is sent without gzip compression.
        annotateRequest.setDisableGZipContent(true);
        return annotateRequest;
    }

    /** An invalid or expired key: Google's answer 400 with one of its exact English messages. */
    static boolean isKeyRefused(GoogleJsonResponseException ge) {
        // The message text is compared exactly, so any other wording or status code counts as not
        // refused and becomes generic_error in doInBackground.
        GoogleJsonError error = ge.getDetails();
        return error != null && error.getCode() == 400
                && (error.getMessage().equals("API key not valid. Please pass a valid API key.")
                || error.getMessage().equals("API key expired. Please renew the API key."));
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    /**
     * Runs on a worker thread, and its return value goes to onPostExecute. Any return before
     * parseResponse skips the image save and the count increment.
     */
    @Override
    protected TBLOCRTask.Result doInBackground(Object... params) {
        long begin = System.currentTimeMillis();

        // Example: "/pics/scan_01.jpg" gives imagePath "/pics/scan_01", which later yields
        // scan_011.xls, scan_012.xls and scan_01Scaled.jpg. A path without ".jpg" is kept whole.
        Bitmap bitmap = (Bitmap) params[0];
        // params[1] must be a String path; the part before ".jpg" becomes imagePath, which names
        // the workbooks.
        imagePath = ((String) params[1]).split("\\.jpg")[0];

        // A null bitmap returns null, with imagePath already set.
        if (bitmap == null) {
            return null;
        }

        // begin times the whole run and start times each step.
        long start = System.currentTimeMillis();

        // The native key string and this task go to the initializer, which buildAnnotateRequest
        // installs on the Vision client.
        final VisionApiInitializer initializer = new VisionApiInitializer(this, getCloudApiKey());
        final Vision.Images.Annotate annotateRequest;
        try {
            annotateRequest = buildAnnotateRequest(initializer, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return new Result(false, false, Error.generic_error);
        }
        start = logElapsed(1, start, "make request");

        BatchAnnotateImagesResponse response;
        try {
            // Blocking network call on this worker thread.
            response = annotateRequest.execute();
        } catch (UnknownHostException e) {
            if (DebugUtil.isDebuggable()) e.printStackTrace();
            return new Result(false, false, Error.network_error);
        } catch (GoogleJsonResponseException ge) {
            if (DebugUtil.isDebuggable()) ge.printStackTrace();

            // API 키가 무효하거나 만료된 상태인지 체크.
            if (isKeyRefused(ge))
                return new Result(false, false, Error.google_cloud_api_stopped);

            return new Result(false, false, Error.generic_error);
        } catch (Exception e) {
            if (DebugUtil.isDebuggable()) e.printStackTrace();
            return new Result(false, false, Error.generic_error);
        }
        start = logElapsed(2, start, "execute request");

        // parseResponse may return a failure Result, but image and elapsed are still filled in and
        // the count still rises. If it returned before exporting, fileBaseName keeps its earlier
        // value, which is "" on a fresh task, so the image is saved as Scaled.jpg.
        TBLOCRTask.Result result = parseResponse(response);
        // This recycles the bitmap from params[0].
        result.image = saveScaledBitmap(bitmap, fileBaseName);
        long elapsed = logElapsed(3, start, "analyze request");
        // Example: begin 1000 and step 3 ending at 4200 give elapsed 3200 ms, which includes
        // building and executing the request.
        result.elapsed = elapsed - begin;

        // Reached only after the request succeeded, whatever parseResponse found.
        PreferenceHelper.increaseRecognitionCount(contextRef.get());

        return result;
    }

    @Override
    protected void onPostExecute(TBLOCRTask.Result result) {
        // Runs on the UI thread after doInBackground. Further polls stop before the dialog goes
        // away.
        timer.cancel();

        progressDialog.dismiss();

        // Receives null when doInBackground returned null.
        listener.onTBLOCRCompletedEvent(result);
    }

    /**
     * Null until onPreExecute has run.
     */
    public CustomProgressDialog getProgressDialog() { return progressDialog; }

    public Random getRandom() { return random; }

    public String getStageMessageOne() { return stageMessageOne; }

    public String getStageMessageTwo() { return stageMessageTwo; }

    public String getStageMessageThree() { return stageMessageThree; }

    public String getStageMessageFour() { return stageMessageFour; }

    /**
     * The same reference that contextRef holds.
     */
    public Context getContext() { return context; }

    /**
     * Public static wrappers that give other classes access to the private native headers.
     */
    public static String packageHeader() { return getPkgHeader(); }

    public static String certHeader() { return getCertHeader(); }

    static {
        // Loads libnative-recognition-lib.so when the class is initialized. If the library is
        // missing, initialization fails with UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("native-recognition-lib");
    }


    /**
     * Same as {@link #exportFirstWorkbook(TextAnnotation)} but only line breaks split boxes,
     * uses the reverse comparators and writes "&lt;name&gt;2.xls" with the Korean locale.
     */
    private void exportSecondWorkbook(TextAnnotation textAnnotation) {
        List<TextBoxInfo> list = new ArrayList<TextBoxInfo>();
        List<TextBoxInfo> rotated_list = new ArrayList<TextBoxInfo>();
        Boolean lineBreak = false;
        Boolean lastword = false;
        String[][] splitWord = new String[1000][3];
        String[][] writeCell = new String[1000][1000];
        int[][] cellB = new int[1000][1000];
        int[][] cellC = new int[1000][1000];
        int[][] cellD = new int[1000][1000];
        int[][] cellE = new int[1000][1000];
        int[][] cellF = new int[1000][1000];
        int[][] cellG = new int[1000][1000];
        int[][] cellH = new int[1000][1000];
        int[][] cellI = new int[1000][1000];
        int[][] cellJ = new int[1000][1000];
        String allText = "";
        String text;
        String lastText;
        String lastLine;
        String currentText;
        int symbolCheck;

        // Top-left and bottom-left corner of the current word box
        int x0 = 0;
        int y0 = 0;
        int x3 = 0;
        int y3 = 0;

        String[][] Rownumber = new String[1000][1000];
        int[][] cellBB = new int[1000][1000];
        int[][] cellCC = new int[1000][1000];
        int[][] cellDD = new int[1000][1000];
        int[][] cellEE = new int[1000][1000];
        int[][] cellFF = new int[1000][1000];
        int[][] cellGG = new int[1000][1000];
        int[][] cellHH = new int[1000][1000];
        int[][] cellII = new int[1000][1000];
        int[][] cellJJ = new int[1000][1000];

        int[] cellRow = new int[1000];

        // Output directory and base file name
        File saveDir = PathHelper.getAppImageDirWithDate();
        String str = new File(imagePath + ".xls").getName();
        int pos = str.lastIndexOf(".");
        // Computes the same base name as the first export, so the two files differ only in their
        // final digit.
        fileBaseName = str.substring(0, pos);

        for (Page page : textAnnotation.getPages()) {
            for (Block block : page.getBlocks()) {
                lastLine = "";
                for (Paragraph paragraph : block.getParagraphs()) {
                    lastText = "";
                    text = lastText;
                    symbolCheck = 0;
                    for (Word word : paragraph.getWords()) {
                        currentText = "";
                        for (Symbol symbol : word.getSymbols()) {
                            currentText = String.format("%s", currentText + symbol.getText());

                            if (symbolCheck == 0) {
                                try {
                                    x0 = word.getBoundingBox().getVertices().get(0).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y0 = word.getBoundingBox().getVertices().get(0).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    x3 = word.getBoundingBox().getVertices().get(3).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y3 = word.getBoundingBox().getVertices().get(3).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                            } else {
                                try {
                                    x0 = word.getBoundingBox().getVertices().get(0).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y0 = word.getBoundingBox().getVertices().get(0).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    x3 = word.getBoundingBox().getVertices().get(3).getX();
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    y3 = word.getBoundingBox().getVertices().get(3).getY();
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            try {
                                // Only LINE_BREAK and EOL_SURE_SPACE end a box here; SPACE no
                                // longer does, so one box can hold a whole line. Example: "Total"
                                // with a SPACE break, then "12" with EOL_SURE_SPACE, give one box
                                // " Total 12\t", where the first export makes " Total\t" and "
                                // 12\t".
                                if (symbol.getProperty().getDetectedBreak().getType().equals("LINE_BREAK")) {
                                    currentText = String.format("%s", currentText + "\t");
                                    lineBreak = true;
                                    symbolCheck = 0;
                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("EOL_SURE_SPACE")) {
                                    currentText = String.format("%s", currentText + "\t");
                                    lineBreak = true;
                                    symbolCheck = 0;
                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("SPACE")) {

                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("HYPHEN")) {

                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("SURE_SPACE")) {

                                } else if (symbol.getProperty().getDetectedBreak().getType().equals("UNKNOWN")) {

                                }
                            } catch (Exception e) {
                            }
                        }
                        lastText = String.format("%s", lastText + " " + currentText);

                        text = String.format("%s", text + " " + currentText);
                        if (lineBreak) {
                            // All four corners come from the word that ends the line, so a box for
                            // a long line has the corners of its final word only.
                            list.add(new TextBoxInfo(lastText, x0, y0, word.getBoundingBox().getVertices().get(1).getX(), word.getBoundingBox().getVertices().get(1).getY(), word.getBoundingBox().getVertices().get(2).getX(), word.getBoundingBox().getVertices().get(2).getY(), x3, y3));

                            lastword = true;
                            lineBreak = false;
                            lastText = "";
                            x0 = 0;
                            y0 = 0;
                            x3 = 0;
                            y3 = 0;
                            symbolCheck = 0;

                        } else {
                            symbolCheck++;
                        }
                    }
                    lastLine = String.format("%s", lastLine + text);
                }
                allText = allText + lastLine;
            }
        }
        // Reverse angle order. Snapping and cellRow indexing depend on this order, as in the first
        // export.
        Collections.sort(list, new TextSortByAngleRevComparator(this));
        for (int y = 0; y < list.size(); y++) {
        }

        // 좌표 회전하기 , x,y = 0 기준으로 시계방향
        int[] slopeList = new int[list.size()];
        int[] degree = new int[91];
        Boolean axis_Y_More_Than_Center = false;
        //Calculate Max Degree
        for (int i = 0; i < list.size(); i++) {

            double adjacent = Math.sqrt(Math.pow((list.get(i).getX1() - list.get(i).getX0()), 2));
            double hypotenuse = Math.sqrt(Math.pow((list.get(i).getX1() - list.get(i).getX0()), 2) + Math.pow((list.get(i).getY1() - list.get(i).getY0()), 2));
            // Same top-edge angle as in the first export. Example: (0, 0) to (50, 100) gives
            // acos(50 / 111.8), about 63.4°, counted in slot 63.
            double rad = Math.acos(adjacent / hypotenuse);

            if ((list.get(i).getX0() > list.get(i).getX3())) {
                axis_Y_More_Than_Center = false;
            } else {
                axis_Y_More_Than_Center = true;
            }
            try {
                degree[(int) Math.toDegrees(rad)] = degree[(int) Math.toDegrees(rad)] + 1;
            } catch (Exception e) {
            }
        }
        int maxDegreeCount = Integer.MIN_VALUE;
        int maxDegreeIdx = 0;
        for (int j = 0; j < degree.length; j++) {
            if (maxDegreeCount < degree[j]) {
                maxDegreeCount = degree[j];
                maxDegreeIdx = j;
            }
        }
        if (axis_Y_More_Than_Center) {
            maxDegreeIdx = 0 - maxDegreeIdx;
        }

        int[] lowerCorners = new int[4];
        int x, y, x2, y2;
        x = 0;
        y = 0;
        x2 = 0;
        y2 = 0;

        // 회전 함수 :  x * cos(theta)+ y * sin(theta); -x * sin(theta) + y * cos(theta);
        for (int i = 0; i < list.size(); i++) {
            x = (int) (list.get(i).x0 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y0 * Math.sin(Math.toRadians(maxDegreeIdx)));
            y = (int) (list.get(i).y0 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x0 * Math.sin(Math.toRadians(maxDegreeIdx)));
            x2 = (int) (list.get(i).x1 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y1 * Math.sin(Math.toRadians(maxDegreeIdx)));
            y2 = (int) (list.get(i).y1 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x1 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[0] = (int) (list.get(i).x2 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y2 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[1] = (int) (list.get(i).y2 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x2 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[2] = (int) (list.get(i).x3 * Math.cos(Math.toRadians(maxDegreeIdx)) + list.get(i).y3 * Math.sin(Math.toRadians(maxDegreeIdx)));
            lowerCorners[3] = (int) (list.get(i).y3 * Math.cos(Math.toRadians(maxDegreeIdx)) - list.get(i).x3 * Math.sin(Math.toRadians(maxDegreeIdx)));

            int w = 0;
            int h = 0;
            double r = 0;
            try {
                h = (int) Math.sqrt(Math.pow((lowerCorners[3] - y), 2) + Math.pow((lowerCorners[2] - x), 2));
            } catch (Exception e) {
            }
            try {
                w = (int) Math.sqrt(Math.pow((y - y2), 2) + Math.pow((x - x2), 2));
            } catch (Exception e) {
            }
            r = Math.acos(Math.sqrt(Math.pow((x2 - x), 2)) / Math.sqrt(Math.pow((x2 - x), 2) + Math.pow(y2 - y, 2)));

            // Same limit of 1000 boxes as in the first export.
            if (h > 0)
                cellRow[i] = h;

            rotated_list.add(new TextBoxInfo(
                    list.get(i).getText(), x, y, x2, y2, lowerCorners[0], lowerCorners[1], lowerCorners[2], lowerCorners[3]
            ));
        }

        int minY = 0;
        for (int r = 0; r < rotated_list.size(); r++) {
            if (minY > rotated_list.get(r).getY0()) {
                minY = rotated_list.get(r).getY0();
            }
        }

        int maxHeight = cellRow[0];
        int minHeight = cellRow[0];
        for (int i = 0; i < cellRow.length; i++) {
            if (maxHeight < cellRow[i]) {
                maxHeight = cellRow[i];
            }
            if (minHeight > cellRow[i]) {
                minHeight = cellRow[i];
            }
        }

        // Snap boxes whose top lies within one box height of an earlier box onto that box's row
        int prevY = 0;
        for (int i = 0; i < rotated_list.size(); i++) {
            if (prevY > 0) {
                int leftEdge = (int) Math.sqrt(Math.pow(rotated_list.get(i).getY3() - rotated_list.get(i).getY0(), 2) + Math.pow(rotated_list.get(i).getX3() - rotated_list.get(i).getX0(), 2));
                for (int p = 0; p < i; p++) {
                    if (Math.abs(rotated_list.get(p).getY0() - rotated_list.get(i).getY0()) < leftEdge) {
                        (rotated_list.get(i)).setY0(rotated_list.get(p).getY0());
                    }
                }
            }
            prevY = rotated_list.get(i).getY0();
        }
        for (int i = 0; i < rotated_list.size(); i++) {

        }

        // The reverse X order changes which boxes the grid pass places, because a box whose top is
        // smaller than the current row y is left out.
        Collections.sort(rotated_list, new TextSortByXRevComparator(this));
        Collections.sort(list, new TextSortByYRevComparator(this));

        // Clear the cell buffers
        int cellRe = 1000;
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                writeCell[r][c] = "";
            }
        }
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                Rownumber[r][c] = "";
            }
        }
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                cellJ[r][c] = 0;
            }
        }
        for (int r = 0; r < cellRe; r++) {
            for (int c = 0; c < cellRe; c++) {
                cellJJ[r][c] = 0;
            }
        }

        prevY = minY;
        for (int i = 0; i < rotated_list.size(); i++) {
            if (prevY >= minY) {
                int leftEdge = (int) Math.sqrt(Math.pow(rotated_list.get(i).getY3() - rotated_list.get(i).getY0(), 2) + Math.pow(rotated_list.get(i).getX3() - rotated_list.get(i).getX0(), 2));
                for (int p = 0; p < i; p++) {
                    if (Math.abs(rotated_list.get(p).getY0() - rotated_list.get(i).getY0()) < leftEdge) {
                        (rotated_list.get(i)).setY0(rotated_list.get(p).getY0());
                    }
                }
            }
            prevY = rotated_list.get(i).getY0();
        }

        // Place each box into the grid: a new row starts when the row y grows
        int rowY = minY;
        int rowCall = 0;
        int CellColumn = 0;
        for (int i = 0; i < rotated_list.size(); i++) {
            String x0Text = null;
            String x1Text = null;
            String y0Text = null;
            try {
                x0Text = String.format("%05d", rotated_list.get(i).getX0());
            } catch (Exception e) {
            }
            try {
                x1Text = String.format("%05d", rotated_list.get(i).getX1());
            } catch (Exception e) {
            }
            try {
                y0Text = String.format("%05d", rotated_list.get(i).getY0());
            } catch (Exception e) {
            }


            int charWidth = 0;
            try {
                charWidth = (Integer.parseInt(x1Text) - Integer.parseInt(x0Text)) / rotated_list.get(i).getText().length();
            } catch (Exception e) {

            }

            if (rowY == rotated_list.get(i).getY0()) {
                if (i > 0) {
                    CellColumn = CellColumn + 1;

                    int spacing = (int) Math.sqrt(Math.pow(rotated_list.get(i).getY0() - rotated_list.get(i - 1).getY1(), 2) + Math.pow(rotated_list.get(i).getX0() - rotated_list.get(i - 1).getX1(), 2));

                    rotated_list.get(i).setSpacing(spacing);

                    if (rotated_list.get(i).getText() != null) {
                        writeCell[rowCall][CellColumn] = rotated_list.get(i).getText();
                    } else {
                        writeCell[rowCall][CellColumn] = "";
                    }
                    {
                        cellB[rowCall][CellColumn] = rotated_list.get(i).getX0();
                        cellC[rowCall][CellColumn] = rotated_list.get(i).getX1();
                        cellD[rowCall][CellColumn] = rotated_list.get(i).getX2();
                        cellE[rowCall][CellColumn] = rotated_list.get(i).getX3();
                        cellF[rowCall][CellColumn] = rotated_list.get(i).getY0();
                        cellG[rowCall][CellColumn] = rotated_list.get(i).getY1();
                        cellH[rowCall][CellColumn] = rotated_list.get(i).getY2();
                        cellI[rowCall][CellColumn] = rotated_list.get(i).getY3();
                        cellJ[rowCall][CellColumn] = rotated_list.get(i).getSpacing();
                    }
                }
            } else if (rowY < rotated_list.get(i).getY0()) {
                if (rowY < minY) {
                    rowCall = 0;
                } else {
                    rowCall = rowCall + 1;
                }

                rowY = rotated_list.get(i).getY0();
                rotated_list.get(i).setSpacing(0);
                if (rotated_list.get(i).getText() != null) {
                    writeCell[rowCall][0] = rotated_list.get(i).getText();
                } else {
                    writeCell[rowCall][0] = "";
                }
                {
                    cellB[rowCall][0] = rotated_list.get(i).getX0();
                    cellC[rowCall][0] = rotated_list.get(i).getX1();
                    cellD[rowCall][0] = rotated_list.get(i).getX2();
                    cellE[rowCall][0] = rotated_list.get(i).getX3();
                    cellF[rowCall][0] = rotated_list.get(i).getY0();
                    cellG[rowCall][0] = rotated_list.get(i).getY1();
                    cellH[rowCall][0] = rotated_list.get(i).getY2();
                    cellI[rowCall][0] = rotated_list.get(i).getY3();
                    cellJ[rowCall][0] = rotated_list.get(i).getSpacing();
                }
                CellColumn = 0;

            }
        }
        //**************************************Write Excel*****************************//
        File file = new File(saveDir, fileBaseName + "2.xls");

        if (file.exists()) {
            try {
                if (!file.createNewFile()) {
                    DebugUtil.e(TAG, String.format(Locale.getDefault(), "파일(%s) 생성 실패!", file.getAbsolutePath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        WorkbookSettings ws = new WorkbookSettings();
        // Fixed Korean locale, unlike the device locale of the first export.
        ws.setLocale(new Locale("ko", "KR"));
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        try {
            workbook = Workbook.createWorkbook(file, ws);
            sheet = workbook.createSheet("sheet1", 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int p = 0; p < cellRe; p++) {
            for (int q = 0; q < cellRe; q++) {
                // Same 500 by 500 limit as the first workbook.
                if (writeCell[p][q] != "" && p < 500 && q < 500) {
                    try {
                        Label label = new Label(q, p, writeCell[p][q]);
                        sheet.addCell(label);
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // An error here makes parseResponse return text_direction_error, even though the first
            // workbook was already written.
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
