/*
 * A horizontal bar that posts button commands through EventBus and pulls its play/pause state,
 * seek position and time from a PlayerControl on each refresh. The seek bar runs from 0 to 1000
 * and is converted to and from milliseconds through the player's duration. The outside listener
 * handles drags, and onSeekStart and onSeekEnd must bracket each drag so refresh does not move the
 * thumb under the finger. Visibility changes are reported to an optional TopBarListener.
 */
package core;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrevan.R;

/**
 * The player's control bar: play/pause, back 10 s, a seek bar in parts per thousand of the
 * duration, the time and the page. Buttons post to EventBus: 11 pause, 12 play, 29 back (arg1 ms).
 */
public class ControlPanel extends LinearLayout {
    private final Button playButton;
    private final Button pauseButton;
    private final Button backButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private final TextView pageText;
    private PlayerControl player;
    /**
     * Set between onSeekStart and onSeekEnd; while true, refresh leaves the seek bar alone.
     */
    private boolean seeking;

    public ControlPanel(Context context, SeekBar.OnSeekBarChangeListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        // The order of creation sets the left-to-right order: play, pause, back, seek bar, time,
        // page.
        playButton = addButton(R.string.zenrevan_play, 12);
        pauseButton = addButton(R.string.zenrevan_pause, 11);
        backButton = addButton(R.string.zenrevan_back, 29);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(listener);
        // A width of 0 with weight 1 lets the seek bar take whatever space the other views leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        addView(timeText);
        pageText = new TextView(context);
        addView(pageText);
        refresh();
    }

    private Button addButton(int text, final int command) {
        final Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = command;
                // Back disables itself until setPlayBackBtnEnable(true) is called. Its target is
                // the current position minus 10 s, clamped at 0: 25000 ms sends 15000, 4000 ms
                // sends 0, and no player sends 0.
                if (command == 29) {
                    b.setEnabled(false);
                    msg.arg1 = Math.max(0, player == null ? 0 : player.getCurrentPosition() - 10000);
                }
                EventBus.getInstance().notify(msg, 0);
            }
        });
        addView(b);
        return b;
    }

    public void setPlayer(PlayerControl player) {
        this.player = player;
    }

    public void updateView() {
        refresh();
    }

    /** Buttons, bar and time follow the player; the bar stays put while the user drags it. */
    public void refresh() {
        // Without a player this counts as not playing, so only the play button shows.
        boolean playing = player != null && player.isPlaying();
        playButton.setVisibility(playing ? GONE : VISIBLE);
        pauseButton.setVisibility(playing ? VISIBLE : GONE);
        if (player == null) {
            timeText.setText(TimeFormatter.format(0, "mm:ss"));
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Skipped when the duration is 0 to avoid dividing by zero. The long math avoids the int
        // overflow of 1000*position past about 35 minutes: position 1200000 of 1800000 gives 666.
        if (!seeking && duration > 0) seekBar.setProgress((int) (1000L * position / duration));
        timeText.setText(TimeFormatter.format(position, "mm:ss") + "/" + TimeFormatter.format(duration, "mm:ss"));
    }

    /** Moves the bar; the time shows where that progress lies. */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        int duration = player == null ? 0 : player.getDuration();
        // This is the reverse of refresh: progress 500 of an 1800000 ms duration shows 900000 ms.
        // With no player, both times are 0.
        timeText.setText(TimeFormatter.format((long) duration * progress / 1000, "mm:ss") + "/"
                + TimeFormatter.format(duration, "mm:ss"));
    }

    public void onSeekStart() {
        seeking = true;
    }

    public void onSeekEnd() {
        seeking = false;
    }

    public void setPageInfo(String info) {
        pageText.setText(info);
    }

    public void setPlayBackBtnEnable(boolean enable) {
        backButton.setEnabled(enable);
    }

    /** Told when the bar shows or hides. */
    public interface TopBarListener {
        void onPanelShow();

        void onPanelHide();
    }

    private TopBarListener topBarListener;

    public void setTopBarListener(TopBarListener listener) {
        topBarListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // This comparison must run before super, because afterwards getVisibility already returns
        // the new value. Only real changes reach the listener, and INVISIBLE counts as a hide.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && topBarListener != null) {
            if (visibility == VISIBLE) {
                topBarListener.onPanelShow();
            } else {
                topBarListener.onPanelHide();
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void toggle() {
        // This toggles between VISIBLE and GONE, so the bar gives up its space when it is hidden.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void release() {
        // Only the player reference is dropped; both listeners stay attached.
        player = null;
    }
}
