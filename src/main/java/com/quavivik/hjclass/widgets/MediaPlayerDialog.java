/*
 * Shows a dialog the user cannot cancel, which plays a start clip on a loop and then an end clip
 * before closing itself. Playback begins when the SurfaceView's surface is created. When the start
 * clip completes, state moves from start to end, and when the end clip completes the dialog is
 * dismissed. requestDismiss and cancelDismiss turn looping off so the current start clip can
 * finish, and the flag then decides between closing at once and playing the end clip. Destroying
 * the surface releases the player.
 */
package com.quavivik.hjclass.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.quavivik.hjclass.R;

/**
 * 加载视频Dialog
 */
public class MediaPlayerDialog extends Dialog implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {

    /**
     * There are only two states, and state is reset to start every time the surface is created.
     */
    private int stateStart = 0;  // dialog显示开始播放的视频状态
    private int stateEnd = 1;  // dialog显示结束播放的视频状态
    private int state = stateStart;  // dialog初始状态为开始

    private Context context;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;

    private int startResId;  // 开始状态视频的ID
    private int endResId;  // 结束状态视频的ID
    private String title;
    private int dialogId;
    /**
     * Set by requestDismiss. When the start clip completes, this flag makes the dialog close
     * without playing the end clip.
     */
    private boolean dismissOnComplete;

    public MediaPlayerDialog(Context context) {
        this(context, R.raw.learning_system_webtest_loading_start_v3, R.raw.learning_system_webtest_loading_end_v3);
    }

    public MediaPlayerDialog(Context context, int startResId, int endResId) {
        super(context);
        this.context = context;

        // 必须在setContentView之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());

        this.startResId = startResId;
        this.endResId = endResId;

        // Outside touches and the back key are both ignored, so the dialog closes only through
        // onCompletion or a direct dismiss call.
        setCanceledOnTouchOutside(false);

        initView();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (state == stateEnd) {
            dismiss();
        } else if (state == stateStart) {
            if (dismissOnComplete) {
                dismiss();
                return;
            }
            state = stateEnd;  // 把当前dialog状态改为结束状态
            // This call gets past playVideo's guard because the finished player is no longer
            // playing, so it is released and replaced.
            playVideo(endResId, surfaceView.getHolder(), false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        state = stateStart;
        playVideo(startResId, surfaceHolder, true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void show() {
        // The context must be an Activity, or this cast throws. Showing over an Activity that is
        // finishing is skipped.
        if (((Activity) context).isFinishing()) return;
        super.show();
    }

    @Override
    public void onBackPressed() { }  // 屏蔽返回键关闭Dialog

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDialogId() {
        return dialogId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * 请求关闭加载Dialog
     */
    public void requestDismiss() {
        dismissOnComplete = true;
        setLooping(false);
    }

    /**
     * 取消关闭加载Dialog
     */
    public void cancelDismiss() {
        dismissOnComplete = false;
        setLooping(false);
    }

    private void initView() {
        setContentView(R.layout.dialog_media_player);
        surfaceView = (SurfaceView) findViewById(R.id.sf_view);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setZOrderOnTop(true);
    }

    private void setLooping(boolean isLooping) {
        if (mediaPlayer == null) return;
        mediaPlayer.setLooping(isLooping);
    }

    private void playVideo(int resId, SurfaceHolder surfaceHolder, boolean isLooping) {
        // A clip that is already playing is left alone, so a second surfaceCreated does not
        // restart it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) return;

        if (mediaPlayer != null) mediaPlayer.release();

        mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setOnCompletionListener(this);
        // setLooping works on the field, so it must run after the new player is assigned.
        setLooping(isLooping);
        mediaPlayer.start();
        mediaPlayer.setDisplay(surfaceHolder);
    }
}
