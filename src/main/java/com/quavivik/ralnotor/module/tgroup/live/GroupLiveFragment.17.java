package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.social.sdk.SocialSDK;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import o.EngineHolder;
import o.GroupInfoManager;
import o.AddGroupListener;
import o.GroupInfoCallback;
import o.GroupLiveCallback;
import o.ContentPresenter;
import o.VideoPresenter;
import o.MicAndHandUpPresenter;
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
import o.LiveAudioListener;
import o.WbSelectorDialog;
import o.LiveExceptionListener;
import o.StudyRecordRequest;
import o.TextSpanHelper;
import o.TimeManager;
import o.UserIdProvider;
import o.AccountConfig;
import o.LoginHelper;
import o.eex;
import o.emw;
import o.ena;
import o.enm;
import o.ServiceLocator;
import o.OnSubscribeListener;
import o.fkv;
import o.MiniAppService;
import o.Constants;
import o.LiveRecordService;
import o.LiveFragmentListener;
import o.WechatService;
import o.InteractionManager;
import o.PPTRoleEvent;
import o.PPTInterUserEvent;
import o.StudyRecordFactory;
import o.RichTextParser;
import o.EventTracker;
import o.RequestCallback2;
import core.TimeFormatter;
import o.Logger3;
import o.ToastMaker;
import o.LiveStatistics;
import o.LiveAlarmDialog;
import o.StopLiveK12TipAlertDialog;
import o.DensityUtil;

/**
 * 互动课堂主页
 */
public class GroupLiveFragment extends AbstractFragment implements
        AddGroupListener, LiveMediaListener, LiveMicCallback,
        MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener, Observer,
        LiveStateCallback, View.OnClickListener, LiveEventCallback, GroupLiveCallback, MicAndHandUpPresenter.MicAndHandUpCallback,
        LiveOrientationListener, WbSelectorDialog.WbSelectorCallback, LiveRecordCallback,
        LiveExceptionListener, LiveEventListener, MicAndHandUpFragment.MobileLivePreviewListener, LiveNoticeListener,
        WidgetFragment.WidgetFragmentListener, LiveRestListener, LiveChatCallback, CoursewareFragment.CoursewareListener,
        ChatFragment.RecallActionListener, LiveChatListener {

    /**
     * Group id of the current room. It is compared against the intent extra on new intents and
     * cast to int for record and video calls.
     */
    long mSubjectId;
    private boolean isGroupLive;

    private ContentPresenter mContentPresenter; // 内容管理
    private VideoPresenter mVideoPresenter; // 视频管理
    private LivePresenter mLivePresenter;

    /**
     * Read in recoverMedia to decide whether media info is still to be requested.
     */
    private boolean isNeedRequestMeida;

    private ControlFragment mControlFragment;

    private LiveSaleView mLiveSaleView;

    /**
     * Each dialog method dismisses this one before storing its own dialog here.
     */
    private Dialog mCommonDialog;

    private MicAndHandUpListFragment mMicAndHandUpListFragment;

    private boolean isDrawerOpened;

    private SendMsgViewV2 sendMsgViewV2;

    private DakaInfo mDakaInfo;

    LiveFragmentListener mLiveFragmentListener;

    /**
     * Set from each new intent and cleared when the re-switch starts.
     */
    private boolean needSwitchActive;

    @Override
    public void onH5PPTRoleChanged(PPTRoleEvent event) {
        int sId = AccountConfig.getInstance().getUserId();
        int stuId = event.getUserId();
        boolean isAdd = event.isAuthorized();
        // Acts only when the event names the signed-in user. The positive check means two
        // non-positive ids never count as a match.
        if (stuId == sId && stuId > 0) {
            if (isAdd) {
                if (mControlFragment != null) {
                    mControlFragment.obtainPPTInteractAuthority();
                }

                if (mLiveFragmentListener != null) {
                    mLiveFragmentListener.updateAuthority(true);
                }

                // When authority is granted, the presenter's current content is brought back if
                // the main window shows no courseware.
                if (!hasContentWareInMainWindow()) {
                    mContentPresenter.showContent(mContentPresenter.getCurrentContent());
                }
                //接收PPT操作的时候
                if (!isDrawerOpened) {
                    // Opened only when closed, so a grant while the drawer is open leaves it as it
                    // is.
                    openDrawer(false);
                }
            } else {
                if (mControlFragment != null) {
                    mControlFragment.lostReactPPTAuthority();
                }
                if (mLiveFragmentListener != null) {
                    mLiveFragmentListener.updateAuthority(false);
                }
                ToastMaker.show(getApplicationContext(), getApplicationContext()
                        .getString(R.string.live_interact_ppt_end_tip));
            }
        }
        // Runs for every positive user id, not just the local one, so the list mirrors each grant
        // and revoke.
        if (mMicAndHandUpListFragment != null && stuId > 0) {
            mMicAndHandUpListFragment.changeWBAuthorityOfDataList(stuId, isAdd);
        }
    }

    @Override
    public void onH5PPTInterUserResponse(PPTInterUserEvent event) {
        // A null event is ignored; with no event there is no user id to read.
        if (event == null) {
            return;
        }
        int sId = AccountConfig.getInstance().getUserId();
        int stuId = event.getUserId();
        if (stuId == sId && stuId > 0) {
            if (mControlFragment != null) {
                mControlFragment.obtainPPTInteractAuthority();
            }
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.updateAuthority(true);
            }
            if (!hasContentWareInMainWindow()) {
                mContentPresenter.showContent(mContentPresenter.getCurrentContent());
            }
        }
        // This response only sets authority on the list and never revokes it.
        if (mMicAndHandUpListFragment != null && stuId > 0) {
            mMicAndHandUpListFragment.setWBAuthorityOfDataList(stuId);
        }
    }

    /**
     * Posts a record only when the activity state is 1 and the live info has a contentId.
     * Signed-in users go through the list call with tracking; everyone else goes through the
     * single-record call.
     */
    private void postStudyRecord() {
        if (getActivity() == null) {
            return;
        }
        final ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        if (null == activityInfo
                || activityInfo.getActivityState() != 1
                || activityInfo.getLiveInfo() == null
                || TextUtils.isEmpty(activityInfo.getLiveInfo().getContentId())) {
            return;
        }
        final StudyRecordVo studyRecordVo = new StudyRecordVo();
        // Long.parseLong throws on non-digits and on values beyond the long range. In either case,
        // for example "12a", no record is posted.
        try {
            //contentId不是数字时直接return
            studyRecordVo.setContentId(Long.parseLong(activityInfo.getLiveInfo().getContentId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        studyRecordVo.setContentName(activityInfo.getLiveInfo().getName());
        studyRecordVo.setContentType(1);
        studyRecordVo.setContentStatus(0);
        studyRecordVo.setCoverUrl(activityInfo.getLiveInfo().getImageUrl());
        // The cast keeps only the low 32 bits of the subject id, so this relies on group ids
        // fitting in an int.
        studyRecordVo.setGroupId((int) mSubjectId);
        // Stamped with server time so the record does not depend on the device clock.
        studyRecordVo.setCreatedTime(TimeFormatter.format(TimeManager.getInstance().getServerTime()));
        List<StudyRecordRequest> postStudyRecordList = new ArrayList<>();
        postStudyRecordList.add(StudyRecordFactory.create(studyRecordVo));
        if (AccountConfig.getInstance().isLogin()) {

            // Tracked only for signed-in users. A live entry always reports "0" for both position
            // and length.
            EventTracker.getInstance().event(getActivity(), "Program_Progress")
                    .put("userid", AccountConfig.getInstance().getUserId())
                    .put("menuid", String.valueOf(studyRecordVo.getContentId()))
                    .put("status", "live")
                    .put("CurrentTime", "0")
                    .put("length", "0")
                    .put("RecordTime", studyRecordVo.getCreatedTime())
                    .track();
            String uid="";
            if(AccountConfig.getInstance().isLogin())
            {
                uid=UserIdProvider.getInstance().getUserIdString();
            }
            InteractionManager.getInstance().getStudyApi().addStudyRecords(uid, postStudyRecordList, new RequestCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // LiveRecordService is optional. The record notifier gets the record whether
                    // or not that service is registered.
                    LiveRecordService liveService = ServiceLocator.getInstance().getService(LiveRecordService.class);
                    if (liveService != null) {
                        Logger3.i("GroupLiveFragment", "getService notifyAddStudyRecordFinished.............");
                        liveService.notifyFinished();
                    }
                    InteractionManager.getInstance().getRecordNotifier().notifyRecordAdded(studyRecordVo);
                }

                @Override
                public void onFailure(Integer i, String message) {
                    Logger3.i("GroupLiveFragment", "postStudyRecordList fail.............");
                }
            });
        } else {
            InteractionManager.getInstance().getStudyApi().addStudyRecord(studyRecordVo);
        }
    }

    @Override
    public void onRecallReeditAction(MessageVo message) {
        if (isActivityFinished()) {
            return;
        }
        String content = message.getContent();
        RichText richText = RichTextParser.parse(message);
        // Type 12 messages are rich text. Their display text replaces the raw content, and an @all
        // mention is put back as the live_at_all text on its own line before the body.
        if (message.getContentType() == 12 && richText != null) {
            content = richText.getDisplayContent();
            if (richText.isAtAll()) {
                content = getString(R.string.live_at_all) + "\n" + content;
            }
        }
        SpannableStringBuilder tmpText = TextSpanHelper.build(getActivity(), content);
        // Appended to the input rather than replacing it, so text already typed is kept.
        sendMsgViewV2.append(tmpText);
    }

    /**
     * Reports the WeChat bind state. Without a WechatService it reports true, so callers treat the
     * user as bound and skip the config fetch. On the error callback it reports false only when
     * signed out; otherwise the callback is never called.
     */
    private void checkBindWechat(final RequestCallback2<Boolean> callback) {
        WechatService wechatService = ServiceLocator.getInstance().getService(WechatService.class);
        if (wechatService != null) {
            wechatService.checkBind(getActivity(), new enm<Boolean, Boolean, eex>() {
                @Override
                public eex invoke(Boolean cancelable, Boolean isBind) {
                    if (callback != null) {
                        callback.onSuccess(isBind);
                    }
                    return null;
                }
            }, new emw<eex>() {
                @Override
                public eex invoke() {
                    if (isActivityFinished()) {
                        return null;
                    }
                    if (!AccountConfig.getInstance().isLogin()) {
                        if (callback != null) {
                            callback.onSuccess(false);
                        }
                    }
                    return null;
                }
            });
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Same contract as checkBindWechat, but it asks for the cached bind state.
     */
    private void checkCacheBindWechat(final RequestCallback2<Boolean> callback) {
        WechatService wechatService = ServiceLocator.getInstance().getService(WechatService.class);
        if (wechatService != null) {
            wechatService.checkCacheBind(getActivity(), new enm<Boolean, Boolean, eex>() {
                @Override
                public eex invoke(Boolean cancelable, Boolean isBind) {
                    if (callback != null) {
                        callback.onSuccess(isBind);
                    }
                    return null;
                }
            }, new emw<eex>() {
                @Override
                public eex invoke() {
                    if (isActivityFinished()) {
                        return null;
                    }
                    if (!AccountConfig.getInstance().isLogin()) {
                        if (callback != null) {
                            callback.onSuccess(false);
                        }
                    }
                    return null;
                }
            });
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Replaces whatever common dialog is open; only one is kept in mCommonDialog at a time.
     */
    private void showDakaAlarmDialog() {
        if (isActivityFinished()) {
            return;
        }
        dismissCommonDialog();
        StopLiveK12TipAlertDialog.Builder builder = new StopLiveK12TipAlertDialog.Builder();
        builder.setOnConfirmListener(new StopLiveK12TipAlertDialog.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                MiniAppService miniAppService = ServiceLocator.getInstance().getService(MiniAppService.class);
                if (miniAppService != null) {
                    miniAppService.openMiniProgram(getContext(), mDakaInfo.getAccountId(), mDakaInfo.getPagePath());
                }
            }
        });
        SpannableString hint = new SpannableString(getString(R.string.live_chat_daka_tips));
        // The span covers chars 3 to 11 of the string resource. The text must be at least 11 chars
        // long or setSpan throws IndexOutOfBoundsException, and rewording it moves the highlight.
        hint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_program_selector_bg)), 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString content = new SpannableString(getString(R.string.live_chat_live_study_complete));
        // Bolds the whole text; INCLUSIVE_EXCLUSIVE extends the span to text inserted at its
        // start.
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCommonDialog = builder.setIcon(R.drawable.live_daka_tip_img)
                .setTitle(getString(R.string.live_daka))
                .setButtonColor(R.color.cc_uikit_white)
                .setContent(content)
                .setHint(hint)
                .show(getActivity());
        mCommonDialog.show();
        // A null daka id is tracked as 0.
        biForLiveEndOpenDaka(mDakaInfo.getDakaId() == null ? 0 : mDakaInfo.getDakaId());
        // Reset comes first, so "live" is the only entry recorded afterwards.
        LiveStatistics.reset();
        LiveStatistics.record("live");
    }

    /**
     * On confirm, a signed-in user fetches the WeChat config at once. Otherwise the user signs in
     * first, and the config is fetched only if the bind check reports "not bound".
     */
    private void showLiveAlarmDialog() {
        if (isActivityFinished()) {
            return;
        }
        dismissCommonDialog();
        LiveAlarmDialog.Builder builder = new LiveAlarmDialog.Builder();
        builder.setListener(new LiveAlarmDialog.OnAlarmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                if (AccountConfig.getInstance().isLogin()) {
                    getWechatConfig();
                } else {
                    AccountConfig.getInstance().login(getActivity(), false, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            checkBindWechat(new RequestCallback2<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    if (!aBoolean) {
                                        getWechatConfig();
                                    }
                                }

                                @Override
                                public void onFailure(Integer i, String message) {
                                }
                            });
                        }

                        @Override
                        public void onCheckLogin(LoginHelper.LoginResult loginResult) {
                            // Lets the login flow continue without extra checks.
                            loginResult.proceed();
                        }
                    });
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        SpannableString tips = new SpannableString(getString(R.string.live_chat_live_study_tips));
        // Colour and bold share chars 2 to 8, so the resource text must be at least 8 chars long.
        tips.setSpan(new ForegroundColorSpan(Color.BLACK), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new StyleSpan(Typeface.BOLD), 2, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString content = new SpannableString(getString(R.string.live_chat_live_study_complete));
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCommonDialog = builder.setTitle(getString(R.string.live_chat_not_open_right_now))
                .setIcon(R.drawable.live_study_tips_img)
                .setButtonText(getString(R.string.live_chat_open_alarm))
                .setButtonColor(R.color.cc_uikit_white)
                .setContent(content)
                .setTips(tips)
                .create(getActivity());
        mCommonDialog.show();
        biForLiveWeChatExist();
    }

    private void gotoWeChatSubscribe() {
        MiniAppService miniAppService = ServiceLocator.getInstance().getService(MiniAppService.class);
        if (miniAppService != null) {
            // The listener is set before the page opens so the result has somewhere to go. Only a
            // successful subscribe leads to the receive dialog.
            miniAppService.setSubscribeListener(new OnSubscribeListener() {
                @Override
                public void onResult(boolean isSubscribe) {
                    if (isSubscribe) {
                        showReceiveWXDialog();
                    }
                }
            });
            miniAppService.openSubscribePage(getActivity(), GroupComponentActivity.class,
                    String.valueOf(mSubjectId), Constants.config.getSourceId(), Constants.config.getSourceType());
        }
    }

    private void showReceiveWXDialog() {
        if (isActivityFinished()) {
            return;
        }
        dismissCommonDialog();
        StopLiveK12TipAlertDialog.Builder builder = new StopLiveK12TipAlertDialog.Builder();
        builder.setOnConfirmListener(new StopLiveK12TipAlertDialog.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                SocialSDK.getWXAPI(getActivity()).openWXApp();
                biForLiveWeChatReceive();
            }
        });
        mCommonDialog = builder.setIcon(R.drawable.cc_icon_service)
                .setSecondaryIcon(R.drawable.cc_icon_wechat)
                .setTitle(getString(R.string.live_chat_wx_receive))
                .setButtonColor(R.color.cc_uikit_white)
                .setContent(getString(R.string.live_chat_receive_wx_alarm))
                .setHint(getString(R.string.live_chat_receive_wx_message))
                .show(getActivity());
        mCommonDialog.show();
        biForLiveWeChatClick(String.valueOf(mSubjectId));
    }

    private void gotoMiniProgram(String accountId, String pagePath) {
        MiniAppService miniAppService = ServiceLocator.getInstance().getService(MiniAppService.class);
        miniAppService.openMiniProgram(getActivity(), accountId, pagePath);
    }

    private void getWechatConfig() {
        WechatService wechatService = ServiceLocator.getInstance().getService(WechatService.class);
        if (wechatService != null) {
            wechatService.fetchConfig(getActivity(), WXBindConfigModel.SCENE_LIVE_FINISH, new ena<WXBindConfigModel, eex>() {
                @Override
                public eex invoke(WXBindConfigModel wxBindConfigModel) {
                    // A null model gets the same error toast as the failure callback.
                    if (wxBindConfigModel == null) {
                        ToastMaker.show(getActivity(), R.string.cc_uikit_app_wechat_config_error_text);
                        return null;
                    }
                    // Only the mini-program type opens a mini program. Every other type, known or
                    // not, falls back to the WeChat subscribe page.
                    if (wxBindConfigModel.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_WECHAT) {
                        gotoWeChatSubscribe();
                    } else if (wxBindConfigModel.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_MINI_PROGRAM) {
                        gotoMiniProgram(wxBindConfigModel.getMiniAccountId(), wxBindConfigModel.getPagePath());
                    } else {
                        gotoWeChatSubscribe();
                    }
                    return null;
                }
            }, new emw<eex>() {
                @Override
                public eex invoke() {
                    ToastMaker.show(getActivity(), R.string.cc_uikit_app_wechat_config_error_text);
                    return null;
                }
            });
        }
    }

    /**
     * In these events 1 means yes and 2 means no.
     */
    private void biForGroupChatShow(boolean legal) {
        EventTracker.getInstance().event(getApplicationContext(), "groupchat_show")
                .put("islive", isLive() ? 1 : 2)
                .put("issold", legal ? 1 : 2)
                .put("groupid", mSubjectId)
                .track();
    }

    private void biForGroupChatClick() {
        EventTracker.getInstance().event(getApplicationContext(), "groupchat_click")
                .put("islive", isLive() ? 1 : 2)
                .put("issold", mLiveSaleView.checkHasLiveSale() ? 1 : 2)
                .put("groupid", mSubjectId)
                .track();
    }

    private void biForLiveEndOpenDaka(int id) {
        EventTracker.getInstance().event(getApplicationContext(), "LiveFinish_opendaka")
                .put("groupid", mSubjectId)
                .put("dakaid", id)
                .track();
    }

    private void biForLiveWeChatExist() {
        EventTracker.getInstance().event(getApplicationContext(), "live_wechat_exist")
                .track();
    }

    private void biForLiveWeChatClick(String programId) {
        EventTracker.getInstance().event(getApplicationContext(), "live_wechat_click")
                .put("programid", programId)
                .track();
    }

    private void biForLiveWeChatReceive() {
        EventTracker.getInstance().event(getApplicationContext(), "live_wechat_receive")
                .track();
    }

    private void biForNoticeDialog(long groupId, long noticeId, int type) {
        EventTracker.getInstance()
                .event(getContext(), "notice_popup")
                .put("groupid", groupId)
                .put("type", type)
                .put("noticeid", noticeId)
                .put("source", "android")
                .track();
    }

    /**
     * 获取当前activity的屏幕方向，activity已结束时返回竖屏
     */
    private int getRequestedOrientation() {
        if (isActivityFinished()) {
            return 1;
        }
        return getActivity().getRequestedOrientation();
    }

    public void onNewIntent(Intent intent) {
        long newSubjectId = intent.getExtras().getLong("extra_subject_id");
        needSwitchActive = intent.getExtras().getBoolean("extra_need_switch_active", false);
        // Bundle.getLong returns 0 for a missing key, so an intent without a subject id keeps the
        // current group. The reload runs only for a different, non-zero id.
        if (newSubjectId != mSubjectId && newSubjectId != 0) {
            reload(intent.getExtras());
            stopRest();
        }
        // Can run after a reload in the same call, so one intent may both reload and re-switch.
        if (needSwitchActive) {
            reSwitchActive(true);
            stopRest();
        }
    }

    private void reSwitchActive(boolean needSwitch) {
        Logger3.d("CC_LIVE_SCENE", "needSwitchActive = " + needSwitchActive);
        // Cleared before loading so a later call does not repeat the switch.
        needSwitchActive = false;
        showLoadingDialog();
        GroupInfoCallback callback = new GroupInfoCallback() {
            @Override
            public void onError(long groupId, int code, @fkv String msg) {
                super.onError(groupId, code, msg);
                EngineHolder.engine.stopMedia();
                switchActiveCmd(mSubjectId, false, needSwitch);
            }
        };
        GroupInfoManager.instance.loadActivityInfo(mSubjectId, callback);
    }

    private void recoverMedia() {
        // Unpaused first, so the steps below run on an active engine.
        EngineHolder.engine.setPaused(false);
        if (EngineHolder.engine.isMediaCreated()) {
            Logger3.d("GroupLiveFragment", "onResume: (media recovery)media create execute...");
            // The flag is cleared before the switch so a repeated resume does not resend it. Media
            // info is requested only when no media was created and a request is pending.
            EngineHolder.engine.setMediaCreated(false);
            switchActiveCmd(mSubjectId, false, false);
        } else if (isNeedRequestMeida) {
            requestMediaInfo();
        }
    }


    /**
     * Defaults to 40dp. In portrait with the drawer open, it is placed relative to the video
     * height instead. At density 3 with a 600px video, that gives 600 + 180 = 780px for group live
     * and 600 - 120 = 480px otherwise.
     */
    private int getGroupAnnouncementYPosition() {
        int top = DensityUtil.dp2px(getActivity(), 40f);
        if (!isLandScape(getActivity().getRequestedOrientation()) && isDrawerOpened) {
            Rect rect = mLivePresenter.getVideoRect(getActivity().getRequestedOrientation());
            if (isGroupLive) {
                top = rect.height() + DensityUtil.dp2px(getActivity(), 60f);
            } else if (isDrawerOpened) {
                top = rect.height() - DensityUtil.dp2px(getActivity(), 40f);
            }
        }
        return top;
    }

    /**
     * Falls back to the default tip when either the event or its restrict info is null. Otherwise
     * the restriction start time is formatted into the tip.
     */
    private String getLiveLimitStopTip(TGroupRemindStopLiveVo stopLiveVo) {
        return stopLiveVo == null || stopLiveVo.getRestrictInfo() == null ?
                getActivity().getResources().getString(R.string.live_limit_stop_live_default_tip) :
                getActivity().getResources().getString(R.string.live_limit_stop_live_format_tip,
                        stopLiveVo.getRestrictInfo().formatRestrictTime(stopLiveVo.getRestrictInfo().getRestrictFrom()));
    }

    @Override
    public void onExitLocalVideo() {
        // Orientation is re-enabled even when there is no video presenter.
        if (mVideoPresenter != null) {
            mVideoPresenter.exitLocalVideo((int) mSubjectId);
        }
        enableLiveOrientation(true);
    }
}
