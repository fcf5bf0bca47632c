/*
 * Shows an intelligent lesson schedule. When the lesson data has a pre-exam, it is split into all,
 * required and optional tab lists; a tip banner sits on top, and for mixed courses a live-lesson
 * guide sits at the bottom. initView, processData and updateChildView override the base lesson
 * fragment. processData builds the three filtered copies through filterData and returns the one
 * for the remembered tab, and changeMetaData swaps between them when a tab is tapped. The
 * live-lesson guide is loaded separately through an Rx request made when the view is created, and
 * its result picks one of three bottom layouts.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.adapter.model.LearningSystemLessonListLiveInfoEntity;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemIntensivePackageBean;
import com.quavivik.hjclass.model.LearningSystemLessonBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;
import com.quavivik.hjclass.model.LearningSystemUnitBean;
import com.quavivik.hjclass.widgets.SelectedTabLayout;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import o.CheckInApi;
import common.CourseTypeProvider;
import o.DisplayUtils;
import o.FragmentAnimUtils;
import o.LearningSystemCache;
import common.LessonBeanCopier;
import io.reactivex.annotations.NonNull;
import o.ObserverAdapter;
import common.AppLogger;
import o.LessonSwitchListener;
import o.AccountManager2;
import o.UrlOpener;

public class LearningSystemIntelligentLessonFragment extends LearningSystemLessonFragment {
    public static final String TAG = LearningSystemIntelligentLessonFragment.class.getSimpleName();
    private View syllabusIntelligentTop;
    private TextView syllabusIntelligentTip;
    private ImageView btnGotoSyllabusStandard;
    private SelectedTabLayout selectedTabLayout;
    /**
     * Remembers the last tab tapped (0 all, 1 required, 2 optional), so processData returns the
     * matching list when new data arrives.
     */
    private int currentTabPosition;
    /**
     * The three beans below are set together in processData: the unfiltered data and two filtered
     * copies of it.
     */
    private LearningSystemLessonBean allListBean;
    private LearningSystemLessonBean mustLearnListBean;
    private LearningSystemLessonBean chooseLearnListBean;
    private TextView tvNoStartLiveInfo;
    private TextView tvStartedLiveInfo;
    private TextView tvBtnStartedLiveInfo;
    private View rlStartedLiveInfoContainer;
    private View rlLiveInfoContainer;

    public LearningSystemIntelligentLessonFragment() {

    }

    public static LearningSystemIntelligentLessonFragment newInstance(String classId, String className, String lessonId, boolean classIsOpen, boolean classIsLeave) {
        LearningSystemIntelligentLessonFragment instance = new LearningSystemIntelligentLessonFragment();
        Bundle args = new Bundle();
        // lesson_type 3 and these keys are read by the base fragment, whose fields such as classId
        // this class uses.
        args.putInt("lesson_type", 3);
        args.putString("classId", classId);
        args.putString("className", className);
        args.putString("lessonId", lessonId);
        args.putBoolean("class_is_open", classIsOpen);
        args.putBoolean("class_is_leave", classIsLeave);
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_system_intelligent_lesson, parent, false);
        // A hardware layer is set on the root, likely for the fragment animation from
        // onCreateAnimation.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initView(view);
        loadLiveInfo();
        return view;
    }

    /**
     * 请求课表下方直播课引导
     *
     */
    private void loadLiveInfo() {
        // Only mixed course types get the bottom guide; for others no request is made and the
        // container keeps its layout visibility.
        int courseType = CourseTypeProvider.getCourseType(classId);
        if(!CourseTypeProvider.isMixed(courseType)) {
            AppLogger.info(TAG, "课程 :" + classId +"不是混合课，不请求直播课引导");
            return;
        }
        // The request runs on the io scheduler and delivers on the main thread, because the
        // callbacks touch views; the disposable goes into the fragment's composite.
        getCompositeDisposable().add(CheckInApi.getLiveInfo(classId, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Each emitted item is assumed to be a BaseDataBean.
                        forwardToBottomView((BaseDataBean) o);
                    }

                    public void forwardToBottomView(@NonNull BaseDataBean bean) {
                        updateBottomViewWithData(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request hides the whole bottom container.
                        rlLiveInfoContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * 使用数据更新底部的展示内容
     */
    private void updateBottomViewWithData(BaseDataBean data) {
        if(data == null || data.data == null || !data.isSuccess()) {
            rlLiveInfoContainer.setVisibility(View.GONE);
            return;
        } else {
            if(data.data instanceof LearningSystemLessonListLiveInfoEntity.LearningSystemLessonListLiveInfoModel) {
                LearningSystemLessonListLiveInfoEntity.LearningSystemLessonListLiveInfoModel model = (LearningSystemLessonListLiveInfoEntity.LearningSystemLessonListLiveInfoModel) data.data;
                // guideType 1 shows plain text, 2 shows text with a clock icon, and 3 or 4 show
                // text with an action button; any other value leaves the child views as they were.
                switch (model.guideType) {
                    case 1:
                        showNoReserveLessonViews(model);
                        break;
                    case 2:
                        showCanNotReserveLessonViews(model);
                        break;
                    case 3:
                    case 4:
                        showCanReserveLessonViews(model);
                        break;
                    default:
                        break;
                }
            }

            // Reached for any successful bean, even one whose data is of another type or has an
            // unmatched guideType.
            rlLiveInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showCanReserveLessonViews(LearningSystemLessonListLiveInfoEntity.LearningSystemLessonListLiveInfoModel model) {
        tvBtnStartedLiveInfo.setText(model.buttonName);
        // The client link is kept in the button's tag, where its click listener reads it as a
        // scheme or URL.
        tvBtnStartedLiveInfo.setTag(model.clientLink);
        tvStartedLiveInfo.setText(model.guide);

        tvNoStartLiveInfo.setVisibility(View.GONE);
        rlStartedLiveInfoContainer.setVisibility(View.VISIBLE);
    }

    private void showNoReserveLessonViews(LearningSystemLessonListLiveInfoEntity.LearningSystemLessonListLiveInfoModel model) {
        tvNoStartLiveInfo.setText(model.guide);
        // Clears an icon that an earlier guideType 2 may have placed on this same TextView.
        tvNoStartLiveInfo.setCompoundDrawables(null,null,null,null);
        tvNoStartLiveInfo.setVisibility(View.VISIBLE);

        rlStartedLiveInfoContainer.setVisibility(View.GONE);
    }

    private void showCanNotReserveLessonViews(LearningSystemLessonListLiveInfoEntity.LearningSystemLessonListLiveInfoModel model) {
        Resources res = getResources();
        Drawable  drawableLeft = res.getDrawable(R.drawable.syllabus_icon_time);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without bounds the icon would not draw.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

        tvNoStartLiveInfo.setText(model.guide);
        tvNoStartLiveInfo.setCompoundDrawables(drawableLeft,null, null, null);
        tvNoStartLiveInfo.setVisibility(View.VISIBLE);

        rlStartedLiveInfoContainer.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        // The base initView runs first because listView, used for the empty view below, belongs to
        // the base class.
        super.initView(view);

        syllabusIntelligentTop = view.findViewById(R.id.syllabus_intelligent_top);
        syllabusIntelligentTip = (TextView) view.findViewById(R.id.syllabus_intelligent_tip);
        btnGotoSyllabusStandard = (ImageView) view.findViewById(R.id.btn_goto_syllabus_standard);
        btnGotoSyllabusStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // A host that does not implement LessonSwitchListener ignores the tap and
                // records no event.
                if (!(activity instanceof LessonSwitchListener)) {
                    return;
                }

                ((LessonSwitchListener) activity).switchToStandardLesson();
                statisticsEvent("class_myClass_uniSchedule_toCommon");
            }
        });

        selectedTabLayout = (SelectedTabLayout) view.findViewById(R.id.selected_tab_layout);
        // Tab clicks go to changeMetaData with the tab's position in createTabData's order.
        selectedTabLayout.setIndicatorColor(Color.parseColor("#32cd90"))
                .setIndicatorHeight(DisplayUtils.dpToPx(getActivity(), 3.0F))
                .setIndicatorWidth(DisplayUtils.dpToPx(getActivity(), 60.0F))
                .setNormalTextColor(Color.parseColor("#999999"))
                .setSelectedTextSize(14)
                .setSelectedTextColor(Color.parseColor("#32cd90"))
                .setNormalTextSize(14)
                .setOnTabSelectedListener(new SelectedTabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(int tabPosition) {
                        changeMetaData(tabPosition);
                    }

                })
                .setData(createTabData());

        View emptyView = view.findViewById(R.id.load_empty_view);
        listView.setEmptyView(emptyView);

        rlLiveInfoContainer = view.findViewById(R.id.rl_bottom_live_info_container);
        rlStartedLiveInfoContainer = view.findViewById(R.id.rl_started_live_info_container);
        tvNoStartLiveInfo = (TextView) view.findViewById(R.id.tv_no_start_live_info);
        tvStartedLiveInfo = (TextView) view.findViewById(R.id.tv_started_live_info);
        tvBtnStartedLiveInfo = (TextView) view.findViewById(R.id.tv_started_btn_live_info);
        tvBtnStartedLiveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = ((TextView) v).getText();
                // The button text is logged as button_state only when it is non-empty.
                if(!TextUtils.isEmpty(text)){
                    BIUtils.onEventWithParams(MainApplication.getContext(), "class_myClassMix_uniSchedule_myLive", new String[]{"class_id","button_state"}, new String[]{classId,text.toString()});
                }

                String scheme = (String) v.getTag();
                if(!TextUtils.isEmpty(scheme)) {
                    // Schemes SchemeActivity recognizes are opened inside the app; any other
                    // non-empty tag is passed to UrlOpener.
                    if(SchemeActivity.validateScheme(scheme)) {
                        SchemeActivity.startSchemeActivity(getActivity(), scheme);
                    } else {
                        UrlOpener.open(getActivity(), scheme);
                    }
                }
            }
        });
    }

    private void changeMetaData(int tabPosition) {
        LearningSystemLessonBean lessonBean = null;
        String eventId = null;
        // Recorded before the switch, so a later reload through processData stays on this tab.
        currentTabPosition = tabPosition;
        switch (tabPosition) {
            // Position 0 and any unexpected position fall to the all-lessons list.
            default:
                lessonBean = allListBean;
                eventId = "class_myClass_uniSchedule_tabAll";
                break;
            case 1:
                lessonBean = mustLearnListBean;
                eventId = "class_myClass_uniSchedule_tabNecesary";
                break;
            case 2:
                lessonBean = chooseLearnListBean;
                eventId = "class_myClass_uniSchedule_tabOptional";
                break;
        }

        BIUtils.onEventWithParams(getActivity(), eventId, new String[]{"class_id"}, new String[]{classId});
        setListData(lessonBean);
    }

    /**
     * Three tabs with the first preselected; list order gives the positions 0, 1 and 2 that
     * changeMetaData and processData switch on.
     */
    public static List<SelectedTabLayout.TabItem> createTabData() {
        List<SelectedTabLayout.TabItem> tabData = new ArrayList<SelectedTabLayout.TabItem>();
        tabData.add(new SelectedTabLayout.TabItem("1", "全部课程", true));
        tabData.add(new SelectedTabLayout.TabItem("2", "必修课", false));
        tabData.add(new SelectedTabLayout.TabItem("3", "选修课", false));
        return tabData;
    }

    @Override
    protected LearningSystemLessonBean processData(LearningSystemLessonBean data) {
        // Tabs are shown by default and hidden only for data that exists but has no pre-exam; that
        // data is returned unfiltered, and the stored tab beans are left as they were.
        selectedTabLayout.setVisibility(View.VISIBLE);
        if (data != null && !data.hasPreExam) {
            selectedTabLayout.setVisibility(View.GONE);
            return data;
        }

        // Null data reaches this point too: filterData returns null for it, so all three beans
        // become null.
        allListBean = data;
        mustLearnListBean = filterData(true, allListBean);
        chooseLearnListBean = filterData(false, allListBean);

        // The list that will be shown is returned, and the two that are not are passed to
        // clearScrollPosition.
        switch (currentTabPosition) {
            default:
                clearScrollPosition(mustLearnListBean);
                clearScrollPosition(chooseLearnListBean);
                return allListBean;
            case 1:
                clearScrollPosition(allListBean);
                clearScrollPosition(chooseLearnListBean);
                return mustLearnListBean;
            case 2:
                clearScrollPosition(allListBean);
                clearScrollPosition(mustLearnListBean);
                return chooseLearnListBean;
        }
    }

    /**
     * Returns a filtered copy holding only units with at least one section of the requested
     * priority, together with the intensive packages of the sections kept. It also locates the
     * package whose id is newIntensivePackageId. Null or empty input is returned as is, not
     * copied.
     */
    protected LearningSystemLessonBean filterData(boolean isMustLearn, LearningSystemLessonBean data) {
        if (data == null || data.unitBeanList == null || data.unitBeanList.size() == 0) {
            return data;
        }

        // Removals below act on the copy's lists, so the stored allListBean is expected to stay
        // whole.
        LearningSystemLessonBean lessonBean = LessonBeanCopier.copy(data);
        Iterator<LearningSystemUnitBean> unitIt;
        Iterator<LearningSystemBaseNodeBean> sectionIt;
        // Required sections carry priority "1" and optional ones "0"; this string is compared
        // against each section's priority.
        String priority = isMustLearn ? "1" : "0";
        LearningSystemSectionBean sectionBean;
        LearningSystemIntensivePackageBean intensivePackageBean;
        List<LearningSystemBaseNodeBean> sectionList;
        // Not cleared between units, so a package may match a kept section from an earlier unit.
        List<String> mustLearnOrOptionSectionIdList = new ArrayList<String>();
        boolean hasSection;

        if (lessonBean.unitBeanList == null || lessonBean.unitBeanList.size() == 0) {
            return data;
        }

        hasSection = false;
        int unitIndex = -1;
        int sectionIndex;
        String nextTestId = lessonBean.newIntensivePackageId;
        // -1 in both positions means the next package was not found in the filtered result.
        lessonBean.groupPosition = -1;
        lessonBean.childPosition = -1;

        unitIt = lessonBean.unitBeanList.iterator();
        while (unitIt.hasNext()) {
            LearningSystemUnitBean unitBean = unitIt.next();
            // unitIndex and sectionIndex are moved up before each check and back down on each
            // removal, so they hold positions in the filtered lists. For example, if units A and B
            // are read and A is removed, B ends up with unitIndex 0.
            unitIndex++;
            hasSection = false;
            sectionIndex = -1;

            // Units with a stage test are dropped whatever their sections.
            if (unitBean.getSystemStageTest() != null) {
                unitIt.remove();
                unitIndex--;
                continue;
            }

            sectionList = unitBean.getChildList();
            if (sectionList == null) {
                unitIt.remove();
                unitIndex--;
                continue;
            }

            sectionIt = sectionList.iterator();
            while ((sectionIt.hasNext())) {
                LearningSystemBaseNodeBean nodeBean = sectionIt.next();
                ++sectionIndex;

                if (nodeBean instanceof LearningSystemSectionBean) {
                    sectionBean = (LearningSystemSectionBean) nodeBean;
                    // A section is kept only if its node type is "0" and its priority matches;
                    // every other section bean is removed.
                    if ("0".equals(sectionBean.getNodeType())) {
                        if (priority.equals(sectionBean.getPriority())) {
                            mustLearnOrOptionSectionIdList.add(sectionBean.getSectionId());
                            hasSection = true;
                        } else {
                            sectionIt.remove();
                            --sectionIndex;
                        }
                    } else {
                        sectionIt.remove();
                        --sectionIndex;
                    }
                } else if (nodeBean instanceof LearningSystemIntensivePackageBean) {
                    intensivePackageBean = (LearningSystemIntensivePackageBean) nodeBean;
                    // Traced example for the optional filter: with children [S1 priority "1", its
                    // package P1, S2 priority "0", its package P2 that is the next test], S1 and
                    // P1 are removed and sectionIndex drops back to -1. S2 then gets index 0 and
                    // P2 index 1, so childPosition becomes 1.
                    if (!mustLearnOrOptionSectionIdList.contains(intensivePackageBean.getSectionId())) {
                        sectionIt.remove();
                        --sectionIndex;
                    } else if (!TextUtils.isEmpty(nextTestId) && nextTestId.equals(intensivePackageBean.getPackageId()))  {
                        // Only the first matching package sets the positions; later matches leave
                        // them as they are.
                        if (lessonBean.childPosition == -1 || lessonBean.groupPosition == -1) {
                            lessonBean.childPosition = sectionIndex;
                            lessonBean.groupPosition = unitIndex;
                        }
                    }
                }
            }

            // A unit is dropped when none of its sections matched, even if the positions were
            // already recorded with its index.
            if (!hasSection) {
                unitIt.remove();
                unitIndex--;
            }
        }

        return lessonBean;
    }

    @Override
    protected void updateChildView(LearningSystemLessonBean data) {
        // The top banner shows for data with a pre-exam, and also when data is null.
        boolean showTop = (data == null || data.hasPreExam);
        syllabusIntelligentTop.setVisibility(showTop ? View.VISIBLE : View.GONE);
        if (!showTop) {
            return;
        }

        // The tip is cached per account and class; an empty tip hides the tip text but not the
        // banner.
        String intelligentTip = LearningSystemCache.getIntelligentTip(AccountManager2.getInstance(), classId);
        syllabusIntelligentTip.setText(intelligentTip);
        syllabusIntelligentTip.setVisibility(TextUtils.isEmpty(intelligentTip) ? View.GONE : View.VISIBLE);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Both entering and exiting use animation type 4 over 500 ms.
        return FragmentAnimUtils.createAnimation(4, enter, 500L);
    }

}
