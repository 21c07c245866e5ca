/*
 * Drives the app's first two screens on the JVM in one JUnit run and reports what the second
 * screen shows. The Intro start is read off Intro's shadow, and that intent is fed to a second
 * controller. The window is then laid out and drawn by hand, because nothing draws it on its own.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on this machine (Maven profile "run"): Robolectric is the device. It starts the
 * launcher activity Intro, follows the intent Intro fires into MainListActivity, saves a PNG of
 * that screen under target/screens/ and prints the texts on it. The application is the app's own,
 * MyApp.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws IOException {
        // setup() runs create, start and resume. A startActivity made by Intro is only recorded by
        // its shadow and starts nothing.
        Activity intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Runs the tasks queued on the main looper, so a start that Intro posts there is recorded
        // before it is read.
        shadowOf(getMainLooper()).idle();
        // The call returns null when nothing was started, and the next line then throws and ends
        // the run.
        Intent next = shadowOf(intro).getNextStartedActivity();
        System.out.println("Intro started: " + next.getComponent().getClassName());

        // MainListActivity gets Intro's intent as it was fired, with its extras.
        ActivityController<MainListActivity> controller = Robolectric.buildActivity(MainListActivity.class, next).setup();
        Activity main = controller.get();
        shadowOf(getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        // The decor view has no size until it is measured and laid out. Both specs are EXACTLY at
        // the display size, so the screen fills the whole bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Any area the views leave unpainted would otherwise stay transparent in the PNG.
        bitmap.eraseColor(Color.WHITE);
        screen.draw(new Canvas(bitmap));

        // The path is relative to the working directory of the run. mkdirs returns false when the
        // folder already exists, and that result is ignored.
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, "main_list.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect. The try block closes the
            // stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
        System.out.println("Texts on screen:");
        printTexts(screen);
        // Destroyed only after printTexts, because that walk reads the live view tree.
        controller.destroy();
    }

    /**
     * Walks the tree depth first, parent before children in child order. An INVISIBLE or GONE view
     * is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text prints nothing, but its children are still visited if it is
        // also a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
