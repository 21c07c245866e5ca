/*
 * Runs the app from its launcher screen. A JPEG is written into the dated image folder, and a
 * document row pointing at it is inserted through DocumentContentProvider. Intro is then built,
 * and the intent it starts is handed to MainListActivity. The list must show that row in the open
 * newest group, with its text, its time and a thumbnail decoded from the same file. The test
 * therefore depends on application setup having set the folder and the time handling before any
 * activity runs.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.cylevia.recognitionlib.image.FastBitmapDrawable;
import kr.cylevia.recognitionlib.util.PathHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: MyApp sets up time zones, the app folder and the list images, and Intro
 * opens the document list.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void introOpensTheListThatMyAppPrepared() throws IOException {
        // The app folder is the one MyApp named.
        File photo = new File(PathHelper.getAppImageDirWithDate(), "page.jpg");
        // This is checked before anything is written, so a wrong folder fails here and not later
        // in the list.
        assertTrue(photo.getPath().contains("/ifz.documentrecognition_en_pro/"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("content", "a stored page");
        values.put("kind", 0);
        values.put("photo_uri", photo.getPath());
        // Without this row MainListActivity would show its empty view instead of the list, which
        // the two visibility checks below tell apart.
        RuntimeEnvironment.getApplication().getContentResolver().insert(DocumentContentProvider.CONTENT_URI, values);

        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Idling runs whatever Intro left on the main looper before its started intent is read.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The activity is built from Intro's own intent, so the list starts with whatever extras
        // Intro put on it.
        ActivityController<MainListActivity> controller = Robolectric.buildActivity(MainListActivity.class, next).setup();
        MainListActivity main = controller.get();
        shadowOf(getMainLooper()).idle();
        ExpandableListView list = main.findViewById(R.id.document_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.empty_list).getVisibility());
        // The newest group is open: its row shows the text, the time (Joda) and the thumbnail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The list gets no layout pass by itself here; without measure and layout it has no
        // children to read.
        list.layout(0, 0, 480, 800);
        // Child 0 is the newest group's header and child 1 is that group's first document row.
        View row = list.getChildAt(1);
        assertEquals("a stored page", ((TextView) row.findViewById(R.id.contenttext)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().matches("\\d\\d\\.\\d\\d\\.\\d\\d (AM|PM) \\d+:\\d\\d"));
        // The thumbnail keeps the 64-pixel width of the bitmap written above.
        assertEquals(64, ((FastBitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable()).getBitmap().getWidth());
        controller.destroy();
    }
}
