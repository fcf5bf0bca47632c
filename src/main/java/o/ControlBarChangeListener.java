package o;

/** Hears the live control bars being shown or hidden. */
public interface ControlBarChangeListener {
    void onBarShow();

    void onBarHide();

    void onBarVisibilityChanged(boolean show);
}
