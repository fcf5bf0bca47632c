package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfoVO;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import common.AccountChangedListener;
import o.AccountConfig;
import common.ActionBarConfig;
import common.AddGroupListener;
import o.AppConfig;
import o.BiReporter;
import common.BrowserLauncher;
import common.BrowserCallback;
import o.ConnectChangedListener;
import common.ContentPresenter;
import o.DensityUtils;
import o.DialogButtonListener;
import o.DialogFactory;
import common.ErrorMessageHelper;
import o.EventTracker;
import o.GroupInfoManager;
import o.GroupLiveCallback;
import o.InteractionManager;
import common.KickOffListener;
import common.LiveApi;
import common.LiveAudioListener;
import common.LiveChatCallback;
import common.LiveChatListener;
import common.LiveControlCallback;
import common.LiveEventCallback;
import common.LiveEventListener;
import common.LiveExceptionListener;
import common.LiveFragmentListener;
import common.LiveMediaListener;
import common.LiveMicCallback;
import common.LiveNavigator;
import common.LiveNoticeListener;
import common.LiveOrientationListener;
import common.LiveRecordCallback;
import common.LiveRestListener;
import common.LiveStateCallback;
import o.LiveStateManager;
import o.Logger3;
import common.MicAndHandUpPresenter;
import o.NetworkStatusManager;
import o.NetworkUtil;
import common.PaymentManager;
import common.PhotoSelectorInterceptListener;
import common.PhotoSelectorManager;
import common.PropsListDialog;
import common.RatingManager;
import o.RequestCallback2;
import o.RxSchedulers;
import o.RxSubscriber;
import common.ServerTimeManager;
import o.ServiceLocator;
import o.ToastMaker;
import o.UserIdProvider;
import common.VideoPresenter;
import common.WbSelectorDialog;
import common.WidgetPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播
 */
public class GroupLiveFragment extends AbstractFragment implements AddGroupListener, LiveMediaListener, LiveMicCallback,
    MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener, Observer,
    LiveStateCallback, View.OnClickListener, LiveEventCallback, GroupLiveCallback,
    MicAndHandUpPresenter.MicAndHandUpCallback, LiveOrientationListener, WbSelectorDialog.WbSelectorCallback, LiveRecordCallback, LiveExceptionListener,
    LiveEventListener, MicAndHandUpFragment.MobileLivePreviewListener, LiveNoticeListener, WidgetFragment.WidgetFragmentListener, LiveRestListener,
    LiveChatCallback, CoursewareFragment.CoursewareFragmentListener, ChatFragment.RecallActionListener, LiveChatListener {

    // 是否是相同的节目
    private boolean mIsSameProgram;

    long mSubjectId;

    LiveFragmentListener mLiveFragmentListener;

    private LivePresenter mLivePresenter;
    private VideoPresenter mVideoPresenter;
    private WidgetPresenter mWidgetPresenter;
    private ContentPresenter mContentPresenter;

    private ConnectChangedListener connectChangedListener;
    private AccountChangedListener accountChangedListener;
    private KickOffListener kickOffListener;

    private View mRootView = null;
    private String mGroupName;

    private LiveApi mLiveApi;
    private DakaInfo mDakaInfo;

    private boolean mIsKeyBoardVisible;

    private View mMicAndHandUpFragmentParentView;
    private ViewGroup mInputContainer;

    private PropsListDialog mPropsListDialog;

    private WidgetFragment mWidgetFragment;

    private SendMsgViewV2 sendMsgViewV2;

    private Dialog tip4GDialog;

    private boolean isOnRequestPropsList;

    private DialogInterface.OnDismissListener mPropsListDialogDismissListener;
    private AddGroupListener mOnAddGroupListener;
    private PropsListDialog.PropsListCallBack mPropsListDialogCallBack;

    private ViewGroup mChatView;

    private PhotoSelectorInterceptListener mPhotoSelectorInterceptListener;

    private void showTip4GDialog(final DialogButtonListener listener) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is needed only while a live is running and the device is off Wi-Fi.
            // Otherwise the caller continues at once, as if the user had agreed. If the activity
            // is gone or finishing, the listener is not called at all.
            boolean showTipDialog = LiveStateManager.getInstance().isLiveStarted() && !NetworkUtil.isWifi(getApplicationContext());
            if (!showTipDialog) {
                listener.onPositive();
                return;
            }
            // 判断是否上课
            ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId);
            // Stays 0 unless the activity info has state 1 and a lecturer with a positive user id.
            // So the stop-live wording is offered only when that lecturer is the current user.
            int lecturerId = 0;
            if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
                lecturerId = activityInfo.getLecturer().getUserId();
            }
            String positiveText = getApplicationContext().getString(R.string.live_not_wifi_go_on_live);
            String negativeText;
            if (lecturerId == getCurrentUserId()) {
                negativeText = getApplicationContext().getString(R.string.live_not_wifi_stop_live);
            } else {
                negativeText = getApplicationContext().getString(R.string.live_not_wifi_exit_live);
            }
            Logger3.d("DDTAG", "negativeText = " + negativeText);
            // Dismiss any earlier dialog before the field is overwritten, so that only the latest
            // dialog is kept and can be hidden later.
            hideTip4GDialog();
            tip4GDialog = DialogFactory.createDialog(getActivity(), getApplicationContext().getString(R.string.live_not_wifi_tip), positiveText, negativeText, new DialogButtonListener() {
                @Override
                public void onPositive() {
                    LiveStateManager.getInstance().setAllow4GLive(false);
                    listener.onPositive();
                }

                @Override
                public void onNegative() {
                    listener.onNegative();
                }
            });
        }
    }

    private void hideTip4GDialog() {
        if (tip4GDialog != null && tip4GDialog.isShowing()) {
            tip4GDialog.dismiss();
        }
    }

    @Override
    public boolean isMobileLivePreview() {
        // A lecturer counts as previewing even when isMobilePreview() is false.
        return isMobilePreview() || isLecture();
    }

    /**
     * 道具
     */
    final void showPropsPanel() {
        biReportRewardEntranceClick();
        Context context = getApplicationContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastMaker.show(context, context.getString(R.string.live_load_net_error));
            return;
        }
        if (isOnRequestPropsList) { // 防止重复加载弹版
            return;
        }
        isOnRequestPropsList = true;
        // The flag is cleared only inside the callbacks, after the activity check. While a request
        // is outstanding, further taps return early.
        InteractionManager.getInstance().getPropsManager().requestPropsList(new RequestCallback2<List<PropsVo>>() {
            @Override
            public void onSuccess(List<PropsVo> propsVoList) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isOnRequestPropsList = false;
                    // An empty or missing list still opens the dialog, with null contents, and
                    // shows a failure toast. A failed request does the same.
                    if (propsVoList != null && propsVoList.size() > 0) {
                        showPropsListDialog(propsVoList);
                    } else {
                        showPropsListDialog(null);
                        ToastMaker.show(getApplicationContext(), getApplicationContext().getString(R.string.live_reward_get_list_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isOnRequestPropsList = false;
                    showPropsListDialog(null);
                    ToastMaker.show(getApplicationContext(), getApplicationContext().getString(R.string.live_reward_get_list_fail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog is built once and reused; later calls only swap the list and orientation. If it
     * is already showing, it is dismissed and shown again so the new contents and orientation take
     * effect. The keyboard and input panel are hidden first so they do not cover it.
     */
    private void showPropsListDialog(List<PropsVo> propsVoList) {
        sendMsgViewV2.hidePanelAndKeyboard();
        if (mPropsListDialog == null) {
            // The subject id is narrowed to int here; ids beyond the int range would wrap.
            mPropsListDialog = new PropsListDialog(getActivity(), propsVoList, isPortraitOrientation(), (int) mSubjectId);
            mPropsListDialog.setAddGroupListener(mOnAddGroupListener);
            mPropsListDialog.setCallback(mPropsListDialogCallBack);
            mPropsListDialog.setOnDismissListener(mPropsListDialogDismissListener);
        } else {
            mPropsListDialog.setPropsList(propsVoList);
            mPropsListDialog.setPortrait(isPortraitOrientation());
        }
        if (mPropsListDialog.isShowing()) {
            mPropsListDialog.dismiss();
        }
        showOrHideHandOrMicView(false);
        mPropsListDialog.show();
    }

    private void hidePropsListDialog() {
        if (mPropsListDialog != null) {
            mPropsListDialog.dismiss();
        }
    }

    private void openH5Pay(PropsVo propsVo) {
        int propId = propsVo.getPropsId();
        // Builds the pay page from the configured base URL. With content id "abc" and prop id 7,
        // the appended part is "app/pay/?videoId=abc&propsId=7". The base must end with a path
        // separator, since none is added.
        String h5PayUrl = AppConfig.getInstance().getString("ct_web_browser_url_v6")
            + String.format("app/pay/?videoId=%s&propsId=%d", getCurrentContentId(), propId);
        FragmentActivity activity = getActivity();
        X5WebBrowserOptions.X5WebBrowserOptionsBuilder optionsBuilder = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
            .setActionBarOptions(ActionBarConfig.getInstance().getActionBarOptions(getApplicationContext()))
            .setIsShareDefaultMenu(false).setIsShowActionBar(false).setIsShowLoadingProgressBar(false)
            .setIsTransparent(true).setSupportLongPress(true).setRequestedOrientation(2);
        BrowserLauncher.getInstance().open(activity, h5PayUrl, new BrowserCallback(), optionsBuilder, null);
        // The props dialog must already exist here, because it is dismissed without a null check.
        mPropsListDialog.dismiss();
    }

    /**
     * The props dialog is dismissed after both success and failure, but only while the activity is
     * still alive.
     */
    private void openPaySDK(String couponId, String productId) {
        InteractionManager.getInstance().getPropsManager().requestPayOrder(UserIdProvider.getInstance().getUserId(), productId, couponId, new RequestCallback2<PayOrderParamVo>() {
            @Override
            public void onSuccess(PayOrderParamVo payOrderParamVo) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                PaymentManager.getInstance().pay(getActivity(), payOrderParamVo);
                mPropsListDialog.dismiss();
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastMaker.show(getActivity(), ErrorMessageHelper.getMessage(getApplicationContext(), errorCode));
                mPropsListDialog.dismiss();
            }
        });

    }

    private boolean isPortraitOrientation() {
        // Only a requested orientation of 1 counts as portrait; any other value is treated as not
        // portrait.
        return getRequestedOrientation() == 1;
    }

    private boolean isClassGroup() {
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroup(mSubjectId);
        if (groupVo != null) {
            // A group that the group manager does not return counts as not a class group.
            return groupVo.getGroupType() == 4;
        }
        return false;
    }

    private void backToHome() {
        LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
        if (navigator != null) {
            navigator.navigate(getActivity(), -1, true);
        }
        // The activity is finished even when no navigator is registered, so getActivity() must not
        // be null here.
        getActivity().finish();
    }

    final void biReportMobileLiveEntrance() {
        HashMap<String, Object> extendInitBI = new HashMap<>();
        extendInitBI.put("groupid", mSubjectId);
        extendInitBI.put("userid", AccountConfig.getInstance().getUserId());
        BiReporter.report(getActivity(), "mobile_broadcast", extendInitBI);
    }

    private void biReportMobileLiveStart() {
        HashMap<String, Object> extendInitBI = new HashMap<>();
        extendInitBI.put("groupid", mSubjectId);
        extendInitBI.put("userid", AccountConfig.getInstance().getUserId());
        // Server time in milliseconds becomes whole seconds; 90500 ms is reported as 90.
        extendInitBI.put("time", ServerTimeManager.getInstance().getCurrentTime() / 1000);
        BiReporter.report(getActivity(), "start_broadcast", extendInitBI);
    }

    private void biReportMobileLiveEnd() {
        HashMap<String, Object> extendInitBI = new HashMap<>();
        extendInitBI.put("groupid", mSubjectId);
        extendInitBI.put("userid", AccountConfig.getInstance().getUserId());
        extendInitBI.put("time", ServerTimeManager.getInstance().getCurrentTime() / 1000);
        BiReporter.report(getActivity(), "end_broadcast", extendInitBI);
    }

    private void biReportRewardEntranceClick() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("dev_type", "android");
        map.put("groupid", mSubjectId);
        map.put("programid", getCurrentContentId());
        BiReporter.report(getActivity(), "Reward_Entrance_Click", map);
    }

    private void biReportRewardPropClick(int propId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("dev_type", "android");
        map.put("groupid", mSubjectId);
        map.put("programid", getCurrentContentId());
        map.put("propsid", propId);
        BiReporter.report(getActivity(), "Reward_Prop_Click", map);
    }

    private void biReportEndLiveTipBox(String programId, String action) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("dev_type", "android");
        map.put("groupid", mSubjectId);
        map.put("programid", programId);
        map.put("action", action);
        BiReporter.report(getActivity(), "Endlive_NewTipBox", map);
    }

    private void biReportMediaRefreshClick() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("source", "android");
        BiReporter.report(getActivity(), "live_refresh_click", map);
    }

    private void biReportMediaRefreshResult(boolean isSuccess) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("source", "android");
        // The result is sent as 1 for success and 0 for failure.
        map.put("result", isSuccess ? 1 : 0);
        BiReporter.report(getActivity(), "live_refresh_result", map);
    }

    /**
     * Delivered on the main thread. Events with null data are dropped before any tracking. Code 1
     * opens the widget, 2 ends it, 3 broadcasts data to it and 4 reports a user leaving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidgetEvent(WidgetEvent event) {
        Logger3.i("GroupLiveFragment", "onWidgetEvent");
        if (event.getData() == null) {
            return;
        }
        switch (event.getCode()) {
            case 1:
                Logger3.i("GroupLiveFragment", "onWidgetEvent open");
                String widgetOpenEventName = "check_widget_open_request";
                String widgetOpenKey = "noneOpenWidgetKey";
                if (event.getType() == WidgetEvent.TYPE.OPEN_NOTIFY) {
                    widgetOpenEventName = "check_widget_open_notify";
                }
                // Data of another type still produces a tracking event, which carries the
                // placeholder key. The presenter is told about the widget even when the fragment
                // is null. The common info must not be null.
                if (event.getData() instanceof WidgetFullObject) {
                    WidgetFullObject widgetFullObject = (WidgetFullObject) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.openWidget(widgetFullObject);
                    }
                    widgetOpenKey = widgetFullObject.getWidgetCommonInfo().getWidgetKey();
                    mWidgetPresenter.openWidget(widgetOpenKey, mWidgetFragment);
                }
                EventTracker.getInstance().event(getApplicationContext(), widgetOpenEventName)
                    .param("widget_key", widgetOpenKey)
                    .track();
                break;
            case 2:
                Logger3.i("GroupLiveFragment", "onWidgetEvent end");
                String widgetCloseEventName = "check_widget_close_notify";
                String widgetCloseKey = "noneEndWidgetKey";
                if (event.getType() == WidgetEvent.TYPE.CLOSE_CALLBACK) {
                    widgetCloseEventName = "check_widget_close_callback";
                }
                if (event.getData() instanceof WidgetCommonInfo) {
                    WidgetCommonInfo widgetCommonInfo = (WidgetCommonInfo) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.endWidget(widgetCommonInfo);
                    }
                    widgetCloseKey = widgetCommonInfo.getWidgetKey();
                    mWidgetPresenter.endWidget(widgetCloseKey);
                    // The listener hears that the widget is hidden only when the close event
                    // carried WidgetCommonInfo.
                    if (mLiveFragmentListener != null) {
                        mLiveFragmentListener.onWidgetVisibilityChanged(false);
                    }
                }
                EventTracker.getInstance().event(getApplicationContext(), widgetCloseEventName)
                    .param("widget_key", widgetCloseKey)
                    .track();
                break;
            case 3:
                Logger3.i("GroupLiveFragment", "onWidgetEvent data broadcast");
                if (event.getData() instanceof WidgetBroadcastData) {
                    WidgetBroadcastData widgetBroadcastData = (WidgetBroadcastData) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.sendDataBroadcast(widgetBroadcastData);
                    }
                }
                break;
            case 4:
                Logger3.i("GroupLiveFragment", "onWidgetEvent user leave");
                if (event.getData() instanceof WidgetUserLeaveVo) {
                    WidgetUserLeaveVo widgetUserLeaveVo = (WidgetUserLeaveVo) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.userLeave(widgetUserLeaveVo);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartRatingDialog() {
        // A user who is not logged in is sent to login and no dialog opens. The rating has to be
        // started again afterwards.
        if (!AccountConfig.getInstance().isLogin()) {
            AccountConfig.getInstance().login(getActivity(), false, null);
        } else {
            // A content id cached in RatingManager wins over the current one. When none is cached,
            // the current id is cached so later calls reuse it. If both are empty, no dialog is
            // shown.
            String contentId = RatingManager.getInstance().getCachedContentId();
            if (TextUtils.isEmpty(contentId)) {
                contentId = getCurContentId();
                RatingManager.getInstance().setCachedContentId(contentId);
            }
            if (!TextUtils.isEmpty(contentId)) {
                startEvaluateDialog(contentId);
            }
        }
    }

    @Override
    public boolean isSameProgram() {
        return mIsSameProgram;
    }

    /**
     * The live and content presenters are attached before the views, data and child fragments are
     * set up; the video and widget presenters are attached only afterwards. mInputContainer must
     * be set by the time the layout listener is added.
     */
    private void init() {
        mLivePresenter = new LivePresenter(getActivity());
        mContentPresenter = new ContentPresenter();
        mLivePresenter.attach(this);
        mContentPresenter.attach(this);

        initView();
        initData();
        initFragment();

        mVideoPresenter = new VideoPresenter();
        mVideoPresenter.attach(this);

        mWidgetPresenter = new WidgetPresenter();
        mWidgetPresenter.attach(this);

        bindChatView();

        bindTextDrawView();

        // Keeps the chat view's bottom edge tied to the top of the input area. The chat view's
        // height changes by the same amount the container's top moves. If the top rises from 1400
        // to 900 px as the keyboard opens, the chat view gets 500 px shorter, and it grows back by
        // 500 when the top returns. A change of the bottom alone passes the check but adds 0. The
        // cast assumes the chat view sits in a RelativeLayout.
        mInputContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                if (t != oldt || b != oldb) {
                    if (mChatView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChatView.getLayoutParams();
                        layoutParams.height = layoutParams.height + t - oldt;
                        mChatView.setLayoutParams(layoutParams);
                        // Only jumps of at least 220 dp count as the keyboard or panel opening or
                        // closing. Smaller shifts resize the chat view but leave the mic area and
                        // mIsKeyBoardVisible as they were. In landscape the visibility is never
                        // switched here.
                        int minKeyoardAndPanelHeight = DensityUtils.dpToPx(getApplicationContext(), 220);
                        if (!isLandScape(getRequestedOrientation())) {
                            // 输入区高度变化超过键盘/面板高度时，切换上麦区域的显示
                            if (t > oldt) {
                                if (t - oldt >= minKeyoardAndPanelHeight) {
                                    mMicAndHandUpFragmentParentView.setVisibility(View.VISIBLE);
                                    mIsKeyBoardVisible = false;
                                    Log.d("CC_FIX", "mMicAndHandUpFragmentParentView VISIBLE");
                                }
                            } else {
                                if (oldt - t >= minKeyoardAndPanelHeight) {
                                    mMicAndHandUpFragmentParentView.setVisibility(View.GONE);
                                    mIsKeyBoardVisible = true;
                                    Log.d("CC_FIX", "mMicAndHandUpFragmentParentView GONE");
                                }
                            }
                            // Runs after every top or bottom change in portrait, whether or not
                            // the mic area was toggled.
                            updateWitchView();
                        }

                        Log.d("chatview", "onLayoutChange minKeyoardAndPanelHeight = " + minKeyoardAndPanelHeight);
                        Log.d("chatview", "onLayoutChange t: " + t + ", oldT = " + oldt + ", Math.abs(t - oldT) =  " + Math.abs(t - oldt));
                    }
                }
            }
        });
        initGroupLive();

        // After setup, tell the group to refresh everything except its chat.
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(mSubjectId);
        info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
        InteractionManager.getInstance().getNotifyManager().sendNotify(info);
        Logger3.i("CREATE_FLOW", "init-notifyCloseGroup mSubjectId:" + mSubjectId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoSelectorManager.getInstance().registerInterceptor(mPhotoSelectorInterceptListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreations. The listener
        // registration, init() and the info request still run on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.live_activity_live, container, false);
        }
        NetworkStatusManager.getInstance().register(connectChangedListener);
        NetworkStatusManager.getInstance().register(accountChangedListener);
        NetworkStatusManager.getInstance().register(kickOffListener);
        init();
        requestDakaInfo();
        return mRootView;
    }

    private void requestDakaInfo() {
        final Disposable disposable =
            RxSchedulers.applySchedulers(mLiveApi.getDakaInfo(1, mSubjectId))
                .subscribe(new Consumer<DakaInfoVO>() {
                    @Override
                    public void accept(DakaInfoVO dakaInfoVO) throws Exception {
                        // A reply without a data pack clears any earlier info. An error is only
                        // logged and leaves the earlier value in place.
                        if (dakaInfoVO != null && dakaInfoVO.getDataPack() != null) {
                            mDakaInfo = dakaInfoVO.getDataPack().getDakaInfo();
                        } else {
                            mDakaInfo = null;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger3.d("GroupLiveFragment", throwable.getMessage());
                    }
                });
        // Ties the subscription to the activity's lifetime.
        RxSubscriber.addTo(disposable, getActivity());
    }

    public void reload(Bundle arguments) {
        // These views are torn down on every reload, even when the group stays the same.
        destroyRatingViewDialog();
        destroyLiveSaleView();
        destroyNoticeDialog();
        long groupId = arguments.getLong("extra_subject_id", -1L);
        // A missing id (default -1) or the current group's id leaves the fragment on its group. A
        // new group is told to refresh before the switch.
        if (groupId != mSubjectId && groupId != -1L) {
            Logger3.i("CREATE_FLOW", "reload-notifyCloseGroup mSubjectId: " + mSubjectId + "; groupId: " + groupId);
            GroupNotifyInfo info = new GroupNotifyInfo();
            info.setGroupId(groupId);
            info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
            InteractionManager.getInstance().getNotifyManager().sendNotify(info);
            switchGroup(groupId);
        }
    }

    public String getTitle() {
        return mGroupName;
    }

    public void setListener(LiveFragmentListener liveFragmentListener) {
        mLiveFragmentListener = liveFragmentListener;
    }

}
