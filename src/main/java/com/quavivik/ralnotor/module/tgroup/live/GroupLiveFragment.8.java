package com.quavivik.ralnotor.module.tgroup.live;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.Map;
import java.util.Observer;
import o.AccountConfig;
import o.AddGroupListener;
import o.CCTimer;
import o.CallbackWrapper;
import o.ControlBarChangeListener;
import o.DataCallback;
import o.DensityUtils;
import o.EngineHolder;
import o.GroupInfoManager;
import o.GroupLiveCallback;
import o.GroupServiceKey;
import o.HidePanelListener;
import o.InteractionManager;
import o.LiveAudioListener;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveControlCallback;
import o.LiveEventCallback;
import o.LiveEventListener;
import o.LiveExceptionListener;
import o.LiveFragmentListener;
import o.LiveGroupService;
import o.LiveMediaListener;
import o.LiveMicCallback;
import o.LiveNoticeListener;
import o.LiveOrientationListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveStateCallback;
import o.LiveStateManager;
import o.Logger3;
import o.MicAndHandUpPresenter;
import o.NetworkUtil;
import o.SendMsgControl;
import o.ServiceLocator;
import o.VideoPresenter;
import o.WbSelectorDialog;

public class GroupLiveFragment extends AbstractFragment
        implements AddGroupListener, LiveMediaListener, LiveMicCallback, MicAndHandUpListFragment.MicListCallback, LiveControlCallback,
        LiveAudioListener, Observer, LiveStateCallback, View.OnClickListener,
        LiveEventCallback, GroupLiveCallback, MicAndHandUpPresenter.MicAndHandUpCallback,
        LiveOrientationListener, WbSelectorDialog.WbSelectorCallback, LiveRecordCallback,
        LiveExceptionListener, LiveEventListener, MicAndHandUpFragment.MobileLivePreviewListener,
        LiveNoticeListener, WidgetFragment.WidgetFragmentListener, LiveRestListener,
        LiveChatCallback, CoursewareFragment.CoursewareFragmentListener,
        ChatFragment.RecallActionListener, LiveChatListener {

    // 提问内容片段 frament
    private AnswerFragment mAnswerFragment;
    // 道具内容片段 fragment
    private WidgetFragment mWidgetFragment;
    // 文字输入聊天片段
    ChatFragment mChatFragment;

    private int mCategory;
    long mSubjectId;
    private int mSubjectDomain;
    private LivePresenter mLivePresenter;

    //sendMsgView
    private SendMsgViewV2 sendMsgViewV2;

    //sendMsgControl
    private SendMsgControl sendMsgControl;

    //classInfo
    private String mLiveTopicName;

    private View mHandMicListView;
    // 是否是直播
    private boolean isGroupLive;
    // 是否开课
    private boolean isGroupActive;

    LiveFragmentListener mLiveFragmentListener;

    private boolean isNeedRequestMeida;
    private boolean isNeedHang;

    private View titleBar;
    private View mHandOrPlayerView;

    // view dragging
    private ViewGroup drawerContainer;
    private DragView subWindowA;
    private DragView subWindowB;
    private LinearLayout mainWindow;

    private ControlFragment mControlFragment;
    private MicAndHandUpFragment mMicAndHandUpFragment;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;

    private RelayVideoFragment relayVideoFg;

    private View mRootView = null;
    private ImageView mIvSlideArrow;

    LivePreviewView livePreviewView;

    private VideoPresenter mVideoPresenter;

    private Map<String, WareFragment> wares;

    // 横竖屏模式
    private String mCurrOrientation;
    /** 上次选择的白板模式 */
    private int lastWBType;
    /** 上次选择的涂鸦板颜色 */
    private int lastWBPalette;
    /** 是否在涂鸦板模式 */
    private boolean isWBPaletteMode;
    /** 横竖屏混合模式提示 */
    private WBPromptView mPromptView;
    private LinearLayout mWBPromptLayout;
    private boolean mPromptDispaly;
    private Handler mHandler;

    // 白板模式对话框
    private WbSelectorDialog mWbSelectorDialog;

    /**
     * Sizes the main window height and both sub windows from the presenter's rectangles for the
     * current requested orientation. The sub windows are stacked on the right edge.
     */
    private void updateLayoutResolution() {
        int orientation = getRequestedOrientation();

        Rect mainWindowRect = mLivePresenter.getMainWindowRect(orientation);
        ViewGroup.LayoutParams mainWindowLayoutParams = mainWindow.getLayoutParams();
        mainWindowLayoutParams.height = mainWindowRect.height();

        Rect subWindowRect = mLivePresenter.getSubWindowRect(orientation);
        ViewGroup.MarginLayoutParams subWindowALayoutParams = (ViewGroup.MarginLayoutParams) subWindowA.getLayoutParams();
        subWindowALayoutParams.height = subWindowRect.height();
        subWindowALayoutParams.width = subWindowRect.width();
        subWindowALayoutParams.topMargin = DensityUtils.dp2px(getActivity(), 8.0F);
        // Right-aligns the sub window inside the main window with an 8dp gap. For example, with a
        // main width of 1080, a sub width of 320 and 8dp = 24px, leftMargin is 736.
        subWindowALayoutParams.leftMargin = mainWindowRect.width()
                - subWindowRect.width()
                - DensityUtils.dp2px(getActivity(), 8.0F);
        ViewGroup.MarginLayoutParams subWindowBLayoutParams = (ViewGroup.MarginLayoutParams) subWindowB.getLayoutParams();
        subWindowBLayoutParams.height = subWindowRect.height();
        subWindowBLayoutParams.width = subWindowRect.width();
        // Window B starts one sub-window height plus 16dp down. Since A starts at 8dp, this leaves
        // an 8dp gap between them; for example, with a height of 180 and 16dp = 48px, topMargin is
        // 228.
        subWindowBLayoutParams.topMargin = subWindowRect.height()
                + DensityUtils.dp2px(getActivity(), 16.0F);
        subWindowBLayoutParams.leftMargin = mainWindowRect.width()
                - subWindowRect.width()
                - DensityUtils.dp2px(getActivity(), 8.0F);
    }

    private void updateSubWindowLayout() {
        int orientation = getRequestedOrientation();

        Rect subWindowRect = mLivePresenter.getSubWindowRect(orientation);
        ViewGroup.MarginLayoutParams subwindowALayoutParams = (ViewGroup.MarginLayoutParams) subWindowA.getLayoutParams();
        ViewGroup.MarginLayoutParams subwindowBLayoutParams = (ViewGroup.MarginLayoutParams) subWindowB.getLayoutParams();
        Rect subWindowARect = new Rect(subWindowRect);
        // When A is empty and B holds content, the two windows swap positions, so the occupied
        // window moves into the top slot.
        if (subWindowA.getChildCount() == 0 && subWindowB.getChildCount() != 0) {
            int topMargin = subwindowALayoutParams.topMargin;
            int leftMargin = subwindowALayoutParams.leftMargin;
            subwindowALayoutParams.topMargin = subwindowBLayoutParams.topMargin;
            subwindowALayoutParams.leftMargin = subwindowBLayoutParams.leftMargin;
            subWindowARect.offsetTo(subwindowALayoutParams.leftMargin, subwindowALayoutParams.topMargin);
            subwindowBLayoutParams.topMargin = topMargin;
            subwindowBLayoutParams.leftMargin = leftMargin;
        }
    }

    /**
     * 屏幕方向变更时刷新白板模式选择
     */
    private void processOrientationRelatedToWB(String mode) {
        mCurrOrientation = mode;
        // The selector is rebuilt for the new orientation only if it is currently showing.
        if (isWbSelectDialogShowing()) {
            visibleWBSelectorDialog(mode);
        }
    }

    /**
     * 显示白板模式切换提示
     */
    private void visibleWBPrompt(int type) {
        mPromptDispaly = true;
        // Clears any previous prompt, so only one prompt is ever in the layout.
        mWBPromptLayout.removeAllViews();
        mPromptView = new WBPromptView(getActivity(), null, "", type, mCurrOrientation);
        mWBPromptLayout.addView(mPromptView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The prompt dismisses itself after 2000 ms. The finished check stops the runnable from
        // touching views of a closing activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinished()) {
                    return;
                }
                processClickPrompt();
            }
        }, 2000);
    }

    /**
     * 处理提示相应
     */
    private void processClickPrompt() {
        mPromptDispaly = false;
        mWBPromptLayout.removeAllViews();
        // Stops the prompt's loading and drops the reference, so a later dismissal does not act on
        // it again.
        if (mPromptView != null) {
            mPromptView.stopLoading();
            mPromptView = null;
        }
    }

    /**
     * 显示白板模式选择
     */
    private void visibleWBSelectorDialog(String mode) {
        // Any open selector is dismissed before a new one is built, so at most one dialog is on
        // screen and it reflects the new mode.
        if (mWbSelectorDialog != null) {
            mWbSelectorDialog.dismiss();
            mWbSelectorDialog = null;
        }

        mWbSelectorDialog = new WbSelectorDialog(getActivity(), lastWBType,
                lastWBPalette, isWBPaletteMode, mode,
                this);
        mWbSelectorDialog.show();
    }

    /**
     * 是否显示白板模式
     * @return true:显示，false:关闭
     */
    private boolean isWbSelectDialogShowing() {
        return mWbSelectorDialog != null && mWbSelectorDialog.isShowing();
    }

    /**
     * 课前，dialog显示，填充数据
     */
    private void initGroupLive() {
        Logger3.i("GroupLiveFragment", "initGroupLive");
        registerGlobalListener();
        // The loading dialog is shown only when the network is available and the class is active.
        // prepareGroup runs in every case.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext()) && isGroupActive) {
            showLoadingDialog();
        }
        prepareGroup();
    }

    /**
     * 课前初始化
     */
    private void initFragment() {
        showLiveFragments();
        if (isGroupActive) {
            drawerContainer.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.onActiveChanged(true, false);
            }
        } else {
            drawerContainer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.onActiveChanged(false, false);
            }
        }
    }

    private void showLiveFragments() {
        // 举手列表
        mMicAndHandUpListFragment = new MicAndHandUpListFragment();
        Bundle micBundle = new Bundle();
        // These two fragments read the group id as an int, so the long subject id is cast here.
        // The other fragments receive it as a long.
        micBundle.putInt("extra_group_id", (int) mSubjectId);
        mMicAndHandUpListFragment.setArguments(micBundle);
        mMicAndHandUpListFragment.registerListener(this, this);

        // 举手发言页面
        mMicAndHandUpFragment = new MicAndHandUpFragment();
        Bundle micMHandUpBundle = new Bundle();
        micMHandUpBundle.putInt("extra_group_id", (int) mSubjectId);
        mMicAndHandUpFragment.setArguments(micMHandUpBundle);
        mMicAndHandUpFragment.registerListener(this, this);

        // 聊天fragment
        if (mChatFragment != null) {
            mLivePresenter.removeChatFragment(mChatFragment);
        }
        mChatFragment = new ChatFragment();
        mChatFragment.inject(mLivePresenter);
        mChatFragment.setChatActionListener(this);
        mChatFragment.setOnRecallActionListener(this);
        Bundle chatBundle = new Bundle();
        chatBundle.putInt("extra_category", mCategory);
        chatBundle.putLong("extra_subject_id", mSubjectId);
        chatBundle.putInt("extra_subject_domain", mSubjectDomain);
        if (isGroupActive) {
            // The flag is only added when the class is active. When inactive, the key is absent
            // rather than false.
            chatBundle.putBoolean("extra_chat_from_live", true);
        }
        mChatFragment.setArguments(chatBundle);

        // 隐藏输入面板和键盘
        mChatFragment.setOnHidePanelAndKeyboardListener(new HidePanelListener() {
            @Override
            public void onHidePanelAndKeyboard() {
                if (sendMsgViewV2 != null) {
                    sendMsgViewV2.hidePanelAndKeyboard();
                }
            }
        });

        // 控制页面
        mControlFragment = new ControlFragment();
        Bundle controlData = new Bundle();
        controlData.putLong("extra_group_id", mSubjectId);
        // The topic is passed only while live. Otherwise the control fragment gets no topic key.
        if (isGroupLive) {
            controlData.putString("extra_group_live_topic", mLiveTopicName);
        }
        mControlFragment.setArguments(controlData);
        mControlFragment.registerListener(this, this, this, this,
                this, this, this,
                this, this, this);
        mControlFragment.setControlViewBarChangeListener(new ControlBarChangeListener() {
            @Override
            public void onBarShow() {
            }

            @Override
            public void onBarHide() {
            }

            @Override
            public void onBarVisibilityChanged(boolean show) {
                // Bar changes can arrive after detach. The activity check guards
                // getRequestedOrientation.
                if (mLiveFragmentListener != null && getActivity() != null) {
                        // In landscape the bar is always reported as hidden.
                        mLiveFragmentListener.onControlBarVisibilityChanged(show && !isLandScape(getRequestedOrientation()));
                }
            }
        });

        // 回答问题页面
        mAnswerFragment = new AnswerFragment();
        Bundle answerBundle = new Bundle();
        answerBundle.putLong("extra_group_id", mSubjectId);
        mAnswerFragment.setArguments(answerBundle);
        mAnswerFragment.registerListener(this);

        mWidgetFragment = new WidgetFragment();
        Bundle widgetBundle = new Bundle();
        widgetBundle.putLong("extra_group_id", mSubjectId);
        mWidgetFragment.setArguments(widgetBundle);
        mWidgetFragment.registerListener(this);

        // 老师视频或摄像头视频
        MediaVideoFragment mediaVideoFragment = MediaVideoFragment.newInstance(mSubjectId);
        mediaVideoFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_media));
        // Wares are keyed by the fragment type's name. A second fragment of the same type would
        // overwrite the first entry.
        wares.put(mediaVideoFragment.getType().name(), mediaVideoFragment);
        mediaVideoFragment.setMediaStatusObserver(this);

        // 桌面分享或文件分享(屏幕分享)
        DesktopFragment desktopFragment = DesktopFragment.newInstance(mSubjectId);
        desktopFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_desktop));
        wares.put(desktopFragment.getType().name(), desktopFragment);
        desktopFragment.setMediaStatusObserver(this);

        // 转播观看视频
        relayVideoFg = RelayVideoFragment.newInstance(mSubjectId);
        relayVideoFg.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_relay_video));
        wares.put(relayVideoFg.getType().name(), relayVideoFg);
        relayVideoFg.registerListener(this, this);

        // Ppt
        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle pptBundle = new Bundle();
        // The same subject id is stored under both keys.
        pptBundle.putLong("extra_subject_id", mSubjectId);
        pptBundle.putLong("extra_group_id", mSubjectId);
        coursewareFragment.setArguments(pptBundle);
        coursewareFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_ppt));
        wares.put(coursewareFragment.getType().name(), coursewareFragment);
        coursewareFragment.registerListener(this, this,
                this, this);

        // 白板
        WhiteBoardFragment whiteBoardFragment = new WhiteBoardFragment();
        Bundle whiteBoardBundle = new Bundle();
        whiteBoardBundle.putLong("extra_group_id", mSubjectId);
        whiteBoardFragment.setArguments(whiteBoardBundle);
        whiteBoardFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_board));
        wares.put(whiteBoardFragment.getType().name(), whiteBoardFragment);
        whiteBoardFragment.registerListener(this,
                this, this);


        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // Each container gets exactly one fragment, replacing whatever an earlier call attached
        // there.
        trans.replace(R.id.layer_micandhanduplist,
                mMicAndHandUpListFragment, "mic_hand_up_list");
        trans.replace(R.id.layer_hand_up, mMicAndHandUpFragment,
                "mic_hand_up");
        trans.replace(R.id.layer_chat, mChatFragment, "fg_chat");
        trans.replace(R.id.layer_widget, mWidgetFragment, "fg_widget");
        trans.replace(R.id.ll_media, mediaVideoFragment, "content_media_video");
        trans.replace(R.id.ll_desktop, desktopFragment, "content_desktop");
        trans.replace(R.id.ll_ppt, coursewareFragment, "content_ppt");
        trans.replace(R.id.ll_board, whiteBoardFragment, "content_whiteboard");
        trans.replace(R.id.ll_relay_video, relayVideoFg,
                "content_relay_video");
        trans.replace(R.id.layer_control, mControlFragment, "fg_control");
        trans.replace(R.id.layer_answer, mAnswerFragment, "fg_answer");
        // Allowing state loss lets the commit proceed after the state has been saved, instead of
        // throwing.
        trans.commitAllowingStateLoss();
        // Runs the transaction now, so every child fragment is attached before this method returns
        // and callers can use them at once.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * 切换开课状态
     */
    private void switchActive(boolean isGroupActive) {
        if (isGroupActive) {
            mHandOrPlayerView.setVisibility(View.VISIBLE);
            mHandMicListView.setVisibility(View.VISIBLE);
        } else {
            mHandOrPlayerView.setVisibility(View.GONE);
            mHandMicListView.setVisibility(View.GONE);
        }
        // The start path runs only on the transition from inactive to active, so repeated calls
        // with true do not re-register listeners or reopen the drawer. The stop path runs on every
        // call with false, even when the class is already inactive.
        if (!this.isGroupActive && isGroupActive) {
            Logger3.d("GroupLiveFragment", "switchActive:" + isGroupActive);
            switchOrientation(true);
            this.isGroupActive = true;
            Logger3.i("GroupLiveFragment", "switchActive openDrawer when group is " + this.isGroupActive);
            openDrawer(true);
            updateUIByActiveStatus(this.isGroupActive);

            // 开始上课
            unregisterGroupLiveListener();
            registerGroupLiveListener();
        } else if (!isGroupActive) {
            Logger3.d("GroupLiveFragment", "switchActive:" + isGroupActive);
            // 停止上课
            unregisterGroupLiveListener();
            // The engine is left running during mobile preview and stopped otherwise.
            if (!isMobilePreview()) {
                EngineHolder.INSTANCE.stopEngine();
            }

            // The field is cleared before updateUIByActiveStatus and LiveStateManager read the
            // state below.
            this.isGroupActive = false;

            // 下课时执行竖屏的显露
            switchOrientation(false);
            // A class end always forces portrait.
            orientate(Configuration.ORIENTATION_PORTRAIT, true);
            adjustInactiveBoardDrawer();

            updateUIByActiveStatus(this.isGroupActive);
            LiveStateManager.getInstance().updateState(isGroupActive, mSubjectId);
            isNeedRequestMeida = false;

            // 下课时 销毁道具dialog
            hidePropsListDialog();
        }

        // The screen is kept on only while the class is active, and the flag is cleared when it
        // ends. The isActivityFinished check avoids touching the window of an activity that is
        // going away.
        if (!isGroupActive) {
            if (mMicAndHandUpFragment != null) {
                mMicAndHandUpFragment.setMobileLive(false);
            }
            if (mChatFragment != null) {
                mChatFragment.switchMobileLiveMode(false);
            }
            // 下课不要道具按钮
            mIvSlideArrow.setVisibility(View.GONE);
            if (!isActivityFinished()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        } else {
            if (!isActivityFinished()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            mIvSlideArrow.setVisibility(View.VISIBLE);
        }

        // Uses the field rather than the argument. After a true call on an already active class,
        // both hold true.
        if (sendMsgControl != null) {
            sendMsgControl.setGroupActive(this.isGroupActive);
            sendMsgControl.setGroupLive(this.isGroupLive);
            sendMsgControl.setLecture(isLecture());
            sendMsgControl.refresh();
        }

        // 重置预览view
        if (livePreviewView != null) {
            livePreviewView.updateUser((int) mSubjectId, getCurrentUserId());
        }
    }

    private void adjustInactiveBoardDrawer() {
        // 手机直播预览时保持抽屉的状态
        if (isMobilePreview()) {
            return;
        }

        titleBar.setVisibility(View.VISIBLE);
        closeDrawer(true);
    }

    private void switchLive(boolean isGroupLive) {
        switchLive(isGroupLive, false, false);
    }

    /**
     * 直播状态变更。开课之后的
     * @param isGroupLive 当前的live状态
     */
    private void switchLive(boolean isGroupLive, boolean aheadForInterval, boolean onKeyEnter) {
        Logger3.i("GroupLiveFragment", "switchLive:" + isGroupLive);
        boolean isCurrentLecture;
        this.isGroupLive = isGroupLive;
        // 重置view
        if (sendMsgControl != null) {
            sendMsgControl.setGroupActive(isGroupActive);
            sendMsgControl.setGroupLive(this.isGroupLive);
            sendMsgControl.setLecture(isLecture());
            sendMsgControl.reset();
        }
        if (mMicAndHandUpFragment != null) {
            mMicAndHandUpFragment.setMobileLive(false);
        }
        if (mChatFragment != null) {
            mChatFragment.switchMobileLiveMode(false);
        }
        // The control layer is reset to 0 on every live change. Only the lecturer path in
        // handleLiveStart switches it to 1.
        switchControlLayer(0);
        // 开始上课时显示道具按钮，但结束上课不显示
        if (isGroupLive) {
            mIvSlideArrow.setVisibility(View.VISIBLE);
        }

        Integer lastLectureUserId = mVideoPresenter.getLastLectureUserId();
        Integer lectureUserId = getLectureUserId();
        int currentUserId = AccountConfig.getInstance().getUserId();

        // Both ids are boxed Integers. The null checks come first so that unboxing for the ==
        // comparison cannot throw when no lecturer is known.
        isCurrentLecture = lectureUserId != null && lectureUserId == currentUserId;
        boolean isLastLecture = lastLectureUserId != null && lastLectureUserId == currentUserId;

        Logger3.d("switchLive: lastLectureUserId = " + lastLectureUserId);
        Logger3.d("switchLive: lectureUserId = " + lectureUserId);
        Logger3.d("switchLive: currentUserId = " + currentUserId);
        Logger3.d("switchLive: isCurrentLecture = " + isCurrentLecture);
        Logger3.d("switchLive: isLastLecture = " + isLastLecture);

        // The previous lecturer id must be read, as above, before the new one is stored. Otherwise
        // isLastLecture would compare against the new lecturer and the stop path would misjudge
        // who was lecturing.
        mVideoPresenter.setLectureUserId(lectureUserId);


        if (isGroupLive) {
            handleLiveStart(isCurrentLecture);
        } else {
            // 下课
            handleLiveStop(isLastLecture, aheadForInterval, onKeyEnter);
        }
        updateUIByLiveStatus(isGroupLive);
        updateLogoStatus();

        // 隐藏或显示举手展示布局
        showOrHideHandOrMicView(isGroupLive && !isCurrentLecture);
        // 发通知
        GroupServiceKey groupServiceKey = ServiceLocator.getInstance().getService(GroupServiceKey.class);
        // The service may not be registered, in which case no live-state notification is sent.
        if (null != groupServiceKey) {
            LiveGroupService liveService = (LiveGroupService) groupServiceKey;
            liveService.notifyLiveState(mSubjectId, isGroupLive);
        }
    }

    /**
     * 处理开课时的状体（细节）
     * @param isCurrentLecture 当前是否是主持人
     */
    private void handleLiveStart(boolean isCurrentLecture) {
        hideLoadingDialog();

        // A live start always marks the class active first, so the live UI is built on the active
        // layout.
        switchActive(true);
        mLivePresenter.postEvent(new VoiceEvent(65567));
        hideMobileLiveFinishView();
        if (isCurrentLecture) {
            isNeedHang = false;
            switchControlLayer(1);
            if (livePreviewView != null) {
                livePreviewView.play();
            }
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.onLiveChanged(true);
            }
            // 暂停答题
            if (mAnswerFragment != null) {
                mAnswerFragment.pauseAnswer();
            }
            if (mMicAndHandUpFragment != null) {
                mMicAndHandUpFragment.setMobileLive(true);
            }
            if (mChatFragment != null) {
                mChatFragment.switchMobileLiveMode(true);
            }
            // 主持人隐藏道具按钮
            mIvSlideArrow.setVisibility(View.GONE);

            // 主持人时候举手或举麦view不要显示
            showOrHideHandOrMicView(false);
            requestRecordInfo();
            biReportMobileLiveStart();

            // 手机端开课自动切换为竖屏
            switchOrientation(false);
            // A lecturer starting from the phone is switched to portrait.
            orientate(Configuration.ORIENTATION_PORTRAIT, true);
            // 有时间限制的群开始计时
            GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
            // The countdown runs only for groups with a live time limit. The timer callback may
            // hand over null data, which reaches countDownTimerForTimeChange as a null usable
            // time.
            if (groupVo != null && groupVo.isLivelimited()) {
                countDownTimerForLiveStart();
                InteractionManager.getInstance().getLiveTimerManager().startTimer(0L, CallbackWrapper.wrap(new DataCallback() {
                    @Override
                    public void onData(Object data) {
                        onUsableTime((GroupLiveUsableTimeVo) data);
                    }

                    public void onUsableTime(GroupLiveUsableTimeVo usableTimeVo) {
                        ActivityInfoLiveInfoUsableTime usableTime = usableTimeVo != null ? new ActivityInfoLiveInfoUsableTime(usableTimeVo.getAvailableTime(), usableTimeVo.getRemainingAvailableTime()) : null;
                        countDownTimerForTimeChange(usableTime);
                    }
                }));
            }
        } else {
            if (sendMsgControl != null) {
                sendMsgControl.onLiveStart();
            }
            if (livePreviewView.isPlaying()) {
                livePreviewView.stop();
            }
        }

    }

    /**
     * 处理倒计时
     */
    private void countDownTimerForLiveStart() {
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
        if (groupVo == null) {
            return;
        }
        ActivityInfoLiveInfoUsableTime usableTime = null;
        ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(mSubjectId));
        // Usable time is taken only when the group is limited, the activity state is 1 and live
        // info exists. Otherwise null is passed and no timer starts.
        if (groupVo.isLivelimited() && activityInfo != null
                && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null) {
            usableTime = activityInfo.getLiveInfo().getUsableTime();
        }
        startCountDownTimerForLive(usableTime);
    }

    /**
     * Created lazily on the first limited-time live start and reused afterwards.
     */
    private CCTimer mCCTimer;

    /**
     * 开启计时器。
     * @param usableTime 当前剩余时间
     */
    private void startCountDownTimerForLive(ActivityInfoLiveInfoUsableTime usableTime) {
        // A null usable time starts nothing, and a timer already running keeps its old countdown.
        if (usableTime == null) {
            return;
        }
        // Only one timer is ever created. Later calls reset its duration instead of starting a
        // second timer, so there is only ever one tick listener writing the remaining time.
        if (mCCTimer == null) {
            // The available time is in seconds and CCTimer takes milliseconds. The 1000L literal
            // makes the product a long, so large values cannot overflow int; for example, 90
            // becomes 90000 ms.
            mCCTimer = new CCTimer(usableTime.getAvailableTime() * 1000L, CCTimer.TICK_INTERVAL);
            mCCTimer.setTickListener(new CCTimer.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 89500 ms left is reported as 89 seconds.
                    InteractionManager.getInstance().getTimeManager().setRemainingTime(Integer.valueOf((int) (millisUntilFinished / 1000L)));
                }

                @Override
                public void onFinish() {
                    // Sets the remaining time to 0 on finish, because the last tick can leave a
                    // value above zero.
                    InteractionManager.getInstance().getTimeManager().setRemainingTime(Integer.valueOf(0));
                }
            });
            mCCTimer.start();
        } else
            // use existed timer
            mCCTimer.reset(usableTime.getAvailableTime() * 1000L, CCTimer.TICK_INTERVAL);
    }



}
