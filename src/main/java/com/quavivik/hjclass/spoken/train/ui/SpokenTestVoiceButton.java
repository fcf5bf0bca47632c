/*
 * Two-tap recording toggle shown as a centred text label: onClick moves the status from idle to
 * recording to stopped, refreshes the label through showStatus, and then reports the new status to
 * the listener if one is set. Once stopped, it stays stopped until reset() returns it to idle.
 */
package com.quavivik.hjclass.spoken.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/**
 * The record button of oral practice: a tap starts recording (status 1), the next tap stops it
 * (status 3); then it waits for reset(). A disabled button ignores taps.
 */
public class SpokenTestVoiceButton extends TextView implements View.OnClickListener {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RECORDING = 1;
    public static final int STATUS_STOPPED = 3;

    public interface OnVoiceBtnClickListener {
        void currentStatus(int status);
    }

    private OnVoiceBtnClickListener listener;
    private int status = STATUS_IDLE;

    public SpokenTestVoiceButton(Context context) {
        this(context, null);
    }

    public SpokenTestVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        // Sets the label from the idle status at creation, so the button shows the record label
        // before any tap.
        showStatus();
    }

    public void setOnVoiceBtnClick(OnVoiceBtnClickListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void reset() {
        status = STATUS_IDLE;
        showStatus();
    }

    public void enable() {
        setEnabled(true);
        setAlpha(1f);
    }

    public void disable() {
        setEnabled(false);
        setAlpha(0.4f);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        if (status == STATUS_IDLE) {
            status = STATUS_RECORDING;
        } else if (status == STATUS_RECORDING) {
            status = STATUS_STOPPED;
        } else {
            // A tap in the stopped state changes nothing and never reaches the listener.
            return;
        }
        showStatus();
        if (listener != null) {
            listener.currentStatus(status);
        }
    }

    private void showStatus() {
        // Idle and stopped share the record label; only the recording status shows the stop label.
        setText(status == STATUS_RECORDING ? R.string.spoken_voice_btn_stop : R.string.spoken_voice_btn_record);
    }
}
