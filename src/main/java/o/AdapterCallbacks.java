package o;

/** Callbacks of list adapters to the page that hosts them. */
public final class AdapterCallbacks {

    private AdapterCallbacks() {
    }

    /** A row's reservation was cancelled through the adapter; the page shows the wait while it runs. */
    public interface OnCancelListener {
        void onCancelSuccess(int adapterPosition);

        void onStartLoading();

        void onStopLoading();
    }
}
