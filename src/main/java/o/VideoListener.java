package o;

/** Told when the lesson's main video is ready to be shown. */
public interface VideoListener {
    void onSourceReady(VideoSource source);
}
