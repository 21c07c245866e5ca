/*
 * Sets up shared libraries once per process, before any activity or service starts: date-time
 * support, debug mode, the app directory, image resources and the translator's install-prompt
 * strings.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.support.multidex.MultiDexApplication;

import kr.cylevia.recognitionlib.google.TranslatorAppLauncher;
import kr.cylevia.recognitionlib.image.ImageResource;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;

import net.danlew.android.joda.JodaTimeAndroid;

public class MyApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        JodaTimeAndroid.init(this); // joda-time 사용

        DebugUtil.init(this); // 디버그 모드 설정
        PathHelper.init("ifz.documentrecognition_en_pro"); // 앱 디렉토리 설정
        ImageResource.init(this, true); // 이미지 리소스 초기화

        // The strings are read from resources here, so they follow the device language as it was
        // at process start.
        TranslatorAppLauncher.initInstallString(
                getString(R.string.app_share),
                getString(R.string.dlg_title_no_app),
                getString(R.string.action_cancel),
                getString(R.string.action_install)
        );
    }
}
