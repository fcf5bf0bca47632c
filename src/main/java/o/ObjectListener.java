package o;

/** The media engine's rendering of a video view (or of a user's stream, by operate id) began or ended. */
public interface ObjectListener {
    void onRenderStart(Object object);

    void onRenderStop(Object object);
}
