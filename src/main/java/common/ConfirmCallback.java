package common;

/** The user confirmed the dialog's question. */
public interface ConfirmCallback {
    void onConfirm();
}
