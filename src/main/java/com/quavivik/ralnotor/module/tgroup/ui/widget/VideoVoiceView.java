package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A mic member's window in the live room: their video while it is active, else their head with
 * the voice ring; a whiteboard flag shows that they may draw.
 */
public class VideoVoiceView extends FrameLayout {
    public final VideoView videoView;
    /** The media window released when the preview is cleared: the member's video. */
    public final VideoView mediaView;
    public final MicVoiceProgressView headView;
    private final TextView wbFlag;
    private final int userId;
    private boolean active;

    public VideoVoiceView(Context context, VideoView videoView, int userId) {
        super(context);
        this.videoView = videoView;
        this.mediaView = videoView;
        this.userId = userId;
        if (videoView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) videoView.getParent()).removeView(videoView);
        }
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        headView = new MicVoiceProgressView(context);
        headView.setUserId(userId);
        addView(headView, new LayoutParams(size, size, Gravity.CENTER));
        wbFlag = new TextView(context);
        wbFlag.setText("\u270E");
        wbFlag.setTextColor(Color.WHITE);
        wbFlag.setVisibility(View.GONE);
        addView(wbFlag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        refresh();
    }

    public int getUserId() {
        return userId;
    }

    /** Active: the video shows; inactive: only the head and voice ring. */
    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    public boolean isActive() {
        return active;
    }

    /** Shows the video or the head as the window's state says. */
    public void refresh() {
        videoView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        headView.setVisibility(active ? View.GONE : View.VISIBLE);
        requestLayout();
    }

    public void setWBFlagVisibility(int visibility) {
        wbFlag.setVisibility(visibility);
    }

    public void setWBFlagOfMicVoiceProgressViewMargin(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) wbFlag.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        wbFlag.setLayoutParams(lp);
    }
}
