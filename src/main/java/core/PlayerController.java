/*
 * Owns at most one AudioPlayer, built with this object, and passes the listener what 3 with the
 * state and a what 4 tick. onHandleMessage runs on the main thread through the handler. It handles
 * state messages (what 3), a start signal (what 4 with arg1 0) and its own TICK, which reposts
 * itself every 500 ms while playing. A play request made while the player is still preparing waits
 * in playWhenReady until the prepared state arrives.
 */
package core;

import android.os.Message;

/**
 * The player of an audio element. Its listener gets what 3 with the state in arg1 (see
 * PlayerControl) and what 4 twice a second while playing.
 */
public class PlayerController implements MessageHandler.Callback {
    /**
     * TICK is a what value other than 3 and 4, so the handler's own ticks can be told apart from
     * player messages.
     */
    private static final int TICK = 100;
    private final MessageHandler handler = new MessageHandler(this);
    private MessageListener listener;
    private AudioPlayer player;
    private boolean playWhenReady;

    public void attach(MessageListener l) {
        listener = l;
    }

    public void detach(MessageListener l) {
        if (listener == l) listener = null;
    }

    /** longMode: a long audio with seek bar; both are loaded the same way. */
    public void load(String path, boolean longMode) {
        // Releasing the old player and stopping its ticks first keeps a single player alive.
        reset();
        player = new AudioPlayer(null, this, path);
    }

    public void play() {
        if (player == null) return;
        // State 1 is preparing, so the request is kept for later instead of resuming now.
        if (player.getState() == 1) {
            playWhenReady = true;
        } else {
            player.resume();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null) player.pause();
    }

    public void seekTo(int msec) {
        if (player != null) player.seekTo(msec);
    }

    public int getDuration() {
        // Only states 2 to 4 and 6 give the player's value; idle, preparing and error give 0.
        return player != null && player.getState() >= 2 && player.getState() != 5 ? player.getDuration() : 0;
    }

    public int getPosition() {
        return player != null && player.getState() >= 2 && player.getState() != 5 ? player.getCurrentPosition() : 0;
    }

    public void reset() {
        handler.removeMessages(TICK);
        playWhenReady = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (msg.what == 3) {
            // A deferred play starts once the prepared state (2) arrives. The flag is cleared
            // first, so later state messages don't start playback again.
            if (msg.arg1 == 2 && playWhenReady) {
                playWhenReady = false;
                player.resume();
            }
            forward(3, msg.arg1);
        } else if (msg.what == 4 && msg.arg1 == 0 || msg.what == TICK) {
            // Removing pending ticks before posting a new one keeps at most one in the queue, so a
            // repeated start signal doesn't double the rate.
            handler.removeMessages(TICK);
            if (player != null && player.isPlaying()) {
                forward(4, 0);
                // Reposting only while the player is playing ends the loop on pause, completion or
                // reset.
                handler.sendEmptyMessageDelayed(TICK, 500);
            }
        }
    }

    private void forward(int what, int arg1) {
        // Messages are dropped while no listener is attached.
        if (listener == null) return;
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        listener.listen(m);
    }
}
