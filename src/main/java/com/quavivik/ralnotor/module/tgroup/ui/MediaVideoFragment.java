/*
 * Drives a group's shared media-file video, turning remote open, close, pause and resume events
 * into handler messages. Four callbacks are registered on the singleton refresh event listener
 * under event ids 10 to 13, and each posts message code 2 to 5 with its user. init either drops
 * these callbacks at once or requests the current media info, which comes back as code 1.
 * notifyObserver reacts to codes 1, 2 and 3 and forwards them to the observer as file-type open or
 * close events. onDestroyView clears pending codes 1 to 5 and unregisters all four callbacks.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;

import o.DataCallback;
import o.InteractionManager;
import common.Logger2;
import o.Logger3;
import o.RequestCallback2;

public class MediaVideoFragment extends VideoFragment {

    private String TAG="c.h.c.MediaVideo";

    /**
     * Posts code 2 instead of acting directly, so the open event is handled later through
     * mHandler's queue.
     */
    private DataCallback<TGroupMediaUserVo> videoOpenCallBack = new DataCallback<TGroupMediaUserVo>() {
        @Override
        public void onData(TGroupMediaUserVo user) {
            sendOpenMessage(user);
        }

        private void sendOpenMessage(TGroupMediaUserVo user) {
            mHandler.sendMessage(mHandler.obtainMessage(2, user));
        }
    };

    /**
     * Posts code 3, which notifyObserver turns into a close event.
     */
    private DataCallback<TGroupMediaUserVo> videoCloseCallBack = new DataCallback<TGroupMediaUserVo>() {

        @Override
        public void onData(TGroupMediaUserVo user) {
            sendCloseMessage(user);
        }

        private void sendCloseMessage(TGroupMediaUserVo user) {
            mHandler.sendMessage(mHandler.obtainMessage(3, user));
        }
    };

    /**
     * Posts code 4; the switch in this class's notifyObserver has no case for 4.
     */
    private DataCallback<TGroupMediaUserVo> videoPauseCallBack = new DataCallback<TGroupMediaUserVo>() {

        @Override
        public void onData(TGroupMediaUserVo user) {
            sendPauseMessage(user);
        }

        private void sendPauseMessage(TGroupMediaUserVo user) {
            mHandler.sendMessage(mHandler.obtainMessage(4, user));
        }
    };

    /**
     * Posts code 5; like code 4, it has no case in this class's notifyObserver.
     */
    private DataCallback<TGroupMediaUserVo> videoResumeCallBack = new DataCallback<TGroupMediaUserVo>() {
        @Override
        public void onData(TGroupMediaUserVo user) {
            mHandler.sendMessage(mHandler.obtainMessage(5, user));
        }
    };

    /**
     * Marks this fragment as the file kind, so shared base-class logic can tell it apart from
     * other fragment types.
     */
    public MediaVideoFragment() {
        type = WareFragment.Type.file;
    }

    public static MediaVideoFragment newInstance(long groupId) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle args = new Bundle();
        // The group id is stored under "extra_group_id" in the arguments Bundle, which Android
        // keeps when it recreates the fragment.
        args.putLong("extra_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The same pause string is passed as both labels, so pauseView shows one text in either
        // state.
        pauseView.setLabels(getApplicationContext().getString(R.string.live_video_play_pause), getApplicationContext().getString(R.string.live_video_play_pause));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping codes 1 to 5 keeps messages already queued from reaching the fragment after its
        // view is gone.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mHandler.removeMessages(5);
        // The listener comes from a singleton, so callbacks left registered would keep referencing
        // this fragment after its view is destroyed.
        InteractionManager.getInstance().getRefreshEventListener().removeCallback(10, videoOpenCallBack);
        InteractionManager.getInstance().getRefreshEventListener().removeCallback(11, videoCloseCallBack);
        InteractionManager.getInstance().getRefreshEventListener().removeCallback(12, videoPauseCallBack);
        InteractionManager.getInstance().getRefreshEventListener().removeCallback(13, videoResumeCallBack);
    }

    @Override
    protected void init(MediaInfo mediaInfo, ActivityInfo activityInfo) {
        Logger2.log("video","media video init");
        // The callbacks are registered before the check, so in the first branch they are
        // registered and then removed again at once.
        InteractionManager.getInstance().getRefreshEventListener().addCallback(10, videoOpenCallBack);
        InteractionManager.getInstance().getRefreshEventListener().addCallback(11, videoCloseCallBack);
        InteractionManager.getInstance().getRefreshEventListener().addCallback(12, videoPauseCallBack);
        InteractionManager.getInstance().getRefreshEventListener().addCallback(13, videoResumeCallBack);
        // With null user ids, or a getVideoPlay() of 0, no media info is requested and the
        // fragment ignores remote events.
        if (activityInfo.getUserIds() == null || activityInfo.getUserIds().getVideoPlay() == 0) {
            InteractionManager.getInstance().getRefreshEventListener().removeCallback(10, videoOpenCallBack);
            InteractionManager.getInstance().getRefreshEventListener().removeCallback(11, videoCloseCallBack);
            InteractionManager.getInstance().getRefreshEventListener().removeCallback(12, videoPauseCallBack);
            InteractionManager.getInstance().getRefreshEventListener().removeCallback(13, videoResumeCallBack);
        } else {
            Logger3.log("Optimize", "request media file info...");
            videoProxy.requestMediaInfo(groupId, new RequestCallback2<TGroupMediaUserVo>() {
                @Override
                public void onSuccess(TGroupMediaUserVo user) {
                    sendMediaInfoMessage(user);
                }

                private void sendMediaInfoMessage(TGroupMediaUserVo user) {
                    mHandler.sendMessage(mHandler.obtainMessage(1, user));
                }

                @Override
                public void onFail(Integer failCode, String message) {
                    // A failed request still posts code 1, with a null user, so case 1 unregisters
                    // the callbacks but notifies no observer.
                    mHandler.sendMessage(mHandler.obtainMessage(1, null));
                }
            });
        }
    }

    @Override
    protected void notifyObserver(int msg, TGroupMediaUserVo user) {
        switch (msg) {
            case 2:
                isSave();
                if (observer != null) {
                    observer.mediaOpen(WareFragment.Type.file, user);
                }
                break;
            case 3:
                // isSave runs only when no user is stored or the operator ids match. For example,
                // with a stored operateId of 7 and an incoming one of 9, isSave is skipped, but
                // mediaClose still fires with the stored user, not the incoming one.
                if (this.user == null || this.user.getOperateId() == user.getOperateId()) {
                    isSave();
                }
                if (observer != null) {
                    observer.mediaClose(WareFragment.Type.file, this.user);
                }
                break;
            case 1:
                // Once the initial media info arrives, whether it succeeded or failed, the four
                // remote event callbacks are removed.
                InteractionManager.getInstance().getRefreshEventListener().removeCallback(10, videoOpenCallBack);
                InteractionManager.getInstance().getRefreshEventListener().removeCallback(11, videoCloseCallBack);
                InteractionManager.getInstance().getRefreshEventListener().removeCallback(12, videoPauseCallBack);
                InteractionManager.getInstance().getRefreshEventListener().removeCallback(13, videoResumeCallBack);
                if (observer != null && user != null) {
                    observer.mediaOpen(WareFragment.Type.file, user);
                }
                break;
        }
    }

    @Override
    protected void screenVideo(int screenMode) {
        videoProxy.screen(TGroupVideoProxy.VideoType.file, screenMode);
    }

    @Override
    protected void showVideo(int screenMode, View view) {
        // Reads the user field without a null check, so a user must already be stored before
        // showVideo is called.
        videoProxy.show(TGroupVideoProxy.VideoType.file, user.getOperateId(), view);
        loading.setText(user.getNick());
        loadingSub.setText(getApplicationContext().getString(R.string.live_media_video_hint));
    }

}
