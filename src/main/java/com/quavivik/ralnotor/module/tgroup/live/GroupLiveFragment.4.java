package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v4.app.DialogFragment;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import o.AddGroupListener;
import o.ChatMessage;
import o.ContentPresenter;
import o.DensityUtils;
import o.EngineHolder;
import o.GroupLiveCallback;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveControlCallback;
import o.LiveAudioListener;
import o.LiveEventCallback;
import o.LiveEventListener;
import o.LiveExceptionListener;
import o.LiveMediaListener;
import o.LiveMicCallback;
import o.LiveNoticeListener;
import o.LiveOrientationListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveStateCallback;
import o.LiveStateManager;
import o.MicAndHandUpPresenter;
import o.OrientationLockManager;
import o.RatingManager;
import o.InteractionManager;
import o.VideoPresenter;
import o.WbSelectorDialog;
import o.AccountConfig;
import o.Subscribe;
import o.NetworkUtil;
import o.Logger3;
import o.ToastMaker;

import org.greenrobot.eventbus.ThreadMode;

public class GroupLiveFragment extends AbstractFragment implements
        AddGroupListener, LiveMediaListener,
        LiveMicCallback, MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener,
        Observer, LiveStateCallback, View.OnClickListener, LiveEventCallback, GroupLiveCallback,
        MicAndHandUpPresenter.MicAndHandUpCallback, LiveOrientationListener, WbSelectorDialog.WbSelectorCallback,
        LiveRecordCallback, LiveExceptionListener, LiveEventListener,
        MicAndHandUpFragment.MobileLivePreviewListener,
        LiveNoticeListener, WidgetFragment.WidgetFragmentListener, LiveRestListener,
        LiveChatCallback, CoursewareFragment.CoursewareFragmentListener, ChatFragment.RecallActionListener,
        LiveChatListener{

    LivePreviewView livePreviewView;
    long mSubjectId;

    /**
     * 打赏View
     */
    private LiveSaleView mLiveSaleView;

    /**
     * presenter
     */
    private LivePresenter mLivePresenter;

    /**
     * 直播控制Fragment
     */
    private ControlFragment mControlFragment;

    /**
     * 旋转值
     */
    private int mRotation;

    /**
     * 语音Dialog
     */
    private VoiceDialog mVoiceDialog;

    /**
     * 音量Dialog
     */
    private VoiceDialog mVolumeDialog;

    /**
     * 语音-Dialog 容器
     */
    private LinearLayout mVoiceDialogLayer;

    /**
     * 关闭弹出框
     */
    private Runnable limitDisappear;

    /**
     * 视频Presenter
     */
    private VideoPresenter mVideoPresenter;

    /**
     * 内容Presenter
     */
    private ContentPresenter mContentPresenter;

    /**
     * 是否prompt被展示了
     */
    private boolean mPromptDispaly;

    /**
     * 评分界面
     */
    private DialogFragment mRatingViewDialog;

    /**
     * 直播异常View
     */
    private LiveExceptionView mLiveExceptionView;

    private Dialog mNoticeDialog;

    private OrientationEventListener mOrientationListener;

    private WidgetFragment mWidgetFragment;

    /**
     * 方向锁
     */
    private boolean forceScreen;

    /**
     * 为true时屏蔽传感器旋转
     */
    private boolean blockOrientation;

    /**
     * 摄像头window
     */
    private LinearLayout previewWindow;

    /**
     * mobile window
     */
    private View mobileLiveFinishView;
    private SendMsgViewV2 sendMsgViewV2;
    private View localVideoOperatorView;
    private BottomItemDialog localVideoOperationDialog;
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onVoice(VoiceEvent event) {
        // Codes 65544, 65557, 65560 and 65562 reset the send view here and then also match the
        // second switch below. Codes 65559 and 65564 only reset it.
        switch (event.getCode()) {
            case 65544:
            case 65557:
            case 65559:
            case 65560:
            case 65562:
            case 65564: {
                //重置页面上发聊天，语音输入的界面
                sendMsgViewV2.reset();
            }
        }

        switch (event.getCode()) {
            case 1: {
                //显示语音输入框
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The voice dialog is created and attached to the presenter only once per
                        // instance. A new one is created only after the reset branch clears the
                        // field.
                        if (mVoiceDialog == null) {
                            mVoiceDialog = new VoiceDialog(getActivity());
                            mLivePresenter.attachVoiceDialog(mVoiceDialog);
                        }
                        // The parent check keeps repeated code-1 events from re-adding the view.
                        // removeAllViews first clears the volume dialog, because the layer holds
                        // one dialog at a time. 172 dp is the square size used for both dialogs.
                        if (mVoiceDialog.getParent() != mVoiceDialogLayer) {
                            mVoiceDialogLayer.removeAllViews();
                            int width = DensityUtils.dip2px(getActivity(), 172f);
                            mVoiceDialog.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            mVoiceDialogLayer.addView(mVoiceDialog);
                        }
                    }
                });
            }
            break;
            case 4: {
                ChatMessage ps1 = new ChatMessage();
                ps1.sender = AccountConfig.getInstance().getUserId();
                ps1.eventId = "voicemessage";
                mLivePresenter.sendEvent(new VoiceEvent(9, ps1));
            }
            break;
            case 65540: {
                ChatMessage ps1 = new ChatMessage();
                ps1.sender = AccountConfig.getInstance().getUserId();
                ps1.eventId = "voice_start";
                mLivePresenter.sendEvent(new VoiceEvent(9, ps1));
            }
            break;
            case 65544:
            case 65557:
            case 65560: {
                //重置录音界面，并且取消附加
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVoiceDialog != null) {
                            mVoiceDialog.reset();
                            mLivePresenter.detachVoiceDialog(mVoiceDialog);
                            mVoiceDialog = null;
                        }
                        mVoiceDialogLayer.removeAllViews();
                    }
                });
            }
            break;
            case 65547:
                mLivePresenter.sendEvent(new VoiceEvent(65563));
                break;
            case 65556:
                // The data must be an Integer for this code, or the cast throws. Only the value 10
                // sends the countdown message.
                if (((Integer) event.getData()).intValue() == 10) {
                    ChatMessage ps1 = new ChatMessage();
                    ps1.sender = AccountConfig.getInstance().getUserId();
                    ps1.eventId = "voice_countdown";
                    mLivePresenter.sendEvent(new VoiceEvent(9, ps1));
                }
                break;
            case 65558: {
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVoiceDialog != null) {
                            mLivePresenter.detachVoiceDialog(mVoiceDialog);
                            mVoiceDialog.reset();
                            // mVoiceDialog is detached and reset but left in the layer.
                            // limitDisappear then runs 1000 ms later unless a 65562 event cancels
                            // it first.
                            mVoiceDialogLayer.postDelayed(limitDisappear, 1000);
                        }
                    }
                });
            }
            break;
            case 65562: {

                // Cancels any limitDisappear still queued by the 65558 branch. Otherwise that
                // runnable could fire about 1 second later, after the volume dialog is already
                // shown.
                mVoiceDialogLayer.removeCallbacks(limitDisappear);
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVolumeDialog == null) {
                            mVolumeDialog = new VoiceDialog(getActivity());
                            mVolumeDialog.showVolume();
                        }
                        if (mVolumeDialog.getParent() != mVoiceDialogLayer) {
                            mVoiceDialogLayer.removeAllViews();
                            int width = DensityUtils.dip2px(getActivity(), 172f);
                            mVolumeDialog.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            mVoiceDialogLayer.addView(mVolumeDialog);
                        }
                    }
                });
            }
            break;
            case 65563: {

                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVolumeDialog != null) {
                            if (mVolumeDialog.getParent() == mVoiceDialogLayer) {
                                mVoiceDialogLayer.removeView(mVolumeDialog);
                            }
                            // The field is cleared even when the view already left the layer, so
                            // the next 65562 builds a new dialog and calls showVolume again.
                            mVolumeDialog = null;
                        }
                    }
                });
            }
            break;
            case 65566:
                ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.live_active_send_audio_forbid),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        // Code 11 is handled before the null check on the user, so it works even when the event
        // carries no user.
        if (11 == event.getCode()) {
            LiveStateManager.getInstance().reset();
            return;
        }
        Logger3.d("GroupLiveFragment", "onVideoEvent event code:" + event.getCode());

        if (event.getUserVo() == null) {
            return;
        }

        TGroupMediaUserVo userVo = event.getUserVo();
        int userId = userVo.getUid();
        ContentInfo.Type type = userVo.getType();
        switch (event.getCode()) {
            case 9: {
                // Speaking state is never drawn on the current user's own view. Content that is
                // not a VideoVoiceView is ignored.
                if (userId != getCurrentUserId()) {
                    View content = mContentPresenter
                            .getContentView(userId, type);
                    if (content != null && content instanceof VideoVoiceView) {
                        VideoVoiceView voiceView = (VideoVoiceView) content;
                        VideoView videoView = voiceView.videoView;
                        videoView.startSpeaking();
                    }
                }
            }
            break;
            case 10: {
                if (userId != getCurrentUserId()) {
                    View content = mContentPresenter
                            .getContentView(userId, type);
                    if (content != null && content instanceof VideoVoiceView) {
                        VideoVoiceView voiceView = (VideoVoiceView) content;
                        VideoView videoView = voiceView.videoView;
                        videoView.stopSpeaking();
                    }
                }
            }
            break;
            case 4: {
				/*	前端需要有逻辑解决重复video */
                if (mContentPresenter.hasContent(userId, type)) {
                    return;
                }
                VideoView videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
                VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, userId);
                mContentPresenter.addContent(userId, type, voiceView);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;
                mContentPresenter.addContentInfo(info);
            }
            break;
            case 5: {
                // Only the current user's own video stops the stream and clears the active-video
                // flag. Other users' videos are only released and removed.
                if (userVo.getUid() == AccountConfig.getInstance().getUserId()) {
                    EngineHolder.engine.getStreamController().stop();
                    LiveStateManager.getInstance().setVideoActive(false);
                }
                mVideoPresenter.releaseVideo(type, userId);
                mContentPresenter.removeContent(userId, type);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;
                mContentPresenter
                        .removeContentInfo(info);
            }
            break;
            case 6: {
                if (userVo.getUid() == AccountConfig.getInstance().getUserId()) {
                    onVideoLocalDelete(userVo);
                } else {
                    onVideoDelete(userVo);
                }
            }
            break;
            case 7: {
                /*	前端需要有逻辑解决重复video */
                if (mContentPresenter.hasContent(userId, type)) {
                    return;
                }

                int count = previewWindow.getChildCount();
                VideoVoiceView voiceView;
                VideoView videoView;
                // Exactly one child in the preview window means a preview view already exists. It
                // is reused and detached from the preview so it can be added as content, and the
                // stream controller is not started again. The child must be a VideoVoiceView, or
                // the cast throws.
                if (count == 1) {
                    voiceView = (VideoVoiceView) previewWindow.getChildAt(0);
                    videoView = voiceView.videoView;
                    previewWindow.removeAllViews();
                } else {
                    videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
                    voiceView = new VideoVoiceView(getActivity(), videoView, userId);
                    if (!LiveStateManager.getInstance().isPreviewActive()) {
                        livePreviewView.refresh();
                    }
                    EngineHolder.engine.getStreamController().start();
                }

                // Video is disabled on the engine only after the stream controller has been
                // started or reused, in both the case-7 path and onVideoLocalAdd.
                EngineHolder.engine.setVideoEnabled(false);
                // mSubjectId is a long narrowed to int, so ids above Integer.MAX_VALUE wrap.
                InteractionManager.getInstance().getSubjectManager().refresh((int) mSubjectId);
                videoView.startPlayback();
                voiceView.setActive(true);
                mContentPresenter.addContent(userId, type,
                        voiceView);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;

                mContentPresenter.addContentInfo(info);
                LiveStateManager.getInstance().setVideoActive(true);
            }
            break;
            case 8: {
                // Unlike case 5, the stream is stopped whatever the user id is.
                EngineHolder.engine.getStreamController().stop();
                mVideoPresenter.releaseVideo(type, userId);
                View content = mContentPresenter.getContentView(userId, type);
                if (content != null && content instanceof VideoVoiceView) {
                    VideoVoiceView voiceView = (VideoVoiceView) content;
                    VideoView videoView = voiceView.videoView;
                    videoView.stopPlayback();
                }
                mContentPresenter.removeContent(userId, type);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;

                mContentPresenter.removeContentInfo(info);
                VideoEvent.CloseType closeType = event.getCloseType();
                // Switching on a null close type throws NullPointerException. Close types other
                // than Timeout and Passive show no toast.
                switch (closeType) {
                    case Timeout: {
                        ToastMaker.makeText(getApplicationContext(),
                                getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_timeout_stop_video), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case Passive: {
                        ToastMaker.makeText(getApplicationContext(),
                                getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_passive_stop_video, event.getOperateName()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                LiveStateManager.getInstance().setVideoActive(false);
            }
            break;
        }
    }

    @Override
    public void onVideoAdd(TGroupMediaUserVo userVo) {
        Logger3.d("GroupLiveFragment", "onVideoAdd student");

        // A null user is ignored. The role picks the content type, so the same uid can hold a
        // teacher and a student entry separately.
        if (userVo == null) {
            return;
        }

        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userVo.getUid())) {
            type = ContentInfo.Type.video_teacher;
        }
        /*	前端需要有逻辑解决重复video */
        if (mContentPresenter.hasContent(userVo.getUid(), type)) {
            return;
        }
        VideoView videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
        VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, userVo.getUid());
        mContentPresenter.addContent(userVo.getUid(), type, voiceView);

        ContentInfo info = new ContentInfo();
        info.userID = userVo.getUid();
        info.type = type;
        mContentPresenter.addContentInfo(info);
    }

    @Override
    public void onVideoLocalAdd(TGroupMediaUserVo userVo) {
        Logger3.d("GroupLiveFragment", "onVideoLocalAdd");

        // Unlike onVideoAdd, there is no null check here, so userVo must not be null.
        int userId = userVo.getUid();
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userId)) {
            type = ContentInfo.Type.video_teacher;
        }
        /*	前端需要有逻辑解决重复video */
        if (mContentPresenter.hasContent(userId, type)) {
            return;
        }
        VideoView videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
        VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, userId);
        if (!LiveStateManager.getInstance().isPreviewActive()) {
            livePreviewView.refresh();
        }
        // For a non-teacher video on the Ali engine, sensor rotation is turned off. The engine
        // orientation is then fixed: 1 in portrait, and in landscape 0 or 8 chosen by mRotation
        // (above 180 gives 0). onVideoLocalDelete turns rotation back on.
        if (EngineHolder.engine.isAliEngine() && type != ContentInfo.Type.video_teacher) {
            Logger3.d("GroupLiveFragment", "isAliEngine --> ");
            enableLiveOrientation(false);
            if (!isLandScape(getRequestedOrientation())) {
                mControlFragment.updateFullScreenButton(false);
                EngineHolder.engine.setOrientation(1);
            } else {
                EngineHolder.engine.setOrientation(mRotation > 180 ? 0 : 8);
            }
        }

        EngineHolder.engine.getStreamController().start();
        EngineHolder.engine.setVideoEnabled(false);
        InteractionManager.getInstance().getSubjectManager().refresh((int) mSubjectId);
        // The local view is active only while the requested orientation is portrait. The operator
        // view below is also shown only in portrait, and never to a lecturer.
        voiceView.setActive(!isLandScape(getRequestedOrientation()));

        mContentPresenter.addContent(userId, type, voiceView);

        ContentInfo info = new ContentInfo();
        info.type = type;
        info.userID = userId;

        mContentPresenter.addContentInfo(info);
        showOrHideHandOrMicView(false);
        localVideoOperatorView.setVisibility(
                isLandScape(getRequestedOrientation()) || isLecture() ? View.GONE : View.VISIBLE);
        LiveStateManager.getInstance().setVideoActive(true);
    }

    @Override
    public void onVideoLocalDelete(TGroupMediaUserVo userVo) {
        int userId = userVo.getUid();
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userId)) {
            type = ContentInfo.Type.video_teacher;
        }
        // Undoes the orientation lock and full-screen button change made by onVideoLocalAdd for
        // the Ali engine.
        if (EngineHolder.engine.isAliEngine()) {
            mControlFragment.updateFullScreenButton(true);
            enableLiveOrientation(true);
        }

        EngineHolder.engine.getStreamController().stop();
        mVideoPresenter.releaseVideo(type, userId);
        mContentPresenter.removeContent(userId, type);

        ContentInfo info = new ContentInfo();
        info.type = type;
        info.userID = userId;
        mContentPresenter.removeContentInfo(info);
        showOrHideHandOrMicView(true);
        localVideoOperatorView.setVisibility(View.GONE);
        if(localVideoOperationDialog!=null){
            localVideoOperationDialog.dismiss();
        }
        LiveStateManager.getInstance().setVideoActive(false);
    }


    @Override
    public void onVideoDelete(TGroupMediaUserVo userVo) {
        if (userVo == null) {
            return;
        }
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userVo.getUid())) {
            type = ContentInfo.Type.video_teacher;
        }
        mVideoPresenter.releaseVideo(type, userVo.getUid());
        mContentPresenter.removeContent(userVo.getUid(), type);

        ContentInfo info = new ContentInfo();
        info.userID = userVo.getUid();
        info.type = type;
        mContentPresenter.removeContentInfo(info);
    }

    @Override
    public void onVideoRemainUsers(List<TGroupMediaUserVo> userList) {
        if (localVideoOperatorView != null) {
            localVideoOperatorView.setVisibility(View.GONE);
        }
        // All videos are released before the remaining list is replayed. The current user goes
        // through the local add path and everyone else through the remote one. A null list throws.
        mVideoPresenter.clearVideos();
        Iterator<TGroupMediaUserVo> iterator = userList.iterator();
        while (iterator.hasNext()) {
            TGroupMediaUserVo userVo = iterator.next();
            if (userVo.getUid() == AccountConfig.getInstance().getUserId()) {
                onVideoLocalAdd(userVo);
            } else {
                onVideoAdd(userVo);
            }
        }
    }

    @Override
    public void onVideoInvite(TGroupInviteVideoVo inviteVo) {
    }

    @Override
    public void onVideoClick(TGroupMicAndHandupItemVo itemVo) {
        Logger3.d("GroupLiveFragment", "onVideoClick: itemVo content type:" + itemVo.getContentInfoType());

        ContentInfo info = new ContentInfo();
        // itemVo.getUserVo() must not be null here.
        info.userID = itemVo.getUserVo().getUid();
        info.type = itemVo.getContentInfoType();

        mContentPresenter.setCurrentContent(info);

    }



    @Override
    public void onUserHeadIconClick(int icon1, int icon2) {
        handleUserHeadIconClick(icon1, icon2);
    }

    private void destroyRatingViewDialog() {
        // The showing flag is cleared even when the dialog cannot be dismissed because the
        // activity is finishing.
        RatingManager.getInstance().setShowing(false);

        if (getActivity() != null && !getActivity().isFinishing() && mRatingViewDialog != null) {
            // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() throws
            // after the activity state has been saved.
            mRatingViewDialog.dismissAllowingStateLoss();
        }
    }


    private void destroyLiveSaleView() {
        if (mLiveSaleView != null) {
            mLiveSaleView.onDestroy();
        }

        // onDestroy always runs, but the view is detached from its parent only while the activity
        // is still alive.
        if (getActivity() != null && !getActivity().isFinishing() && mLiveSaleView != null) {
            mLiveSaleView.detachFromParent();
        }
    }

    private void destroyLiveExceptionView() {
        if (mLiveExceptionView != null) {
            mLiveExceptionView.release();
        }
    }

    private void destroyNoticeDialog() {
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
            // Clearing the field makes repeated calls do nothing.
            mNoticeDialog = null;
        }
    }

    private void initOrientation() {
        // Phones are held in portrait. Their listener only records mRotation and returns before
        // any rotation logic.
        if (!NetworkUtil.isTablet(getActivity())) {
            checkOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        }
        mOrientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat. It is dropped so that it never overwrites mRotation.
                if (isActivityFinished() || orientation == -1) {
                    return;
                }
                // mRotation is stored before the tablet check, so phones still track the last
                // angle. orientate() and onVideoLocalAdd read it to choose between landscape and
                // reverse landscape.
                mRotation = orientation;
                if (!NetworkUtil.isTablet(getActivity())) {
                    return;
                }
                if (isVrOnBigWindow()) {
                    return;
                }
                if (isMobilePreview()) {
                    return;
                }
                if (isLecture()) {
                    return;
                }
                if (mobileLiveFinishView.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (mWidgetFragment != null && mWidgetFragment.isWidgetOrientationNotAuto()) {
                    return;
                }
                if (blockOrientation) {
                    return;
                }
                if (OrientationLockManager.getInstance().isLocked()) {
                    return;
                }
                if (mPromptDispaly) {
                    return;
                }

                int direction = 1;

                // The listener reports 0 to 359 degrees. Only a 30-degree window around 90, 270 or
                // 0 picks a direction: 80 gives 8, 280 gives 0, 10 gives 1. A reading such as 50
                // falls in the gap and changes nothing, so small tilts near a boundary cannot flip
                // the screen back and forth. 1, 0 and 8 are ActivityInfo's portrait, landscape and
                // reverse landscape values.
                if (orientation > 75 && orientation < 105) {
                    direction = 8;
                } else if (orientation > 255 && orientation < 285) {
                    direction = 0;
                } else if (orientation < 15 || orientation > 345) {
                    direction = 1;
                } else {
                    return;
                }
                rotateBI(direction);
                checkOrientation(direction, false);
            }
        };
    }

    private void rotateBI(int currentOrientation) {
        // Rotation is reported only when it changes the requested orientation and no forced
        // orientation is set.
        if (getRequestedOrientation() != currentOrientation && !forceScreen) {
            if (isLandScape(currentOrientation)) {
                orientationBI("rotate_landscape");
            } else {
                orientationBI("rotate_portrait");
            }
        }
    }

    private void switchOrientation(boolean open) {
        if (open) {
            // The listener is built on first use. It is enabled only while the activity is in the
            // foreground, and disabling it is a no-op if it was never built.
            if (mOrientationListener == null) {
                initOrientation();
            }
            if (checkCurrentActivityIsForeground()) {
                mOrientationListener.enable();
            }
        } else {
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
        }
    }

    @Override
    public void orientate(int orientation, boolean fromButton) {
        // Analytics are sent only for button presses. Any orientation, reported or not, still goes
        // to checkOrientation.
        if (fromButton) {

            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // A button request for sensor landscape is pinned to one side using the last
                // sensor angle. For example, 270 gives SCREEN_ORIENTATION_LANDSCAPE and 90 gives
                // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
                if (mRotation > 180) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    orientationBI("click_group_live_fullscreen");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    orientationBI("click_group_live_back");
                    break;
            }
        }
        checkOrientation(orientation, fromButton);
    }


}
