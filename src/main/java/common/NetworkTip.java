package common;

/** The prompt before downloading over mobile data. */
public final class NetworkTip {

    private NetworkTip() {
    }

    /** The user's answer to the prompt. */
    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
