/*
 * Runnable that starts MainListActivity from the Intro screen and then finishes Intro, so Back
 * does not return to the intro.
 */
package unnamed;

import android.content.Intent;

import kr.cylevia.documentrecognition_en_pro.Intro;
import kr.cylevia.documentrecognition_en_pro.MainListActivity;

public class IntroToMainRunnable implements Runnable {
    final Intro activity;
    public IntroToMainRunnable(Intro activity) {
        this.activity = activity;
    }

    public void run() {
        Intent intent = new Intent(
                activity.getApplicationContext(),//현재제어권자
                MainListActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
