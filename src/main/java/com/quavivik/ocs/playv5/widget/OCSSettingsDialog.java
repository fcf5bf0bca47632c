/*
 * A dialog with three controls: an auto-play check box, one button for each speed in SPEEDS, and a
 * feedback button. Auto-play is saved through LayoutHelper under OCSManager's key, and refresh
 * reads it back from OCSManager. A speed is saved as the global speed and applied to the
 * PlaybackController at once. Each change is then reported to the optional Listener.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quavivik.ocs.player.R;

import common.LayoutHelper;
import common.OCSManager;
import o.PlaybackController;
import o.StudyRecorder;

/**
 * The player's settings: auto-play (kept between runs), the speed of the main track (kept as the
 * global speed) and the way to send feedback.
 */
public class OCSSettingsDialog extends Dialog {
    public interface Listener {
        void onAutoPlayChanged(boolean autoPlay);

        void onSpeedChanged(boolean shouldPlay);

        void onFeedBackRequested();
    }

    /**
     * Buttons are made in this order. Each label is the float followed by x, so 0.75f reads 0.75x
     * and 1.0f reads 1.0x.
     */
    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f};

    private final CheckBox autoPlay;
    private Listener listener;

    public OCSSettingsDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        autoPlay = new CheckBox(context);
        autoPlay.setId(R.id.cb_auto_play);
        autoPlay.setText(R.string.ocs_setting_auto_play);
        autoPlay.setOnCheckedChangeListener((button, checked) -> {
            // setChecked from refresh also fires this listener. When the new state equals what
            // OCSManager reports, the change is neither saved nor reported.
            if (checked == OCSManager.getInstance().isAutoPlay()) {
                return;
            }
            LayoutHelper.putBoolean(OCSManager.KEY_AUTO_PLAY, checked);
            if (listener != null) {
                listener.onAutoPlayChanged(checked);
            }
        });
        root.addView(autoPlay);
        LinearLayout speeds = new LinearLayout(context);
        for (final float speed : SPEEDS) {
            Button b = new Button(context);
            b.setText(speed + "x");
            b.setOnClickListener(v -> {
                StudyRecorder.putFloat("ocs_global_speed", speed);
                PlaybackController.getInstance().setSpeed(speed);
                if (listener != null) {
                    // The listener learns whether playback is running after the new speed was set.
                    listener.onSpeedChanged(PlaybackController.getInstance().isPlaying());
                }
            });
            speeds.addView(b);
        }
        root.addView(speeds);
        Button feedback = new Button(context);
        feedback.setId(R.id.btn_feedback);
        feedback.setText(R.string.ocs_setting_feedback);
        feedback.setOnClickListener(v -> {
            // The dialog is dismissed first, and only then is the listener told.
            dismiss();
            if (listener != null) {
                listener.onFeedBackRequested();
            }
        });
        root.addView(feedback);
        setContentView(root);
        // Runs while listener is still null, so the initial check-box state is never reported.
        refresh();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the settings as they now stand. */
    public void refresh() {
        autoPlay.setChecked(OCSManager.getInstance().isAutoPlay());
    }
}
