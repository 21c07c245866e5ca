/*
 * Runs one translation request as an AsyncTask. onPreExecute shows a progress dialog on the UI
 * thread, doInBackground POSTs a JSON body with the text, source and target to the v2 translate
 * endpoint and pulls the first translatedText out of the reply, and onPostExecute closes the
 * dialog and passes the result, or null on any failure, to the listener. The API key and the
 * optional header names come from native methods, so the static block must load the library before
 * any of them is called. The context serves for the dialog and for the package name and
 * certificate hash sent as headers.
 */
package kr.cylevia.recognitionlib.google;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

import kr.cylevia.recognitionlib.util.DebugUtil;

/**
 * Sends one text to the translation service (REST, v2 shape) on a worker thread, showing the
 * progress message meanwhile, and hands the translated text to the listener on the UI thread;
 * null when the request failed.
 */
public class TranslationTask extends AsyncTask<TranslationTask.Parameters, Void, String> {
    private static final String TAG = TranslationTask.class.getSimpleName();

    /**
     * Key and headers come from the native library loaded in the static block.
     */
    private native static String getCloudApiKey();

    /**
     * A null return leaves the package header out of the request, as does a null from
     * getCertHeader for the certificate header.
     */
    private native static String getPkgHeader();

    private native static String getCertHeader();

    public interface TranslateListener {
        void onTranslationCompletedEvent(String result);
    }

    /**
     * The text and the locale codes to translate from and to.
     */
    public static class Parameters {
        String text;
        String source;
        String target;

        public Parameters(String text, String source, String target) {
            this.text = text;
            this.source = source;
            this.target = target;
        }
    }

    private Context context;
    private TranslateListener listener;
    private String message;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so the task must go through execute
     * for both to run in that order.
     */
    private ProgressDialog progressDialog;

    public TranslationTask(Context context, TranslateListener listener, String message) {
        this.context = context;
        this.listener = listener;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Parameters... params) {
        // Only the first Parameters is used. This read sits outside the try, so calling with no
        // arguments throws instead of yielding null.
        Parameters param = params[0];
        String rootUrl = System.getProperty("translate.root.url", "https://translation.googleapis.com/");
        try {
            // The key is URL-encoded so characters such as '+' or '&' cannot break the query
            // string.
            URL url = new URL(rootUrl + "language/translate/v2?key=" + URLEncoder.encode(getCloudApiKey(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            String pkgHeader = getPkgHeader();
            if (pkgHeader != null) {
                connection.setRequestProperty(pkgHeader, context.getPackageName());
            }
            String certHeader = getCertHeader();
            if (certHeader != null) {
                connection.setRequestProperty(certHeader, getSignature());
            }

            JSONObject body = new JSONObject();
            body.put("q", param.text);
            body.put("source", param.source);
            body.put("target", param.target);
            body.put("format", "text");
            // The body has to be fully written and closed before getResponseCode, which is what
            // sends the request and waits for the reply.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // Any status other than 200 is logged and ends the task with null, and the error body
            // is not read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                DebugUtil.e(TAG, String.format(Locale.getDefault(), "번역 실패 : HTTP %d", code));
                connection.disconnect();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Chunks are gathered as raw bytes and decoded once at the end, so a UTF-8 character
            // split across two 4096-byte reads still decodes correctly.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            connection.disconnect();

            JSONObject response = new JSONObject(bytes.toString("UTF-8"));
            // Expects data.translations[0].translatedText. A missing key or an empty array throws
            // and is turned into null below.
            return response.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
        } catch (Exception e) {
            if (DebugUtil.isDebuggable()) e.printStackTrace();
            return null;
        }
    }

    /**
     * The SHA-1 of the app's signing certificate in upper-case hex, the value the cert header
     * carries.
     */
    private String getSignature() throws Exception {
        Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // Only the first signature is hashed. A SHA-1 digest has 20 bytes, so the result is 40 hex
        // characters.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Formatter treats a negative byte as unsigned, so -1 gives "FF", and %02 pads 10 to
            // "0A".
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();

        listener.onTranslationCompletedEvent(result);
    }

    static {
        // Runs when the class loads, before any native method can be reached.
        System.loadLibrary("native-recognition-lib");
    }
}
