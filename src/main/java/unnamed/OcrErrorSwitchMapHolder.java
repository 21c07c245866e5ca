/*
 * Maps each OCRTask.Error constant's ordinal to a fixed case number from 1 to 5, filled once at
 * class initialization, so switches on the table value survive a reordering of the enum;
 * ErrorSwitchMapHolder builds an identical table.
 */
package unnamed;

import kr.cylevia.recognitionlib.google.OCRTask;

// Ordinal lookup table for switches over OCRTask.Error.
public class OcrErrorSwitchMapHolder {
    public static final int[] ocrErrorCases = new int[OCRTask.Error.values().length];

    static {
        try {
            ocrErrorCases[OCRTask.Error.generic_error.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ocrErrorCases[OCRTask.Error.network_error.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ocrErrorCases[OCRTask.Error.text_direction_error.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ocrErrorCases[OCRTask.Error.google_cloud_api_stopped.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ocrErrorCases[OCRTask.Error.google_cloud_api_failed.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
