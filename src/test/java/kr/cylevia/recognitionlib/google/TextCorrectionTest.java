package kr.cylevia.recognitionlib.google;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.WordLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TextCorrectionTest {

    private static final TextCorrection.TextDirection LEVEL = new TextCorrection.TextDirection(0.0, 0);

    /** A level word box: top-left at (x, y). */
    private static TextCorrection.Word word(String text, int x, int y, int width, int height) {
        return new TextCorrection.Word(text, x, y, x + width, y, x, y + height, x + width, y + height);
    }

    /** A word box read along angle degrees (screen coordinates, y down), top-left at (x, y). */
    private static TextCorrection.Word tilted(String text, double x, double y, double width, double height, double angle) {
        double cos = Math.cos(Math.toRadians(angle)), sin = Math.sin(Math.toRadians(angle));
        return new TextCorrection.Word(text,
                (int) Math.round(x), (int) Math.round(y),
                (int) Math.round(x + width * cos), (int) Math.round(y + width * sin),
                (int) Math.round(x - height * sin), (int) Math.round(y + height * cos),
                (int) Math.round(x + width * cos - height * sin), (int) Math.round(y + width * sin + height * cos));
    }

    private static TextCorrection.SiteRelation relation(TextCorrection.Word a, TextCorrection.Word b) {
        return TextCorrection.getSiteRelation(a, b, LEVEL).getRelation();
    }

    private static List<String> texts(List<TextCorrection.Word> words) {
        List<String> texts = new ArrayList<String>();
        for (TextCorrection.Word word : words) texts.add(word.getText());
        return texts;
    }

    // "abc" is 1.5 ems wide, so a 30 px box gives a 5 px space, a 10 px character and 30 px for near.
    @Test
    public void siteRelationOnOneLineGrowsWithTheGap() {
        TextCorrection.Word abc = word("abc", 0, 0, 30, 20);
        assertEquals(TextCorrection.SiteRelation.adjacent, relation(abc, word("abc", 33, 0, 30, 20)));
        assertEquals(TextCorrection.SiteRelation.spaced, relation(abc, word("abc", 38, 0, 30, 20)));
        assertEquals(TextCorrection.SiteRelation.near, relation(abc, word("abc", 55, 0, 30, 20)));
        assertEquals(TextCorrection.SiteRelation.far, relation(abc, word("abc", 90, 0, 30, 20)));
        // Order of the arguments does not matter: the pair is read along the direction.
        assertEquals(TextCorrection.SiteRelation.adjacent, relation(word("abc", 33, 0, 30, 20), abc));
        TextCorrection.SiteInformation info = TextCorrection.getSiteRelation(abc, word("abc", 38, 0, 30, 20), LEVEL);
        assertEquals(8.0, info.getDistance(), 1e-9);
    }

    @Test
    public void siteRelationOnTwoLinesIsFarOff() {
        TextCorrection.SiteInformation info = TextCorrection.getSiteRelation(
                word("abc", 0, 0, 30, 20), word("abc", 0, 23, 30, 20), LEVEL);
        assertEquals(TextCorrection.SiteRelation.far_off, info.getRelation());
        assertNull(info.getDistance());
        // The next line's first word, under the end of the line, is off the line too.
        assertEquals(TextCorrection.SiteRelation.far_off,
                relation(word("abc", 0, 0, 30, 20), word("abc", 34, 24, 30, 20)));
    }

    // An apostrophe beside a word sits high above its centre and baseline: only the relation
    // that ignores the angle tells how close it is.
    @Test
    public void tinyMarkOffTheLineKeepsItsRelationApart() {
        TextCorrection.SiteInformation info = TextCorrection.getSiteRelation(
                word("abc", 0, 0, 30, 20), word("'", 31, 0, 3, 5), LEVEL);
        assertEquals(TextCorrection.SiteRelation.far_off, info.getRelation());
        assertEquals(TextCorrection.SiteRelation.adjacent, info.getIgnoreAngle());
    }

    // Between 5 and 10 degrees off, adjacency counts only for words of similar height.
    @Test
    public void slightlyTiltedPairNeedsSimilarHeights() {
        TextCorrection.SiteInformation similar = TextCorrection.getSiteRelation(
                word("abc", 0, 0, 30, 20), word("abc", 32, 4, 30, 20), LEVEL);
        assertEquals(TextCorrection.SiteRelation.adjacent, similar.getRelation());
        TextCorrection.SiteInformation different = TextCorrection.getSiteRelation(
                word("abc", 0, 0, 30, 20), word("abc", 32, 7, 30, 12), LEVEL);
        assertEquals(TextCorrection.SiteRelation.far_off, different.getRelation());
        assertEquals(TextCorrection.SiteRelation.adjacent, different.getIgnoreHeight());
    }

    @Test
    public void crossAreaInformationForIncludedOverlappingAndApartBoxes() {
        TextCorrection.Word big = word("big", 0, 0, 20, 10);
        TextCorrection.CrossAreaInformation include = TextCorrection.getCrossAreaInformation(big, word("in", 2, 2, 10, 4));
        assertEquals(TextCorrection.CrossAreaRelation.include, include.relation);
        assertEquals(TextCorrection.CrossingRatioRelation.biggerThanTarget, include.ratioRelation);
        assertEquals(0.2, include.targetRatio, 1e-9);
        TextCorrection.CrossAreaInformation within = TextCorrection.getCrossAreaInformation(word("in", 2, 2, 10, 4), big);
        assertEquals(TextCorrection.CrossingRatioRelation.smallerThanTarget, within.ratioRelation);
        assertEquals(0.2, within.ratio, 1e-9);

        TextCorrection.CrossAreaInformation intersect = TextCorrection.getCrossAreaInformation(big, word("half", 15, 0, 10, 10));
        assertEquals(TextCorrection.CrossAreaRelation.intersect, intersect.relation);
        assertEquals(TextCorrection.CrossingRatioRelation.biggerThanTarget, intersect.ratioRelation);
        assertEquals(0.25, intersect.ratio, 1e-9);
        assertEquals(0.5, intersect.targetRatio, 1e-9);

        assertNull(TextCorrection.getCrossAreaInformation(big, word("apart", 30, 0, 10, 10)));
        // Touching at an edge is no overlap either.
        assertNull(TextCorrection.getCrossAreaInformation(big, word("edge", 20, 0, 10, 10)));
    }

    @Test
    public void sortSyllablesPutsLevelWordsIntoReadingLines() {
        ArrayList<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>(Arrays.asList(
                word("jumps", 0, 40, 50, 20),
                word("fox", 92, 0, 30, 20),
                word("the", 0, 0, 30, 20),
                word("dog", 56, 40, 30, 20),
                word("quick", 36, 0, 50, 20)));
        assertEquals(Arrays.asList("the", "quick", "fox", "jumps", "dog"),
                texts(TextCorrection.sortSyllables(words, LEVEL)));
    }

    // Short lower-case words beside taller ones make lines of their own that nest in one another.
    @Test
    public void sortSyllablesKeepsEachNestedLineOnce() {
        ArrayList<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>(Arrays.asList(
                word("one", 0, 8, 30, 12), word("tall", 36, 0, 40, 20),
                word("more", 82, 8, 40, 12), word("high", 128, 0, 40, 20)));
        assertEquals(Arrays.asList("one", "tall", "more", "high"),
                texts(TextCorrection.sortSyllables(words, LEVEL)));
    }

    @Test
    public void sortSyllablesFollowsATiltedDirection() {
        double angle = 20;
        TextCorrection.TextDirection direction =
                new TextCorrection.TextDirection(Math.tan(Math.toRadians(angle)), angle);
        double sin = Math.sin(Math.toRadians(angle)), cos = Math.cos(Math.toRadians(angle));
        // Line starts step down along the perpendicular; words step along the direction.
        ArrayList<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>();
        String[][] lines = { { "big", "two", "six" }, { "ten", "red", "hat" } };
        int[] order = { 4, 1, 5, 0, 3, 2 };
        for (int i : order) {
            double lineX = 200 - 40 * sin * (i / 3), lineY = 100 + 40 * cos * (i / 3);
            double along = 36 * (i % 3);
            words.add(tilted(lines[i / 3][i % 3], lineX + along * cos, lineY + along * sin, 30, 20, angle));
        }
        assertEquals(Arrays.asList("big", "two", "six", "ten", "red", "hat"),
                texts(TextCorrection.sortSyllables(words, direction)));
    }

    // Words read downward stand in columns that run from right to left.
    @Test
    public void sortSyllablesReadsVerticalColumnsFromTheRight() {
        TextCorrection.TextDirection down = new TextCorrection.TextDirection(null, 90);
        ArrayList<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>();
        String[] texts = { "가", "나", "다", "라" };
        int[] order = { 3, 0, 2, 1 };
        for (int i : order) {
            int x = 100 - 40 * (i / 2), y = 22 * (i % 2);
            // Read downward, the text's top side faces +x: TL at the top right.
            words.add(new TextCorrection.Word(texts[i], x + 20, y, x + 20, y + 20, x, y, x, y + 20));
        }
        assertEquals(Arrays.asList("가", "나", "다", "라"), texts(TextCorrection.sortSyllables(words, down)));
    }

    // Words read upward stand in columns that run from left to right.
    @Test
    public void sortSyllablesReadsUpwardColumnsFromTheLeft() {
        TextCorrection.TextDirection up = new TextCorrection.TextDirection(null, 270);
        ArrayList<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>();
        String[] texts = { "가", "나", "다", "라" };
        int[] order = { 3, 0, 2, 1 };
        for (int i : order) {
            int x = 40 * (i / 2), y = 22 * (1 - i % 2);
            // Read upward, the text's top side faces -x: TL at the bottom left.
            words.add(new TextCorrection.Word(texts[i], x, y + 20, x, y, x + 20, y + 20, x + 20, y));
        }
        assertEquals(Arrays.asList("가", "나", "다", "라"), texts(TextCorrection.sortSyllables(words, up)));
    }

    // Turned to a right angle, a slightly skewed box becomes the upright box around all corners.
    @Test
    public void regionTurnedDownwardSpansAllItsCorners() {
        TextCorrection$Region skewed = new TextCorrection$Region(120, 0, 122, 20, 100, 2, 102, 22);
        TextCorrection$Region turned = skewed.toDirectionalRegion(new TextCorrection.TextDirection(null, 90));
        assertEquals(Arrays.asList(122.0, 0.0, 122.0, 22.0, 100.0, 0.0, 100.0, 22.0), Arrays.asList(
                turned.topLeft.x, turned.topLeft.y, turned.topRight.x, turned.topRight.y,
                turned.bottomLeft.x, turned.bottomLeft.y, turned.bottomRight.x, turned.bottomRight.y));
    }

    // A syllable with its vowel under the initial stands as tall as one with a final consonant.
    @Test
    public void hangulSyllableWithVowelBelowIsTall() {
        assertEquals(TextCorrection.HeightType.normal, new TextCorrection.HeightInformation("가").type);
        assertEquals(TextCorrection.HeightType.tall, new TextCorrection.HeightInformation("각").type);
        assertEquals(TextCorrection.HeightType.tall, new TextCorrection.HeightInformation("구").type);
        assertEquals(TextCorrection.HeightType.tall, new TextCorrection.HeightInformation("그").type);
    }

    // A line's region, which orders and joins the lines, spans all of its words whichever way the
    // text runs: level (box path), downward (box path) and at 60 degrees (slope path).
    @Test
    public void lineRegionSpansAllItsWords() {
        WordLine level = new WordLine(word("abc", 0, 0, 30, 20), LEVEL);
        level.addWord(word("12", 34, 4, 20, 16), LEVEL);
        assertEquals(54, level.region.width(), 1e-9);
        assertEquals(20, level.region.height(), 1e-9);

        TextCorrection.TextDirection down = new TextCorrection.TextDirection(null, 90);
        WordLine column = new WordLine(new TextCorrection.Word("가", 120, 0, 120, 20, 100, 0, 100, 20), down);
        column.addWord(new TextCorrection.Word("나", 120, 22, 120, 42, 100, 22, 100, 42), down);
        assertEquals(42, column.region.width(), 1e-9);
        assertEquals(20, column.region.height(), 1e-9);

        TextCorrection.TextDirection steep = new TextCorrection.TextDirection(Math.tan(Math.toRadians(60)), 60);
        WordLine slope = new WordLine(tilted("abc", 200, 100, 30, 20, 60), steep);
        slope.addWord(tilted("abc", 218, 100 + 36 * Math.sin(Math.toRadians(60)), 30, 20, 60), steep);
        assertEquals(66, slope.region.width(), 1.5);
        assertEquals(20, slope.region.height(), 1.5);
    }

    @Test
    public void wordsAndDirectionSurviveTheIntentParcel() {
        ArrayList<TextCorrection.Word> words = new ArrayList<TextCorrection.Word>(Arrays.asList(
                new TextCorrection.Word("한글", 1, 2, 3, 4, 5, 6, 7, 8), word("abc", 10, 20, 30, 20)));
        Intent intent = new Intent()
                .putParcelableArrayListExtra("extras.ocr_syllables", words)
                .putExtra("extras.ocr_direction", new TextCorrection.TextDirection(0.25, 14.0))
                .putExtra("extras.vertical", new TextCorrection.TextDirection(null, 270));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        read.setExtrasClassLoader(TextCorrection.Word.class.getClassLoader());

        ArrayList<TextCorrection.Word> back = read.getParcelableArrayListExtra("extras.ocr_syllables");
        assertEquals(Arrays.asList("한글", "abc"), texts(back));
        TextCorrection$Region region = back.get(0).getRegion();
        assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0), Arrays.asList(
                region.topLeft.x, region.topLeft.y, region.topRight.x, region.topRight.y,
                region.bottomLeft.x, region.bottomLeft.y, region.bottomRight.x, region.bottomRight.y));
        // The polygon is rebuilt, so geometry works on the copies.
        assertEquals(600.0, back.get(1).getPolygon().getArea(), 1e-9);
        TextCorrection.TextDirection direction = read.getParcelableExtra("extras.ocr_direction");
        assertEquals(0.25, direction.alpha, 0);
        assertEquals(14.0, direction.angle, 0);
        TextCorrection.TextDirection vertical = read.getParcelableExtra("extras.vertical");
        assertNull(vertical.alpha);
        assertEquals(270.0, vertical.angle, 0);
    }
}
