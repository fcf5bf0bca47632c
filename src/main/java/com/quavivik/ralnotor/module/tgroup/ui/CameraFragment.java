/*
 * Follows a group member's live camera share and shows it in the VideoFragment player. init
 * registers open and close listeners on the media manager under keys 5 and 6. When the activity
 * reports a video user, it then asks videoProxy for the current camera info. Every callback only
 * posts a message to mHandler: 1 for the info reply, 2 for opened, 3 for closed. notifyObserver
 * handles those same three codes, showing toasts and forwarding open and close to the observer.
 * The listeners are removed in notifyObserver action 1, when there is no video user, and in
 * onDestroy.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.view.View;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;

import o.DataCallback;
import o.InteractionManager;
import o.Logger3;
import o.RequestCallback2;
import o.ToastMaker;
import o.TraceLog;

@Deprecated
public class CameraFragment extends VideoFragment {

    private String TAG = "c.h.c.Camera";// 调试的识别码

    /**
     * 摄像头映射“开始”
     */
    private DataCallback<TGroupMediaUserVo> videoOpenCallBack = new DataCallback<TGroupMediaUserVo>() {

        @Override
        public void onData(TGroupMediaUserVo obj) {
            sendVideoOpened(obj);
        }

        private void sendVideoOpened(TGroupMediaUserVo obj) {
            // Handled later on mHandler's looper, with the opener as payload.
            mHandler.sendMessage(mHandler.obtainMessage(2, obj));
        }

    };

    /**
     * 摄像头映射“关闭”
     */
    private DataCallback<TGroupMediaUserVo> videoCloseCallBack = new DataCallback<TGroupMediaUserVo>() {

        @Override
        public void onData(TGroupMediaUserVo obj) {
            sendVideoClosed(obj);
        }

        private void sendVideoClosed(TGroupMediaUserVo obj) {
            // Same path as the open listener, carrying the closer under code 3.
            mHandler.sendMessage(mHandler.obtainMessage(3, obj));
        }

    };

    public CameraFragment() {
        // Sets the inherited type to relay_video.
        this.type = WareFragment.Type.relay_video;
    }

    /**
     * Builds the fragment with the group id stored in its arguments as a long.
     */
    public static CameraFragment newInstance(long classId) {
        CameraFragment ret = new CameraFragment();

        Bundle args = new Bundle();

        args.putLong("extra_group_id", classId);

        ret.setArguments(args);

        return ret;
    }

    @Override
    protected void init(MediaInfo media, ActivityInfo activity) {
        TraceLog.trace("video", "video initContext");
        InteractionManager.getInstance().getMediaManager().registerCallback(5, videoOpenCallBack);
        InteractionManager.getInstance().getMediaManager().registerCallback(6, videoCloseCallBack);

        // A zero or missing video user id means no request is made, and the listeners just
        // registered are removed again.
        if (activity.getUserIds() != null && activity.getUserIds().getVideo() != 0) {
            Logger3.info("Optimize", "request camera info...");
            videoProxy.requestCameraInfo(groupId, new RequestCallback2<TGroupMediaUserVo>() {

                @Override
                public void onSuccess(TGroupMediaUserVo obj) {
                    sendCameraInfo(obj);
                }

                private void sendCameraInfo(TGroupMediaUserVo obj) {
                    mHandler.sendMessage(mHandler.obtainMessage(1, obj));
                }

                @Override
                public void onFail(Integer Error, String Message) {
                    // A failed request still posts action 1, with a null payload, so the listeners
                    // are dropped while notifyObserver skips the observer.
                    mHandler.sendMessage(mHandler.obtainMessage(1, null));
                }
            });
        } else {
            InteractionManager.getInstance().getMediaManager().unregisterCallback(5, videoOpenCallBack);
            InteractionManager.getInstance().getMediaManager().unregisterCallback(6, videoCloseCallBack);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Drops queued replies and open or close events so none are handled after the view is
        // gone; the listeners stay registered until onDestroy.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        InteractionManager.getInstance().getMediaManager().unregisterCallback(5, videoOpenCallBack);
        InteractionManager.getInstance().getMediaManager().unregisterCallback(6, videoCloseCallBack);
    }

    @Override
    protected void notifyObserver(int action, TGroupMediaUserVo operator) {
        switch (action) {
            case 1:
                // Once the initial info reply is handled, the open and close listeners are
                // removed, so later open and close events are no longer posted.
                InteractionManager.getInstance().getMediaManager().unregisterCallback(5, videoOpenCallBack);
                InteractionManager.getInstance().getMediaManager().unregisterCallback(6, videoCloseCallBack);

                if (observer != null && operator != null) {
                    observer.mediaOpen(WareFragment.Type.relay_video, operator);
                }

                break;
            case 2:
                if (isSave()) {
                    ToastMaker.showToast(getActivity(), String.format(getString(R.string.live_real_video_open_toast), operator.getNick()));
                }
                if (observer != null) {
                    observer.mediaOpen(WareFragment.Type.relay_video, operator);
                }
                break;
            case 3:
                // When the closer differs from the user being shown, the force-close toast
                // appears; otherwise the normal close toast shows only when isSave() holds.
                if (user != null && user.getOperateId() != operator.getOperateId()) {
                    ToastMaker.showToast(getActivity(), String.format(getString(R.string.live_real_video_force_close_toast), operator.getNick()));
                } else if (isSave()) {
                    ToastMaker.showToast(getActivity(), String.format(getString(R.string.live_real_video_close_toast), operator.getNick()));
                }
                if (observer != null) {
                    observer.mediaClose(WareFragment.Type.relay_video, operator);
                }
                break;
        }
    }

    @Override
    protected void screenVideo(int type) {
        videoProxy.screenVideo(TGroupVideoProxy.VideoType.real_time, type);
    }

    @Override
    protected void showVideo(int playType, View video) {
        // Plays the current user's real-time stream into the given view and labels the loading
        // overlay with that user's nick; playType is not used here.
        videoProxy.showVideo(TGroupVideoProxy.VideoType.real_time, user.getOperateId(), video);
        loading.setText(user.getNick());
        loadingSub.setText(getString(R.string.live_real_video_hint));
    }

}
