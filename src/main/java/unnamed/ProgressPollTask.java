package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.TimerTask;

import kr.cylevia.recognitionlib.google.OCRTask;
import kr.cylevia.recognitionlib.google.TBLOCRTask;

/**
 * Timer task that moves a recognition task's progress dialog on: each run adds a random step of 1
 * to 10 (never reaching 100, the task closes the dialog when done) and shows the stage message for
 * the new progress, the four stages splitting 0 to 99 evenly. Runs on the Timer's thread, so the
 * dialog is changed on the main thread.
 */
public class ProgressPollTask extends TimerTask {
    final ProgressDialog dialog;
    final Random random;
    final String[] messages;
    final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressPollTask(TBLOCRTask task) {
        this(task.getProgressDialog(), task.getRandom(), task.getStageMessageOne(), task.getStageMessageTwo(), task.getStageMessageThree(), task.getStageMessageFour());
    }

    public ProgressPollTask(OCRTask task) {
        this(task.getProgressDialog(), task.getRandom(), task.getStageMessageOne(), task.getStageMessageTwo(), task.getStageMessageThree(), task.getStageMessageFour());
    }

    private ProgressPollTask(ProgressDialog dialog, Random random, String... messages) {
        this.dialog = dialog;
        this.random = random;
        this.messages = messages;
    }

    @Override
    public void run() {
        handler.post(() -> {
            int progress = Math.min(dialog.getProgress() + random.nextInt(10) + 1, 99);
            dialog.setProgress(progress);
            dialog.setMessage(messages[progress * messages.length / 100]);
        });
    }
}
