package o;

/** The live raiser's buttons of the control bar: stop the mobile live, switch the camera. */
public interface LiveEventListener {
    void onMobileLiveStop();

    void onSwitchCamera();
}
