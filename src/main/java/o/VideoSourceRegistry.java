package o;

import java.util.ArrayList;
import java.util.List;

/** Holds the main video source of the lesson and tells the views that wait for it. */
public class VideoSourceRegistry {
    private static final VideoSourceRegistry INSTANCE = new VideoSourceRegistry();

    private final List<VideoListener> listeners = new ArrayList<>();
    private VideoSource source;

    public static VideoSourceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(VideoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Sets the source (null when the lesson has none) and tells the listeners of a new one. */
    public void setSource(VideoSource source) {
        this.source = source;
        if (source != null) {
            for (VideoListener l : new ArrayList<>(listeners)) {
                l.onSourceReady(source);
            }
        }
    }
}
