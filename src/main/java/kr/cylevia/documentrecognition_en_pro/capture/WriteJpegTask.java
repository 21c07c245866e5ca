package kr.cylevia.documentrecognition_en_pro.capture;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.JpegData;

/**
 * *.jpg 파일 쓰기를 위한 AsyncTask.<br>
 */

public class WriteJpegTask extends AsyncTask<JpegData, Void, Boolean> {

    /**
     * Log 구분용.
     */
    private static final String TAG = WriteJpegTask.class.getSimpleName();

    /**
     * 이미지 저장 후 이벤트 처리를 위한 Listener.
     */
    private WriteJpegListener listener;

    public WriteJpegTask(WriteJpegListener listener) {
        super();

        this.listener = listener;
    }


    @Override
    protected Boolean doInBackground(JpegData... data) {

        // This runs on a worker thread. onPostExecute, and with it the listener, runs on the main
        // thread.
        return writeJpeg(data);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        notifyResult(result);

    }

    /**
     * complete processing of Jpeg Save.<br>
     *
     * @param data JPEG Data.
     * @return image write result.<br>
     * if succeeded, true.<br>
     */
    protected Boolean writeJpeg(JpegData... data) {

        boolean isSucceeded = false;
        // Only the first argument is written and any others are ignored. An empty call throws
        // here, outside the try.
        JpegData jpegData = data[0];

        File imageFile = new File(jpegData.path);
        // An existing file at the path is overwritten. The stream is closed on failure too.
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            outputStream.write(jpegData.bytes);
            outputStream.flush();
            outputStream.close();

            // Set only when write, flush and close have all completed without an exception.
            isSucceeded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucceeded;
    }

    /**
     * jpeg write processing result 를 Listener에 전달.<br>
     * @param result jpeg 쓰기 처리 결과.<br>
     *               {@link #writeJpeg(JpegData...) 처리 결과}를 그대로 전달받는다.
     */
    protected void notifyResult(Boolean result) {

        DebugUtil.d(TAG, String.format("jpeg 생성 완료 : 결과[%s]", result ? "success" : "fail"));

        // The result is never null, because writeJpeg always returns a boxed boolean.
        this.listener.onWriteJpegCompleteEvent(result);
    }

    public interface WriteJpegListener {

        /**
         * Jpeg 파일 생성 완료 이벤트를 처리한다.<br>
         * @param success jpeg 생성 성공 여부. 성공했을 경우 true<br>
         */
        void onWriteJpegCompleteEvent(boolean success);
    }
}
