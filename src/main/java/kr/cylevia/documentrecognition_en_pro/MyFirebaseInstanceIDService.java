/*
 * When Firebase issues a new instance token, waits a minute, tags the token with an id made from a
 * timestamp and a random number, and posts both as a form to a server whose address comes from a
 * system property.
 */
package kr.cylevia.documentrecognition_en_pro;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() { // 새로운 토큰이 생성된 경우 호출됨
        String refreshedToken = FirebaseInstanceId.getInstance().getToken(); // 토큰을 가져옴.
        try{
            // Sleeps for 60000 ms; an interrupt ends the wait early and is ignored.
            Thread.sleep(60000L);
        } catch(Exception ex) {
        }

        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date firedDate = new Date();
        // The id is 14 digits of local time followed by a random number from 0 to 99999, so ids
        // made in the same second differ only by that suffix.
        String create = simpleFormat.format(firedDate)+new Random().nextInt(100000);

        sendTokenToServer(refreshedToken, create);


    }

    private void sendTokenToServer(String refreshedToken, String create){
        // The token server's address is the setting token.server.url; unset, nothing is sent.
        String serverUrl = System.getProperty("token.server.url");
        if (serverUrl == null) return;
        try{
            String form = "token=" + URLEncoder.encode(refreshedToken, "UTF-8")
                    + "&id=" + URLEncoder.encode(create, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // Reading the response code makes the request go out and waits for the reply; the code
            // itself is not used.
            connection.getResponseCode();
            connection.disconnect();
        } catch(Exception ex) {
        }
    }
}
