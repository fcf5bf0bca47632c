package com.quavivik.ralnotor.module.tgroup.live.exception;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

import o.ConnectChangedListener;
import o.NetworkStatusManager;

/**
 * The live room's notice of a lost media connection (on engine type 1): connecting, or broken with a refresh button.
 * It is shown and hidden through its listener: a refresh tap asks the room to refresh (the button waits until the
 * room enables it again), the long connection coming back or another engine type hides it.
 */
public class LiveExceptionView extends LinearLayout {
    /** The room shows and hides the view and refreshes its media. */
    public interface Listener {
        void onShow();

        void onHide();

        void onRefresh();
    }

    private final TextView message;
    private final Button refresh;
    private Listener listener;
    private final ConnectChangedListener connectListener = new ConnectChangedListener() {
        @Override
        public void onConnected() {
            post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    };

    public LiveExceptionView(Context context) {
        this(context, null);
    }

    public LiveExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        addView(message);
        refresh = new Button(context);
        refresh.setText(R.string.live_exception_refresh);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh.setEnabled(false);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        addView(refresh);
        NetworkStatusManager.getInstance().register(connectListener);
    }

    public void setLiveExceptionListener(Listener listener) {
        this.listener = listener;
    }

    public void setEngineType(int engineType) {
        if (engineType != 1) {
            hide();
        }
    }

    /** The media is connecting again. */
    public void setConnectingView() {
        message.setText(R.string.live_exception_connecting);
        refresh.setVisibility(GONE);
        show();
    }

    /** The media connection is broken: the refresh button is offered. */
    public void setConnectBrokenView() {
        message.setText(R.string.live_exception_broken);
        refresh.setVisibility(VISIBLE);
        show();
    }

    public void setRefreshViewEnable(boolean enable) {
        refresh.setEnabled(enable);
    }

    /** Stops following the long connection. */
    public void release() {
        NetworkStatusManager.getInstance().unregisterConnectListener(connectListener);
    }

    private void show() {
        if (listener != null) {
            listener.onShow();
        }
    }

    private void hide() {
        if (listener != null) {
            listener.onHide();
        }
    }
}
