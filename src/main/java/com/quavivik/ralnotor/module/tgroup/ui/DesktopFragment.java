/*
 * Follows a group member's desktop share and shows it in the VideoFragment player. It works like
 * the camera fragment, but with desktop video types and media-manager keys 7 and 8. init registers
 * the open and close listeners. It then requests the current desktop info from videoProxy when the
 * activity reports a desktop user, and otherwise removes the listeners again. Each callback posts
 * a message to mHandler (1 info reply, 2 opened, 3 closed), and notifyObserver handles it by the
 * same code, building toasts from the application context. onDestroyView both drops queued
 * messages and unregisters the listeners.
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

public class DesktopFragment extends VideoFragment {
    private String TAG = "c.h.c.Desktop";// 调试的识别码

    /**
     * 桌面共享映射“开始”
     */
    private DataCallback<TGroupMediaUserVo> desktopOpenCallBack = new DataCallback<TGroupMediaUserVo>() {

        @Override
        public void onData(TGroupMediaUserVo obj) {
            sendDesktopOpened(obj);
        }

        private void sendDesktopOpened(TGroupMediaUserVo obj) {
            // Handled later on mHandler's looper, with the sharer as payload.
            mHandler.sendMessage(mHandler.obtainMessage(2, obj));
        }

    };

    /**
     * 桌面共享映射“关闭”
     */
    private DataCallback<TGroupMediaUserVo> desktopCloseCallBack = new DataCallback<TGroupMediaUserVo>() {

        @Override
        public void onData(TGroupMediaUserVo obj) {
            sendDesktopClosed(obj);
        }

        private void sendDesktopClosed(TGroupMediaUserVo obj) {
            // Same path as the open listener, carrying the closer under code 3.
            mHandler.sendMessage(mHandler.obtainMessage(3, obj));
        }

    };


    public DesktopFragment() {
        // Sets the inherited type to desktop.
        this.type = WareFragment.Type.desktop;
    }

    /**
     * Builds the fragment with the group id stored in its arguments as a long.
     */
    public static DesktopFragment newInstance(long classId) {
        DesktopFragment ret = new DesktopFragment();

        Bundle args = new Bundle();

        args.putLong("extra_group_id", classId);

        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);

        // The listeners are removed together with the queued messages, so no new events are posted
        // once the view is gone.
        InteractionManager.getInstance().getMediaManager().unregisterCallback(7, desktopOpenCallBack);
        InteractionManager.getInstance().getMediaManager().unregisterCallback(8, desktopCloseCallBack);

    }

    @Override
    protected void init(MediaInfo media, ActivityInfo activity) {
        // Registered before the info request, so an open or close that arrives while the request
        // is pending is still posted.
        InteractionManager.getInstance().getMediaManager().registerCallback(7, desktopOpenCallBack);
        InteractionManager.getInstance().getMediaManager().registerCallback(8, desktopCloseCallBack);

        TraceLog.trace("video", "desktop initContext");

        // A zero or missing desktop user id means no request is made, and the listeners are
        // removed again.
        if (activity.getUserIds() != null && activity.getUserIds().getDesktop() != 0) {
            Logger3.info("Optimize", "request desktop media info...");
            videoProxy.requestDesktopInfo(groupId, new RequestCallback2<TGroupMediaUserVo>() {

                @Override
                public void onSuccess(TGroupMediaUserVo obj) {
                    sendDesktopInfo(obj);
                }

                private void sendDesktopInfo(TGroupMediaUserVo obj) {
                    mHandler.sendMessage(mHandler.obtainMessage(1, obj));
                }

                @Override
                public void onFail(Integer Error, String Message) {
                    // A failure posts action 1 with null, which still removes the listeners but
                    // skips the observer.
                    mHandler.sendMessage(mHandler.obtainMessage(1, null));
                }
            });
        } else {
            InteractionManager.getInstance().getMediaManager().unregisterCallback(7, desktopOpenCallBack);
            InteractionManager.getInstance().getMediaManager().unregisterCallback(8, desktopCloseCallBack);
        }
    }

    @Override
    protected void notifyObserver(int action, TGroupMediaUserVo operator) {
        switch (action) {
            case 1:
                // After the info reply the open and close listeners are removed, so later share
                // events are no longer posted.
                InteractionManager.getInstance().getMediaManager().unregisterCallback(7, desktopOpenCallBack);
                InteractionManager.getInstance().getMediaManager().unregisterCallback(8, desktopCloseCallBack);

                if (observer != null && operator != null) {
                    observer.mediaOpen(WareFragment.Type.desktop, operator);
                }
                break;
            case 2:
                if (isSave()) {
                    ToastMaker.showToast(getApplicationContext(), String.format(getApplicationContext().getString(R.string.live_desktop_video_open_toast), operator.getNick()));
                }
                if (observer != null) {
                    observer.mediaOpen(WareFragment.Type.desktop, operator);
                }
                break;
            case 3:
                // A closer other than the shown user gets the force-close toast; otherwise the
                // normal toast appears only when isSave() holds. The observer then receives the
                // fragment's current user, not the operator from the event.
                if (user != null && user.getOperateId() != operator.getOperateId()) {
                    ToastMaker.showToast(getApplicationContext(),
                            String.format(getApplicationContext().getString(R.string.live_desktop_video_force_close_toast), operator.getNick()));
                } else if (isSave()) {
                    ToastMaker.showToast(getApplicationContext(), String.format(getApplicationContext().getString(R.string.live_desktop_video_close_toast), operator.getNick()));
                }
                if (observer != null) {
                    observer.mediaClose(WareFragment.Type.desktop, user);
                }
                break;
        }
    }

    @Override
    protected void screenVideo(int type) {
        videoProxy.screenVideo(TGroupVideoProxy.VideoType.desktop, type);
    }

    @Override
    protected void showVideo(int playType, View video) {
        // Binds the current user's desktop stream to the given view and labels the loading overlay
        // with that user's nick; playType is not used.
        videoProxy.showVideo(TGroupVideoProxy.VideoType.desktop, user.getOperateId(), video);

        loading.setText(user.getNick());
        loadingSub.setText(getApplicationContext().getString(R.string.live_desktop_video_hint));
    }

}
