package o;

/** A one-button tip dialog: its text, the button's word and what the button does. */
public class TipDialogInfo extends BaseDialogInfo {
    private final String text;
    private final String buttonText;
    private final ActionListener listener;

    public TipDialogInfo(String text, String buttonText) {
        this(text, buttonText, null);
    }

    public TipDialogInfo(String text, String buttonText, ActionListener listener) {
        this.text = text;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    public String getText() { return text; }
    public String getButtonText() { return buttonText; }
    public ActionListener getListener() { return listener; }
}
