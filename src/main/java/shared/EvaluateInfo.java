package shared;

/** A push asking the live's audience to evaluate: its message is the content id to evaluate. */
public class EvaluateInfo {
    private String message;

    public EvaluateInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
