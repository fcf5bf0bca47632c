package com.quavivik.ralnotor.module.tgroup.live;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ralnotor.module.group.Group;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import common.LiveMediaService;
import common.GroupCache;
import common.GroupInfoListener;
import common.GroupMessageListener;
import common.LiveVideoPresenter;
import common.LiveViewPresenter;
import common.LiveControlListener;
import common.LiveCoursewareListener;
import common.LiveMediaListener;
import common.LiveErrorListener;
import common.LiveRestListener;
import common.LivePropsListener;
import common.LiveHandUpListener;
import common.LiveDrawerListener;
import common.LiveMicListener;
import common.LiveNetworkListener;
import common.LiveOrientationListener;
import common.LiveStatusListener;
import common.LiveUserListener;
import common.LiveWhiteboardPresenter;
import common.LiveAnswerListener;
import common.EventStream;
import common.EventSource;
import common.EventEmitter;
import common.MainSchedulers;
import common.NotNullParam;
import common.DisposableBag;
import common.ValueConsumer;
import common.VoidResult;
import common.NoArgFunction;
import common.LiveFragmentListener;
import common.ProxyManager;
import o.NetworkUtil;
import common.LogUtil;
import common.ToastUtil;
import common.DelayedTaskRunner;
import common.ImageLoaderUtil;

public class GroupLiveFragment extends AbstractFragment implements GroupInfoListener, LiveDrawerListener,
        LiveMediaListener, MicAndHandUpListFragment.Listener, LiveStatusListener, LiveUserListener, Observer, LiveControlListener,
        View.OnClickListener, LiveCoursewareListener, GroupMessageListener, LiveViewPresenter.Callback, LiveHandUpListener, LiveWhiteboardPresenter.Callback,
        LiveMicListener, LiveAnswerListener, LiveErrorListener, MicAndHandUpFragment.Callback, LiveOrientationListener, WidgetFragment.Callback,
        LiveNetworkListener, LiveRestListener, CoursewareFragment.Callback, ChatFragment.Callback, LivePropsListener {

    private View mRootView = null;
    private FrameLayout mWitchLayoutPortrait;
    private FrameLayout  mWitchLayoutLandscape;
    private TextView mWitchTxtPortrait;
    private TextView mWitchTxtLandscape;
    private ViewGroup mChatView;
    private ViewGroup mInputContainer;
    private LinearLayout mVoiceDialogLayer;
    private ViewGroup drawerContainer;
    private ViewGroup courseContentView;

    private boolean isGroupActive;
    private boolean isDrawerOpened;
    ChatFragment mChatFragment;
    private AnswerFragment mAnswerFragment;
    private ControlFragment mControlFragment;
    private MicAndHandUpFragment mMicAndHandUpFragment;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;
    private View mMicAndHandUpFragmentParentView;

    LiveFragmentListener mLiveFragmentListener;
    long mSubjectId;

    private LivePresenter mLivePresenter;
    private LinearLayout mainWindow;
    private LinearLayout previewWindow;
    private DragView subWindowA, subWindowB;
    private ViewGroup subWindowContainer;

    private SendMsgViewV2 sendMsgViewV2;
    private DrawTextEditView drawTextEditView;
    private ImageView mIvSlideArrow;
    private LinearLayout mWBPromptLayout;
    private View mHandOrMicView;
    private View localVideoOperatorView;
    private View mHandOrPlayerView;
    private View titleBar;
    private View teacherOfflineLabel;
    private View mLogoView;

    private LinearLayout mSaleView;
    private View mHandMicListView;
    private ImageView mLiveVodImg;

    private LiveExceptionView mLiveExceptionView;

    private RelativeLayout mRelativeRestContainer;
    private TextView mTextRest;
    private TextView mTextRestFinish;
    private ImageView mImageRest;
    private CountDownTimer mTimer;
    /**
     * This stays set after the first refresh builds the stream, and doMediaRefreshAction uses that
     * to decide whether to build the stream.
     */
    private EventEmitter<Object> mediaRefreshEmitter;

    private DisposableBag compositeDisposable;

    private BottomItemDialog localVideoOperationDialog;

    private LiveVideoPresenter mVideoPresenter;

    private void showLocalVideoOperatorMenu() {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        String[] operations = getApplicationContext().getResources().getStringArray(R.array.live_local_video_operation);
        builder.setContext(getContext())
                .setItems(operations, new int[]{R.style.dialog_text_2, R.style.dialog_text_1, R.style.dialog_text_2})
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 converts the mic UI to voice before asking the presenter to
                        // switch. Position 1 only stops the local video. Other positions take no
                        // action here.
                        switch (position) {
                            case 0://转语音
                                if (mMicAndHandUpFragment != null) {
                                    mMicAndHandUpFragment.convertToVoice();
                                }
                                mVideoPresenter.switchToVoice((int)mSubjectId);
                                break;
                            case 1:
                                mVideoPresenter.stopLocalVideo((int)mSubjectId);
                                break;
                        }
                    }
                })
        ;

        localVideoOperationDialog = builder.build();
        localVideoOperationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared on dismiss, so it is non-null only while the dialog exists.
                localVideoOperationDialog = null;
            }
        });
        localVideoOperationDialog.show();
    }

    /**
     * Status 1 (hand raised) and status 2 (on mic) each ask for confirmation before leaving. Any
     * other status asks only when local video is on. If the status is null, nothing happens and
     * the drawer stays open.
     */
    public void onPreClose() {
        if(isGroupActive && mMicAndHandUpFragment != null) {
            TGroupUserStatusVo tGroupUserStatusVo =  mMicAndHandUpFragment.getUserStatus();
            if(tGroupUserStatusVo != null) {
                int curStatus = tGroupUserStatusVo.getCurStatus();
                if(curStatus == 1) {//举手
                    showHandDownAlertDialog();
                } else if(curStatus == 2) {//上麦
                    //关闭视频
                    if(mMicAndHandUpListFragment!=null && mMicAndHandUpListFragment.hasLocalVideo()) {
                        showLocalVideoDownAlertDialog();
                    } else {
                        showMicDownAlertDialog();
                    }
                } else {
                    //视频
                    if(mMicAndHandUpListFragment!=null && mMicAndHandUpListFragment.hasLocalVideo()) {
                        showLocalVideoDownAlertDialog();
                    } else {
                        closeDrawer(false);
                    }
                }
            }
        } else {
            // Outside an active group, or when there is no mic fragment, the drawer closes with
            // keepPlaying false, so media is stopped.
            closeDrawer(false);
        }
    }


    /**
     * fromResume skips binding and starting media, so a resume does not restart media that is
     * already handled.
     */
    public void openDrawer(boolean fromResume){
        LogUtil.log("GroupLiveFragment", "openDrawer onDrawOpened()");
        isDrawerOpened = true;

        if (mChatFragment!=null) {
            mChatFragment.setDrawOpenStatus(isDrawerOpened);
        }
        mIvSlideArrow.setImageResource(R.drawable.live_drawer_close);
        drawerContainer.setVisibility(View.VISIBLE);
        boolean titleBarVisible = false;

        if (isGroupActive) {//群直播
            titleBar.setVisibility(View.GONE);
            showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());
            switchOrientation(true);

            // The RESUME notifications for the PPT and the whiteboard pair with the PAUSE
            // notifications sent in closeDrawer.
            TGroupPptNotify tGroupPptNotify = new TGroupPptNotify();
            tGroupPptNotify.setNotifyType(TGroupPptNotify.NotifyType.RESUME);
            ProxyManager.getInstance().getGroupNotifyProxy().sendPptNotify(mSubjectId,
                    tGroupPptNotify
            );

            TGroupWBNotify tGroupWBNotify = new TGroupWBNotify();
            tGroupWBNotify.setNotifyType(TGroupWBNotify.NotifyType.RESUME);
            ProxyManager.getInstance().getGroupNotifyProxy().sendWBNotify(mSubjectId,
                    tGroupWBNotify
            );

            if(checkCurrentActivityIsVisible() && !fromResume) {
                // Media starts only if the bind succeeded. A failed bind shows a toast instead,
                // and resumeMedia is still called either way.
                if(LiveMediaService.INSTANCE.bindService(getApplicationContext(), mSubjectId) == true) {
                    LiveMediaService.INSTANCE.startMedia(mSubjectId);
                } else {
                    ToastUtil.makeText(getApplicationContext(), getString(R.string.live_error_media_service),
                            Toast.LENGTH_SHORT).show();
                }
                LiveMediaService.INSTANCE.resumeMedia();
            }

            // Answering resumes only outside lectures, but closeDrawer pauses it in every group
            // case.
            if(!isLecture()) {
                //恢复答题
                if(mAnswerFragment != null) {
                    mAnswerFragment.resumeAnswer();
                }
            }
        } else  if (isMobilePreview()) {
            //显示预览
            titleBar.setVisibility(View.GONE);
            showOrHideHandOrMicView(false);
            switchOrientation(false);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            showOrHideHandOrMicView(false);
            titleBarVisible = true;
        }

        // The title bar is reported as visible only in the plain case that is neither a group live
        // nor a mobile preview.
        if(mLiveFragmentListener != null) {
            mLiveFragmentListener.onDrawerStateChanged(true,titleBarVisible);
        }
    }

    /**
     * keepPlaying false stops the media service. true closes the drawer but leaves media running.
     */
    public void closeDrawer(boolean keepPlaying) {
        LogUtil.log("GroupLiveFragment", "closeDrawer onDrawClosed()");
        isDrawerOpened = false;
        if (mChatFragment!=null) {
            mChatFragment.setDrawOpenStatus(isDrawerOpened);
        }

        // On close, the title bar is always shown and the listener is told before the drawer
        // content is hidden.
        titleBar.setVisibility(View.VISIBLE);
        if(mLiveFragmentListener != null) {
            mLiveFragmentListener.onDrawerStateChanged(false,false);
        }

        drawerContainer.setVisibility(View.GONE);
        showOrHideHandOrMicView(false);

        //修改标题栏顶端的图标
        mIvSlideArrow.setImageResource(R.drawable.live_drawer_open);
        if(isGroupActive) {
            setModeSave(true);
            if (!keepPlaying){
                LiveMediaService.INSTANCE.stopMedia();
            }

            TGroupPptNotify tGroupPptNotify = new TGroupPptNotify();
            tGroupPptNotify.setNotifyType(TGroupPptNotify.NotifyType.PAUSE);
            ProxyManager.getInstance().getGroupNotifyProxy().sendPptNotify(mSubjectId,
                    tGroupPptNotify
            );

            TGroupWBNotify tGroupWBNotify = new TGroupWBNotify();
            tGroupWBNotify.setNotifyType(TGroupWBNotify.NotifyType.PAUSE);
            ProxyManager.getInstance().getGroupNotifyProxy().sendWBNotify(mSubjectId,
                    tGroupWBNotify
            );

            if(mAnswerFragment != null) {
                mAnswerFragment.pauseAnswer();
            }

            // The screen is forced back to portrait before switchOrientation(false), which undoes
            // the switchOrientation(true) done in openDrawer.
            checkOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            switchOrientation(false);
        }

    }


    @Override
    public void onEvaluateAction() {
        gotoEvaluatePage(true);
        sendBIReportEvaluateClick();
    }

    @Override
    public void onRewardAction() {
        showPropsPanel();
    }

    @Override
    public void onMediaRefreshAction() {
        if(mLiveExceptionView != null) {
            // For engine type 1 with no network, the connecting view appears at once and the
            // refresh runs 2000 ms later. In every other case the refresh runs immediately.
            if(getEngineType() == 1 ) {
                mLiveExceptionView.setConnectingView();
                if (!NetworkUtil.isConnected(getActivity())) {
                    DelayedTaskRunner.INSTANCE.postDelayed(2000, new NoArgFunction() {
                        @Override
                        public Object invoke() {
                            return refreshMediaDelayed();
                        }

                        // The delayed task expects a return value, and null stands for no result.
                        public VoidResult refreshMediaDelayed() {
                            doMediaRefreshAction();
                            return null;
                        }
                    });
                } else {
                    doMediaRefreshAction();
                }
            } else {
                doMediaRefreshAction();
            }
        } else {
            doMediaRefreshAction();
        }
    }

    private void doMediaRefreshAction() {
        showOrHideHandOrMicView(false);
        if(mControlFragment != null) {
            mControlFragment.resetMediaRefresh(false);
        }

        biReportMediaRefreshClick();

        // This is set before the event is pushed, so the debounced consumer sees it. The consumer
        // clears it, which means the result is reported at most once per refresh.
        isMediaRefreshing = true;
        // The stream is built only once, and later refreshes push into the same emitter. Because
        // of the debounce, the consumer runs 3 s after the last refresh, so repeated taps restart
        // the wait.
        if (mediaRefreshEmitter != null) {
            mediaRefreshEmitter.onNext(1);
        } else if (getActivity() != null && !getActivity().isFinishing()){
            buildMediaRefreshObservable();
        }

        LiveMediaService.INSTANCE.refreshMedia(getApplicationContext(), mSubjectId);
    }

    private void buildMediaRefreshObservable() {
        // The subscription is added to compositeDisposable. The emitter is captured on subscribe,
        // and the first value is pushed right away so the first refresh also gets the 3 s timeout.
        compositeDisposable.add(EventStream.create(new EventSource<Object>() {
            @Override
            public void subscribe(@NotNullParam EventEmitter<Object> emitter) throws Exception {
                mediaRefreshEmitter = emitter;
                emitter.onNext(1);
            }
        }).debounce(3, TimeUnit.SECONDS)
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ValueConsumer<Object>() {
                    @Override
                    public void accept(@NotNullParam Object value) throws Exception {
                        //3秒后结束刷新
                        showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());

                        if(mControlFragment != null) {
                            mControlFragment.resetMediaRefresh(true);
                        }

                        if(mLiveExceptionView != null) {
                           mLiveExceptionView.setRefreshViewEnable(true);
                        }

                        // If the flag is still set when the quiet period ends, the refresh is
                        // reported as unsuccessful.
                        if(isMediaRefreshing) {
                            isMediaRefreshing = false;
                            biReportMediaRefreshResult(false);
                        }
                    }
                }));
    }

    /**
     * 文字白板输入
     */
    private void requestTextInput() {
        // The chat panel and keyboard are hidden first, so only one input owns the keyboard at a
        // time.
        sendMsgViewV2.hidePanelAndKeyboard();
        sendMsgViewV2.setVisibility(View.GONE);
        drawTextEditView.setVisibility(View.VISIBLE);
        drawTextEditView.showKeyboard();
    }

    /**
     * 聊天输入
     */
    private void requestChatInput() {
        sendMsgViewV2.hidePanelAndKeyboard();
        drawTextEditView.hideKeyboard();
        drawTextEditView.setVisibility(View.GONE);

        // In landscape the chat bar stays hidden even when chat input is requested.
        if(isLandScape(getRequestedOrientation())) {
            sendMsgViewV2.setVisibility(View.GONE);
        } else {
            sendMsgViewV2.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mWitchLayoutPortrait = (FrameLayout) mRootView.findViewById(R.id.group_live_fl_witch_portrait);
        mWitchTxtPortrait = (TextView) mRootView.findViewById(R.id.group_live_witch_txt_portrait);
        mWitchLayoutPortrait.setOnClickListener(this);
        mWitchLayoutLandscape = (FrameLayout) mRootView.findViewById(R.id.group_live_fl_witch_landscape);
        mWitchTxtLandscape = (TextView) mRootView.findViewById(R.id.group_live_witch_txt_landscape);
        mWitchLayoutLandscape.setOnClickListener(this);

        mChatView = (ViewGroup) mRootView.findViewById(R.id.layer_chat);

        mHandMicListView = mRootView.findViewById(R.id.layer_micandhanduplist);

        mInputContainer =  (ViewGroup) mRootView.findViewById(R.id.layer_input);
        mVoiceDialogLayer = (LinearLayout) mRootView.findViewById(R.id.layer_voice_dialog);

        mHandOrMicView = mRootView.findViewById(R.id.layer_hand_up);

        //通话中本地视频窗口操作
        localVideoOperatorView = mRootView.findViewById(R.id.live_local_video_operator);
        mHandOrPlayerView = mRootView.findViewById(R.id.layer_control);

        mLiveVodImg = (ImageView) mRootView.findViewById(R.id.live_vod);

        mainWindow = (LinearLayout) mRootView.findViewById(R.id.ll_main_window);

        previewWindow = (LinearLayout) mRootView.findViewById(R.id.fl_preview_window);

        drawerContainer = (ViewGroup) mRootView.findViewById(R.id.rl_content);

        teacherOfflineLabel = mRootView.findViewById(R.id.teacher_offline_label);

        subWindowContainer = (FrameLayout) mRootView.findViewById(R.id.sub_container);//悬浮窗包裹

        subWindowA = (DragView) mRootView.findViewById(R.id.ll_sub_window_a);

        subWindowB = (DragView) mRootView.findViewById(R.id.ll_sub_window_b);

        courseContentView = (ViewGroup) mRootView.findViewById(R.id.content_main);

        mWBPromptLayout = (LinearLayout) mRootView.findViewById(R.id.ll_wb_prompt);

        mIvSlideArrow = (ImageView) mRootView.findViewById(R.id.slidingImage);

        titleBar = mRootView.findViewById(R.id.groupTitleBar);

        mLogoView = mRootView.findViewById(R.id.cclogoImage);

        ImageLoaderUtil.loadImage(mLiveVodImg, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);

        subWindowA.setDragEnabled(true);
        subWindowB.setDragEnabled(true);
        subWindowA.setOnClickListener(floatClick);
        subWindowB.setOnClickListener(floatClick);

        mIvSlideArrow.setOnClickListener(this);

        localVideoOperatorView.setOnClickListener(this);

        mRootView.findViewById(R.id.offline_label_disappear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teacherOfflineLabel.setVisibility(View.GONE);
            }
        });
        // formatResolution reads mLivePresenter and the activity display, so both must exist
        // before initView runs. It comes before updateLayoutResolution.
        formatResolution();
        updateLayoutResolution();

        initSecurityView();
        initMobileLiveView();
        initRestView();

        mSaleView = (LinearLayout)mRootView.findViewById(R.id.view_live_sale);

        mMicAndHandUpFragmentParentView = mRootView.findViewById(R.id.layer_hand_up_parent);

        mLiveExceptionView = (LiveExceptionView)mRootView.findViewById(R.id.live_exception_view);
        mLiveExceptionView.setLiveExceptionListener(new LiveExceptionView.Listener() {
            @Override
            public void onShow() {
                mLiveExceptionView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                mLiveExceptionView.setVisibility(View.GONE);
            }

            @Override
            public void onRefresh() {
                // The refresh button in the exception view goes through the same path as the
                // control refresh, including the engine-type delay.
                GroupLiveFragment.this.onMediaRefreshAction();
            }
        });
    }

    private void initRestView() {
        mRelativeRestContainer = (RelativeLayout) mRootView.findViewById(R.id.frame_rest);
        mImageRest = (ImageView) mRootView.findViewById(R.id.image_rest);
        mTextRest = (TextView) mRootView.findViewById(R.id.text_rest);
        mTextRestFinish = (TextView) mRootView.findViewById(R.id.text_rest_finish);
        mTextRestFinish.setOnClickListener(this);
    }

    private Pair<Integer, Integer> getDisplayTime(int totalTime) {
        // Splits whole seconds into minutes and seconds. For example, 125 becomes (2, 5).
        int min = totalTime / 60;
        int sec = totalTime % 60;
        return new Pair<Integer, Integer>(min, sec);
    }

    private void updateDownTimeText(int totalTime) {
        Pair<Integer, Integer> pair = getDisplayTime(totalTime);
        // A display time of 0 min 0 s ends the rest at once, through the same path as a finished
        // countdown.
        if (pair.first == 0 && pair.second == 0) {
            stopRest();
        } else if (pair.first == 0) {
            mTextRest.setText(getApplicationContext().getString(R.string.live_rest_text_second, pair.second));
        } else if (pair.second == 0) {
            mTextRest.setText(getApplicationContext().getString(R.string.live_rest_text_minute, pair.first));
        } else {
            mTextRest.setText(getApplicationContext().getString(R.string.live_rest_text_minute_second, pair.first, pair.second));
        }
    }

    private void startRest(int totalTime) {
        // The finish-rest button is shown only in lectures.
        if (isLecture()) {
            mTextRestFinish.setVisibility(View.VISIBLE);
        } else {
            mTextRestFinish.setVisibility(View.GONE);
        }
        // The label is set before the container becomes visible, so the first frame already shows
        // the time.
        updateDownTimeText(totalTime);
        mRelativeRestContainer.setVisibility(View.VISIBLE);
        Group group = GroupCache.INSTANCE.getGroup(mSubjectId);

        String restPic = "";
        // Each link in the chain is checked before it is read. restPic stays empty when any link
        // is null, and the square placeholder covers loading and failure.
        if (group != null &&
                group.getActivity() != null &&
                group.getActivity().getInfo() != null &&
                group.getActivity().getInfo().getK12Info() != null
                ) {
            restPic = group.getActivity().getInfo().getK12Info().getRestPic();
        }
        ImageLoaderUtil.loadImage(mImageRest,
                restPic,
                R.drawable.cc_core_default_holder_square,
                R.drawable.cc_core_default_holder_square);
        startCountDown(totalTime);
    }

    private void stopRest() {
        stopCountDown();
        mRelativeRestContainer.setVisibility(View.GONE);
    }

    private void startCountDown(long seconds) {
        // A timer that is already running is kept, so a second startRest leaves the old duration
        // in place. stopCountDown clears the field so the next start can create a new timer.
        if (mTimer == null) {
            // The total is computed as a long, so seconds * 1000 cannot overflow int. The interval
            // is one tick per second.
            mTimer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks and the finish callback can arrive after the activity ends, so views
                    // are only touched while it is still running.
                    if (!isActivityFinished()) {
                        int time = 0;
                        if (millisUntilFinished % 1000 == 0) {
                            time = (int) (millisUntilFinished / 1000);
                        } else {
                            // A tick rarely lands on a whole second, so a partial second rounds
                            // up. For example, 59,400 ms left gives (59,400 + 1,000) / 1000 = 60,
                            // while exactly 59,000 ms gives 59. The label then reaches zero only
                            // when the timer does.
                            time = (int) ((millisUntilFinished + 1000) / 1000);
                        }
                        updateDownTimeText(time);
                    }
                }

                @Override
                public void onFinish() {
                    if (!isActivityFinished()) {
                        stopRest();
                    }
                }
            };
            mTimer.start();
        }
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * This is true from a refresh request until the debounced consumer runs.
     */
    private boolean isMediaRefreshing;

    //设置窗口大小
    private void formatResolution() {
        Point point = new Point();
        // This needs an attached activity. getActivity() is not checked here.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int[] subResolutionArray = getResources().getIntArray(R.array.live_mini_window_resolution);
        mLivePresenter.initResolution(point, subResolutionArray, getRequestedOrientation());
    }

    private View.OnClickListener floatClick;
}
