package kr.cylevia.recognitionlib.google;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OCRTaskTest {

    /**
     * Starts the server and sets the URL properties before any test in the class runs.
     */
    @ClassRule
    public static CloudStandInServer cloud = new CloudStandInServer();


    @Test
    public void twoLinePageGivesTextWordsPerCharacterAndDirection() throws Exception {
        // wider than 1200, so the page is scaled before it is sent and saved
        Bitmap page = RecognitionRun.page(1600, 500, 64, 0,
                new String[]{"Hello brave world"}, new String[]{"second line here"});

        // Blocks until the task's callback has delivered the result.
        OCRTask.Result result = RecognitionRun.ocr(page);

        // the progress dialog of the run is closed once the result is in
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
        // The latest dialog is the run's progress dialog, and it must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(result.success);
        assertEquals("Hello brave world\nsecond line here", result.wholeText.trim());
        assertEquals("en", result.locale);

        String text = result.wholeText;
        // texts has one entry per character of wholeText: null at whitespace, otherwise the word
        // that holds the character.
        assertEquals(text.length(), result.texts.size());
        for (int i = 0; i < text.length(); i++) {
            TextCorrection.Word word = result.texts.get(i);
            if (Character.isWhitespace(text.charAt(i))) {
                assertNull("no word at " + i, word);
            } else {
                assertTrue(word.getText() + " holds " + text.charAt(i), word.getText().indexOf(text.charAt(i)) >= 0);
            }
        }
        TextCorrection.Word hello = result.texts.get(text.indexOf("Hello"));
        // The +4 picks the last letter of "brave", so the check covers a character other than the
        // word's first.
        TextCorrection.Word brave = result.texts.get(text.indexOf("brave") + 4);
        TextCorrection.Word second = result.texts.get(text.indexOf("second"));
        assertEquals("Hello", hello.getText());
        assertEquals("brave", brave.getText());
        assertEquals("second", second.getText());
        // corners come through in place: brave right of Hello, the second line below the first
        assertTrue(brave.getRegion().topLeft.x > hello.getRegion().topRight.x - 1);
        assertTrue(second.getRegion().topLeft.y > hello.getRegion().bottomLeft.y);

        // horizontal text reads at angle 0
        assertNotNull(result.direction);
        // The angle may be off by up to 1 degree and the slope by up to 0.02.
        assertEquals(0, result.direction.angle, 1);
        assertEquals(0, result.direction.alpha, 0.02);

        Bitmap saved = BitmapFactory.decodeFile(result.image);
        // Scaling 1600x500 to width 1200 keeps the aspect ratio: 500 * 1200 / 1600 = 375.
        assertEquals(1200, saved.getWidth());
        assertEquals(375, saved.getHeight());
    }

    @Test
    public void blankPageFailsAsCloudFailure() throws Exception {
        // With no rows passed, the page is plain white with nothing to read.
        OCRTask.Result result = RecognitionRun.ocr(RecognitionRun.page(600, 400, 40, 0));

        assertFalse(result.success);
        assertEquals(OCRTask.Error.google_cloud_api_failed, result.error);
        assertNull(result.texts);
    }
}
