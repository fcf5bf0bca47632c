package o;

/** The live room hears the control bar's exit: the user leaves the live. */
public interface LiveMediaListener {
    void onExitLive();
}
