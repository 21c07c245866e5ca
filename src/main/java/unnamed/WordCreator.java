/*
 * Creator that rebuilds TextCorrection.Word values from a Parcel, as when a list of words is read
 * back from an intent extra.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Parcelable creator of TextCorrection.Word.
 */
public class WordCreator implements Parcelable.Creator<TextCorrection.Word> {
    @Override
    public TextCorrection.Word createFromParcel(Parcel in) {
        return new TextCorrection.Word(in);
    }

    @Override
    public TextCorrection.Word[] newArray(int size) {
        // The slots start null.
        return new TextCorrection.Word[size];
    }
}
