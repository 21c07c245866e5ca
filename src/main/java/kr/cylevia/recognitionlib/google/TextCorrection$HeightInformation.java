package kr.cylevia.recognitionlib.google;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.cylevia.recognitionlib.util.PhonemeParser;

/** 높이와 관계된 정보 클래스 */
public class TextCorrection$HeightInformation {
  TextCorrection$HeightType type;
  TextCorrection$HeightPosition position;
  private void setTypeAndPosition(TextCorrection$HeightType type, TextCorrection$HeightPosition position) {
    this.type = type;
    this.position = position;
  }
  /**
   * The array is indexed by HeightType ordinal, so its entries must follow that enum's declaration
   * order. An ordinal past the sixth entry throws.
   */
  private static final double[] heightRatios = new double[] { 1.2, 1.0, 0.8, 0.55, 0.35, 0.15 };
  double getRatio() { return heightRatios[type.ordinal()]; }
  TextCorrection$HeightInformation(String text) {
    // Each test needs the first match to equal the whole text, so mixed text fails every class.
    // Example: "ab1" matches only "a" under xHeightPattern. The first class that fits wins, so the
    // order of the tests matters.
    Matcher matcher = bracketPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.tall, TextCorrection$HeightPosition.normal);
      return;
    }

    matcher = TextCorrection.getHangulPattern().matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      PhonemeParser parser = new PhonemeParser(text);
      // Only the first syllable is examined. A two-element phoneme list takes its vowel from index
      // 1, and any other length counts as tall.
      List<Integer> syllable = parser.getPhonemes().get(0);
      if (syllable.size() == 2) {
        char vowel = (char) (int) syllable.get(1);
        position = TextCorrection$HeightPosition.normal;
        switch (vowel) {
          case 0x1169 : case 0x116D : case 0x116E : case 0x1172 : case 0x1173 /* ㅗ ㅛ ㅜ ㅠ ㅡ */: {
            type = TextCorrection$HeightType.tall;
            break;
          }
          default: {
            type = TextCorrection$HeightType.normal;
            break;
          }
        }
      } else {
        type = TextCorrection$HeightType.tall;
        position = TextCorrection$HeightPosition.normal;
      }
      return;
    }

    matcher = upperCasePattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.normal, TextCorrection$HeightPosition.normal);
      return;
    }

    matcher = TextCorrection.digitPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.medium, TextCorrection$HeightPosition.normal);
      return;
    }

    matcher = colonPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.small, TextCorrection$HeightPosition.middle);
      return;
    }

    matcher = xHeightPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.small, TextCorrection$HeightPosition.lower);
      return;
    }

    matcher = caretPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.tiny, TextCorrection$HeightPosition.upper);
      return;
    }

    matcher = operatorPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.tiny, TextCorrection$HeightPosition.middle);
      return;
    }

    matcher = quotePattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.extra_tiny, TextCorrection$HeightPosition.upper);
      return;
    }

    matcher = dashPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.extra_tiny, TextCorrection$HeightPosition.middle);
      return;
    }

    matcher = punctuationPattern.matcher(text);
    if (matcher.find() && matcher.group().equals(text)) {
      setTypeAndPosition(TextCorrection$HeightType.extra_tiny, TextCorrection$HeightPosition.lower);
      return;
    }

    // Empty text and mixed characters fall through to normal height at the normal position.
    setTypeAndPosition(TextCorrection$HeightType.normal, TextCorrection$HeightPosition.normal);
  }
  private static Pattern bracketPattern = Pattern.compile("[|(){}\\[\\]]+");
  private static Pattern upperCasePattern = Pattern.compile("[A-Z]+");
  private static Pattern colonPattern = Pattern.compile("[:;]+");
  private static Pattern xHeightPattern = Pattern.compile("[acemnorsuvwxz]+");
  private static Pattern caretPattern = Pattern.compile("\\^+");
  private static Pattern operatorPattern = Pattern.compile("[*=+]+");
  private static Pattern quotePattern = Pattern.compile("[\"'`]+");
  private static Pattern dashPattern = Pattern.compile("\\-+");
  private static Pattern punctuationPattern = Pattern.compile("[,._]+");
}
