package o;

/** Turns the live room to an orientation (values of android.content.pm.ActivityInfo). */
public interface LiveEventCallback {
    void orientate(int orientation, boolean fromButton);
}
