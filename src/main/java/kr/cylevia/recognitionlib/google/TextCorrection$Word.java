package kr.cylevia.recognitionlib.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import unnamed.WordCreator;

public class TextCorrection$Word implements Parcelable {
  private TextCorrection$Region region = null, altRegion = null;
  public TextCorrection$Word(Parcel in) {
    text = in.readString();
    // If reading the ints fails, the exception is dropped and all eight values stay 0, so every
    // corner lands on the origin.
    int[] array = new int[8];
    try {
      in.readIntArray(array);
    } catch (Exception ex) {}
    // The ints follow the Region constructor order: top-left, top-right, bottom-left,
    // bottom-right, each as x then y.
    region = new TextCorrection$Region(array[0], array[1], array[2],
                                       array[3], array[4], array[5], array[6], array[7]);
    polygon = toPolygon(region);
  }
  /**
   * A recognised word and its four corners, in the Region constructor order.
   */
  public TextCorrection$Word(String text, int topLeftX, int topLeftY, int topRightX, int topRightY,
                             int bottomLeftX, int bottomLeftY, int bottomRightX, int bottomRightY) {
    this.text = text;
    region = new TextCorrection$Region(topLeftX, topLeftY, topRightX, topRightY,
                                       bottomLeftX, bottomLeftY, bottomRightX, bottomRightY);
    polygon = toPolygon(region);
  }
  /**
   * This is always true for words built from a parcel, because that constructor sets region.
   */
  public boolean isValidRegion() { return region != null; }
  private static Polygon toPolygon(TextCorrection$Region region) {
    GeometryFactory factory = new GeometryFactory();
    // The ring goes TL, TR, BR, BL so its edges do not cross, and it repeats TL because the ring
    // has to be closed.
    LinearRing linearRing = new LinearRing(
        new CoordinateArraySequence(new Coordinate[] {
            region.topLeft, region.topRight, region.bottomRight, region.bottomLeft, region.topLeft }), factory);
    return new Polygon(linearRing, null, factory);
  }
  private Polygon polygon;
  Polygon getPolygon() { return polygon; }
  private String text;
  public final String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public final TextCorrection$Region getRegion() { return region; }
  public static final Parcelable.Creator<TextCorrection$Word> CREATOR = new WordCreator();
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(text);
    try {
      // Casting to int drops the fraction toward zero, so 12.7 becomes 12.
      dest.writeIntArray(new int[] {
          (int) region.topLeft.x, (int) region.topLeft.y,
          (int) region.topRight.x, (int) region.topRight.y,
          (int) region.bottomLeft.x, (int) region.bottomLeft.y,
          (int) region.bottomRight.x, (int) region.bottomRight.y
      });
    } catch (Exception ex) {
      // Any failure, such as a null region, still writes eight ints so the reader stays aligned.
      dest.writeIntArray(new int[] {
          0, 0, 0, 0, 0, 0, 0, 0
      });
    }
  }
  @Override
  public int describeContents() { return 0; }
}
