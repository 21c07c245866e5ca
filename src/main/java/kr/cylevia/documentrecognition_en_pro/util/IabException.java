package kr.cylevia.documentrecognition_en_pro.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult result;

    /**
     * Same as the two-argument form with no cause.
     */
    public IabException(IabResult r) {
        this(r, null);
    }

    /**
     * The message is built by IabResult. A blank message becomes the description of the response
     * code.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * The exception message is taken from r, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        this.result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * IAB에서 throw된 Exception의 IAB 에러 결과 반환
     */
    public IabResult getResult() {
        return result;
    }
}
