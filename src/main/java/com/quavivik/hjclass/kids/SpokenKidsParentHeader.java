/*
 * Renders the parent-mode header of a kids speaking class: it inflates one layout, caches its
 * child views, and fills them from baby-profile data and study data that callers push in.
 * setStudyData chooses between a remaining-points display and a per-period reservation display,
 * depending on whether periodInfo is present. It records that choice in periodMode and leaves tags
 * on keyResidueCount and residueCountContainer, which later drive onClick. Several hints (the
 * expired-points tip, the rule tip and the delay guide) stop showing once flags keyed by user id,
 * and by classId for the first two, are written to local storage. setClassId should therefore run
 * before setStudyData, because those keys are built from classId.
 */
package com.quavivik.hjclass.kids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.profile.KidsProfileActivity;
import com.quavivik.hjclass.model.SpokenKidsBabyInfoDataBean;
import com.quavivik.hjclass.model.SpokenKidsStudyDataBean;
import com.quavivik.hjclass.model.SpokenPeriodInfo;
import com.quavivik.hjclass.spoken.classes.view.SpokenRuleDialog;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.RoundProgressBar;
import com.quavivik.imagerequest.HJImageLoaderListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.TimeUnit;

import o.KidsTipsStorage;
import o.DisplayUtils;
import o.FreeClassLauncher;
import o.DateUtils;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import com.jakewharton.rxbinding2.view.RxView;
import android.support.annotation.Nullable;
import io.reactivex.functions.Consumer;

/**
 * Description ： spoken kids parent mode header.
 */
public class SpokenKidsParentHeader extends RelativeLayout implements View.OnClickListener {
    // 剩余天数
    private TextView residueDays;
    // 剩余点数
    private TextView residueCount;
    private TextView weekTarget;
    // 已学习课控件
    private TextView viewLearnedLessons;
    // 周目标容器
    private View weekTargetContainer;
    // 分割线
    private View weekTargetDivider;
    private RoundProgressBar progressBar;
    // 关闭tips提示按钮
    private View closeTips;
    // 三角形
    private View tipsTriangle;
    // tips提示容器
    private View tipsContainer;
    private TextView tipsText;
    // 用户名和图标容器
    private View nameIconContainer;
    // 名字
    private TextView userName;
    // 点击修改个人资料dialog
    private View guideContainer;
    // 金星数量
    private TextView star;
    // 宝宝信息容器
    private View babyInfoContainer;
    // 层级入口
    private View levelContainer;
    // 层级
    private TextView level;
    // 奖杯数量
    private TextView award;
    // 头像
    private RoundImageView avatar;
    // 班级id
    private String classId;
    // 剩余点数对应的文字
    private TextView keyResidueCount;
    // 点数跳转链接
    private String pointTicketUrl;
    // 剩余点数上层布局
    private View residueCountContainer;
    // baby info
    private SpokenKidsBabyInfoDataBean babyInfo;
    // 剩余天数标签
    private TextView residueDaysLabel;
    // 周期规则提示区域
    private View tipLevelLayout;
    // 剩余天数跳转
    private View residueDaysContainer;
    // 延期引导
    private View delayGuide;
    // 延期跳转链接
    private String delayUrl;
    // 延期引导
    private View delayGuideZhouzhou;
    // 延期引导容器
    private View delayGuideZhouzhouContainer;
    // 周周练类型，普通点数类型 或 延期跳转
    private static final String TAG_NORMAL = "normal", TAG_DELAY = "zhouzhou_delay", TAG_NO_DELAY = "zhouzhou_no_delay";
    // 是否是周周练预约打卡的模式
    // 根据studyInfo中的periodInfo是否为null判断
    private boolean periodMode;

    /**
     * Each of the three constructors ends in initView, so the header is fully built whether it is
     * created in code or inflated from XML.
     */
    public SpokenKidsParentHeader(Context context) {
        super(context);
        initView(context);
    }

    public SpokenKidsParentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpokenKidsParentHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent, then looks up every child once; all later
     * setters use these fields without null checks, so they must be filled here first.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_spoken_kids_header, this);
        babyInfoContainer = view.findViewById(R.id.ll_container_baby_info_spoken_kids);
        avatar = view.findViewById(R.id.riv_spoken_kids_header);
        userName = view.findViewById(R.id.tv_user_name_spoken_kids_header);
        star = view.findViewById(R.id.tv_star_spoken_kids_header);
        award = view.findViewById(R.id.tv_award_spoken_kids_header);
        progressBar = view.findViewById(R.id.rp_spoken_kids_header);
        level = view.findViewById(R.id.tv_level_value_spoken_kids_header);
        weekTarget = view.findViewById(R.id.tv_week_target_spoken_kids_header);
        residueDays = view.findViewById(R.id.tv_residue_days_spoken_kids_header);
        residueCount = view.findViewById(R.id.tv_residue_count_spoken_kids_header);
        viewLearnedLessons = view.findViewById(R.id.tv_view_learned_lessons);
        levelContainer = view.findViewById(R.id.rl_level_container_spoken_kids);
        nameIconContainer = view.findViewById(R.id.ll_name_icon_container_spoken_kids_header);
        tipsTriangle = view.findViewById(R.id.iv_triangle_spoken_kids);
        closeTips = view.findViewById(R.id.iv_close_tips_spoken_kids_header);
        tipsContainer = view.findViewById(R.id.rl_tips_container_spoken_kids);
        guideContainer = view.findViewById(R.id.rl_guide_base_info_container);
        residueCountContainer = view.findViewById(R.id.ll_residue_count_spoken_kids_header);
        weekTargetContainer = view.findViewById(R.id.ll_week_target_container_spoken_kids_header);
        weekTargetDivider = view.findViewById(R.id.v_divider_week_target_spoken_kids_header);
        tipsText = view.findViewById(R.id.tv_tips_spoken_kids);
        keyResidueCount = view.findViewById(R.id.tv_key_residue_count_spoken);
        residueDaysLabel = view.findViewById(R.id.tv_residue_days_label);
        tipLevelLayout = view.findViewById(R.id.tip_level_layout);
        // Views registered with this share the onClick below, which dispatches on the view id.
        tipLevelLayout.setOnClickListener(this);
        residueDaysContainer = view.findViewById(R.id.ll_residue_days);
        residueDaysContainer.setOnClickListener(this);
        delayGuide = view.findViewById(R.id.tv_delay_guide);
        delayGuide.setOnClickListener(this);
        delayGuideZhouzhouContainer = view.findViewById(R.id.ll_delay_guide_for_zhouzhou);
        delayGuideZhouzhou = view.findViewById(R.id.tv_delay_guide_for_zhouzhou);
        delayGuideZhouzhou.setOnClickListener(this);
        progressBar.setRoundWidth(DisplayUtils.dpToPx(context, 5.0F));
        progressBar.setCricleColor(Color.parseColor("#59158D3D"));
        progressBar.setCricleProgressColor(Color.parseColor("#FFFFFF"));
        residueCountContainer.setOnClickListener(this);
        // Closing the tip hides it and stores "noNeedShowTips" under a key built from classId and
        // the user id; updateExpiredTips checks that key and keeps the tip hidden on later calls.
        closeTips.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsContainer.setVisibility(GONE);
                tipsTriangle.setVisibility(GONE);
                KidsTipsStorage.put(PreferenceKeys.tipsKey(classId, AccountManager2.getUserId()), "noNeedShowTips", DateUtils.getToday());
            }
        });
        // The blank avatar stays in place until setBabyInfo supplies a non-empty image URL that
        // loads.
        avatar.setImageResource(R.drawable.common_blankuser);
        nameIconContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before the first non-null setBabyInfo do nothing, because the profile
                // screen needs the bean.
                if (babyInfo == null) {
                    return;
                }
                KidsProfileActivity.start(getContext(), babyInfo);
                BIUtils.trackEvent(MainApplication.getContext(), "class_KidsClass_parents_avatar");
            }
        });

    }

    /**
     * Opens the pointTicketUrl saved by the last setStudyData and logs the tap with the current
     * classId.
     */
    private void openPointsPage() {
        if (getContext() != null) {
            FreeClassLauncher.launch(getContext(), pointTicketUrl);
            BIUtils.trackEventWithParams(MainApplication.getContext(), "class_kidsClass_remainingPoints", new String[]{"classId"}, new String[]{classId});
        }
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * A null bean is ignored and the previous values stay on screen; the bean is stored only after
     * the views are filled, so the avatar click always opens the latest profile.
     */
    public void setBabyInfo(SpokenKidsBabyInfoDataBean babyInfo) {
        if (babyInfo == null) {
            return;
        }
        // With an empty headerImage no load starts, so the avatar keeps whatever image it last
        // showed.
        if (!TextUtils.isEmpty(babyInfo.headerImage)) {
            ImageLoader.getInstance().displayImage(babyInfo.headerImage, avatar, new HJImageLoaderListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Start and failure both reset to the blank avatar, so an old picture never
                    // lingers while the new one loads or after it fails; a cancelled load changes
                    // nothing.
                    avatar.setImageResource(R.drawable.common_blankuser);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    avatar.setImageResource(R.drawable.common_blankuser);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    avatar.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        award.setText(babyInfo.award + "");
        star.setText(babyInfo.star + "");
        // An empty nickname is replaced by a prompt to tap the avatar and set one.
        userName.setText(TextUtils.isEmpty(babyInfo.nickName) ? "点击头像设置昵称" : babyInfo.nickName);
        this.babyInfo = babyInfo;
    }

    /**
     * A null bean is ignored. The order below matters: the labels and tags are set first, then the
     * tip, then the points-or-reservation branch, and finally the delay flag on periodInfo.
     */
    public void setStudyData(SpokenKidsStudyDataBean studyDataBean) {
        if (studyDataBean == null) {
            return;
        }
        level.setText(studyDataBean.level + "");
        // 有延期信息时不展示周目标
        if (studyDataBean.delayInfo == null) {
            // For example, weekFinished 2 and weekTarget 3 show "2/3".
            weekTarget.setText(studyDataBean.weekFinished + "/" + studyDataBean.weekTarget);
            // The tag carries the period info to showRuleDialog; when delay info exists it is
            // cleared, so the rule dialog cannot open.
            keyResidueCount.setTag(studyDataBean.periodInfo);
        } else {
            weekTarget.setText("--");
            keyResidueCount.setTag(null);
        }
        pointTicketUrl = studyDataBean.pointTicketUrl;
        residueDays.setText(studyDataBean.validity + "");
        progressBar.setMax(studyDataBean.lessonTotal);
        progressBar.setProgress(studyDataBean.studyLessonTotal);
        // The tip is decided before periodMode is set; it reads periodInfo directly.
        updateExpiredTips(studyDataBean);
        // periodMode is read later by setDelayGuideVisible, so that call shows the right guide
        // only after setStudyData has run.
        if (studyDataBean.periodInfo != null) {
            periodMode = true;
            updateReservationState(studyDataBean);
        } else {
            periodMode = false;
            showRemainingPointsState(studyDataBean);
        }
        if (studyDataBean.periodInfo != null) {
            // This is the same object tagged on keyResidueCount when delayInfo is null, so a
            // tagged period info is always flagged with no delay.
            studyDataBean.periodInfo.setDelay(studyDataBean.delayInfo != null);
        }
    }

    /**
     * Points mode: shows the balance, brings back the week-target column and tags the container
     * TAG_NORMAL, so tapping it opens the points page.
     */
    private void showRemainingPointsState(SpokenKidsStudyDataBean studyDataBean) {
        residueCount.setText(studyDataBean.remainingPoints + "");
        keyResidueCount.setText(getResources().getString(R.string.spoken_kids_remaining_points));
        weekTargetContainer.setVisibility(VISIBLE);
        weekTargetDivider.setVisibility(VISIBLE);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_home_arrow_kids);
        // setCompoundDrawables uses the drawable's own bounds, unlike the WithIntrinsicBounds
        // variant, so bounds must be set here; the top edge starts at the padding offset instead
        // of 0.
        rightDrawable.setBounds(0, getResources().getDimensionPixelOffset(R.dimen.padding_1_normal),
                rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        keyResidueCount.setCompoundDrawables(null, null, rightDrawable, null);
        keyResidueCount.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_5_normal));
        residueCountContainer.setTag(TAG_NORMAL);
    }

    /**
     * Reservation mode always hides the week-target column. Without delay info, a tap on the
     * container opens the rule dialog; with delay info, it is tagged TAG_DELAY, which onClick
     * ignores.
     */
    private void updateReservationState(SpokenKidsStudyDataBean studyDataBean) {
        if (studyDataBean.delayInfo == null) {
            // For example, 1 reserved out of 4 allowed shows "1/4".
            residueCount.setText(studyDataBean.periodInfo.getReservedCount() + "/" + studyDataBean.periodInfo.getCanReserveCount());
            keyResidueCount.setText(getResources().getString(R.string.spoken_kids_has_reserved_this_period));
            Drawable drawable = getResources().getDrawable(R.drawable.kids_icon_tips_oral);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            keyResidueCount.setCompoundDrawables(null, null, drawable, null);
            keyResidueCount.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_3_normal));
            // The rule tip appears only in this no-delay case, and only until the rule dialog has
            // been opened once.
            showTipLevelLayout();
            residueCountContainer.setTag(TAG_NO_DELAY);
        } else {
            // With delay info the count is replaced by "--" and the icon is removed.
            residueCount.setText("--");
            keyResidueCount.setText(getResources().getString(R.string.kids_reserve_no_lesson_tip));
            keyResidueCount.setCompoundDrawables(null, null, null, null);
            residueCountContainer.setTag(TAG_DELAY);
        }
        weekTargetContainer.setVisibility(GONE);
        weekTargetDivider.setVisibility(GONE);
    }

    /**
     * The dialog opens only from an Activity context and when the tag holds period info. Opening
     * it stores a per-user, per-class flag that stops showTipLevelLayout from showing the tip
     * again. The tip layout is hidden in every case.
     */
    private void showRuleDialog() {
        if (getContext() instanceof Activity && keyResidueCount.getTag() instanceof SpokenPeriodInfo) {
            new SpokenRuleDialog(getContext(), (SpokenPeriodInfo) keyResidueCount.getTag(), true).show();
            AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.ruleDialogKey(AccountManager2.getUserId(), classId), true);
        }
        tipLevelLayout.setVisibility(GONE);
    }

    /**
     * Can only make the tip visible; when the flag is already stored it returns early and leaves
     * the current visibility unchanged.
     */
    private void showTipLevelLayout() {
        if (AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.ruleDialogKey(AccountManager2.getUserId(), classId), false)) {
            return;
        }
        tipLevelLayout.setVisibility(VISIBLE);
    }

    /**
     * A stored "noNeedShowTips" value wins over everything else. Otherwise, in points mode,
     * expiring points take priority over a low balance, and in reservation mode the tip is always
     * hidden.
     */
    private void updateExpiredTips(SpokenKidsStudyDataBean studyDataBean) {
        if ("noNeedShowTips".equals(KidsTipsStorage.get(PreferenceKeys.tipsKey(classId, AccountManager2.getUserId())))) {
            tipsTriangle.setVisibility(GONE);
            tipsContainer.setVisibility(GONE);
            return;
        }
        if (studyDataBean.periodInfo == null) {
            if (studyDataBean.expiredPoints > 0) {
                // A failure to parse or format the date is caught and logged; the tip then keeps
                // its previous visibility, since nothing was changed before the try.
                try {
                    String expiredPoints = "" + studyDataBean.expiredPoints;
                    String expiredDate = DateUtils.format(DateUtils.parse(studyDataBean.expiredPointsDate), "yyyy-MM-dd");
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    stringBuilder.append(expiredPoints);
                    int expiredPointsLength = expiredPoints.length();
                    stringBuilder.append("点将于");
                    // Worked example: expiredPoints 30 gives "30" (length 2, colored 0..2). "点将于"
                    // adds 3 characters, so start is 5, and a yyyy-MM-dd date of 10 characters
                    // gives end 15; both the number and the date are colored.
                    int start = stringBuilder.length();
                    int end = start + expiredDate.length();
                    stringBuilder.append(expiredDate);
                    stringBuilder.append("过期，请及时预约使用");
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF17750")), 0, expiredPointsLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF17750")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipsText.setText(stringBuilder);
                    tipsTriangle.setVisibility(VISIBLE);
                    tipsContainer.setVisibility(VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (studyDataBean.remainingPoints < studyDataBean.minPoints) {
                tipsTriangle.setVisibility(VISIBLE);
                tipsContainer.setVisibility(VISIBLE);
                tipsText.setText("你的预约点数不足啦，购买点数请致电学习督导：" + studyDataBean.superviseLink);
            } else {
                tipsTriangle.setVisibility(GONE);
                tipsContainer.setVisibility(GONE);
            }
        } else {
            tipsTriangle.setVisibility(GONE);
            tipsContainer.setVisibility(GONE);
        }
    }

    /**
     * A null listener is ignored. Clicks on the level entry are throttled to the first one per 2
     * seconds, and those on learned lessons and baby info to one per second; each forwards the
     * original view so the caller can tell them apart. guideContainer gets the listener directly,
     * without throttling.
     */
    public void setListener(final View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        RxView.clicks(levelContainer)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@Nullable Object o) throws Exception {
                        listener.onClick(levelContainer);
                    }
                });
        RxView.clicks(viewLearnedLessons)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@Nullable Object o) throws Exception {
                        listener.onClick(viewLearnedLessons);
                    }
                });
        RxView.clicks(babyInfoContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        listener.onClick(babyInfoContainer);
                    }
                });
        guideContainer.setOnClickListener(listener);
    }

    public View getLevelContainer() {
        return levelContainer;
    }

    public View getKeyResidueCount() {
        return keyResidueCount;
    }

    public void setGuideVisible(boolean visible) {
        if (visible) {
            guideContainer.setVisibility(VISIBLE);
        } else {
            guideContainer.setVisibility(GONE);
        }
    }

    /**
     * Which guide is toggled depends on periodMode from the last setStudyData; before any study
     * data it is false, so the plain delayGuide is used.
     */
    public void setDelayGuideVisible(boolean visible) {
        if (periodMode) {
            delayGuideZhouzhouContainer.setVisibility(visible ? VISIBLE : GONE);
        } else {
            delayGuide.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Both delay guides and the residue-days row share one path: hide whichever guide is visible,
     * store the per-user delay-guide flag, then open delayUrl.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delay_guide:
            case R.id.ll_residue_days:
            case R.id.tv_delay_guide_for_zhouzhou:
                // The null checks and visibility checks make this branch harmless when the tapped
                // view is not a guide.
                if (delayGuide != null && delayGuide.getVisibility() == VISIBLE) {
                    delayGuide.setVisibility(GONE);
                }
                if (delayGuideZhouzhou != null && delayGuideZhouzhou.getVisibility() == VISIBLE) {
                    delayGuideZhouzhou.setVisibility(GONE);
                }
                AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.delayGuideKey(AccountManager2.getUserId()), true);
                FreeClassLauncher.launch(getContext(), delayUrl);
                break;
            case R.id.tip_level_layout:
                showRuleDialog();
                break;
            // The tag set by setStudyData picks the action. TAG_DELAY does nothing, and a missing
            // or non-String tag (before any study data) also does nothing.
            case R.id.ll_residue_count_spoken_kids_header:
                Object tag = v.getTag();
                if (tag instanceof String) {
                    String tagString = (String) tag;
                    switch (tagString) {
                        case TAG_NORMAL:
                            openPointsPage();
                            break;
                        case TAG_DELAY:
                            break;
                        case TAG_NO_DELAY:
                            showRuleDialog();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * A null or empty URL removes the arrow from the residue-days label; any other value shows it,
     * with bounds set explicitly as setCompoundDrawables requires.
     */
    public void setDelayUrl(String delayUrl) {
        this.delayUrl = delayUrl;
        if (TextUtils.isEmpty(delayUrl)) {
            residueDaysLabel.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_home_arrow_kids);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            residueDaysLabel.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
