package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import o.CommandListener;

/** Holds the player's loading view over the picture; a tap on it is a tap on the player (command 1000). */
public class OCSLoadingContainer extends RelativeLayout {
    private CommandListener commandListener;

    public OCSLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotifyCommand(CommandListener listener) {
        commandListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && commandListener != null) {
            commandListener.notifyCommand(1000, null, this);
        }
        return true;
    }
}
