package com.quavivik.ralnotor.module.tgroup.live;

import android.support.annotation.ColorRes;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import common.AnswerViewCallback;
import common.AppStateTracker;
import common.BIReporter;
import common.BrowserConfig;
import o.CallbackWrapper;
import common.ChatPanelCallback;
import common.ConfigManager;
import common.ContentPresenter;
import common.ContentViewCallback;
import common.ControlPanelCallback;
import common.CoursewareCallback;
import o.DisplayUtils;
import common.DrawTextCallback;
import common.FlowManager;
import o.GroupInfoManager;
import common.GroupMessageObserver;
import common.GroupStatusObserver;
import common.HandUpCallback;
import common.InviteFansService;
import common.LiveEngineManager;
import common.LiveFragmentListener;
import common.LiveRoomCallback;
import common.LiveRoomState;
import common.LiveStatusCallback;
import common.LiveViewCallback;
import common.LogUtils;
import common.MicAndHandUpContract;
import common.PaintToolCallback;
import common.PhotoSelectorInterceptListener;
import common.PhotoSelectorManager;
import common.ProxyFactory;
import common.ResultCallback;
import common.SendMessageControl;
import common.ServiceRegistry;
import common.ToastUtils;
import common.UserAccountManager;
import common.UserTokenProvider;
import common.VideoPresenter;
import common.VideoViewCallback;
import common.WBDrawAdapter;
import common.WBDrawCallback;
import common.WBSelectorDialog;
import common.WebBrowserLauncher;
import common.WidgetPresenter;
import common.WidgetViewCallback;
import o.dns;

/**
 * Fragment hosting a group live room: it wires the presenters, sub-fragments and whiteboard
 * drawing adapters together. destroy() undoes its registrations.
 */
public class GroupLiveFragment extends AbstractFragment
        implements GroupStatusObserver, LiveStatusCallback, LiveViewCallback, MicAndHandUpListFragment.MicListCallback
        , CoursewareCallback, HandUpCallback, Observer, ContentViewCallback, View.OnClickListener, VideoViewCallback
        , GroupMessageObserver, MicAndHandUpContract.MicAndHandUpCallback
        , LiveRoomCallback, WBSelectorDialog.WbSelectorCallback, DrawTextCallback, PaintToolCallback, WidgetViewCallback
        , MicAndHandUpFragment.MobileLivePreviewListener, ControlPanelCallback, WidgetFragment.WidgetFragmentListener
        , WBDrawCallback, AnswerViewCallback, CoursewareFragment.CoursewareFragmentListener, ChatFragment.RecallActionListener
        , ChatPanelCallback {

    LivePreviewView livePreviewView;
    private boolean isInEvaluatePage;
    LiveFragmentListener mLiveFragmentListener;
    private ContentPresenter mContentPresenter;
    private ControlFragment mControlFragment;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;
    private MicAndHandUpFragment mMicAndHandUpFragment;
    ChatFragment mChatFragment;
    private String mCurrOrientation;
    private WidgetFragment mWidgetFragment;
    private dns compositeDisposable;
    private RelayVideoFragment relayVideoFg;
    private AnswerFragment mAnswerFragment;

    private DrawTextEditView drawTextEditView;
    private TextWatcher textDrawTextWatcher;
    private LinearLayout mainWindow;
    private int lastWBType, lastWBPalette;
    private boolean isWBPaletteMode;
    private boolean isDestroyed;
    private boolean isDrawerOpened;
    private OrientationEventListener mOrientationListener;
    private boolean destroyFlow;
    private WBSelectorDialog mWbSelectorDialog;
    private LinearLayout mVoiceDialogLayer;
    private Runnable limitDisappear;

    private Map<String, WareFragment> wares;
    private WidgetPresenter mWidgetPresenter;
    private VideoPresenter mVideoPresenter;
    private LivePresenter mLivePresenter;
    private View mHandOrPlayerView;
    private View mHandOrMicView;
    private View mHandMicListView;

    private String mLiveTopicName;
    private String mGroupName;

    private PhotoSelectorInterceptListener mPhotoSelectorInterceptListener;
    long mSubjectId;

    private SendMessageControl sendMsgControl;

    /**
     * Active shows the topic name; inactive shows the fixed in-live title.
     */
    private void updateUIByLiveStatus(boolean active) {
        LogUtils.i("GroupLiveFragment", "updateUIByLiveStatus:" + active);
        if(mControlFragment != null){
            mControlFragment.updateNormalLayerUIByActiveStatus();
        }

        if (active) {
            if(mControlFragment != null){
                mControlFragment.updateMainTitleView(mLiveTopicName);
            }
        } else {
            if(mControlFragment != null){
                mControlFragment.updateMainTitleView(getApplicationContext().getString(R.string.live_group_in_live));
            }
        }

    }

    /**
     * Three outcomes. If destroyFlow is set and no flow exists for this subject, only the engine
     * is released. If destroyFlow is set and the current flow belongs to this subject, the engine
     * is released and the flow destroyed. Otherwise the engine and flow are left running.
     */
    private void groupDestroy() {
        LiveEngineManager.INSTANCE.setActive(false);
        GroupInfoManager.INSTANCE.setGroupInfoListener(mSubjectId, null);

        if (!FlowManager.INSTANCE.hasFlow(mSubjectId) && destroyFlow) {
            LogUtils.i("CREATE_FLOW", "groupDestroy has no Flow");
            LiveEngineManager.INSTANCE.release();
        } else if (destroyFlow && FlowManager.INSTANCE.getFlowSubjectId() == mSubjectId) {
            LogUtils.i("CREATE_FLOW", "groupDestroy destroy flow");
            LiveEngineManager.INSTANCE.release();
            FlowManager.INSTANCE.destroyFlow();
        } else {
            LogUtils.i("CREATE_FLOW", "groupDestroy no need destroy flow");
        }
    }

    /**
     * 注销事件;
     */
    public void destroy() {
        if (isDestroyed) {
            return;
        }
        LogUtils.i("GroupLiveFragment", "destroy body method");
        isDestroyed = true;

        // Leaves the room for this subject before the shared room state is reset further down.
        LiveRoomState.getInstance().setInLiveRoom(false, mSubjectId);
        dismissCommonDialog();
        unregisterGlobalListener();
        unregisterGroupLiveListener();

        // Stopped before released, then dropped, so nothing later in teardown can reach a released
        // controller.
        if(sendMsgControl != null){
            sendMsgControl.stop();
            sendMsgControl.release();
            sendMsgControl = null;
        }

        if (mLivePresenter != null) {
            mLivePresenter.detachView(this);
        }

        if (mContentPresenter != null) {
            mContentPresenter.detachView(this);
        }

        if (mVideoPresenter != null) {
            mVideoPresenter.detachView(this);
        }

        if (mWidgetPresenter != null) {
            mWidgetPresenter.detachView(this);
        }

        if(compositeDisposable != null){
            compositeDisposable.dispose();
            compositeDisposable.ˏ();
        }

        // Resets the shared room state. This also affects the whiteboard text-tip flag.
        LiveRoomState.getInstance().reset();
        PhotoSelectorManager.getInstance().removeInterceptListener(mPhotoSelectorInterceptListener);

        if (drawTextEditView != null) {
            drawTextEditView.removeTextChangedListener(textDrawTextWatcher);
            drawTextEditView.setOnEditorActionListener(null);
            drawTextEditView.setSendClickListener(null);
            drawTextEditView.setShowingListener(null);
        }

        if(mOrientationListener != null){
            mOrientationListener.disable();
        }

        if(mVoiceDialogLayer != null){
            mVoiceDialogLayer.removeCallbacks(limitDisappear);
        }

        // Removes every observer of the live observable, not only this fragment.
        ProxyFactory.getInstance().getLiveProxy().getLiveObservable().deleteObservers();

        clearFragment();
    }

    /**
     * Clears the ware map and detaches chat listeners before dropping references. Later callbacks
     * then see null fragments, and the null checks elsewhere skip them.
     */
    private void clearFragment() {
        if (wares != null) {
            wares.clear();
        }

        if(mChatFragment != null){
            mChatFragment.setChatActionListener(null);
            mChatFragment.setOnHidePanelAndKeyboardListener(null);
        }

        mMicAndHandUpListFragment = null;
        mMicAndHandUpFragment = null;
        mChatFragment = null;
        mControlFragment = null;
        mWidgetFragment = null;
        mAnswerFragment = null;
        relayVideoFg = null;
    }

    /**
     * The hand/mic view is requested only for a live session that is neither a lecture nor a
     * mobile preview.
     */
    private void showBoardContentView() {
        mHandMicListView.setVisibility(View.VISIBLE);
        showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());
        mHandOrPlayerView.setVisibility(View.VISIBLE);
        displayWareView();
    }

    private void hideBoardContentView() {
        mHandMicListView.setVisibility(View.GONE);
        showOrHideHandOrMicView(false);
        resetWareView();
    }

    /**
     * The caller's request is overridden to hidden when the mic list has local video or the drawer
     * is closed.
     */
    private void showOrHideHandOrMicView(boolean isShow) {
        if ((mMicAndHandUpListFragment != null && mMicAndHandUpListFragment.hasLocalVideo()) || !isDrawerOpened) {
            isShow = false;
        }
        Log.d("CC_FIX", "mHandOrMicView isShow = " + isShow);
        if (isShow) {
            mHandOrMicView.setVisibility(View.VISIBLE);
        } else {
            mHandOrMicView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the evaluation page at most once per fragment, and only while this activity is on top
     * in the foreground; nothing here clears isInEvaluatePage. The token stays empty when logged
     * out.
     */
    private void gotoEvaluatePage(boolean autoGo) {
        if (isInEvaluatePage) {
            return;
        }
        if (!checkCurrentActivityIsForeground()) {
            return;
        }
        try {
            String token = "";
            if (UserAccountManager.getInstance().isLogin()) {
                token = UserTokenProvider.getInstance().getAccessToken();
            }

            String nativeUrl = ConfigManager.getInstance().getValue("school_evaluation_submit_url") + "?locationId="
                    + mSubjectId
                    + "&locationType=" + 2
                    + "&token=" + token
                    + "&scene=" + 1
                    + "&triggerType=" + (autoGo ? 1 : 2)
                    + "&platform=" + 7
                    + "&isShowClassInfo=" + false;

            String url;
            // The whole native URL is encoded into one url parameter so its own ? and & survive.
            // For example "a?x=1&y=2" becomes "a%3Fx%3D1%26y%3D2".
            if (BrowserConfig.getInstance().isOAuthRedirectEnabled()) {
                url = ConfigManager.getInstance().getValue("ct_web_browser_url_v6") + "redirect/oauth?url=" + URLEncoder.encode(nativeUrl, "UTF-8");
            } else {
                url = nativeUrl;
            }

            WebBrowserLauncher.getInstance().openUrl(getActivity(), getString(R.string.live_room_class_evaluate_title), url, false);
            // Set only after openUrl returns. If anything throws, the flag stays false and a later
            // call tries again.
            isInEvaluatePage = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The evaluation page is skipped only when the server confirms an evaluation exists. On an
     * error it is opened anyway.
     */
    private void checkHasEvaluatedAndGoEvaluate() {
        LogUtils.i("GroupLiveFragment","checkHasEvaluatedAndGoEvaluate .......");
        // mSubjectId is narrowed to int here, keeping only its low 32 bits.
        ProxyFactory.getInstance().getEvaluationProxy().checkHasEvaluated((int) mSubjectId, UserAccountManager.getInstance().getUserId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasEvaluated) {
                if (!hasEvaluated) {
                    gotoEvaluatePage(false);
                }
            }

            @Override
            public void onError(Integer code, String message) {
                LogUtils.i("GroupLiveFragment",String.format("result : %1$d; msg: %2$s", code, message));
                gotoEvaluatePage(false);
            }
        });
    }

    /**
     * Each inner array is {key, value}; the key goes through toString() and a repeated key keeps
     * the last value. A null pairs array reports with null params.
     */
    private void makeBI(String event, Object[][] pairs) {
        Map<String, Object> params = null;
        if (pairs != null) {
            params = new HashMap<String, Object>();
            for (Object[] pair : pairs) {
                params.put(pair[0].toString(), pair[1]);
            }
        }
        BIReporter.report(getApplicationContext(), event, params);
    }

    private void orientationBI(String event) {
        makeBI(event, new Object[][]{
                {"grpid", mSubjectId},
                {"grpname", mGroupName},
                {"userid", String.valueOf(UserAccountManager.getInstance().getUserId())},
                {"programid", getCurrentContentId()},
        });
        LogUtils.i("GroupLiveFragment", "orientation bi :" + event);
    }

    private void gotoInviteFansActivity(long subjectId) {
        InviteFansService service = ServiceRegistry.getInstance().getService(InviteFansService.class);
        if (service != null) {
            service.inviteFans(getActivity(), subjectId, "box");
        }
    }

    private void sendBIReportInviteFriend() {
        BIReporter.report(getActivity(), "grpchat_createdmsg_invite", null);
    }

    private void sendBIReportEvaluateClick() {
        // Teacher id is reported as 0 when no activity info exists.
        ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId);
        int lecturerId = 0;
        if (info != null) {
            lecturerId = info.getLecturer().getUserId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("dev_type", "app");
        params.put("groupid", mSubjectId);
        params.put("teacherid", lecturerId);
        params.put("userid", UserAccountManager.getInstance().getUserId() + "");

        BIReporter.report(getActivity(), "evaluation_click", params);
    }

    /**
     * activityName stays null when the activity is missing or finishing, and is passed on as is.
     * The catch covers getActivity() changing between calls.
     */
    private boolean checkCurrentActivityIsForeground() {
        String activityName = null;
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                activityName = getActivity().getClass().getName();
            }
        } catch (NullPointerException e) {
            LogUtils.e("GroupLiveFragment", "checkCurrentActivityIsForeground getActivity() is null");
        }
        return AppStateTracker.getInstance(getApplicationContext()).isAppForeground()
                && AppStateTracker.getInstance(getApplicationContext()).isActivityOnTop(activityName);
    }

    /**
     * Unlike the foreground check, this also counts the program detail activity being on top as
     * visible.
     */
    private boolean checkCurrentActivityIsVisible() {
        String activityName = null;
        if (getActivity() != null) {
            activityName = getActivity().getClass().getName();
        }
        return AppStateTracker.getInstance(getApplicationContext()).isAppForeground()
                && (AppStateTracker.getInstance(getApplicationContext()).isActivityOnTop(activityName)
                || AppStateTracker.getInstance(getApplicationContext()).isActivityOnTop("com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity"));
    }

    /**
     * Records the tool and applies it with the current palette to every drawing adapter.
     */
    @Override
    public void onClickTypeItem(int type) {
        lastWBType = type;

        if (mControlFragment != null) {
            mControlFragment.processSelectorResource(lastWBType);
        }
        // type 4 is the text tool
        if (4 == type && LiveRoomState.getInstance().isWBTextTipEnabled()) {
            if ("land".equals(mCurrOrientation)) {
                ToastUtils.makeCustomToast(getApplicationContext(), Gravity.CENTER, 0, 0
                        , R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, Toast.LENGTH_SHORT).show();
            } else {
                int border = DisplayUtils.dp2px(getActivity(), 18);
                // In portrait the toast sits 18dp above the window's middle. For example, a 1000px
                // window at density 3 gives 500 - 54 = 446.
                int yOffset = mainWindow.getHeight() / 2 - border;
                ToastUtils.makeCustomToast(getApplicationContext(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset
                        , R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, Toast.LENGTH_SHORT).show();
            }
            LiveRoomState.getInstance().setWBTextTipEnabled(false);
        }
        // Other tools hand input back to chat. The text tool gets its input in onDrawTextStart.
        if (4 != type) {
            requestChatInput();
        }

        setWBDrawOptions(getWBType(lastWBType), getWBColor(lastWBPalette));
        biForClickPaintTools(type);
    }

    @Override
    public void onClickPaletteItem(int flag) {
        // Reapplies draw options only when the palette actually changes.
        if (lastWBPalette != flag) {
            lastWBPalette = flag;
            setWBDrawOptions(getWBType(lastWBType), getWBColor(lastWBPalette));
        }
    }

    @Override
    public void onModeChanged(boolean wbPaletteMode) {
        isWBPaletteMode = wbPaletteMode;
    }

    @Override
    public void onSelector() {
        // Leaves palette mode before the selector dialog opens.
        isWBPaletteMode = false;
        visibleWBSelectorDialog(mCurrOrientation);
    }

    @Override
    public void onCancel() {
        WBDrawAdapter wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.undo();
        }
        biForClickPaintTools(5);
    }

    @Override
    public boolean isDrawing() {
        WBDrawAdapter wbDrawAdapter = getCurrentWBDrawAdapter();
        return wbDrawAdapter != null ? wbDrawAdapter.isDrawing() : false;
    }

    @Override
    public void onDrawTextStart() {
        drawTextEditView.addTextChangedListener(textDrawTextWatcher);
        requestTextInput();
    }

    /**
     * The watcher is removed before the text is cleared, so the clearing is not reported to it.
     */
    @Override
    public void onDrawTextEnd() {
        drawTextEditView.removeTextChangedListener(textDrawTextWatcher);
        drawTextEditView.setText("");
        requestChatInput();
    }

    @Override
    public void onDrawTextCancel() {
        requestChatInput();
        drawTextEditView.removeTextChangedListener(textDrawTextWatcher);
        drawTextEditView.setText("");
    }

    /**
     * While drawing, orientation switching is turned off; it is only handled when the drawer is
     * open.
     */
    @Override
    public void onDrawStatusChanged(boolean drawing) {
        if (isDrawerOpened) {
            switchOrientation(!drawing);
        }
    }

    @Override
    public void onDrawTextCheck(String content) {
        checkSensitiveWordsForWBText(content);
    }

    @Override
    public void onMobileLiveStop() {
        goBack();
    }

    @Override
    public void onSwitchCamera() {
        livePreviewView.switchCamera();
    }

    /**
     * Always drops own whiteboard rights first, then asks the server only for an active group.
     * Rights come back only if the authorized user is this logged-in user. Errors leave them
     * dropped.
     */
    private void requestWBAuthorized(boolean activeGroup) {
        deAuthorizedMyself();
        if (activeGroup) {
            ProxyFactory.getInstance().getWBProxy().requestWBAuthorized((int) mSubjectId, CallbackWrapper.wrap(new ResultCallback<TGroupWBAuthorizedInfo>() {
                @Override
                public void onSuccess(TGroupWBAuthorizedInfo wbAuthorizedInfo) {
                    // The reply can arrive after the activity is gone.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    int myself = UserAccountManager.getInstance().getUserId();
                    int teacher = wbAuthorizedInfo.getAuthorized();

                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.setWBAuthorityOfDataList(teacher);
                    }

                    if (myself == teacher && UserAccountManager.getInstance().isLogin()) {
                        authorizedMyself(true);
                    }
                }

                @Override
                public void onError(Integer integer, String message) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                }
            }));
        }
    }

    /**
     * Only the first child of the main window is checked, and only if it is a VideoVoiceView. A
     * userId of 0 or below never matches.
     */
    private void setWBFlagInWindow(int userId, int visibility) {
        if (mainWindow.getChildAt(0) != null) {
            View miniWindow = mainWindow.getChildAt(0);
            if (miniWindow instanceof VideoVoiceView) {
                VideoVoiceView videoVoiceView = (VideoVoiceView) miniWindow;
                int id = videoVoiceView.getUserId();
                if (userId > 0 && id == userId) {
                    videoVoiceView.setWBFlagVisibility(visibility);
                }
            }
        }
    }

    /**
     * List and window flags update for any user. For this logged-in user the drawer is opened
     * first, then drawing rights are granted.
     */
    private void obtainWBAuthority(int userId, String userName) {
        updateMicAndHandUpForWBAuthority(userId, true);
        setWBFlagInWindow(userId, View.VISIBLE);
        if (UserAccountManager.getInstance().getUserId() == userId
                && UserAccountManager.getInstance().isLogin()) {
            if (!isDrawerOpened) {
                openDrawer(false);
            }
            authorizedMyself(false);
        }
    }

    /**
     * The end toast appears only when endTime is positive. Unlike obtainWBAuthority, the self
     * check does not require login.
     */
    private void lostWBAuthority(int userId, int endTime, String userName) {
        updateMicAndHandUpForWBAuthority(userId, false);
        setWBFlagInWindow(userId, View.GONE);
        if (UserAccountManager.getInstance().getUserId() == userId) {
            processClickPrompt();
            deAuthorizedMyself();

            if (endTime > 0) {
                String endTip = userName + getApplicationContext().getString(R.string.live_wb_end_text);
                ToastUtils.makeText(getApplicationContext(), endTip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateMicAndHandUpForWBAuthority(int userId, boolean changed) {
        if (mMicAndHandUpListFragment != null) {
            mMicAndHandUpListFragment.changeWBAuthorityOfDataList(userId, changed);
        }
    }

    /**
     * Opens drawing on every ware adapter, then applies the current tool and palette, since
     * options set on closed adapters come before this open.
     */
    private void authorizedMyself(boolean auto) {
        LiveRoomState.getInstance().setWBTextTipEnabled(true);
        if (mControlFragment != null) {
            mControlFragment.obtainWBWriteAbility();
        }

        List<WBDrawAdapter> wbDrawAdapters = getAllWBDrawAdapter();
        for (WBDrawAdapter adapter : wbDrawAdapters) {
            if (adapter != null) {
                adapter.openWBDraw(auto);
            }
        }
        setWBDrawOptions(getWBType(lastWBType), getWBColor(lastWBPalette));

        // Makes sure a drawable ware is in the main window once rights are granted.
        if (!hasContentWareInMainWindow()) {
            mContentPresenter.showContent(mContentPresenter.getCurrentContentInfo());
        }

        // update UI
        mLivePresenter.updateWareEditable(true, WareFragment.Type.white_board);
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onWBAuthorityChanged(true);
        }

    }

    /**
     * Cancels any drawing in progress before closing each adapter. The dialog is dismissed and the
     * tool and palette are reset, so the next grant starts from the same defaults.
     */
    private void deAuthorizedMyself() {
        LiveRoomState.getInstance().setWBTextTipEnabled(false);
        if (isWbSelectDialogShowing()) {
            mWbSelectorDialog.dismiss();
        }
        if (mControlFragment != null) {
            mControlFragment.lostWBWriteAbility();
        }
        List<WBDrawAdapter> wbDrawAdapters = getAllWBDrawAdapter();
        for (WBDrawAdapter adapter : wbDrawAdapters) {
            if (adapter != null) {
                adapter.cancelDraw();
                adapter.closeWBDraw();
            }
        }

        lastWBType = 0;
        lastWBPalette = 2;
        isWBPaletteMode = false;

        if (mControlFragment != null) {
            mControlFragment.processSelectorResource(lastWBType);
        }

        // update UI
        mLivePresenter.updateWareEditable(false, WareFragment.Type.white_board);
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onWBAuthorityChanged(false);
        }
    }

    /**
     * color arrives as a resource id and is replaced by its resolved color value. Text size and
     * stroke width are the same for every mode.
     */
    private void setWBDrawOptions(WBPaintMode type, @ColorRes int color) {
        color = getResources().getColor(color);
        List<WBDrawAdapter> wbDrawAdapters = getAllWBDrawAdapter();
        for (WBDrawAdapter adapter : wbDrawAdapters) {
            if (adapter != null) {
                adapter.setDrawMode(type);
                adapter.setDrawColor(color);
                adapter.setDrawTextSize(24);
                adapter.setDrawStrokeWidth(1.6f);
            }
        }
    }

    private void updateDrawText(String str) {
        WBDrawAdapter wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.updateDrawText(str);
        }
    }

    private void finishDrawText() {
        WBDrawAdapter wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.finishDrawText();
        }
    }

    private void cancelDraw() {
        WBDrawAdapter wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.cancelDraw();
        }
    }

    /**
     * Returns null unless ppt or whiteboard content is showing and the ware for that content type
     * is registered. Wares are keyed by WareFragment.Type name.
     */
    private WBDrawAdapter getCurrentWBDrawAdapter() {
        WBDrawAdapter adapter = null;
        if (isPptOrWBShowing()) {
            ContentInfo contentInfo = mContentPresenter.getCurrentContentInfo();
            if (contentInfo != null) {
                if (contentInfo.type == ContentInfo.Type.ppt
                        && wares.containsKey(WareFragment.Type.ppt.name())) {
                    adapter = (WBDrawAdapter) wares.get(WareFragment.Type.ppt.name());
                } else if (contentInfo.type == ContentInfo.Type.white_board
                        && wares.containsKey(WareFragment.Type.white_board.name())) {
                    adapter = (WBDrawAdapter) wares.get(WareFragment.Type.white_board.name());
                }
            }
        }
        return adapter;
    }

    /**
     * Lists ppt first, then whiteboard, and may be empty. wares must be non-null here;
     * clearFragment only empties it.
     */
    private List<WBDrawAdapter> getAllWBDrawAdapter() {
        List<WBDrawAdapter> adapters = new ArrayList<>();
        if (wares.containsKey(WareFragment.Type.ppt.name())) {
            adapters.add((WBDrawAdapter) wares.get(WareFragment.Type.ppt.name()));
        }
        if (wares.containsKey(WareFragment.Type.white_board.name())) {
            adapters.add((WBDrawAdapter) wares.get(WareFragment.Type.white_board.name()));
        }
        return adapters;
    }
}
