package o;

/** A tip the live room shows once, with its button's text. */
public class TipMessage {
    private final String message;
    private final String button;

    public TipMessage(String message, String button) {
        this.message = message;
        this.button = button;
    }

    public String getMessage() { return message; }
    public String getButton() { return button; }
}
