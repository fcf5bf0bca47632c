package o;

/** The live room hears a tap on a panel (the control bars show or hide). */
public interface LiveControlCallback {
    void onVisibleChanged();
}
