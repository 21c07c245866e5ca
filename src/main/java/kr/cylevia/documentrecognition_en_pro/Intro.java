/*
 * Shows a launch screen that resets two preference counters to zero when it is created. Each time
 * it resumes, it posts a task that hands off to the next screen, and pausing cancels that pending
 * task so it never runs while the screen is hidden.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import unnamed.IntroToMainRunnable;

public class Intro extends Activity {
    Handler handler;
    Runnable delayedLaunchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        delayedLaunchTask = new IntroToMainRunnable(this);

        SharedPreferences preferences_level = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_level = preferences_level.edit();
        editor_level.putInt("key_ad_4", 0);
        editor_level.commit();

        SharedPreferences preferences_first = getSharedPreferences("pref_first_en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_first = preferences_first.edit();
        editor_first.putInt("key_ad_first", 0);
        editor_first.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        int delayTime = 0;
        // Even with a delay of 0, the task runs later from the main thread's queue, after onResume
        // has returned.
        handler.postDelayed(delayedLaunchTask, delayTime); // 사용자가 시작 이미지를 보고 있는 시간
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(delayedLaunchTask);
    }
}
