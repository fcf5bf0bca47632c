/*
 * Shows a group's picture-in-picture relay video, either as a normal live stream through
 * HJVideoView or as a panoramic stream that VRLibrary draws on a GLTextureView fed by
 * MediaPlayerWrapper. dependenceTask gates setup and calls init once a Boolean, a MediaInfo and an
 * ActivityInfo have all arrived; init registers the notify-center callbacks and requests relay
 * info. Every callback only posts a WHAT_* message, so handleMessage makes all state changes in
 * posting order. INIT/OPEN store the URL, type and operator, URL_AVAILABLE builds a view and
 * plays, CLOSE tears it down, and the RECOVER messages retry after player errors. Observable
 * updates pause playback, and onResume resumes it.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.google.android.apps.muzei.render.GLTextureView;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.zenrevan.sdk.services.MediaPlayerService;
import com.quavivik.zenrevan.sdk.widget.media.HJVideoView;

import java.util.Observable;
import java.util.Observer;

import o.BackgroundPlayManager;
import o.ChannelStateEvent;
import o.DataCallback;
import o.DependenceTask;
import o.EventTracker;
import o.InteractionManager;
import o.LiveControlCallback;
import o.LiveStateCallback;
import o.LiveStateManager;
import o.MediaPlayerWrapper;
import o.Logger3;
import android.support.annotation.Nullable;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.RelayVideoObservable;
import o.RequestCallback2;
import o.VRLibrary;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 *
 * 画中画视频Fragment
 */
public class RelayVideoFragment extends WareFragment implements Observer, RefreshEventListener {

    /**
     * 没有类型
     */
    public static final int VIDEO_NONE = 0;

    /**
     * 普通视频
     */
    public static final int VIDEO_TYPE_NORMAL = 1;

    /**
     * 全景视频
     */
    public static final int VIDEO_TYPE_VR = 2;

    /**
     *  handler msg type 初始化
     */
    static final int WHAT_INIT = 1;

    /**
     *  handler msg type 打开
     */
    static final int WHAT_OPEN = 2;

    /**
     *  handler msg type 视频地址可用
     */
    static final int WHAT_URL_AVAILABLE = 3;

    /***
     *  handler msg type
     *  关闭
     */
    static final int WHAT_CLOSE = 4;

    /***
     *  handler msg type
     * 重置视频
     */
    static final int WHAT_RECOVER = 5;

    /***
     *  handler msg type
     * 重新获取视频地址
     */
    static final int WHAT_RECOVER_URL = 6;


    /**
     *
     * @param groupId   课程ID
     */
    public static RelayVideoFragment newInstance(long groupId) {
        // Stores the group id in the arguments under the key that onCreateView reads back; a
        // fragment created without arguments falls back to group id 0.
        RelayVideoFragment fragment = new RelayVideoFragment();
        Bundle args = new Bundle();
        args.putLong("extra_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Log tag shared by every log line of this fragment.
     */
    private String TAG = "cc_video";

    private ViewGroup vrVideoContainer;

    /**
     * Group id that backgroundPlay checks against BackgroundPlayManager; it is set from the
     * arguments in onCreateView or by updateGroupId.
     */
    private long mGroupId;        //课程ID

    private HJVideoView mHJVideoView;

    private GLTextureView mVrSurfaceView;


    private MediaPlayerWrapper mMediaPlayerWrapper;



    private VRLibrary mVRLibrary;

    //视频类型
    private int mVideoType;

    /**
     * Address chosen by getVideoUrl on INIT/OPEN; it is empty when the relay URL was empty, and
     * null after CLOSE.
     */
    private String mVideoUrl;

    /**
     * Told through onVisibleChanged whenever the VR view reports a gesture; it is null until
     * registerListener and again after unregisterListener.
     */
    private LiveControlCallback mVisibleChangedListener;

    /**
     * Receives mediaOpen and mediaClose from notifyObserver; it is set and cleared together with
     * the listener above.
     */
    protected LiveStateCallback observer;

    private View loadingView;

    protected TGroupVideoProxy videoProxy;

    /**
     * Built from the operator id on INIT/OPEN and passed to mediaOpen and mediaClose, then reset
     * to null on CLOSE; isEmpty treats null as no relay video.
     */
    protected TGroupMediaUserVo originatorUser = null;  //当前视频操作者


    /**
     * Starts as true, so isEmpty reports empty until modeSave(false) is called; modeSave writes it
     * under saveLock.
     */
    protected Boolean saveFlow = true;
    private final Object saveLock = new Object();

    private View pauseView;

    private TextView pauseViewText;

    /**
     * Screen width, read once in initPlayPauseView; the pause text is shown only when the pause
     * view's right edge reaches this width.
     */
    private int displayW;

    /**
     * Makes URL_AVAILABLE send the open notification only once per session; CLOSE and
     * onRefreshEvent clear it so that the next available URL notifies again.
     */
    private boolean isStarted = false;

    /**
     * Set when playback was paused because a third media source started; onResume resumes once and
     * clears it.
     */
    private boolean hasThirdMediaPlayed = false;

    /**
     * Set when RelayVideoObservable asked for a pause; onResume resumes and clears it separately
     * from the flag above.
     */
    private boolean pauseRelayVideo = false;

    /**
     * Notify-center callbacks that init registers. Each one drops null data and otherwise posts
     * the payload to the handler, so open, close and URL changes are handled in posting order.
     */
    private DataCallback<TGroupRelayVideoVo> videoOpenCallBack = new DataCallback<TGroupRelayVideoVo>() {
        @Override
        public void onData(TGroupRelayVideoVo data) {
            sendOpenMessage(data);
        }

        public void sendOpenMessage(TGroupRelayVideoVo data) {
            if (data != null) {
                mHandler.sendMessage(mHandler.obtainMessage(WHAT_OPEN, data));
            }
        }
    };

    /**
     * Posts WHAT_CLOSE, which tears down the player and reports mediaClose.
     */
    private DataCallback<TGroupRelayVideoVo> videoCloseCallBack = new DataCallback<TGroupRelayVideoVo>() {
        @Override
        public void onData(TGroupRelayVideoVo data) {
            sendCloseMessage(data);
        }

        public void sendCloseMessage(TGroupRelayVideoVo data) {
            if (data != null) {
                mHandler.sendMessage(mHandler.obtainMessage(WHAT_CLOSE, data));
            }
        }
    };

    /**
     * Posts WHAT_URL_AVAILABLE; handleMessage then uses isUrlAvailable to choose between playing
     * and showing the pause view.
     */
    private DataCallback<TGroupRelayVideoVo> videoUrlStatusChangeCallBack = new DataCallback<TGroupRelayVideoVo>() {
        @Override
        public void onData(TGroupRelayVideoVo data) {
            sendUrlStatusMessage(data);
        }

        public void sendUrlStatusMessage(TGroupRelayVideoVo data) {
            if (data != null) {
                mHandler.sendMessage(mHandler.obtainMessage(WHAT_URL_AVAILABLE, data));
            }
        }
    };

    /**
     * Sets the inherited type to relay_video.
     */
    public RelayVideoFragment () {
        super();
        type = Type.relay_video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_fragment_relay_video, null);

        vrVideoContainer = (ViewGroup) view.findViewById(R.id.vrVideoContainer);
        loadingView = view.findViewById(R.id.progress);

        mGroupId =
                getArguments() == null ? 0 : getArguments().getLong("extra_group_id");

        //暂停视图
        initPlayPauseView((ViewGroup) view);

        // Both observables deliver pause requests to update; onDestroyView removes them again.
        InteractionManager.getInstance().getObservables().getMediaStateObservable().addObserver(this);
        InteractionManager.getInstance().getObservables().getRelayVideoObservable().addObserver(this);

        //初始化代理
        videoProxy = InteractionManager.getInstance().getVideoProxy();

        // Supplies the Boolean that dependenceTask waits for; init still needs a MediaInfo and an
        // ActivityInfo, which can arrive through onRefreshEvent.
        dependenceTask.submit(true);
        return view;
    }

    /**
     * Changes only the id that backgroundPlay uses; it does not request relay info again.
     */
    public void updateGroupId(long id) {
        this.mGroupId = id;
    }


    /**
     * Stores the host callbacks used by the VR gesture listener and notifyObserver until
     * unregisterListener or onDestroyView clears them.
     */
    public void registerListener(LiveControlCallback visibleChangedListener, LiveStateCallback stateObserver) {
        mVisibleChangedListener = visibleChangedListener;
        observer = stateObserver;
    }

    public void unregisterListener() {
        mVisibleChangedListener = null;
        observer = null;
    }

    @Override
    public void onPause() {
        Logger3.d(TAG, "onPause");
        super.onPause();

    }

    /**
     * Each pause flag that update set causes one resumeRelayVideo call and is then cleared;
     * onPause itself pauses nothing, so nothing else needs undoing here.
     */
    @Override
    public void onResume() {
        Logger3.d(TAG, "onResume");
        super.onResume();
        if (hasThirdMediaPlayed) {
            resumeRelayVideo();
            hasThirdMediaPlayed = false;
        }
        if (pauseRelayVideo) {
            resumeRelayVideo();
            pauseRelayVideo = false;
        }
    }

    /**
     * Lets the VR library adapt to the new orientation; a normal video view needs no call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVRLibrary != null && getActivity() != null) {
            mVRLibrary.onOrientationChanged(getActivity());
        }
    }

    /**
     * Pauses are posted to the UI thread because they touch views and players; nothing happens
     * once the activity is finished.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (isActivityFinished()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A channel state change pauses playback only while LiveStateManager reports third
                // media playing; the flag lets onResume undo the pause later.
                if (observable instanceof ChannelStateEvent) {
                    if (LiveStateManager.getInstance().isThirdMediaPlaying()) {
                        hasThirdMediaPlayed = true;
                        Logger3.d(TAG, "pause relay video");
                        pauseRelayVideo();
                    }
                } else if (observable instanceof RelayVideoObservable) {
                    // Any RelayVideoObservable update pauses playback unconditionally and marks it
                    // for resume.
                    pauseRelayVideo = true;
                    pauseRelayVideo();
                    Logger3.d(TAG, "RelayVideoObservable pause relay video");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger3.d(TAG, "onDestroyView");
        // Must run before destroy, which releases and nulls mHJVideoView; otherwise background
        // play would never find a view to hand over.
        backgroundPlay();
        destroy();
        // Unregisters the three callbacks that init registered and detaches from both observables,
        // so no later event reaches this fragment's released views.
        InteractionManager.getInstance().getNotifyCenter().unregister(14, videoOpenCallBack);
        InteractionManager.getInstance().getNotifyCenter().unregister(15, videoCloseCallBack);
        InteractionManager.getInstance().getNotifyCenter().unregister(16, videoUrlStatusChangeCallBack);
        InteractionManager.getInstance().getObservables().getMediaStateObservable().deleteObserver(this);
        InteractionManager.getInstance().getObservables().getRelayVideoObservable().deleteObserver(this);
        unregisterListener();
    }

    /**
     * Hands playback to background play when it is enabled for mGroupId and a normal video view
     * exists; otherwise it clears the player held by MediaPlayerService. VR mode always takes the
     * else branch, because initVRVideoView nulls mHJVideoView.
     */
    private void backgroundPlay() {
        if (BackgroundPlayManager.INSTANCE.isBackgroundPlayEnabled(mGroupId) && mHJVideoView != null) {
            Logger3.d(TAG, "background playing...");
            mHJVideoView.playInBackground();
        } else {
            Logger3.d(TAG, "stop background playing...");
            MediaPlayerService.setMediaPlayer(null);
        }
    }

    /**
     * Called from dependenceTask.onReady, and again after each refresh that completes the inputs;
     * mediaInfo is not read here.
     */
    protected void init(MediaInfo mediaInfo, ActivityInfo activityInfo) {
        Logger3.d(TAG, "relay video initContext");
        // Unregistering first stops repeated init calls from registering the same callback twice
        // for ids 14, 15 and 16.
        InteractionManager.getInstance().getNotifyCenter().unregister(14, videoOpenCallBack);
        InteractionManager.getInstance().getNotifyCenter().unregister(15, videoCloseCallBack);
        InteractionManager.getInstance().getNotifyCenter().unregister(16, videoUrlStatusChangeCallBack);
        InteractionManager.getInstance().getNotifyCenter().register(14, videoOpenCallBack);
        InteractionManager.getInstance().getNotifyCenter().register(15, videoCloseCallBack);
        InteractionManager.getInstance().getNotifyCenter().register(16, videoUrlStatusChangeCallBack);

        // The reply is delivered as WHAT_INIT, so the recorded state only changes on the handler;
        // in the else branch any current player and any queued message are dropped.
        if (activityInfo.getUserIds() != null && activityInfo.getUserIds().getRelay() != 0) {
            Logger3.d("Optimize", "request vr info...");
            //进入后，如果relayID 不为0 就去拉取，否则就去摧毁
            videoProxy.requestRelayVideoInfo(groupId, new RequestCallback2<TGroupRelayVideoVo>() {
                @Override
                public void onSuccess(TGroupRelayVideoVo data) {
                    sendInitMessage(data);
                }

                // A failed request is ignored and leaves the current player and state as they
                // were.
                @Override
                public void onFail(Integer code, String msg) {

                }

                public void sendInitMessage(TGroupRelayVideoVo data) {
                    if (data != null && mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(WHAT_INIT, data));
                    }
                }
            });

        } else {
            destroy();
        }
    }

    /**
     * Tears down every player and view and drops all six message types, so no queued open or
     * recover can run against the released players.
     */
    private void destroy() {
        destroyVrVideoContext();
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_INIT);
            mHandler.removeMessages(WHAT_OPEN);
            mHandler.removeMessages(WHAT_CLOSE);
            mHandler.removeMessages(WHAT_URL_AVAILABLE);
            mHandler.removeMessages(WHAT_RECOVER);
            mHandler.removeMessages(WHAT_RECOVER_URL);
        }
    }

    /**
     * Clears isStarted so the next available URL sends mediaOpen again, then feeds both event
     * values to dependenceTask, which calls init once it holds both infos.
     */
    @Override
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        Logger3.d(TAG, "onRefreshEvent");
        isStarted = false;
        dependenceTask.submit(refreshEvent.getFirst());
        dependenceTask.submit(refreshEvent.getSecond());
    }

    /**
     * INIT and OPEN report the operator passed in, while CLOSE always reports the originatorUser
     * field, which handleMessage clears only after this call. Other codes are ignored.
     */
    protected void notifyObserver(int what, TGroupMediaUserVo operator) {
        switch (what) {
            case WHAT_INIT:
                observer.mediaOpen(Type.relay_video, operator);
                break;
            case WHAT_OPEN:
                observer.mediaOpen(Type.relay_video, operator);
                break;
            case WHAT_CLOSE:
                observer.mediaClose(Type.relay_video, originatorUser);
                break;
            default:
                break;
        }
    }


    /**
     * Processes everything that the callbacks and error listeners post. INIT and OPEN only record
     * state; playback starts when URL_AVAILABLE arrives.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INIT:
            case WHAT_OPEN:
                Logger3.d(TAG, "handler:open");
                TGroupRelayVideoVo initData = (TGroupRelayVideoVo) msg.obj;
                // A payload without a positive operator id is ignored, so the previous URL, type
                // and operator are kept.
                if (initData != null && initData.getOperatorId() > 0) {
                    mVideoUrl = getVideoUrl(initData);
                    mVideoType = initData.getRelayVideoType();
                    // The operator id fills both the operate id and the uid.
                    originatorUser = new TGroupMediaUserVo();
                    originatorUser.setOperateId(initData.getOperatorId());
                    originatorUser.setUid(initData.getOperatorId());
                    originatorUser.setRelayVideoType(mVideoType);
                }
                break;
            case WHAT_URL_AVAILABLE:
                Logger3.d(TAG, "handler:url_available");
                TGroupRelayVideoVo urlAvailableData = (TGroupRelayVideoVo) msg.obj;
                if (urlAvailableData != null && urlAvailableData.isUrlAvailable()) {
                    // Only the first available URL of a session reports mediaOpen; a later one,
                    // such as after the URL went unavailable and came back, just restarts
                    // playback.
                    if (!isStarted) {
                        notifyObserver(WHAT_OPEN, originatorUser);
                        isStarted = true;
                    }
                    pauseView.setVisibility(View.GONE);
                    // Each available URL builds a fresh view, because both play methods destroy
                    // the current context first; a VIDEO_NONE type plays nothing.
                    if (mVideoType == VIDEO_TYPE_NORMAL) {
                        playVideoWithUrl();
                    } else if (mVideoType == VIDEO_TYPE_VR) {
                        playVRVideo();
                    }
                } else {
                    // When the URL is unavailable, the player is left as it is and only the pause
                    // view is shown.
                    pauseView.setVisibility(View.VISIBLE);
                }
                break;
            case WHAT_CLOSE:
                Logger3.d(TAG, "handler:close");
                // Pending retries are dropped first so that they cannot rebuild a player after the
                // close.
                mHandler.removeMessages(WHAT_RECOVER);
                mHandler.removeMessages(WHAT_RECOVER_URL);
                destroyVrVideoContext();
                notifyObserver(WHAT_CLOSE, originatorUser);

                // Reset happens after the mediaClose report, which reads originatorUser;
                // mVideoType 0 equals VIDEO_NONE.
                originatorUser = null;
                mVideoType = 0;
                mVideoUrl = null;
                isStarted = false;
                break;
            case WHAT_RECOVER:
                // RECOVER keeps the existing view and restarts it from position 0. RECOVER_URL
                // rebuilds the view for the current video type.
                configVideoPlayer();
                mHJVideoView.setStartPosition(0);
                mHJVideoView.startPlay();
                break;
            case WHAT_RECOVER_URL:
                // The retry rebuilds a VR view for the VR type and a normal view for any other
                // type.
                if (mVideoType == VIDEO_TYPE_VR) {
                    playVRVideo();
                } else {
                    playVideoWithUrl();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes under saveLock and assigns only when the value differs.
     */
    public void modeSave(boolean value) {
        synchronized (saveLock) {
            if (saveFlow.booleanValue() != value) {
                saveFlow = value;
            }
        }
    }

    public boolean isSave() {
        synchronized (saveLock) {
            return saveFlow;
        }
    }

    /**
     * Reports empty while no operator is known, while saveFlow is true, or when the operate id is
     * 0. Example: after INIT with operator 42 and modeSave(false) it returns false, and CLOSE
     * makes it true again.
     */
    @Override
    public boolean isEmpty() {
        return originatorUser == null || saveFlow || originatorUser.getOperateId() == 0;
    }

    /**
     * Returns the type recorded from getRelayVideoType on INIT/OPEN, or 0 after CLOSE.
     */
    public int getRelayVideoType() {
        return mVideoType;
    }

    /**
     * 初始化暂停视图
     */
    private void initPlayPauseView(ViewGroup view) {
        /**
         * 需要判定屏幕的宽度，在小窗下不需要显示文字部分
         */
        Point size = new Point();
        // Needs a non-null activity, which holds because this runs from onCreateView.
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        displayW = size.x;
        pauseView = view.findViewById(R.id.pause_view);
        pauseView.setVisibility(View.GONE);
        // Example: on a display 1080 wide, a pause view whose right edge is 360 hides the text,
        // and a right edge of 1080 shows it when the pause view is visible.
        pauseView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // At full width the text is only turned on, and only while the pause view is
                // visible; this branch never hides it.
                if (right >= displayW) {
                    if (pauseView.getVisibility() == View.VISIBLE) {
                        pauseViewText.setVisibility(View.VISIBLE);
                    }
                } else {
                    pauseViewText.setVisibility(View.GONE);
                }
            }
        });
        pauseViewText = (TextView) view.findViewById(R.id.text_pause);
    }


    /**
     * 播放该画中画
     */
    private void resumeRelayVideo() {
        // Any type other than normal goes through the VR player and library, and each is
        // null-checked because no player may exist yet.
        if (mVideoType == VIDEO_TYPE_NORMAL) {
            if (mHJVideoView != null) {
                mHJVideoView.resumePlay();
            }
        } else {
            if (mMediaPlayerWrapper != null) {
                mMediaPlayerWrapper.resume();
            }
            if (mVRLibrary != null && getActivity() != null) {
                mVRLibrary.onResume(getActivity());
            }
        }
    }

    /**
     * 暂停该画中画
     */
    private void pauseRelayVideo() {
        // Mirrors resumeRelayVideo: the normal type pauses the HJVideoView, and any other type
        // pauses the VR player and library.
        if (mVideoType == VIDEO_TYPE_NORMAL) {
            if (mHJVideoView != null) {
                mHJVideoView.pausePlay();
            }
        } else {
            if (mMediaPlayerWrapper != null) {
                mMediaPlayerWrapper.pause();
            }
            if (mVRLibrary != null && getActivity() != null) {
                mVRLibrary.onPause(getActivity());
            }
        }
    }

    /**
     * 初始化画中画为普通视频画中画
     */
    private void initNormalVideoView() {
        // Replaces any present view with a new full-size HJVideoView and wires its listeners;
        // without an activity it returns early and builds nothing.
        if (getActivity() == null) {
            return;
        }
        destroyVrVideoContext();
        mHJVideoView = new HJVideoView(getActivity());
        vrVideoContainer.addView(mHJVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Hides the loading view that playVideoWithUrl showed once the stream is prepared.
        mHJVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                loadingView.setVisibility(View.GONE);
                Logger3.d(TAG, "onPrepared......");
            }
        });
        mHJVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                Logger3.d(TAG, "onInfo...... >> :" + i);
                return false;
            }
        });
        mHJVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                Logger3.d(TAG, "onError...... >> :" + i);
                // -10000 时重新获取视频地址播放，其余错误重置播放器
                if (i == -10000) {
                    Logger3.d(TAG, "onError......10000, will replay video url");
                    // The hasMessages check means a burst of errors queues a single retry 2000 ms
                    // later; RECOVER_URL rebuilds the view and RECOVER reuses it.
                    if (!mHandler.hasMessages(WHAT_RECOVER_URL)) {
                        mHandler.sendEmptyMessageDelayed(WHAT_RECOVER_URL, 2000);
                    }
                } else {
                    if (!mHandler.hasMessages(WHAT_RECOVER)) {
                        mHandler.sendEmptyMessageDelayed(WHAT_RECOVER, 2000);
                    }
                }
                // Every error is also reported to EventTracker with its code, and returning true
                // marks it handled.
                EventTracker.getInstance()
                        .event(getApplicationContext(), "relay_video_error")
                        .put("error_type", "relay_video_type_normal")
                        .put("error_code", i).commit();
                return true;
            }
        });
        mHJVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Logger3.d(TAG, "onCompletion...... >>");
            }
        });
    }

    /**
     * 初始化画中画为VR视频画中画
     */
    private void initVRVideoView() {
        // Builds the panoramic view: VRLibrary renders a GLTextureView, passes its surface to the
        // player once ready, and forwards gestures to mVisibleChangedListener.
        if (getActivity() == null) {
            return;
        }
        destroyVrVideoContext();
        mVrSurfaceView = new GLTextureView(getActivity());
        vrVideoContainer.addView(mVrSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Activity activity = getActivity();
        mVRLibrary = VRLibrary.with(activity)
                .setSurfaceReadyCallback(new VRLibrary.SurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // Gives the player the surface that VRLibrary renders from.
                        mMediaPlayerWrapper.setSurface(surface);
                    }
                })
                .setGestureListener(new VRLibrary.GestureListener() {
                    @Override
                    public void onGesture(MotionEvent e) {
                        if (mVisibleChangedListener != null) {
                            mVisibleChangedListener.onVisibleChanged();
                        }
                    }
                })
                .build(mVrSurfaceView);
        // Fixed display, projection and interactive modes are applied, and anti-distortion is
        // disabled, before any playback starts.
        mVRLibrary.switchDisplayMode(activity, 101);
        mVRLibrary.switchProjectionMode(activity, 3);
        mVRLibrary.switchInteractiveMode(activity, 201);
        mVRLibrary.setAntiDistortionEnabled(false);

        mMediaPlayerWrapper = new MediaPlayerWrapper();
        mMediaPlayerWrapper.init(activity);
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Once the player is prepared, the library is told the player changed and the
                // loading view is hidden.
                if (mVRLibrary != null) {
                    mVRLibrary.notifyPlayerChanged();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        // A VR error always schedules a full rebuild through RECOVER_URL, with at most one pending
        // at a time, and is reported like a normal error.
        mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                Logger3.d(TAG, "onError...... >> :" + i);

                if (!mHandler.hasMessages(WHAT_RECOVER_URL)) {
                    mHandler.sendEmptyMessageDelayed(WHAT_RECOVER_URL, 2000);
                }
                EventTracker.getInstance()
                        .event(getApplicationContext(), "relay_video_error")
                        .put("error_type", "relay_video_type_vr")
                        .put("error_code", i).commit();
                return true;
            }
        });
        // Keeps the library's texture matched to the decoded video size.
        mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int videoWidth, int videoHeight, int i2, int i3) {
                if (mVRLibrary != null) {
                    mVRLibrary.onTextureResize(videoWidth, videoHeight);
                }
            }
        });
    }

    /**
     * Empties the container and releases and nulls each of the four player objects that exists;
     * every step is null-checked, so it can run repeatedly, but only after onCreateView has set
     * vrVideoContainer.
     */
    private void destroyVrVideoContext() {
        Logger3.d(TAG, "destroyVrVideoContext");
        vrVideoContainer.removeAllViews();
        if (mHJVideoView != null) {
            mHJVideoView.release(true);
            mHJVideoView = null;
        }
        if (mVrSurfaceView != null) {
            mVrSurfaceView.onStop();
            mVrSurfaceView = null;
        }
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.destroy();
            mMediaPlayerWrapper = null;
        }
    }

    /**
     * Picks one address from getRelayUrl. Example: "a|rtmp:b" gives "rtmp:b", "a|c" gives "a", "a"
     * without a pipe gives "a", and null or empty gives "".
     */
    private String getVideoUrl(TGroupRelayVideoVo data) {
        String url = "";
        if (data != null) {
            String urlStr = data.getRelayUrl();
            if (!TextUtils.isEmpty(urlStr)) {
                if (urlStr.contains("|")) {
                    String[] urls = urlStr.split("\\|");
                    if (urls != null) {
                        // 优先取 rtmp 的连接，否则取第一个
                        url = urls[0];
                        // The first element that contains "rtmp:" wins; if there is none, urls[0]
                        // stays.
                        for (String addr : urls) {
                            if (addr.contains("rtmp:")) {
                                url = addr;
                                break;
                            }
                        }
                    }
                } else {
                    url = urlStr;
                }
            }
        }
        return url;
    }

    /**
     * Shows loading, builds a fresh normal view, points it at mVideoUrl and starts it; the view's
     * prepared listener hides loading again.
     */
    public void playVideoWithUrl() {
        Logger3.d(TAG, "playVideoWithUrl: url:" + mVideoUrl);
        loadingView.setVisibility(View.VISIBLE);
        initNormalVideoView();
        configVideoPlayer();
        mHJVideoView.requestFocus();
        mHJVideoView.startPlay();
    }

    /**
     * Applies live-stream options with MediaCodec decoding and auto play, then sets mVideoUrl as
     * the path; used by playVideoWithUrl and by RECOVER on the existing view.
     */
    private void configVideoPlayer() {
        HJVideoView.PlayerOptions config = new HJVideoView.PlayerOptions()
                .setDownloadMode(0)
                .setVideoQuality(2)
                .setUseMediaCodec(true)
                .setMediaCodecType(0)
                .setLiveStream(true)
                .setAutoPlay(true);
        mHJVideoView.setPlayerOptions(config);
        Logger3.d(TAG, "play videoUrl:" + mVideoUrl);
        mHJVideoView.setVideoPath(null, mVideoUrl, null, 0);
    }

    /**
     * Shows loading, builds a fresh VR context and resumes the library, then gives the player
     * mVideoUrl and prepares it; the prepared listener hides loading.
     */
    private void playVRVideo() {
        Logger3.d(TAG, "playVRVideo: url:" + mVideoUrl);
        loadingView.setVisibility(View.VISIBLE);
        initVRVideoView();
        Logger3.d(TAG, "play videoUrl:" + mVideoUrl);
        if (mVRLibrary != null && getActivity() != null) {
            mVRLibrary.onResume(getActivity());
        }
        mMediaPlayerWrapper.setDataSource(mVideoUrl);
        mMediaPlayerWrapper.prepare();
        mVRLibrary.notifyPlayerChanged();
    }


    /**
     * Collects init's inputs in any order of submission: a Boolean, a MediaInfo and an
     * ActivityInfo. A later value of the same type overwrites the earlier one.
     */
    private DependenceTask dependenceTask = new DependenceTask() {
        MediaInfo mediaInfo;
        ActivityInfo activityInfo;
        boolean booleanReceived = false;

        @Override
        public void onValue(@Nullable Object data) {
            if (data instanceof MediaInfo) {
                mediaInfo = (MediaInfo) data;
            }
            if (data instanceof ActivityInfo) {
                activityInfo = (ActivityInfo) data;
            }
            // Any Boolean counts, true or false, and the flag is never reset, so after the first
            // one only the two infos are awaited.
            if (data instanceof Boolean) {
                booleanReceived = true;
            }
        }

        // Stays pending until a Boolean has arrived and both infos are held.
        @Override
        public boolean isPending() {
            return !booleanReceived || mediaInfo == null || activityInfo == null;
        }

        // Runs init with the held values and then drops them, so the next init needs a new
        // MediaInfo and ActivityInfo while the Boolean stays counted.
        @Override
        public void onReady() {
            RelayVideoFragment.this.init(mediaInfo, activityInfo);
            mediaInfo = null;
            activityInfo = null;
        }
    };
}
