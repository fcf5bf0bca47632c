package o;

/** The buttons of a confirm dialog. */
public interface DialogButtonListener {
    void onPositive();

    void onNegative();
}
