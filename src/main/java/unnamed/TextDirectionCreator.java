/*
 * Creator that Android's Parcel code uses to rebuild TextCorrection.TextDirection values and to
 * make arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Parcelable creator of TextCorrection.TextDirection.
 */
public class TextDirectionCreator implements Parcelable.Creator<TextCorrection.TextDirection> {
    @Override
    public TextCorrection.TextDirection createFromParcel(Parcel in) {
        // The constructor reads from the parcel's current position, so the parcel must be rewound
        // before this call.
        return new TextCorrection.TextDirection(in);
    }

    @Override
    public TextCorrection.TextDirection[] newArray(int size) {
        return new TextCorrection.TextDirection[size];
    }
}
