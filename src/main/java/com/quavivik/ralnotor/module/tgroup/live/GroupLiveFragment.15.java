package com.quavivik.ralnotor.module.tgroup.live;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import o.AccountConfig;
import core.AddGroupListener;
import o.CallbackWrapper;
import o.ClickThrottle;
import core.ConfigCenter;
import o.GroupInfoManager;
import o.GroupLiveCallback;
import core.ImageLoaderHolder;
import o.InteractionManager;
import core.LiveAudioListener;
import core.LiveChatCallback;
import core.LiveChatListener;
import core.LiveControlCallback;
import core.LiveEventCallback;
import core.LiveEventListener;
import core.LiveExceptionListener;
import core.LiveMediaListener;
import core.LiveMicCallback;
import core.LiveNoticeListener;
import core.LiveOrientationListener;
import core.LiveRecordCallback;
import core.LiveRestListener;
import core.LiveRoleManager;
import core.LiveStateCallback;
import core.LiveUserCardService;
import core.LiveUserInfoService;
import o.Logger3;
import core.MicAndHandUpPresenter;
import o.NetworkUtil;
import core.NumberFormatter;
import core.PropsStatisticsAdapter;
import o.RequestCallback2;
import core.ServerTime;
import o.ServiceLocator;
import core.TimeFormatter;
import o.ToastMaker;
import o.UserIdProvider;
import core.VideoPresenter;
import core.WbSelectorDialog;
import core.WebRouter;

public class GroupLiveFragment extends AbstractFragment implements AddGroupListener, LiveMediaListener,
        LiveMicCallback, MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener,
        Observer, LiveStateCallback, View.OnClickListener, LiveEventCallback, GroupLiveCallback,
        MicAndHandUpPresenter.MicAndHandUpCallback, LiveOrientationListener, WbSelectorDialog.WbSelectorCallback,
        LiveRecordCallback, LiveExceptionListener, LiveEventListener,
        MicAndHandUpFragment.MicAndHandUpFragmentListener, LiveNoticeListener,
        WidgetFragment.WidgetFragmentListener, LiveRestListener, LiveChatCallback,
        CoursewareFragment.CoursewareFragmentListener, ChatFragment.ChatFragmentListener, LiveChatListener {

    private TGroupRecordInfo groupRecordInfo;
    private boolean isGroupActive;
    private boolean isGroupLive;
    LivePreviewView livePreviewView;

    /**
     * 直播视频控制层
     */
    private ControlFragment mControlFragment;

    private String mLastLiveContentId;

    // 连麦管理
    private MicAndHandUpListFragment mMicAndHandUpListFragment;

    long mSubjectId;

    /**
     * 退出的时候，学生额外数据
     */
    private TGroupStopLiveExtraInfo mTGroupStopLiveExtraInfo;

    private VideoPresenter mVideoPresenter;
    private View mobileLiveBaseStatisticsPart;
    private View mobileLiveFinishView;
    private CircleImageViewV2 mobileLiveLectureAvatar;
    private TextView mobileLiveLectureTextView;
    private TextView mobileLivePeopleCount;
    private RecyclerView mobileLivePropsCountList;
    private View mobileLiveRewardStatisticsPart;
    private TextView mobileLiveRewardTimesCount;
    private TextView mobileLiveSeeMoreBtn;
    private TextView mobileLiveSeeMoreTip;
    private TextView mobileLiveTimeDuration;
    private TextView mobileLiveTimeLeft;
    private View mobileLiveTimeLeftLayout;
    private TextView mobileLiveTotalRewardCount;
    private TextView recordTipTextView;

    /**
     * 显示手机直播结束页面
     */
    private void showMobileLiveFinishView() {
        // Logged-out users get no finish view and no display report.
        if (!AccountConfig.getInstance().isLogin()) {
            return;
        }
        biReportEndLiveTipBox(mLastLiveContentId, "display");
        boolean supportGroupRecord = InteractionManager.getInstance().getGroupRecordService()
                .isSupportGroupRecord((int) mSubjectId);
        Logger3.d("GroupLiveFragment", "supportGroupRecord = " + supportGroupRecord);
        String recordTip;
        if (supportGroupRecord) {
            if (groupRecordInfo == null) {
                recordTip = "";
            } else {
                long startTime = groupRecordInfo.getUsableTime().getStartTime();
                long usedTime = groupRecordInfo.getUsableTime().getUsedTime();
                long availableTime = groupRecordInfo.getUsableTime().getAvaliableTime();
                Logger3.d("GroupLiveFragment", "getStartTime = " + groupRecordInfo.getUsableTime().getStartTime());
                Logger3.d("GroupLiveFragment", "getUsedTime = " + groupRecordInfo.getUsableTime().getUsedTime());
                Logger3.d("GroupLiveFragment", "getAvaliableTime = " + groupRecordInfo.getUsableTime().getAvaliableTime());
                Logger3.d("GroupLiveFragment", "getMinTime = " + groupRecordInfo.getSetting().getMinTime());
                Logger3.d("GroupLiveFragment", "getMaxTime = " + groupRecordInfo.getSetting().getMaxTime());
                // Converted to seconds so it can be compared with startTime and the min time
                // setting. Server time is used, so the device clock does not shift the elapsed
                // time.
                long nowSeconds = ServerTime.getInstance().currentTimeMillis() / 1000L;
                // 录制未开始: 用完时长或失败; 已开始: 按本次时长与剩余时长给出提示
                recordTip = groupRecordInfo.getUsableTime().getStartTime() == 0
                        ? usedTime == availableTime
                        ? getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_time_more_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip3)
                        : getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_fail_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip2)
                        : nowSeconds - startTime < groupRecordInfo.getSetting().getMinTime()
                        ? getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_time_less_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip2)
                        : nowSeconds - startTime + usedTime > availableTime
                        ? getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_time_more_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip1)
                        : getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_success_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip1);
            }
        } else {
            recordTip = "";
        }
        mobileLiveFinishView.setVisibility(View.VISIBLE);
        recordTipTextView.setText(recordTip);
        mobileLiveLectureTextView.setText(getApplicationContext()
                .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_lecture_tip,
                        UserIdProvider.getInstance().getUserName()));
        InteractionManager.getInstance().getUserHeadService().getUserHeadInfo(AccountConfig.getInstance().getUserId(),
                0, true, new RequestCallback2<UserHeadInfoVo>() {
            @Override
            public void onSuccess(UserHeadInfoVo vo) {
                // Avatar loads asynchronously and is skipped once the activity is gone. A failure
                // leaves the avatar view unchanged.
                if (GroupLiveFragment.this.getActivity() != null && !GroupLiveFragment.this.getActivity().isFinishing()) {
                    if (vo != null) {
                        ImageLoaderHolder.getInstance().displayImage(vo.getAvatarUrl(),
                                GroupLiveFragment.this.mobileLiveLectureAvatar,
                                ImageLoaderHolder.getInstance().getAvatarOptions());
                    }
                }
            }

            @Override
            public void onFail(Integer code, String msg) {}
        });
        // Cleared once the tip is built, so a later finish view shows no record tip unless new
        // record info is set first.
        groupRecordInfo = null;
        // Statistics come from the reward service only when feature 8 is enabled and a content id
        // is known. Otherwise the locally held stop-live info fills the base section and the
        // reward section stays hidden.
        if (GroupInfoManager.instance.isFeatureEnabled(Long.valueOf(mSubjectId), 8)
                && !TextUtils.isEmpty(mLastLiveContentId)) {
            requestMobileLiveStatistics(mLastLiveContentId);
        } else {
            mobileLiveBaseStatisticsPart.setVisibility(View.VISIBLE);
            mobileLiveRewardStatisticsPart.setVisibility(View.GONE);
            int liveTime = 0;
            int liveNum = 0;
            int flowerCount = 0;
            int totalTime = 0;
            int leftTime = 0;
            // With no extra info every value stays 0. A zero totalTime keeps the time-left row
            // hidden.
            if (mTGroupStopLiveExtraInfo != null) {
                liveTime = mTGroupStopLiveExtraInfo.getLiveTime();
                liveNum = mTGroupStopLiveExtraInfo.getLiveNum();
                flowerCount = mTGroupStopLiveExtraInfo.getLiveFlower();
                // Total quota is the monthly allowance plus the whole package, in seconds like the
                // other times.
                totalTime = mTGroupStopLiveExtraInfo.getLiveTimeMonthly()
                        + mTGroupStopLiveExtraInfo.getLiveTimePackageTotal();
                int liveTimePackageLeft = mTGroupStopLiveExtraInfo.getLiveTimePackageLeft();
                int liveTimeMonthlyUsed = mTGroupStopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int liveTimeMonthly = mTGroupStopLiveExtraInfo.getLiveTimeMonthly();
                // If this month's usage already exceeds the monthly quota, only the package
                // balance is left. Otherwise the unused monthly part is added to it. Example:
                // monthly 3600, used 1200, package left 1800 gives 4200. With used 4000, the
                // result is just 1800.
                leftTime = liveTimeMonthlyUsed > liveTimeMonthly ? liveTimePackageLeft
                        : liveTimeMonthly + liveTimePackageLeft - liveTimeMonthlyUsed;
            }
            updateLiveData(liveTime, liveNum, flowerCount, totalTime, leftTime);
        }
        // Both see-more views are hidden until isSeller answers. The tag then records whether the
        // user is settled in (true) or not (false). A failed request is handled the same as not
        // settled in.
        if (GroupInfoManager.instance.isFeatureEnabled(Long.valueOf(mSubjectId), 7)) {
            mobileLiveSeeMoreTip.setVisibility(View.GONE);
            mobileLiveSeeMoreBtn.setVisibility(View.GONE);
            InteractionManager.getInstance().getPersonService().isSeller(getCurrentUserId(),
                    CallbackWrapper.wrap(new RequestCallback2<IsSellerResVo>() {
                @Override
                public void onSuccess(IsSellerResVo vo) {
                    // Async result: views are touched only while the hosting activity is still
                    // alive.
                    if (GroupLiveFragment.this.getActivity() != null
                            && !GroupLiveFragment.this.getActivity().isFinishing()) {
                        if (vo != null && vo.isSettledIn()) {
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setVisibility(View.VISIBLE);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setText(com.quavivik.ralnotor.live.R.string.live_see_live_detail_data);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setTag(Boolean.valueOf(true));
                        } else {
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setVisibility(View.VISIBLE);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setText(com.quavivik.ralnotor.live.R.string.live_settle_in_now);
                            GroupLiveFragment.this.mobileLiveSeeMoreTip.setVisibility(View.VISIBLE);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setTag(Boolean.valueOf(false));
                        }
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {
                    if (GroupLiveFragment.this.getActivity() != null
                            && !GroupLiveFragment.this.getActivity().isFinishing()) {
                        GroupLiveFragment.this.mobileLiveSeeMoreBtn.setVisibility(View.VISIBLE);
                        GroupLiveFragment.this.mobileLiveSeeMoreBtn.setText(com.quavivik.ralnotor.live.R.string.live_settle_in_now);
                        GroupLiveFragment.this.mobileLiveSeeMoreTip.setVisibility(View.VISIBLE);
                        GroupLiveFragment.this.mobileLiveSeeMoreBtn.setTag(Boolean.valueOf(false));
                    }
                }
            }));
        } else {
            mobileLiveSeeMoreTip.setVisibility(View.GONE);
            mobileLiveSeeMoreBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a content id. The statistics path is appended to the configured web
     * base URL, and the finish page is closed after opening it.
     */
    private void goLiveDataDetailPage() {
        if (!TextUtils.isEmpty(mLastLiveContentId)) {
            String url = ConfigCenter.getInstance().getString("ct_web_browser_url_v6")
                    + String.format("m/statistics/live/%s", mLastLiveContentId);
            WebRouter.getInstance().openWebPage(getActivity(), "", url, false);
            hideMobileLiveFinishView();
        }
    }

    private void goTeacherSettleInGuide() {
        String url = ConfigCenter.getInstance().getString("ct_web_browser_url_v6") + "m/biz/verify/";
        WebRouter.getInstance().openWebPage(getActivity(), "", url, false);
        hideMobileLiveFinishView();
    }

    private void requestMobileLiveStatistics(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        // The token is left empty when not logged in, and the request is still sent.
        String accessToken = AccountConfig.getInstance().isLogin() ? UserIdProvider.getInstance().getAccessToken() : "";
        InteractionManager.getInstance().getRewardService().getVideoRewardInfo(accessToken, contentId,
                CallbackWrapper.wrap(new RequestCallback2<VideoRewordInfoVo>() {
            @Override
            public void onSuccess(VideoRewordInfoVo vo) {
                if (GroupLiveFragment.this.getActivity() != null && !GroupLiveFragment.this.getActivity().isFinishing()) {
                    GroupLiveFragment.this.updateMobileLiveStatisticView(vo);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (GroupLiveFragment.this.getActivity() != null && !GroupLiveFragment.this.getActivity().isFinishing()) {
                    GroupLiveFragment.this.updateMobileLiveStatisticView(null);
                }
            }
        }));
    }

    /**
     * Fills the statistic sections from the reward service result. A null vo means the request
     * failed.
     */
    private void updateMobileLiveStatisticView(VideoRewordInfoVo vo) {
        if (vo != null) {
            mobileLiveBaseStatisticsPart.setVisibility(View.VISIBLE);
            int liveTime = 0;
            int liveNum = 0;
            int flowerCount = 0;
            int totalTime = 0;
            int leftTime = 0;
            if (mTGroupStopLiveExtraInfo != null) {
                liveTime = mTGroupStopLiveExtraInfo.getLiveTime();
                liveNum = mTGroupStopLiveExtraInfo.getLiveNum();
                flowerCount = mTGroupStopLiveExtraInfo.getLiveFlower();
                totalTime = mTGroupStopLiveExtraInfo.getLiveTimeMonthly()
                        + mTGroupStopLiveExtraInfo.getLiveTimePackageTotal();
                int liveTimePackageLeft = mTGroupStopLiveExtraInfo.getLiveTimePackageLeft();
                int liveTimeMonthlyUsed = mTGroupStopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int liveTimeMonthly = mTGroupStopLiveExtraInfo.getLiveTimeMonthly();
                leftTime = liveTimeMonthlyUsed > liveTimeMonthly ? liveTimePackageLeft
                        : liveTimeMonthly + liveTimePackageLeft - liveTimeMonthlyUsed;
            }
            // The rewarded count shown is the local flower count plus the server's reward count.
            // In the fallback path it is flowers only.
            updateLiveData(liveTime, liveNum, flowerCount + vo.getRewardCnt(), totalTime, leftTime);
            // The reward section appears when there are flowers or at least one prop. The flowers
            // come from the stop-live extra info, not from the server response.
            boolean hasFlower = mTGroupStopLiveExtraInfo != null && mTGroupStopLiveExtraInfo.getLiveFlower() > 0;
            boolean hasProps = vo.getProps() != null && vo.getProps().size() > 0;
            if (!hasFlower && !hasProps) {
                mobileLiveRewardStatisticsPart.setVisibility(View.GONE);
            } else {
                mobileLiveRewardStatisticsPart.setVisibility(View.VISIBLE);
                String rewardCount = getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_reward_money_count_format,
                        NumberFormatter.formatMoney(vo.getRevenue()));
                mobileLiveTotalRewardCount.setText(rewardCount);
                List<PropsStatisticsVo> list = new ArrayList<>();
                if (hasFlower) {
                    // 鲜花作为一项道具统计显示在最前
                    PropsStatisticsVo flowerProps = new PropsStatisticsVo();
                    flowerProps.setPropCnt(mTGroupStopLiveExtraInfo.getLiveFlower());
                    // The logo is a drawable resource reference, so the flower entry can sit in
                    // the same adapter list as the server props.
                    flowerProps.setPropLogo("drawable://" + com.quavivik.ralnotor.live.R.drawable.live_flower_mini);
                    list.add(flowerProps);
                }
                if (hasProps) {
                    list.addAll(vo.getProps());
                }
                PropsStatisticsAdapter adapter = new PropsStatisticsAdapter(getActivity(), list);
                mobileLivePropsCountList.setAdapter(adapter);
            }
        } else {
            // A failed request (null vo) hides both statistic sections. The fallback path in
            // showMobileLiveFinishView always shows the base section instead.
            mobileLiveBaseStatisticsPart.setVisibility(View.GONE);
            mobileLiveRewardStatisticsPart.setVisibility(View.GONE);
        }
    }

    /**
     * All times are in seconds. The time-left row is shown only when a quota exists and at most
     * 14400 s remain.
     */
    private void updateLiveData(int liveTime, int liveNum, int flowerCount, int totalTime, int leftTime) {
        mobileLiveTimeDuration.setText(TimeFormatter.formatDuration(liveTime));
        mobileLivePeopleCount.setText(NumberFormatter.formatCount(getApplicationContext(), liveNum));
        mobileLiveRewardTimesCount.setText(NumberFormatter.formatCount(getApplicationContext(), flowerCount));
        // 剩余时长不超过4小时(秒)时提示
        if (totalTime > 0 && leftTime <= 14400) {
            mobileLiveTimeLeftLayout.setVisibility(View.VISIBLE);
            String leftText = leftTime / 60 % 60 != 0
                    ? getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_minute_time,
                    Integer.valueOf(leftTime / 60 / 60), Integer.valueOf(leftTime / 60 % 60))
                    : getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_hour_time,
                    Integer.valueOf(leftTime / 60 / 60));
            String totalText = totalTime / 60 % 60 != 0
                    ? getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_minute_time,
                    Integer.valueOf(totalTime / 60 / 60), Integer.valueOf(totalTime / 60 % 60))
                    : getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_hour_time,
                    Integer.valueOf(totalTime / 60 / 60));
            String addTimeTip = getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finish_add_time_tip);
            String timeTip = getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finish_time_tip, totalText, leftText) + addTimeTip;
            // indexOf returns the first match. The span covers the appended tip only as long as
            // the formatted part before it does not contain the same text.
            int indexOf = timeTip.indexOf(addTimeTip);
            SpannableString spannable = new SpannableString(timeTip);
            // The appended add-time text is the only clickable part. It is app blue without
            // underline and opens the purchase page in a browser, then closes the finish page.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(GroupLiveFragment.this.getActivity().getResources()
                            .getColor(com.quavivik.ralnotor.live.R.color.cc_blue_app));
                    paint.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    String url = ConfigCenter.getInstance().getString("ct_web_browser_url_v6") + "biz/product?functionId=30";
                    WebRouter.getInstance().openWebBrowser(GroupLiveFragment.this.getActivity(), "", url);
                    GroupLiveFragment.this.hideMobileLiveFinishView();
                }
            }, indexOf, addTimeTip.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan is drawn but never receives clicks.
            mobileLiveTimeLeft.setMovementMethod(LinkMovementMethod.getInstance());
            mobileLiveTimeLeft.setText(spannable);
        } else {
            mobileLiveTimeLeftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The time-left row is hidden as well, so a later finish view does not keep a stale row if the
     * quota check fails.
     */
    private void hideMobileLiveFinishView() {
        mobileLiveFinishView.setVisibility(View.GONE);
        mobileLiveTimeLeftLayout.setVisibility(View.GONE);
    }

    /**
     * The control view is made visible before switching, so a hidden layer can be shown. This is a
     * no-op until the control fragment has a view.
     */
    private void switchControlLayer(int layer) {
        if (mControlFragment != null && mControlFragment.getView() != null) {
            mControlFragment.getView().setVisibility(View.VISIBLE);
            mControlFragment.switchLayer(layer, getRequestedOrientation());
        }
    }

    private void handleUserHeadIconClick(int userId, int position) {
        // Rapid repeated taps are dropped.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // While live, the lecturer gets the lecture card with this user's mic and video state. The
        // state defaults to 0/false when the mic list fragment does not exist.
        if (isLecture() && isGroupLive) {
            int userStatus = 0;
            boolean invitedVideo = false;
            boolean inInvitedMicList = false;
            if (mMicAndHandUpListFragment != null) {
                userStatus = mMicAndHandUpListFragment.getUserStatus(userId);
                invitedVideo = mMicAndHandUpListFragment.isInvitedVideo(userId);
                inInvitedMicList = mMicAndHandUpListFragment.isInInvitedMicList(userId);
            }
            LiveUserCardService userCardService = ServiceLocator.getInstance().getService(LiveUserCardService.class);
            if (userCardService != null) {
                userCardService.showLectureUserCard(getActivity(), mSubjectId, userId, mVideoPresenter.getVideoState(),
                        userStatus, invitedVideo, inInvitedMicList);
            }
        } else if (GroupInfoManager.instance.isFeatureEnabled(Long.valueOf(mSubjectId), 2)
                || LiveRoleManager.instance.isManager(mSubjectId, userId)) {
            if (NetworkUtil.isConnected(getApplicationContext())) {
                UserInfoVo vo = InteractionManager.getInstance().getUserService().getUserInfoFromCache(userId);
                if (vo != null) {
                    boolean notLecturer = true;
                    ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
                    // notLecturer is false only when the tapped user is the current activity's
                    // lecturer.
                    if (info != null && info.getLecturer().getUserId() == vo.getUserId()) {
                        notLecturer = false;
                    }
                    LiveUserInfoService userInfoService = ServiceLocator.getInstance().getService(LiveUserInfoService.class);
                    if (userInfoService != null) {
                        userInfoService.showUserInfo(getActivity(), vo.getUserId(), (int) mSubjectId, false,
                                isGroupActive ? 1 : 4, notLecturer);
                    }
                }
            } else {
                ToastMaker.makeText(getApplicationContext(),
                        (CharSequence) getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isLecture() {
        return isLecture(AccountConfig.getInstance().getUserId());
    }

    /**
     * True only when the group is active, the activity state is 1 and the lecturer has a positive
     * id equal to userId.
     */
    private boolean isLecture(int userId) {
        if (!isGroupActive) {
            return false;
        }
        Integer lectureUserId = null;
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        if (info != null && info.getActivityState() == 1 && info.getLecturer() != null
                && info.getLecturer().getUserId() > 0) {
            lectureUserId = info.getLecturer().getUserId();
        }
        return lectureUserId != null && lectureUserId.intValue() != 0 && lectureUserId.intValue() == userId;
    }

    /**
     * Same conditions as isLecture apart from the user match: active state and a lecturer with a
     * positive id.
     */
    private boolean isLive() {
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        return info != null && info.getActivityState() == 1 && info.getLecturer() != null
                && info.getLecturer().getUserId() > 0;
    }

    /**
     * False when no activity info is cached for this subject.
     */
    private boolean isActive() {
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        return info != null ? info.getActivityState() == 1 : false;
    }

    @Deprecated
    private Integer getLectureUserId() {
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        return info != null && info.getActivityState() == 1 && info.getLecturer() != null
                && info.getLecturer().getUserId() > 0 ? Integer.valueOf(info.getLecturer().getUserId()) : null;
    }

    private boolean isMobilePreview() {
        return livePreviewView.isPreviewing();
    }
}
