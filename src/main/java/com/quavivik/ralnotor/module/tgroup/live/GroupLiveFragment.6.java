package com.quavivik.ralnotor.module.tgroup.live;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.ralnotor.module.group.ActivityStopRestObserver;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.object.EarthQuakeVo;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import o.EngineHolder;
import o.GroupInfoManager;
import o.AddGroupListener;
import o.GroupLiveCallback;
import o.LiveGroupService;
import o.WidgetPresenter;
import o.MicAndHandUpPresenter;
import o.EarthQuakeDialog;
import o.LiveStateCallback;
import o.LiveEventCallback;
import o.LiveMicCallback;
import o.LiveEventListener;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveOrientationListener;
import o.LiveMediaListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveNoticeListener;
import o.LiveControlCallback;
import o.SendMsgControl;
import o.LiveAudioListener;
import o.WbSelectorDialog;
import o.LiveExceptionListener;
import o.AccountConfig;
import o.ServiceLocator;
import o.MiniAppService;
import o.LiveFragmentListener;
import o.GroupServiceKey;
import o.EventCodeObservable;
import o.MediaInfoObservable;
import o.LiveStateManager;
import o.InteractionManager;
import o.GroupNoticeObservable;
import o.LiveFlowObservable;
import o.ChannelStateEvent;
import o.ConnectionInfoEvent;
import o.LiveRefreshObservable;
import o.EngineTypeObservable;
import o.LiveActivityObservable;
import o.NoticeRequestObservable;
import o.UserShowNameObservable;
import o.LiveStateChangeObservable;
import o.GroupMuteObservable;
import o.GroupRestObservable;
import o.GroupUserKickObservable;
import o.GroupActivityObservable;
import o.GroupInfoObservable;
import o.MicStateObservable;
import o.ConnectionBrokenObservable;
import o.BiReporter;
import o.ClickThrottle;
import o.Logger3;
import o.JsonUtils2;
import o.DialogBuilder;

/**
 * Hosts the group live screen and serves as the callback target for its presenters and child
 * fragments. Observable updates can arrive on any thread, so update() re-posts its work to the UI
 * thread.
 */
public class GroupLiveFragment extends AbstractFragment implements AddGroupListener
                                                                  , LiveMediaListener
                                                                  , LiveMicCallback
                                                                  , MicAndHandUpListFragment.MicListCallback
                                                                  , LiveControlCallback
                                                                  , LiveAudioListener
                                                                  , Observer
                                                                  , LiveStateCallback
                                                                  , View.OnClickListener
                                                                  , LiveEventCallback
                                                                  , GroupLiveCallback
                                                                  , MicAndHandUpPresenter.MicAndHandUpCallback
                                                                  , LiveOrientationListener
                                                                  , WbSelectorDialog.WbSelectorCallback
                                                                  , LiveRecordCallback
                                                                  , LiveExceptionListener
                                                                  , LiveEventListener
                                                                  , MicAndHandUpFragment.MobileLivePreviewListener
                                                                  , LiveNoticeListener
                                                                  , WidgetFragment.WidgetFragmentListener
                                                                  , LiveRestListener
                                                                  , LiveChatCallback
                                                                  , CoursewareFragment.CoursewareListener
                                                                  , ChatFragment.RecallActionListener
                                                                  , LiveChatListener {

    // Group id of this screen. Observables pass group ids as int or long, and either compares
    // against this field by numeric widening.
    long mSubjectId;

    private boolean isGroupLive;
    private boolean isGroupActive;

    private LivePresenter mLivePresenter;

    private ControlFragment mControlFragment;

    private MicAndHandUpFragment mMicAndHandUpFragment;

    private MicAndHandUpListFragment mMicAndHandUpListFragment;

    private LiveExceptionView mLiveExceptionView;

    private WidgetFragment mWidgetFragment;

    private WidgetPresenter mWidgetPresenter;

    private WXCustomStatusModel mWitchModel;

    private SendMsgViewV2 sendMsgViewV2;
    private ViewGroup       mInputContainer;

    private int mFirstMicUserId;

    private SendMsgControl sendMsgControl;

    private EarthQuakeDialog mEarthQuakeDialog;

    LiveFragmentListener mLiveFragmentListener;

    private String mLastLiveContentId;

    // Set just before the activity is finished when the user is kicked from this group. hideFlow
    // follows the last Boolean sent by LiveFlowObservable.
    private boolean destroyFlow;
    private boolean hideFlow;
    private boolean isDrawerOpened;

    // Returns true when the key is consumed. The back key is offered to each handler in a fixed
    // order: the widget, then landscape exit, then the input view, then leaving the screen.
    // Reordering these changes what a single back press does.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        // A repeat count of 0 means a held back key acts only once.
        if (KeyEvent.KEYCODE_BACK == keyCode && 0 == event.getRepeatCount()) {
            // The widget gets the first claim on the back key, and the key stops here whenever
            // this branch runs.
            if (mWidgetFragment != null && !mWidgetFragment.canGoBack()) {
                mWidgetFragment.goBack();
                return true;
            }
            // In landscape, back leaves landscape instead of the screen. With the Ali engine and
            // dual video on, the user must confirm before local video ends. Otherwise the screen
            // rotates to portrait. The key is consumed either way.
            if (isLandScape(getRequestedOrientation())) {
                if (EngineHolder.instance.isAliEngine() && LiveStateManager.getInstance().isDualVideoOn()) {
                    Logger3.d("GroupLiveFragment", "isAliEngine return");
                    new DialogBuilder.DialogBuilderImpl().setNegativeText("否")
                            .setPositiveText("是")
                            .setPositiveColor(R.color.cc_app_color)
                            .setMessage("您要结束双向视频吗？")
                            .setActionListener(new DialogBuilder.DialogActionListener() {
                                @Override
                                public void onConfirm(DialogInterface dialogInterface) {
                                    onExitLocalVideo();
                                    dialogInterface.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    dialogInterface.dismiss();
                                }
                            }).create(getActivity()).show();
                } else {
                    orientate(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                }
                return true;
            }
            // The input view may consume back itself, for example to close its panel, before the
            // fragment exits.
            if (sendMsgViewV2 != null && sendMsgViewV2.onKeyDown(keyCode, event)) {
                return true;
            }

            manualBack();
            return true;
        }
        // Volume keys fall through to the final return false, so the system still changes the
        // volume. The event only resets the presenter's timer.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            // 按键了重设时间.
            mLivePresenter.dispatchEvent(new VoiceEvent(65563));
        }
        return false;
    }

    // Only watches ACTION_DOWN and always returns false, so touches still reach child views.
    // mInputContainer and mLivePresenter must be set before the first touch arrives.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        if (MotionEvent.ACTION_DOWN == ev.getActionMasked()) {
            Rect inputRect = new Rect();
            mInputContainer.getGlobalVisibleRect(inputRect);
            // A press above the input area's top edge requests chat input, unless drawing is in
            // progress. For example, with the input area's top at 1600 px, a press at raw Y 900
            // triggers it.
            if (ev.getRawY() < inputRect.top && !isDrawing()) {
                requestChatInput();
            }
            // 按键了重设时间.
            mLivePresenter.dispatchEvent(new VoiceEvent(65563));
        }
        return false;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        if (isActivityFinished()) {
            return;
        }
        // The finishing check runs again inside the Runnable because the activity can finish
        // between posting and running.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinished()) {
                    return;
                }
                // Each observable has its own payload type. The casts below assume it: int for the
                // activity, state, engine, refresh and rest family; long for kick and notice
                // requests; a String for show names; a MediaInfo or a NoticeVO for media and
                // notices.
                if (o instanceof MediaInfoObservable) {
                    Logger3.d("GroupLiveFragment", "Response media info observer: start");
                    MediaInfo info = (MediaInfo) arg;
                    if (info != null) {
                        Logger3.d("GroupLiveFragment", "Response media info observer: handling");
                        readyMediaInfo(info);
                    }
                } else if (o instanceof UserShowNameObservable) {
                    if (arg == null) {
                        return;
                    }
                    String id_name = (String) arg;
                    // The payload must split into exactly two parts on "_", and the second part is
                    // the user id. For example, "abc_1024" refreshes user 1024. Any other shape is
                    // ignored.
                    String[] str = id_name.split("_");
                    if (str == null || str.length != 2) {
                        return;
                    }
                    int targetId = Integer.valueOf(str[1]);
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.updateUserShowName(targetId);
                    }
                } else if (o instanceof LiveFlowObservable) {
                    if (arg instanceof Boolean) {
                        hideFlow = (Boolean) arg;
                    }
                } else if (o instanceof GroupMuteObservable) {
                    int muted = (int) arg;
                    updateGroupMuteView(muted);
                } else if(o instanceof GroupUserKickObservable) {
                    long subjectId = (long) arg;
                    Logger3.d("GroupLiveFragment", "接受GroupUserKickObservable通知," +
                            "是否是当前群:" + (subjectId== mSubjectId));
                    // A kick ends the screen only when it targets this group.
                    if(subjectId == mSubjectId) {
                        destroyFlow =true;
                        getActivity().finish();
                    }
                } else if (o instanceof GroupInfoObservable) {
                    // This branch has no group id check, so any group info change refreshes the
                    // title, input state and logo. It also asks the group service to reload this
                    // group.
                    updateGroupTitleInfo();
                    // All four flags are set before refresh() so the input control redraws from a
                    // consistent state. The same sequence repeats in the branches below.
                    if (sendMsgControl != null) {
                        sendMsgControl.setGroupActive(isGroupActive);
                        sendMsgControl.setGroupLive(isGroupLive);
                        sendMsgControl.setLecture(isLecture());
                        sendMsgControl.refresh();
                    }
                    //刷新logo
                    updateLogoStatus();

                    LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
                    if (groupService != null) {
                        groupService.refreshGroup(mSubjectId);
                    }
                } else if (o instanceof GroupActivityObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                        //刷新logo
                        updateLogoStatus();
                    }
                } else if (o instanceof LiveStateChangeObservable) {
                    // Unlike the activity branches, a live state change leaves the logo alone.
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                    }
                }else if (o instanceof LiveActivityObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                        //刷新logo
                        updateLogoStatus();
                    }
                } else if (o instanceof EngineTypeObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                        // An engine type change also updates the engine type on the exception
                        // view.
                        setLiveExceptionEngineType();
                    }
                } else if (o instanceof LiveRefreshObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId && sendMsgControl != null) {
                        sendMsgControl.setGroupActive(isGroupActive);
                        sendMsgControl.setGroupLive(isGroupLive);
                        sendMsgControl.setLecture(isLecture());
                        sendMsgControl.refresh();
                    }
                } else if (o instanceof GroupRestObservable) {
                    LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
                    if (groupService != null) {
                        int activityGroupId = (int) arg;
                        if (activityGroupId == mSubjectId) {
                            groupService.refreshGroupRest(mSubjectId);
                        }
                    }
                } else if (o instanceof MicStateObservable) {
                    // A null payload is treated as mic disabled.
                    Boolean isAudioMic = false;
                    if (null != sendMsgControl) {
                        if (arg != null) {
                            isAudioMic = (Boolean) arg;
                            sendMsgControl.setMicEnabled(isAudioMic);
                        } else {
                            sendMsgControl.setMicEnabled(isAudioMic);
                        }
                    }
                } else if (o instanceof ChannelStateEvent) {
                    // Acts only when local video is marked open and the mic list still holds a
                    // local video. If the video is not being published, the engine stops it and
                    // the opened flag is then set back to true. The mic module is reset in both
                    // cases.
                    if (LiveStateManager.getInstance().isLocalVideoOpened()
                            && mMicAndHandUpListFragment != null && mMicAndHandUpListFragment.hasLocalVideo()) {
                        if (!LiveStateManager.getInstance().isPublishingLocalVideo()) {
                            EngineHolder.instance.getEngine().stopLocalVideo();
                            LiveStateManager.getInstance().setLocalVideoOpened(true);
                        }
                        InteractionManager.getInstance().getMicModule().reset();
                    }
                } else if (o instanceof GroupNoticeObservable) {
                    // activityState stays 0 and groupInfo stays null when the group is not cached.
                    int activityState = 0;
                    GroupInfo groupInfo = null;
                    Group group = GroupInfoManager.instance.getGroup(Long.valueOf(mSubjectId));
                    if (group != null) {
                        activityState = group.activityState();
                        groupInfo = group.getInfo();
                    }
                    NoticeVO noticeVO = (NoticeVO) arg;
                    // A notice is processed only for this group, and only when its cached info
                    // reports modality 2.
                    if (noticeVO != null && noticeVO.getGroupId() == mSubjectId && groupInfo != null &&
                            groupInfo.getModality() == 2) {
                        processRequestNoticeSuccess(activityState, noticeVO);
                    }
                } else if (o instanceof NoticeRequestObservable) {
                    long groupId = (long) arg;
                    if (groupId == mSubjectId) {
                        int activityState = 0;
                        Group group = GroupInfoManager.instance.getGroup(Long.valueOf(mSubjectId));
                        if (group != null) {
                            activityState = group.activityState();
                        }
                        // The second argument is true for requests triggered by
                        // NoticeRequestObservable.
                        requestNotice(activityState, true);
                    }
                } else if(o instanceof ConnectionBrokenObservable) {
                    if (arg instanceof ConnectionInfoEvent) {
                        ConnectionInfoEvent connectionInfoEvent = (ConnectionInfoEvent) arg;
                        // The broken-connection view is shown only when the connection info or its
                        // address is missing and the engine type is 1.
                        if (connectionInfoEvent.getConnectionInfo()==null
                                || connectionInfoEvent.getConnectionInfo().getAddress()==null) {
                            if (mLiveExceptionView != null && getEngineType() == 1) {
                                mLiveExceptionView.setConnectBrokenView();
                            }
                        }
                    }
                } else if (o instanceof EventCodeObservable && ((EventCodeObservable) o).getEventCode() == 20) {
                    EarthQuakeVo earthQuakeVo = JsonUtils2.fromJson((String) arg, EarthQuakeVo.class);
                    // Checked again after parsing because the activity may have finished in the
                    // meantime.
                    if (isActivityFinished()) {
                        return;
                    }
                    // Any dialog already on screen is dismissed first, so at most one is ever
                    // shown. A payload that parses to null still dismisses the old dialog but
                    // shows nothing.
                    if (mEarthQuakeDialog != null && mEarthQuakeDialog.isShowing()) {
                        mEarthQuakeDialog.dismiss();
                        mEarthQuakeDialog = null;
                    }
                    if (earthQuakeVo != null) {
                        EarthQuakeDialog.Builder builder = new EarthQuakeDialog.Builder();
                        mEarthQuakeDialog = builder.setTitle(earthQuakeVo.getTitle())
                                .setPublisher(earthQuakeVo.getPublisher())
                                .setDate(earthQuakeVo.getDate())
                                .setContent(earthQuakeVo.getContent())
                                .create(getActivity());
                        // Landscape mode has to be set before show().
                        if (isLandScape(getRequestedOrientation())) {
                            mEarthQuakeDialog.setLandscapeMode();
                        }
                        mEarthQuakeDialog.show();
                    }
                }
            }

        });
    }

    /**
     * refresh mic list.
     */
    @Override
    public void onRefresh(final int micState, final List<TGroupMicAndHandupItemVo> micAndHandUpItems,
                          final List<TGroupMicUpVo> micUpItems) {
        // Checks are made when the call arrives, not when the Runnable runs. The refresh is posted
        // because this callback may come off the UI thread.
        if (mMicAndHandUpFragment != null && getActivity() != null && !getActivity().isFinishing()) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMicAndHandUpFragment.refresh(micState, micAndHandUpItems, micUpItems);
                }
            });
        }

    }

    /**
     * refresh audio only UI.
     */
    @Override
    public void onRefresh(int firstMicUserId) {
        // The audio-only UI is refreshed before the new first-mic user id is stored and passed on
        // to the input control.
        refreshAudioOnlyUI();
        this.mFirstMicUserId = firstMicUserId;
        if (sendMsgControl != null) {
            sendMsgControl.setFirstMicUserId(firstMicUserId);
        }
    }

    @Override
    public void onRecoverMic(boolean recover) {
    }

    @Override
    public void addGroup(int titleType) {
        showAddGroupDialog(titleType);
    }

    @Override
    public void onExitLive() {
        manualBack();
    }

    // 答题结果回调
    @Override
    public void receiveAnswer() {
        if (sendMsgViewV2 != null) {
            sendMsgViewV2.hidePanelAndKeyboard();
        }
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onReceiveAnswer();
        }
    }

    // 向服务端发送答案
    @Override
    public void answerSuccess(int sequenceId) {
        InteractionManager.getInstance().getAnswerModule().answer(sequenceId, 1);
    }

    @Override
    public void onVisibleChanged() {
        if (mControlFragment != null) {
            mControlFragment.toggleShowBars();
        }

    }

    // Returns true while the PPT or whiteboard is showing, or while VR fills the big window.
    @Override
    public boolean isDispatch() {
        return isPptOrWBShowing() || isVrOnBigWindow();
    }

    /**
     * Change screen orientation callback.
     */
    @Override
    public void orientate(int orientation) {
        Logger3.d("GroupLiveFragment", "orientate:" + orientation);
        // UNSPECIFIED passes false as the second argument. Every other orientation passes true.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            orientate(orientation, false);
        } else {
            orientate(orientation, true);
        }
    }

    @Override
    public void endWidget(WidgetCommonInfo widgetCommonInfo) {
        WidgetEvent event = new WidgetEvent(2, widgetCommonInfo);
        // Marks the event as a close callback before the widget presenter receives it.
        event.setType(WidgetEvent.TYPE.CLOSE_CALLBACK);
        mWidgetPresenter.dispatchEvent(event);
    }

    @Override
    public boolean isUserHandUp(int targetId) {
        if (mMicAndHandUpListFragment != null) {
            return mMicAndHandUpListFragment.isUserHandUp(targetId);
        } else {
            return false;
        }
    }

    @Override
    public void switchWidgetWindowMode(boolean isFull) {
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onSwitchWidgetWindowMode(isFull);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.slidingImage) {
            Logger3.d("GroupLiveFragment", "click drawer");
            // Both drawer branches report the same event and differ only in the "type" value:
            // "close" or "open". The user id is sent as a String, and the group id as the raw
            // long.
            if (isDrawerOpened) {
                Logger3.d("GroupLiveFragment", "click will close drawer");
                onPreClose();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("groupid", mSubjectId);
                params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
                params.put("type", "close");
                params.put("programid", getCurrentContentId());
                BiReporter.report(getActivity(), "Click_BlackBoardSwitch", params);
            } else {
                Logger3.d("GroupLiveFragment", "click open drawer");
                openDrawer(false);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("groupid", mSubjectId);
                params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
                params.put("type", "open");
                params.put("programid", getCurrentContentId());
                BiReporter.report(getActivity(), "Click_BlackBoardSwitch", params);
            }

        } else if (i == R.id.igb_msg_detail_back) {
            goBack();

        } else if (i == R.id.iv_group_detail) {
            // Rapid repeat taps are dropped so the group card opens only once.
            if (ClickThrottle.isThrottled()) {
                return;
            }
            gotoGroupCard();
            // 点击进群详情时打点
            BiReporter.report(getActivity(), "click_groupchat_detail", null);

        } else if (i == R.id.mobile_live_finish_btn) {
            hideMobileLiveFinishView();
            biReportEndLiveTipBox(mLastLiveContentId, "close");
        } else if (i == R.id.btn_settle_in) {
            // The button's tag must be a Boolean, and a missing tag ignores the click. True opens
            // the live data page and reports "detail". False opens the teacher settle-in guide and
            // reports "join".
            if (v.getTag() == null) {
                return;
            }
            boolean isSettleIn = (boolean) v.getTag();
            if (isSettleIn) {
                goLiveDataDetailPage();
                biReportEndLiveTipBox(mLastLiveContentId, "detail");
            } else {
                goTeacherSettleInGuide();
                biReportEndLiveTipBox(mLastLiveContentId, "join");
            }
        } else if (i == R.id.live_local_video_operator) {
            showLocalVideoOperatorMenu();
        } else if (v.getId() == R.id.group_live_fl_witch_portrait || v.getId() == R.id.group_live_fl_witch_landscape) {
            // The click does nothing until the model and its mini app info are present.
            if (mWitchModel != null && mWitchModel.getMiniInfo() != null) {
                biForGroupChatClick();
                MiniAppService service = ServiceLocator.getInstance().getService(MiniAppService.class);
                service.openMiniApp(getContext(), mWitchModel.getMiniInfo().getMiniAccountId(), mWitchModel.getMiniInfo().getPagePath());
            }
        } else if (v.getId() == R.id.text_rest_finish) {
            showFinishRestDialog();
        }
    }

    // Asks for confirmation before ending the rest period early.
    private void showFinishRestDialog() {
        new DialogBuilder.DialogBuilderImpl()
                .setNegativeText(getString(R.string.live_action_cancel))
                .setPositiveText(getString(R.string.live_action_ok))
                .setPositiveColor(R.color.live_app_color)
                .setActionListener(new DialogBuilder.DialogActionListener() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        // Rest is stopped only if the group and its activity are cached. The
                        // result code passed to the observer is ignored.
                        Group group = GroupInfoManager.instance.getGroup(Long.valueOf(mSubjectId));
                        if (group != null && group.getActivity() != null) {
                            group.getActivity().stopRest(new ActivityStopRestObserver() {
                                @Override
                                public void onResult(int i) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .setMessage(getString(R.string.live_rest_early_termination))
                .create(getActivity()).show();

    }
}
