package common;

import android.view.SurfaceView;

/** One media player behind the courseware player: a source, transport and position in ms. */
public abstract class BaseMediaProxy {

    /** Told when the media has played to its end, of its buffering and of its info (701/702: buffering starts/ends). */
    public interface Listener {
        void onCompletion();

        default void onBufferingUpdate(int percent) {
        }

        default void onInfo(int what, int extra) {
        }
    }

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void setDataSource(String path);

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int msec);

    public abstract void release();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean isPlaying();

    /** The surface a video is shown on, null for audio. */
    public abstract SurfaceView getSurfaceView();

    public abstract boolean isCompleted();

    public abstract void setSpeed(float speed);
}
