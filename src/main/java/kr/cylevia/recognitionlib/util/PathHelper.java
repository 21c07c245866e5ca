package kr.cylevia.recognitionlib.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's image folder on external storage, and a folder for each day under it. Both are made
 * when missing.
 */
public class PathHelper {

    private static String appDirName;

    public static void init(String dirName) {
        appDirName = dirName;
    }

    public static File getAppImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), appDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getAppImageDirWithDate() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        File dir = new File(getAppImageDir(), day);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
