package kr.cylevia.recognitionlib.util;

import java.util.Calendar;

/**
 * The group key of a document: (year - 1900) * 10000 + zero-based month * 100 + day of month, in
 * local time, so 2023-06-15 gives 1230515.
 */
public class DateHelper {

    public static int getValue(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return (calendar.get(Calendar.YEAR) - 1900) * 10000
                + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
