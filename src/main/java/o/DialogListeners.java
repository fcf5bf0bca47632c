package o;

/** Listeners of the class homepage's dialog controllers. */
public final class DialogListeners {

    private DialogListeners() {
    }

    /** Shows and hides the page's wait dialog while a controller loads what it shows. */
    public interface WaitDialogListener {
        void showWait();

        void hideWait();
    }
}
