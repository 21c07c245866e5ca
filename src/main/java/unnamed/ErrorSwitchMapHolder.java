/*
 * Builds three lookup tables, one per enum, that turn a constant's ordinal into a fixed case
 * number, so a switch over the table value does not depend on the order in which the constants are
 * declared. Each table is sized to its enum's constant count when the class is initialized and
 * filled once.
 */
package unnamed;

import kr.cylevia.recognitionlib.google.OCRTask;
import kr.cylevia.recognitionlib.google.TBLOCRTask;

// Ordinal lookup tables for switches over the OCR error enums and ListMode.
public class ErrorSwitchMapHolder {
	public static final int[] tblOcrErrorCases = new int[TBLOCRTask.Error.values().length];
	public static final int[] ocrErrorCases;
	public static final int[] listModeCases;

	static {
		// A constant missing at run time raises NoSuchFieldError; catching it leaves that slot at
		// 0, which matches no case, instead of failing class initialization.
		try {
			tblOcrErrorCases[TBLOCRTask.Error.generic_error.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			tblOcrErrorCases[TBLOCRTask.Error.network_error.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			tblOcrErrorCases[TBLOCRTask.Error.text_direction_error.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			tblOcrErrorCases[TBLOCRTask.Error.google_cloud_api_stopped.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			tblOcrErrorCases[TBLOCRTask.Error.google_cloud_api_failed.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		ocrErrorCases = new int[OCRTask.Error.values().length];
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
		// Maps normal, select and search to 1, 2 and 3; for example, select's ordinal 1 holds 2.
		listModeCases = new int[ListMode.values().length];
		try {
			listModeCases[ListMode.normal.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			listModeCases[ListMode.select.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			listModeCases[ListMode.search.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
