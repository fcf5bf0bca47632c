/*
 * Stand-in for the speech-scoring SDK's error (not served on Maven Central): why a recording got no score.
 */
package common;

public class OralError {
    public static final int RECORD_FAILED = 1;
    public static final int NO_SPEECH = 2;

    private final int code;
    private final String message;

    public OralError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
