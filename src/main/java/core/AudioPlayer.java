/*
 * Wraps one MediaPlayer in a state number that every control call checks first: 1 preparing, 2
 * prepared, 3 playing, 4 paused, 5 failed, 6 finished, and 0 after release. MediaPlayer's
 * listeners and the control methods move the state, and each change is reported through the
 * MessageHandler.
 */
package core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.SurfaceView;

/**
 * Plays a media file with MediaPlayer and reports to its callback, on the main thread: what 3 with the new state in
 * arg1, what 4 with arg1 0 when playing starts, 1 when it stops and 2 after a seek, what 7 once
 * released.
 */
public class AudioPlayer implements PlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    protected final MediaPlayer player = new MediaPlayer();
    private final MessageHandler handler;
    private int state = 0;

    public AudioPlayer(Context ctx, MessageHandler.Callback callback, String path) {
        this(ctx, callback, path, false);
    }

    /** compatible: a version 3 lesson's class audio; it is played the same way. */
    public AudioPlayer(Context ctx, MessageHandler.Callback callback, String path, boolean compatible) {
        // The handler must exist before setDataSource, because setState below already sends
        // messages.
        this.handler = new MessageHandler(callback);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(path);
            setState(1);
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.error("media " + path + ": " + e);
            // A bad path leaves state 5, so resume, pause and seekTo do nothing from then on.
            setState(5);
        }
    }

    private void send(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    private void setState(int s) {
        state = s;
        send(3, s);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(2);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(6);
        send(4, 1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(5);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the state stays 5 rather than 6.
        return true;
    }

    @Override
    public void resume() {
        // From state 6, start plays the file again from the beginning. Calls in any other state,
        // such as while still preparing, are ignored rather than queued.
        if (state == 2 || state == 4 || state == 6) {
            player.start();
            setState(3);
            send(4, 0);
        }
    }

    @Override
    public void pause() {
        if (state == 3) {
            player.pause();
            setState(4);
            send(4, 1);
        }
    }

    @Override
    public void seekTo(int msec) {
        // States 2, 3, 4 and 6 may seek; states 0, 1 and 5 cannot.
        if (state >= 2 && state != 5) {
            player.seekTo(msec);
            send(4, 2);
        }
    }

    @Override
    public void release() {
        player.release();
        // The state drops to 0 without a what 3 message, so the callback learns of it only from
        // what 7.
        state = 0;
        send(7, 0);
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        return state == 6;
    }

    @Override
    public boolean isPlaying() {
        return state == 3;
    }
}
