/*
 * Shows a class's home page: a header filled from a class-tab model, a pager of unit pages filled
 * from a schedule, a bottom reservation or live-lesson bar, and a teacher survey entry. On each
 * resume, cached responses parsed by BeanParser are shown first, then the header, schedule and
 * survey are requested through ClassHomepageApi. The schedule waits for the header:
 * loadHomePageScheduleData returns until headerModel is set, and updateHeaderView calls it once
 * the header arrives. Results are kept in headerModel and scheduleBean and written to
 * ClassHomepageCache, which then supplies unit lists and titles. Unit selection is kept in step
 * across the pager, the tab indicator and the unit popup.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.LiveLessonDetailActivity;
import com.quavivik.hjclass.adapter.HomePageUnitPageAdapter;
import com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;
import com.quavivik.hjclass.network.model.TeacherSatisfactionBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.BaseTabIndicator;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.HomePageUnitTabIndicator;
import com.quavivik.hjclass.widgets.classhomepage.ClassHomepageHeaderInfo;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import o.BeanParser;
import o.ClassBiTracker;
import o.ClassHomepageApi;
import o.ClassHomepageCache;
import o.ClassHomepageUrls;
import o.ClassHomepageUtils;
import org.greenrobot.eventbus.EventBus;
import o.FreeClassLauncher;
import o.LiveRoomNavigator;
import o.NetworkUtils2;
import o.ObserverAdapter;
import butterknife.OnClick;
import o.RxSchedulers;
import org.greenrobot.eventbus.Subscribe;
import o.UnitSelectPopup;

/**
 * 描述：班级主页
 */
public class HomePageOfClassFragment extends BaseFragment implements UnitSelectPopup.UnitSelectListener {
    /**
     * Collapsed before the unit popup opens. Its Behavior's drag callback is swapped by
     * forbidAppBarScroll.
     */
    @Bind(value = R.id.class_homepage_appbar)
    protected AppBarLayout class_homepage_appbar;
    /**
     * headView 布局
     */
    @Bind(value = R.id.class_homepage_headerview)
    protected ClassHomepageHeaderInfo classHomepageHeaderview;
    /**
     * unit viewpager
     */
    @Bind(value = R.id.unit_viewpager)
    protected ViewPager unitViewPager;
    /**
     * unit指示器容器 + 展开 切换按钮
     */
    @Bind(value = R.id.home_page_unit_tab)
    protected View homePageUnitTab;
    /**
     * unit指示器
     */
    @Bind(value = R.id.home_page_unit_tab_indicator)
    protected HomePageUnitTabIndicator homePageUnitTabIndicator;
    /**
     * Used as the anchor under which the unit popup drops down.
     */
    @Bind(value = R.id.homepage_devider)
    protected View devider;
    /**
     * 展开按钮
     */
    @Bind(value = R.id.home_page_unit_expand)
    protected ImageView homePageUnitExpand;
    /**
     * 课程列表 loading
     */
    @Bind(value = R.id.loading_view)
    protected CommonLoadingWidget loadingWidget;
    /**
     * 底部预约提醒
     */
    @Bind(value = R.id.homepage_lesson_reserve_remind)
    protected RelativeLayout homepage_lesson_reserve_remind;
    /**
     * 预约按钮区域
     */
    @Bind(value = R.id.homepage_btn_goto_reserve)
    protected LinearLayout homepage_btn_goto_reserve;
    /**
     * 底部提示文案
     */
    @Bind(value = R.id.homepage_lesson_reserve_tip)
    protected TextView homepage_lesson_reserve_tip;
    /**
     * 直播状态区域
     */
    @Bind(value = R.id.ll_homepage_bottom_living_class_state)
    protected RelativeLayout ll_homepage_bottom_living_class_state;
    /**
     * 直播状态文案
     */
    @Bind(value = R.id.tv_homepage_bottom_living_class_state)
    protected TextView tv_homepage_bottom_living_class_state;
    /**
     * 弹窗阴影
     */
    @Bind(value = R.id.view_homepage_shadow)
    protected View view_homepage_shadow;
    /**
     * 老师满意度入口
     */
    @Bind(value = R.id.teacher_satisfaction_view)
    View teacherSatisfactionView;
    /**
     * 老师满意度入口按钮
     */
    @Bind(value = R.id.btn_teacher_satisfaction_entrance)
    ImageView teacherSatisfactionEntranceBtn;
    /**
     * 老师满意度关闭按钮
     */
    @Bind(value = R.id.btn_teacher_satisfaction_close)
    ImageView teacherSatisfactionCloseBtn;
    // 班级 id
    private String classId;
    // 当前内容
    private HomePageScheduleBean scheduleBean;
    // 当前headerModel
    private ClassHomepageClassTabModel headerModel;
    /**
     * 是否正在显示schedule数据的加载状态
     */
    private boolean isShowLoadingOfHomePageScheduleData = false;

    /**
     * Guards against a second schedule request while one is in flight. It is set true just before
     * subscribing and false on either result or error.
     */
    private boolean isLoadingHomePageScheduleData = false;

    /**
     * Created once in initView; updateScheduleView hands it each new unit list.
     */
    private HomePageUnitPageAdapter unitPageAdapter;

    /**
     * The inflated root. It is also used to post the delayed popup opening.
     */
    private View mRoot;

    /**
     * Once true, updateScheduleView keeps the pager's current page instead of relocating to
     * locateInfo. It is set only by page or tab changes and is never reset in this class.
     */
    private boolean isUserSwitchUnit = false;

    /**
     * Last page selected in the pager; the popup opens with this position highlighted.
     */
    private int currentPage;

    /**
     * Stays -1 until the first schedule update records its page. Afterwards, selecting any other
     * page counts as a user switch.
     */
    private int fisrtLocation = -1;

    /**
     * Mirrors whether dragging is currently blocked, so forbidAppBarScroll can skip calls that
     * would not change anything.
     */
    private boolean forbidAppBarScroll = false;

    //expand popwindow
    private UnitSelectPopup mPopupWindow;

    /**
     * Set in updateScheduleView's sibling updateHeaderView from the cached open-class info; true
     * adds 70 in getActiveHeight.
     */
    private boolean hasActive;


    /**
     * With a null classId the bundle gets no key, so setArguments leaves classId null.
     */
    public static HomePageOfClassFragment newInstance(String classId) {
        Bundle bl = new Bundle();
        if (classId != null) {
            bl.putString("classId", classId);
        }

        HomePageOfClassFragment fragment = new HomePageOfClassFragment();
        fragment.setArguments(bl);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_new_class_homepage_class, null);
        ButterKnife.bind(this, mRoot);
        // onDestroy is the only place that unregisters, so a view recreated for the same instance
        // would otherwise register twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after binding because initView uses the bound views and classId.
        initView();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: the schedule call returns early until a header exists, and a header
        // that arrives later starts the schedule load itself.
        loadHomePageHeaderData();
        loadHomePageScheduleData();
        requestTeacherSatisfaction();
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("classId");
        }
    }

    @OnClick(value = {R.id.btn_teacher_satisfaction_entrance, R.id.btn_teacher_satisfaction_close, R.id.home_page_unit_expand})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_teacher_satisfaction_entrance:
                // The tag is the survey URL set in handleSatisfaction. It stays null until a
                // survey response has arrived.
                FreeClassLauncher.launch(getActivity(), (String) v.getTag());
                BIUtils.onEvent(getActivity(), "Class_survey_entrance", new String[]{"class_id"}, new String[]{classId});
                break;
            case R.id.btn_teacher_satisfaction_close:
                // The close button's tag holds the survey batch number, which is recorded if the
                // user confirms.
                showConfirmCloseTeacherSatisfactionEntranceDialog(classId, (String) v.getTag());
                break;
            case R.id.home_page_unit_expand:
                ClassBiTracker.track("class_myClass_unfoldunit", classId);
                // The app bar collapses first, and the popup opens 300 ms later. showAllUnitView
                // re-checks the activity because the fragment may be gone by then.
                class_homepage_appbar.setExpanded(false);
                mRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAllUnitView();
                    }
                }, 300);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the fragment's activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);

    }


    /**
     * 接收运营活动数据
     */
    @Subscribe
    public void onActiveDataRefresh(ClassHomePageOperationInfo operationInfo) {
        if (operationInfo == null) {
            classHomepageHeaderview.clearActives();
            return;
        }
        if (null != classHomepageHeaderview) {
            classHomepageHeaderview.setActives(operationInfo.getOpenClass());
        }
    }


    /**
     * 选择某页
     */
    @Override
    public void selectUnit(int position) {
        // Called by the popup when a unit is picked. Only the indicator is moved here, without
        // animation.
        homePageUnitTabIndicator.setCurrentItem(position, false);
        ClassBiTracker.track("class_myClass_unfoldunit_chooseunit", classId);

    }

    /**
     * 初始化
     */
    private void initView() {
        // 默认的头部信息
        classHomepageHeaderview.setCompositeDisposable(getCompositeDisposable());
        // A class that ClassHomepageUtils reports as invalid shows the header's not-open state
        // before any data loads.
        if (!ClassHomepageUtils.isClassValid(classId)) {
            classHomepageHeaderview.setHeaderNotOpen();
        }


        unitPageAdapter = new HomePageUnitPageAdapter(getChildFragmentManager(), classId);
        unitViewPager.setAdapter(unitPageAdapter);

        // 保留四个离屏页面
        unitViewPager.setOffscreenPageLimit(4);
        unitViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator on the swiped page. For example, with fisrtLocation 2, the
                // pager's own move to page 2 is not a user switch, but swiping to page 3 is.
                homePageUnitTabIndicator.setCurrentItem(position, true);
                currentPage = position;
                if (fisrtLocation != position) {
                    isUserSwitchUnit = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        homePageUnitTabIndicator.setTabSelectedListener(new BaseTabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index, boolean isReSelect) {
                // Tapping the already selected tab does nothing.
                if (!isReSelect) {
                    isUserSwitchUnit = true;
                    unitViewPager.setCurrentItem(index);
                    ClassBiTracker.track("class_myClass_clickunit", classId);
                }
            }
        });


        loadingWidget.setLoadEmptyText(R.string.discount_str_empty_class);
        loadingWidget.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // Retrying is refused while offline, so the error state stays in place.
                if (!ClassHomepageUtils.isNetworkConnected()) {
                    HJToast.show(R.string.prompt_network_disconnect);
                    return;
                }

                // Retry resumes at the first stage still missing: the header if absent, otherwise
                // the schedule; with both loaded it does nothing.
                if (headerModel == null) {
                    loadHomePageHeaderData();
                } else if (scheduleBean == null) {
                    loadHomePageScheduleData();
                }
            }
        });
    }

    /**
     * 显示所有单元
     */
    private void showAllUnitView() {
        // The delayed run can land after the fragment has left its activity, so it bails out then.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        // Titles come from ClassHomepageCache; with none there is nothing to pick, so no popup is
        // shown.
        ArrayList<String> titles = ClassHomepageCache.getInstance().getUnitTitles(classId);
        if (titles == null || titles.size() == 0) {
            return;
        }
        // The popup is built once with the titles of the first opening and reused. Later openings
        // only update its selected position.
        if (mPopupWindow == null) {
            mPopupWindow = new UnitSelectPopup(getActivity(), titles, 0, this);
        }
        // The shadow is shown while the popup is up; the dismiss listener below hides it again.
        view_homepage_shadow.setVisibility(View.VISIBLE);
        mPopupWindow.setSelectedPosition(currentPage);
        mPopupWindow.setAnimationStyle(R.style.select_unit_popwindow_anim_style);
        mPopupWindow.showAsDropDown(devider);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_homepage_shadow.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 加载header数据
     */
    private void loadHomePageHeaderData() {
        // Only while no header is in memory: dragging is blocked and a cached tab response for
        // this class is applied at once.
        if (headerModel == null) {
            // header还没加载时，禁止滚动
            forbidAppBarScroll(true);

            BaseDataBean cacheBean = BeanParser.parse(ClassHomepageUrls.getTabUrl(classId), BaseDataBean.class, ClassHomepageClassTabModel.class);
            if (cacheBean != null && cacheBean.data != null && cacheBean.data instanceof ClassHomepageClassTabModel) {
                updateHeaderView((ClassHomepageClassTabModel) cacheBean.data);
            }
        }
        // Passes state 1 when still no header, else 0.
        loadingWidget.updateLoadingWidget(headerModel == null ? 1 : 0);

        // The subscription is added to the fragment's composite disposable. The response goes to
        // handleHeaderBean on whatever thread RxSchedulers.io() delivers to.
        getCompositeDisposable().add(ClassHomepageApi.getClassTabInfo(classId, 3).compose(RxSchedulers.io()).subscribeWith(new ObserverAdapter() {
            @Override
            public void onNext(Object o) {
                handleHeaderBean((BaseDataBean) o);
            }

            @Override
            public void onError(Throwable e) {
                // Passing null keeps any header already shown and only shows the error state when
                // none exists.
                updateHeaderView(null);
            }

            @Override
            public void onComplete() {

            }

            public void handleHeaderBean(BaseDataBean result) {
                ClassHomepageClassTabModel bean = null;
                // A response whose data is missing or of another type is treated like an empty
                // result.
                if (result != null && result.data != null && result.data instanceof ClassHomepageClassTabModel) {
                    bean = (ClassHomepageClassTabModel) result.data;
                }
                updateHeaderView(bean);
                // The bottom bar is only set from a network response, never from the cached
                // header.
                setBottomOrderView(bean);
            }
        }));
    }

    /**
     * 请求老师满意度
     */
    private void requestTeacherSatisfaction() {
        // While offline no request is made, and the survey entry keeps its current visibility.
        if (!NetworkUtils2.isConnected(getActivity())) {
            return;
        }
        getCompositeDisposable().add(ClassHomepageApi.getTeacherSatisfaction(classId, 3, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleSatisfaction((BaseDataBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSatisfaction(BaseDataBean result) {
                        if (result == null || !(result.data instanceof TeacherSatisfactionBean)) {
                            return;
                        }

                        if (teacherSatisfactionView == null) {
                            return;
                        }
                        TeacherSatisfactionBean teacherSatisfactionBean = ((TeacherSatisfactionBean) result.data);

                        // Whether to show is left to ClassHomepageUtils, given the class, the
                        // survey flag and the batch number; closeSurvey records a closed batch
                        // under the same key.
                        boolean shouldShow = ClassHomepageUtils.shouldShowSurvey(classId, teacherSatisfactionBean.isHaveServey, teacherSatisfactionBean.surveyBatchNumber);
                        teacherSatisfactionView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                        // Both tags are read back in onClick when the buttons are pressed.
                        teacherSatisfactionEntranceBtn.setTag(teacherSatisfactionBean.mcSurveyUrl);
                        teacherSatisfactionCloseBtn.setTag(teacherSatisfactionBean.surveyBatchNumber);

                        if (shouldShow) {
                            BIUtils.onEvent(getActivity(), "Class_entrance_exposed", new String[]{"class_id"}, new String[]{classId});
                        }
                    }
                }));
    }

    /**
     * 设置底部跳转按钮
     */
    private void setBottomOrderView(final ClassHomepageClassTabModel bean) {
        // A missing header hides the whole bottom bar.
        if (null == bean) {
            homepage_lesson_reserve_remind.setVisibility(View.GONE);
            return;
        }
        // A reservation entry takes precedence over a live hint when both are present.
        if (null != bean.getReservationEntrance()) {
            homepage_lesson_reserve_remind.setVisibility(View.VISIBLE);
            homepage_btn_goto_reserve.setVisibility(View.VISIBLE);
            ll_homepage_bottom_living_class_state.setVisibility(View.GONE);
            // Clears the whole-bar listener a previous live-hint state may have set, so only the
            // reserve button reacts.
            homepage_lesson_reserve_remind.setOnClickListener(null);
            homepage_lesson_reserve_tip
                    .setText(bean.getReservationEntrance().getLiteral());
            homepage_btn_goto_reserve.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FreeClassLauncher.launch(getContext(), bean.getReservationEntrance()
                            .getLink());
                }
            });
        } else if (null != bean.getLiveHintInfo()) {
            homepage_lesson_reserve_remind.setVisibility(View.VISIBLE);
            homepage_btn_goto_reserve.setVisibility(View.GONE);
            ll_homepage_bottom_living_class_state.setVisibility(View.VISIBLE);
            tv_homepage_bottom_living_class_state.setText(bean.getLiveHintInfo().getStatusName());
            homepage_lesson_reserve_tip.setText(bean.getLiveHintInfo().getTitle());
            homepage_lesson_reserve_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    ClassBiTracker.track("class_myClass_liveguide", classId);
                    // Status 2 opens the lesson detail by lessonId; any other status opens the
                    // live room by locationId.
                    if (bean.getLiveHintInfo().getStatus() == 2) {
                        LiveLessonDetailActivity.start(classId, bean.getLiveHintInfo().getLessonId() + "", getActivity());
                    } else {
                        LiveRoomNavigator.open(getContext(), bean.getLiveHintInfo().getLocationId() + "");
                    }
                }
            });
        } else {
            homepage_lesson_reserve_remind.setVisibility(View.GONE);
        }
    }


    /**
     * 加载ScheduleBean数据
     */
    private void loadHomePageScheduleData() {
        // Schedule loading waits for the header; updateHeaderView calls back here once one is set.
        if (headerModel == null) {
            return;
        }
        // A cached schedule is applied only when its list is non-empty, so an empty cache never
        // shows the empty state.
        if (scheduleBean == null) {
            HomePageScheduleBean pdata = null;
            BaseDataBean bean = BeanParser.parse(ClassHomepageUrls.getScheduleUrl(classId), BaseDataBean.class, HomePageScheduleBean.class);
            if (bean != null && bean.data != null && bean.data instanceof HomePageScheduleBean) {
                pdata = (HomePageScheduleBean) bean.data;
            }

            if (pdata != null && pdata.scheduleList != null && pdata.scheduleList.size() > 0) {
                updateScheduleView(pdata);
            }
        }

        // The cache is applied even when a request is already running; only a second request is
        // skipped.
        if (isLoadingHomePageScheduleData) {
            return;
        }

        loadingWidget.updateLoadingWidget(scheduleBean == null ? 1 : 0);

        // Records whether the loading state is on screen, so updateHeaderView does not clear it
        // while the schedule is pending.
        isShowLoadingOfHomePageScheduleData = scheduleBean == null;
        isLoadingHomePageScheduleData = true;
        getCompositeDisposable().add(ClassHomepageApi.getSchedule(classId, 3).compose(RxSchedulers.io()).subscribeWith(new ObserverAdapter() {
            @Override
            public void onNext(Object o) {
                handleScheduleBean((BaseDataBean) o);
            }

            @Override
            public void onError(Throwable e) {
                // Passing null keeps any schedule already shown and only shows the error state
                // when none exists.
                updateScheduleView(null);
                isShowLoadingOfHomePageScheduleData = false;
                isLoadingHomePageScheduleData = false;

            }

            @Override
            public void onComplete() {
            }

            public void handleScheduleBean(BaseDataBean result) {
                HomePageScheduleBean pdata = null;
                if (result != null && result.data != null && result.data instanceof HomePageScheduleBean) {
                    pdata = (HomePageScheduleBean) result.data;
                }
                updateScheduleView(pdata);
                isShowLoadingOfHomePageScheduleData = false;
                isLoadingHomePageScheduleData = false;
            }
        }));
    }


    /**
     * 更新headerModel数据
     */
    private void updateHeaderView(ClassHomepageClassTabModel headerModel) {
        // A null header keeps whatever is displayed. With nothing displayed yet it shows state 2,
        // plus the header's error marquee when offline.
        if (headerModel == null) {
            if (this.headerModel == null) {
                if (!ClassHomepageUtils.isNetworkConnected()) {
                    classHomepageHeaderview.setShowErroMarqueen();
                }
                loadingWidget.updateLoadingWidget(2);
            }
            return;
        }
        // schedule 加载中时保持加载状态
        if (!isShowLoadingOfHomePageScheduleData) {
            loadingWidget.updateLoadingWidget(0);
        }

        this.headerModel = headerModel;
        // The cache entry is refreshed on every network result, so the next cold start can show it
        // immediately.
        ClassHomepageCache.getInstance().putTabModel(classId, headerModel);

        classHomepageHeaderview.setData(headerModel, classId);


        // Open-class info comes from the cache, not from this header model; without it hasActive
        // is false.
        ClassHomePageOperationInfo info = ClassHomepageCache.getInstance().getOpenClassInfo(classId);

        if (null != info && null != info.getOpenClass()) {
            hasActive = true;
            classHomepageHeaderview.setActives(info.getOpenClass());
        } else {
            hasActive = false;
        }
        setLoadingHeight();
        // Starts the schedule load that loadHomePageScheduleData refused while the header was
        // missing.
        if (scheduleBean == null) {
            loadHomePageScheduleData();
        }

    }

    /**
     * 更新schedule数据
     */
    private void updateScheduleView(HomePageScheduleBean scheduleBean) {
        // An unusable schedule only affects the screen when none is displayed. A null bean or null
        // list shows state 2, an empty list shows state 3.
        if (scheduleBean == null || scheduleBean.scheduleList == null || scheduleBean.scheduleList.size() == 0) {
            if (this.scheduleBean == null) {

                if (scheduleBean == null || scheduleBean.scheduleList == null) {
                    loadingWidget.updateLoadingWidget(2);
                } else if (scheduleBean.scheduleList.size() == 0) {
                    loadingWidget.updateLoadingWidget(3);
                }
            }
            return;
        }
        loadingWidget.updateLoadingWidget(0);
        this.scheduleBean = scheduleBean;

        ClassHomepageCache.getInstance().putSchedule(classId, scheduleBean);
        // Units and tab titles are read back from the cache right after this schedule is stored.
        List<Object> units = ClassHomepageCache.getInstance().getUnits(classId);
        List<String> unitTitles = ClassHomepageCache.getInstance().getTabTitles(classId);
        // 默认切换到最近学习课程所在页面
        int position;
        // Example: when locateInfo points at the third entry and the user has not switched,
        // position is 2. After a user switch, the pager's current page is kept.
        if (isUserSwitchUnit) {
            position = unitViewPager.getCurrentItem();
        } else {
            position = getSelectPosition(units);
        }
        // Only the first successful update sets fisrtLocation; later reloads leave it alone.
        if (fisrtLocation < 0) {
            fisrtLocation = position;
        }

        // After a user switch, locateInfo.lessonId is cleared when the page at position is a unit
        // other than the located one. A stage-test page leaves it untouched.
        if (isUserSwitchUnit && scheduleBean.locateInfo != null && !TextUtils.isEmpty(scheduleBean.locateInfo.unitId)) {
            final Object unit = units.get(position);
            boolean clear = false;
            if (unit instanceof HomePageScheduleBean.ScheduleUnit) {
                if (!scheduleBean.locateInfo.unitId.equals(((HomePageScheduleBean.ScheduleUnit) unit).unitId)) {
                    clear = true;
                }
            }
            if (clear) {
                scheduleBean.locateInfo.lessonId = "";
            }
        }

        // The titles and units are set before selecting, so the position exists in both the
        // indicator and the adapter.
        homePageUnitTab.setVisibility(View.VISIBLE);
        homePageUnitTabIndicator.setTitles(unitTitles);
        unitPageAdapter.setUnitList(units);
        homePageUnitTabIndicator.setCurrentItem(position, true);
        unitViewPager.setCurrentItem(position);

        // Dragging is allowed again once a schedule is displayed.
        forbidAppBarScroll(false);
    }


    /**
     * 控制顶部是否可拖动
     */
    private void forbidAppBarScroll(boolean forbid) {
        // A call with the current state is a no-op, so only one layout listener can be pending per
        // change.
        if (forbid == forbidAppBarScroll) {
            return;
        }

        if (forbid) {
            forbidAppBarScroll = true;
            // The Behavior is only touched once the app bar has been laid out. Before that, a
            // one-shot global layout listener removes itself and applies the callback.
            if (ViewCompat.isLaidOut(class_homepage_appbar)) {
                setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {
                class_homepage_appbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older versions use the
                        // deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            class_homepage_appbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            class_homepage_appbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                    }
                });
            }
        } else {
            forbidAppBarScroll = false;
            if (ViewCompat.isLaidOut(class_homepage_appbar)) {
                setAppBarDragCallback(null);
            } else {
                class_homepage_appbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            class_homepage_appbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            class_homepage_appbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setAppBarDragCallback(null);
                    }
                });
            }
        }
    }


    /**
     * 设置AppBar的拖动Callback。
     */
    private void setAppBarDragCallback(AppBarLayout.Behavior.DragCallback dragCallback) {
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) class_homepage_appbar.getLayoutParams())
                .getBehavior()).setDragCallback(dragCallback);
    }

    private void setLoadingHeight() {
    }

    /**
     * Returns 0 without a header or live entrance, 141 when the live entrance status is 4, else
     * 113.
     */
    private int getOrderStateHeight() {
        if (headerModel == null) {
            return 0;
        }

        if (null == headerModel.getLiveEntrance()) {
            return 0;
        }

        if (headerModel.getLiveEntrance().getStatus() == 4) {
            return 141;
        }

        return 113;
    }

    private int getActiveHeight() {
        if (hasActive) {
            return 70;
        }
        return 0;
    }

    /**
     * Counts 70 only when the crowd-class entrance exists and has a title.
     */
    private int getBigClassHeight() {
        if (headerModel == null) {
            return 0;
        }
        if (null != headerModel.getCrowdClassEntrance()
                && null != headerModel.getCrowdClassEntrance().getTitle()) {
            return 70;
        }
        return 0;
    }


    /**
     * Example: an active, a live entrance with status 4 and a titled crowd-class entrance give 70
     * + 141 + 70 = 281.
     */
    public int getHeaderReduce() {
        return (getActiveHeight() + getOrderStateHeight() + getBigClassHeight());
    }

    /**
     * 根据定位信息，返回对应单元或阶段测试所在的位置
     */
    private int getSelectPosition(List<Object> units) {
        // Reads the schedule just stored by updateScheduleView. Missing locate info or an empty
        // unit list falls back to page 0.
        if (scheduleBean == null || scheduleBean.locateInfo == null) {
            return 0;
        }
        if (TextUtils.isEmpty(scheduleBean.locateInfo.unitId) && TextUtils.isEmpty(scheduleBean.locateInfo.stageTestId)) {
            return 0;
        }

        if (units == null || units.size() == 0) {
            return 0;
        }

        // Returns the first match. For example, with units [unit A, stage test S, unit B], unitId
        // B gives 2, while an empty unitId with stageTestId S gives 1.
        for (int i = 0; i < units.size(); i++) {
            final Object object = units.get(i);
            if (object instanceof HomePageScheduleBean.ScheduleUnit) {
                if (scheduleBean.locateInfo.unitId != null
                        && scheduleBean.locateInfo.unitId.equals(((HomePageScheduleBean.ScheduleUnit) object).unitId)) {
                    return i;
                }
            } else if (object instanceof HomePageScheduleBean.ScheduleStageTest) {
                if (scheduleBean.locateInfo.stageTestId != null
                        && scheduleBean.locateInfo.stageTestId.equals(((HomePageScheduleBean.ScheduleStageTest) object).stageTestId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 处理关闭老师满意度入口确认弹窗
     */
    private void showConfirmCloseTeacherSatisfactionEntranceDialog(final String classId, final String batchNumber) {
        // The dialog cannot be dismissed by back or by touching outside, so one of its two buttons
        // must be used.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitleRes(R.string.close_teacher_satisfaction_title);
        dialog.setContentRes(R.string.close_teacher_satisfaction_description);
        dialog.setupContent();
        dialog.setLeftButtonText(R.string.close_teacher_satisfaction_left_btn).setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                teacherSatisfactionView.setVisibility(View.GONE);
                // Hides the entry and records the batch as closed, so the next survey check can
                // hide it for this batch.
                ClassHomepageUtils.closeSurvey(classId, batchNumber);
                BIUtils.onEvent(getActivity(), "Class_survey_shut_down", new String[]{"class_id"}, new String[]{classId});
            }
        });
        dialog.setRightButtonText(R.string.close_teacher_satisfaction_right_btn).setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setupButtons();
        dialog.show();
    }
}
