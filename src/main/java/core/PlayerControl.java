package core;

import android.view.SurfaceView;

/**
 * A media player. States: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 error,
 * 6 completed.
 */
public interface PlayerControl {
    void release();

    void resume();

    void pause();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    int getState();

    SurfaceView getSurfaceView();

    boolean isCompleted();

    boolean isPlaying();
}
