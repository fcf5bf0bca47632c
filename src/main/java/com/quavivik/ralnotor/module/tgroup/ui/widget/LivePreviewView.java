package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

/**
 * The mobile live's preview: while the lecturer lives from the phone, their own camera is shown
 * through the room (the listener makes the video and places it); stopping the live closes it.
 */
public class LivePreviewView extends FrameLayout {
    /** The room's side of the preview. */
    public interface LivePreviewListener {
        VideoView createVideoView(TGroupMediaUserVo user, Context context);

        void onPageChanged(int index);

        void onVideoRemoved(TGroupMediaUserVo user);

        void onVideoAdded(TGroupMediaUserVo user, VideoVoiceView view);

        void onPreviewOpen();

        void onPreviewClose();

        void onPreviewCancel();
    }

    private Activity activity;
    private LivePreviewListener listener;
    private int groupId;
    private int userId;
    private TGroupMediaUserVo previewUser;
    private boolean previewing;
    private boolean playing;
    private boolean living;
    private boolean frontCamera = true;

    public LivePreviewView(Context context) {
        this(context, null);
    }

    public LivePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setPreviewParams(int groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public void setPreviewListener(LivePreviewListener listener) {
        this.listener = listener;
    }

    public void bind(int groupId, int userId) {
        setPreviewParams(groupId, userId);
    }

    /** Another group or user: a preview of the old one is cleared. */
    public void updateUser(int groupId, int userId) {
        if (groupId != this.groupId || userId != this.userId) {
            clear();
        }
        setPreviewParams(groupId, userId);
    }

    public int getGroupId() {
        return groupId;
    }

    /** The lecturer's live starts: my camera is previewed and lived. */
    public void play() {
        if (!previewing) {
            openPreview();
        }
        playing = true;
        living = true;
    }

    private void openPreview() {
        if (listener == null || activity == null) {
            return;
        }
        previewUser = new TGroupMediaUserVo(userId, ContentInfo.Type.video_teacher);
        VideoView videoView = listener.createVideoView(previewUser, activity);
        VideoVoiceView voiceView = new VideoVoiceView(activity, videoView, userId);
        voiceView.setActive(true);
        previewing = true;
        listener.onVideoAdded(previewUser, voiceView);
        videoView.startPlayback();
        listener.onPreviewOpen();
    }

    /** Shows the preview's video again after the windows were rebuilt. */
    public void refresh() {
        if (previewing && listener != null && activity != null) {
            VideoView videoView = listener.createVideoView(previewUser, activity);
            VideoVoiceView voiceView = new VideoVoiceView(activity, videoView, userId);
            voiceView.setActive(true);
            listener.onVideoAdded(previewUser, voiceView);
            videoView.startPlayback();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public boolean isLiving() {
        return living;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** The lecturer stops the mobile live: the preview closes. */
    public void stopLive() {
        boolean wasPreviewing = previewing;
        living = false;
        playing = false;
        clear();
        if (wasPreviewing && listener != null) {
            listener.onPreviewClose();
        }
    }

    /** Drops the preview's video. */
    public void clear() {
        if (previewing && listener != null) {
            listener.onVideoRemoved(previewUser);
        }
        previewing = false;
        previewUser = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
