package kr.cylevia.recognitionlib.google;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import kr.cylevia.recognitionlib.util.PathHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TBLOCRTaskTest {

    @ClassRule
    public static CloudStandInServer cloud = new CloudStandInServer();


    /** Each trimmed non-empty cell text of the first sheet, with its {row, column}. */
    private static Map<String, int[]> cells(File file) throws Exception {
        // Keyed by text, so if two cells hold the same text, only the last one read is kept.
        Map<String, int[]> cells = new HashMap<>();
        Workbook workbook = Workbook.getWorkbook(file);
        Sheet sheet = workbook.getSheet(0);
        for (int r = 0; r < sheet.getRows(); r++) {
            for (Cell cell : sheet.getRow(r)) {
                String text = cell.getContents().trim();
                // Blank cells are skipped, so only cells with text are counted.
                if (!text.isEmpty()) cells.put(text, new int[]{cell.getRow(), cell.getColumn()});
            }
        }
        workbook.close();
        return cells;
    }

    @Test
    public void tableGivesTwoWorkbooksWithTheWordsInTheirCells() throws Exception {
        File dir = PathHelper.getAppImageDirWithDate();
        String path = new File(dir, "Table_7.jpg").getPath();

        // A cellWidth of 340 puts the columns at x 40, 380 and 720; a text size of 56 puts the
        // baselines at 140 and 280.
        TBLOCRTask.Result result = RecognitionRun.table(RecognitionRun.page(1100, 400, 56, 340,
                new String[]{"Apple", "Banana", "Cherry"},
                new String[]{"Lemon", "Mango", "Peach"}), path);

        assertTrue(result.success);
        // The scaled image takes the given name with "Scaled" inserted before the extension.
        assertEquals(new File(dir, "Table_7Scaled.jpg").getPath(), result.image);
        assertTrue(new File(result.image).isFile());

        // first workbook: one cell a word, the rows and columns of the page
        Map<String, int[]> first = cells(new File(dir, "Table_71.xls"));
        String[] words = {"Apple", "Banana", "Cherry", "Lemon", "Mango", "Peach"};
        for (int i = 0; i < words.length; i++) {
            int[] cell = first.get(words[i]);
            assertNotNull(words[i] + " in " + first.keySet(), cell);
            // Rows are checked relative to Apple's row, so the sheet may start at any row, while
            // columns must be exactly 0 to 2. Mango (i = 4) must be one row below Apple, in column
            // 1.
            assertEquals("row of " + words[i], first.get("Apple")[0] + i / 3, cell[0]);
            assertEquals("column of " + words[i], i % 3, cell[1]);
        }

        // second workbook: the words of a line stay together, the lines in page order
        Map<String, int[]> second = cells(new File(dir, "Table_72.xls"));
        int[] top = null, bottom = null;
        // Cells here can hold a whole line, so they are found by whether they contain a word.
        for (Map.Entry<String, int[]> cell : second.entrySet()) {
            if (cell.getKey().contains("Apple")) top = cell.getValue();
            if (cell.getKey().contains("Peach")) bottom = cell.getValue();
        }
        assertNotNull(second.toString(), top);
        assertNotNull(second.toString(), bottom);
        // The line holding Peach must come after the line holding Apple.
        assertTrue(second.keySet().toString(), bottom[0] > top[0]);
        // The middle words only need to appear in some cell, found through the key set's text.
        String all = second.keySet().toString();
        for (String word : new String[]{"Banana", "Cherry", "Lemon", "Mango"}) {
            assertTrue(all + " holds " + word, all.contains(word));
        }
    }
}
