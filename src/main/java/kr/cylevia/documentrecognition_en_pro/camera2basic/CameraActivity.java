package kr.cylevia.documentrecognition_en_pro.camera2basic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kr.cylevia.documentrecognition_en_pro.R;

/**
 * Hosts Camera2BasicFragment. The intent's "output" extra names the file the picture is written
 * to; the same intent comes back as the result with that path in "output".
 */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new Camera2BasicFragment())
                    .commit();
        }
    }
}
