package kr.cylevia.recognitionlib.google;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TextDirectionCreator;

public class TextCorrection$TextDirection implements Parcelable {
  /**
   * alpha is null for a vertical direction. angle is in degrees within [0, 360) when built by
   * computeDirection.
   */
  public Double alpha;
  public double angle;
  TextCorrection$TextDirection(Double alpha, double angle) {
    this.alpha = alpha;
    this.angle = angle;
  }
  public static final Parcelable.Creator<TextCorrection$TextDirection> CREATOR = new TextDirectionCreator();
  public TextCorrection$TextDirection(Parcel in) {
    // A presence byte comes before alpha, and the read order must match writeToParcel.
    if (in.readByte() == 0) alpha = null;
    else alpha = in.readDouble();
    angle = in.readDouble();
  }
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (alpha == null) dest.writeByte((byte) 0);
    else {
      dest.writeByte((byte) 1);
      dest.writeDouble(alpha);
    }
    dest.writeDouble(angle);
  }
  @Override
  public int describeContents() { return 0; }
}
