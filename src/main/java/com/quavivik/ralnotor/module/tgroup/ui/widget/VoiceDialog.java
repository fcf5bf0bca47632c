package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The box over the chat while a voice is recorded: it says recording, then the seconds left once
 * the count-down starts (event 65556); stop() ends it. As the volume box (showVolume) it tells that
 * the voices play through the media volume.
 */
public class VoiceDialog extends LinearLayout {
    private final TextView text;
    private boolean stopped;

    public VoiceDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.live_voice_dialog_bg);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.live_voice_dialog_recording);
        addView(text);
    }

    public void showVolume() {
        text.setText(R.string.live_voice_dialog_volume);
    }

    /** Back to recording: a new voice starts in the dialog. */
    public void reset() {
        stopped = false;
        text.setText(R.string.live_voice_dialog_recording);
    }

    public void stop() {
        stopped = true;
        text.setText(R.string.live_voice_dialog_stopped);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoice(VoiceEvent event) {
        if (!stopped && event.getCode() == 65556 && event.getData() instanceof Integer) {
            text.setText(getContext().getString(R.string.live_voice_dialog_countdown, (Integer) event.getData()));
        }
    }

    public CharSequence getText() {
        return text.getText();
    }
}
