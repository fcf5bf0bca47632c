/*
 * Shows a video element full screen in a Dialog built in code: the caller's video view fills the
 * top, and a bar below holds a play/pause button, a seek bar and a position/duration label. The
 * button and the seek bar drive the SimpleVideoProxy directly, while the caller pushes the proxy's
 * state back through setPlaying, updateProgress or refresh.
 */
package common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.media.SimpleVideoProxy;

/**
 * A video element shown full screen with a play/pause button, a seek bar and its time. Closing
 * it (back) cancels the dialog; the element takes its view back then.
 */
public class ControlPanel extends Dialog {
    private final SimpleVideoProxy proxy;
    private final FrameLayout content;
    private final Button playButton;
    private final SeekBar seekBar;
    private final TextView timeText;

    public ControlPanel(Context context, final SimpleVideoProxy proxy) {
        // The full-screen black theme with no title bar gives the video the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.proxy = proxy;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(context);
        // Height 0 with weight 1 lets the video take all the space the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        playButton = new Button(context);
        playButton.setText(R.string.ocs_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label follows the proxy's state as read before the tap.
                if (proxy.isPlaying()) {
                    proxy.pause();
                    setPlaying(false);
                } else {
                    proxy.play();
                    setPlaying(true);
                }
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls in updateProgress also fire
                // this listener and must not seek back.
                if (fromUser) {
                    proxy.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
        timeText = new TextView(context);
        bar.addView(playButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(timeText);
        root.addView(bar);
        setContentView(root);
    }

    /** The video view to show. */
    public void setContent(View view) {
        // Any previous view is removed first, so the panel holds one video view at a time.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPlaying(boolean playing) {
        playButton.setText(playing ? R.string.ocs_pause : R.string.ocs_play);
    }

    public void updateProgress(int position, int duration) {
        // The maximum is set first because SeekBar clamps the progress to the current maximum.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // Each time goes through formatTime, so 65000 ms reads as 01:05 and a negative time as
        // 00:00.
        timeText.setText(ColorUtils2.formatTime(position) + "/" + ColorUtils2.formatTime(duration));
    }

    /** Shows the proxy's state again. */
    public void refresh() {
        setPlaying(proxy.isPlaying());
        updateProgress(proxy.getPosition(), proxy.getDuration());
    }

    /** The video goes on playing when it is loaded while the panel shows. */
    public boolean isAutoPlay() {
        return true;
    }
}
