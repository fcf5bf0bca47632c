package o;

/** A video listener whose callbacks do nothing until overridden. */
public class VideoListenerAdapter implements VideoListener {
    @Override
    public void onSourceReady(VideoSource source) {
    }
}
