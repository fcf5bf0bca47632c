package com.quavivik.hjclass.activity.classhomepage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.OcsLessonDetailActivity;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;
import com.quavivik.hjclass.activity.lesson.LiveLessonDetailActivity;
import com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.AutoCreatePaperBean;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.CheckInApi;
import o.ClassBiTracker;
import o.ClassHomepageCache;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import common.LearnRecordUtils;
import com.quavivik.hjclass.adapter.LessonListAdapter;
import o.LiveRoomNavigator;
import o.ObserverAdapter;
import common.AppLogger;
import o.UrlOpener;

public class HomePageLessonFragment extends HomePageScheduleFragment {

    private RecyclerView lessonRecyclerView;
    private LessonListAdapter adapter;
    private View mRootView;

    /**
     * Bundle key for the serializable ScheduleUnit; newInstance writes it and setArguments reads
     * it back.
     */
    public static final String SCHEDULE_UNIT = "schedule_unit";
    /**
     * Integer marker added after a folded list; a click on a type 14 row expands the unit only
     * when its item equals this value.
     */
    public static final int MORE_LESSON_VALUE = 160401;
    /**
     * Trailing spacer value used when the reserve banner is visible; SMALL_SEGMENT_VALUE is used
     * otherwise, and also as a separator before recommendations in an unfolded list.
     */
    public static final int BIG_SEGMENT_VALUE = 12;
    public static final int SMALL_SEGMENT_VALUE = 0;

    public static HomePageLessonFragment newInstance(String classId, HomePageScheduleBean.ScheduleUnit scheduleUnit) {
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putSerializable(SCHEDULE_UNIT, scheduleUnit);
        HomePageLessonFragment homePageIntroductionFragment = new HomePageLessonFragment();
        homePageIntroductionFragment.setArguments(args);
        return homePageIntroductionFragment;
    }

    /**
     * Copies classId and scheduleUnit into fields whenever arguments are set, so they are ready
     * before onCreateView; nothing is copied, and fragmentType stays unchanged, if the bundle is
     * null.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.classId = bundle.getString("classId");
            this.scheduleUnit = (HomePageScheduleBean.ScheduleUnit) bundle.getSerializable(SCHEDULE_UNIT);
            this.fragmentType = 3;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_page_lesson, null);
        // Registration lets banner refresh events reach this fragment; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
        // Passing true makes the first build scroll to the located lesson.
        showView(true);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens a lesson by lessonType; any type other than 1, 21 and 24 does nothing here.
     */
    @Override
    protected void handleLessonClick(HomePageScheduleBean.ScheduleUnitLesson lesson) {
        if (null == lesson) {
            return;
        }

        switch (lesson.lessonType) {
            case 1:
                OcsLessonDetailActivity.start(getActivity(), classId, lesson.lessonId);
                break;
            // 自动生成试卷
            case 21:
                // With no cached link, requestPaperLink fetches one and stores it in
                // lesson.contentLink, so a later click on the same lesson opens the page directly.
                if (TextUtils.isEmpty(lesson.contentLink)) {
                    requestPaperLink(lesson);
                } else {
                    LearningSystemWebActivity.start(getActivity(), lesson.contentLink, false);
                }
                break;
            // 模拟考试
            case 24:
                UrlOpener.openWebPage(getActivity(), lesson.contentLink, "", false, false, false);
                // The page always opens; a learning record is sent only while the lesson is not
                // yet finished.
                if (!lesson.isLessonFinished) {
                    LearnRecordUtils.recordLearn(classId, lesson.lessonId, String.valueOf(lesson.lessonType), null, "0");
                }
                break;
        }
    }

    /**
     * The event's payload is not used; showView reads recommendation data from ClassHomepageCache
     * again and rebuilds without scrolling.
     */
    @Subscribe
    public void onClassBannerDataRefresh(ClassHomePageOperationInfo classHomePageInfo) {
        showView(false);
    }

    private void initView() {
        adapter = new LessonListAdapter(getActivity(), classId);
        adapter.setOnItemClickListener(new LessonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Object item = adapter.getItem(position);
                if (item == null) return;
                int type = adapter.getItemViewType(position);
                // Both lesson view types need learn authorization before anything else runs; the
                // "more" row (type 14) skips this check.
                if ((11 == type || 10 ==
                        type) && !ClassHomepageCache.getInstance().hasLearnAuth(classId)) {
                    HJToast.show(R.string.class_list_no_class_can_learn);
                    return;
                }
                switch (type) {
                    case 11:
                        HomePageScheduleBean.ScheduleUnitLesson lessonBean = (HomePageScheduleBean.ScheduleUnitLesson) item;
                        statisticsLessonClick(lessonBean);
                        // The click is tracked before this check, so taps on unpublished lessons
                        // are still counted.
                        if (!lessonBean.isPublished) {
                            HJToast.show(R.string.learning_system_lesson_list_item_not_release);
                            break;
                        }
                        tryShowClassPreTestDialog(lessonBean);
                        break;
                    case 10:
                        lessonBean = (HomePageScheduleBean.ScheduleUnitLesson) item;
                        statisticsLessonClick(lessonBean);
                        if (null == lessonBean.reservationInfo) {
                            return;
                        }
                        // Status 0 or 1 blocks entry with a "reserve first" toast unless the cache
                        // says reservation is waived for this class; status 3 or 4 opens the live
                        // room by ccRoomId, and every other status opens the lesson detail screen.
                        if (!ClassHomepageCache.getInstance().isReserveWaived(classId)&&
                                (lessonBean.reservationInfo.status == 1 || lessonBean.reservationInfo.status == 0)) {
                            HJToast.show(R.string.please_reserve_first);
                            return;
                        }

                        if (lessonBean.reservationInfo.status == 3 || lessonBean.reservationInfo.status == 4) {
                            LiveRoomNavigator.openLiveRoom(getActivity(), lessonBean.reservationInfo.ccRoomId);
                        } else {
                            LiveLessonDetailActivity.start(classId, lessonBean.lessonId, getActivity());
                        }
                        break;
                    case 14:
                        if ((Integer) item == MORE_LESSON_VALUE) {
                            ClassBiTracker.trackEvent("class_myClass_unfoldmore", classId);
                            expandMoreLesson();
                        }
                        break;
                }
            }
        });

        lessonRecyclerView = (RecyclerView) mRootView.findViewById(R.id.lesson_recycler_view);
        lessonRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A 10dp gap is reserved and painted above each section row.
        lessonRecyclerView.addItemDecoration(new LessonDividerDecoration(DisplayUtils.dpToPx(getActivity(), 10.0F)));
        lessonRecyclerView.setAdapter(adapter);
    }

    /**
     * Reserves dividerHeight pixels above every row whose holder is a SectionViewHolder and fills
     * that gap with a light grey bar bounded by the parent's horizontal padding.
     */
    public class LessonDividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint dividerPaint;
        private int dividerHeight;

        LessonDividerDecoration(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            dividerPaint = new Paint();
            dividerPaint.setAntiAlias(true);
            dividerPaint.setColor(Color.parseColor("#f0f0f0"));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent == null) return;

            if (parent.getChildViewHolder(view) instanceof LessonListAdapter.SectionViewHolder) {
                outRect.top = dividerHeight;
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildViewHolder(child) instanceof LessonListAdapter.SectionViewHolder) {

                    // The bar spans exactly the offset added in getItemOffsets: a child at top
                    // 300px with a 30px divider gets a bar from 270 to 300.
                    float dividerTop = child.getTop() - dividerHeight;
                    float dividerLeft = parent.getPaddingLeft();
                    float dividerBottom = child.getTop();
                    float dividerRight = parent.getWidth() - parent.getPaddingRight();

                    canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
                }
            }
        }
    }

    private void showView(boolean scrollToLearningLesson) {
        // With no lessons the adapter is left untouched, so the list keeps whatever it showed
        // before.
        if (null == scheduleUnit || null == scheduleUnit.lessons || 0 == scheduleUnit.lessons.size()) {
            return;
        }
        ClassHomePageOperationInfo operationInfo = ClassHomepageCache.getInstance().getRecommendInfo(classId);
        boolean hasRecommend = (null != operationInfo) && (null != operationInfo.classesRecommend || null != operationInfo.activityRecommend);

        int targetPosition = getSelectPosition();
        // Lessons after the located one. Example: 12 lessons with target 3 gives 12 - 3 - 1 = 8,
        // which is more than 4, so the list folds and keeps lessons 0 to 7, the target plus four
        // more, then the marker.
        int hasMoreLessonLength = scheduleUnit.lessons.size() - targetPosition - 1;
        // Folding needs all of these: the unit not expanded, a located lesson (target not -1),
        // more than four lessons after it, and recommendation content present.
        boolean isFoldMode = !ClassHomepageCache.getInstance().isUnitExpanded(classId, scheduleUnit.unitId) && targetPosition >= 0 && hasMoreLessonLength > 4;
        isFoldMode = isFoldMode && hasRecommend;

        List<Object> dataList = new ArrayList<>();
        if (isFoldMode) {
            // The end index is in range because more than four remaining lessons means size is at
            // least targetPosition + 6.
            dataList.addAll(scheduleUnit.lessons.subList(0, targetPosition + 5));
            dataList.add(MORE_LESSON_VALUE);
        } else {
            dataList.addAll(scheduleUnit.lessons);
            if (hasRecommend) {
                dataList.add(SMALL_SEGMENT_VALUE);
            }
        }

        // Putting the unit name at index 0 shifts every row down by one, so targetPosition moves
        // with it; a target of -1 becomes 0, which the scroll check below ignores.
        if (!TextUtils.isEmpty(scheduleUnit.unitName)) {
            dataList.add(0, scheduleUnit.unitName);
            targetPosition ++;
        }
        if (null != operationInfo && null != operationInfo.classesRecommend) {
            dataList.add(operationInfo.classesRecommend);
        }
        if (null != operationInfo && null != operationInfo.activityRecommend) {
            dataList.add(operationInfo.activityRecommend);
        }

        // 留白边距适配预约banner
        boolean hasReserveBanner = false;
        View reserveRemindView;
        // The reserve banner lives in the host activity's content view, so its visibility decides
        // the size of the trailing spacer; getActivity() is dereferenced directly here.
        View contentView = getActivity().findViewById(android.R.id.content);
        if (null != contentView && null != (reserveRemindView = contentView.findViewById(R.id.homepage_lesson_reserve_remind))) {
            hasReserveBanner = reserveRemindView.getVisibility() == View.VISIBLE;
        }
        // A trailing spacer row is always the last item.
        dataList.add(hasReserveBanner ? BIG_SEGMENT_VALUE : SMALL_SEGMENT_VALUE);

        adapter.setData(dataList, targetPosition);
        // Scrolls only on the initial build and only when the target is past the first row.
        if (scrollToLearningLesson && targetPosition > 0) {
            AppLogger.log("=====", "locationPosition: " + targetPosition);
            lessonRecyclerView.scrollToPosition(targetPosition);
        }
    }

    /**
     * Returns the index in scheduleUnit.lessons of the cached located lesson, taking the first
     * match. Returns -1 when locate info or either of its ids is missing, when it names another
     * unit, or when no lesson id matches.
     */
    private int getSelectPosition() {
        HomePageScheduleBean.ScheduleLocateInfo locateInfo = ClassHomepageCache.getInstance().getLocateInfo(classId);
        if (null == locateInfo || TextUtils.isEmpty(locateInfo.unitId) || TextUtils.isEmpty(locateInfo.lessonId)) {
            return -1;
        }
        if (!locateInfo.unitId.equals(scheduleUnit.unitId)) {
            return -1;
        }

        for (int i = 0; i < scheduleUnit.lessons.size(); ++i) {
            HomePageScheduleBean.ScheduleUnitLesson lesson = scheduleUnit.lessons.get(i);
            if (locateInfo.lessonId.equals(lesson.lessonId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Expansion is stored per class and unit in the cache, so later rebuilds, including banner
     * refreshes, stay unfolded; this rebuild does not scroll.
     */
    private void expandMoreLesson() {
        ClassHomepageCache.getInstance().expandUnit(classId, scheduleUnit.unitId);
        showView(false);
    }

    /**
     * Checks the network, shows the wait dialog, and runs the request on the io scheduler with
     * results on the main thread. The subscription joins the fragment's composite disposable.
     */
    private void requestPaperLink(final HomePageScheduleBean.ScheduleUnitLesson lesson) {
        if (null == lesson) {
            return;
        }
        if (!ClassHomepageUtils.isNetworkConnected()) {
            HJToast.show(R.string.net_error);
            return;
        }

        showWaitDialog("");
        getCompositeDisposable().add(CheckInApi.getAutoCreatePaper(classId, lesson.lessonId, "0", 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new
                ObserverAdapter<BaseDataBean>() {


                    @Override
                    public void onNext(BaseDataBean result) {
                        handleResponse(result);
                    }

                    public void handleResponse(BaseDataBean baseDataBean) {
                        hideWaitDialog();
                        // Success needs both a success flag and an AutoCreatePaperBean payload; an
                        // empty link is treated the same as a failure.
                        if (baseDataBean.isSuccess() && baseDataBean.data instanceof AutoCreatePaperBean) {
                            String link = ((AutoCreatePaperBean) baseDataBean.data).clientTestLink;
                            if (TextUtils.isEmpty(link)) {
                                HJToast.show(R.string.learning_system_class_index_get_paper_fail);
                                return;
                            }
                            // The link is cached on the lesson bean so handleLessonClick can skip
                            // the request next time.
                            lesson.contentLink = link;
                            LearningSystemWebActivity.start(getActivity(), link, false);
                        } else {
                            HJToast.show(R.string.learning_system_class_index_get_paper_fail);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        HJToast.show(R.string.learning_system_class_index_get_paper_fail);
                        hideWaitDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Sends a lesson-click tracking event whose lessontype label comes from lessonType; unmapped
     * types send an empty string.
     */
    private void statisticsLessonClick(HomePageScheduleBean.ScheduleUnitLesson lesson) {
        if (null == lesson) {
            return;
        }
        String lessonType = "";
        switch (lesson.lessonType) {
            case 1:
                lessonType = "ocs";
                break;
            case 21:
                lessonType = "test";
                break;
            case 23:
                lessonType = "live";
                break;
            case 24:
                lessonType = "Mock Exam";
                break;
        }
        Map<String, String> biMap = new HashMap<>();
        biMap.put("lessontype", lessonType);
        ClassBiTracker.trackEvent("class_myClass_clickLessons", classId, biMap);
    }

    /**
     * Does nothing unless the host is a BaseActivity, and skips showing when a wait dialog is
     * already up, so repeated requests do not stack dialogs.
     */
    public void showWaitDialog(String title) {
        if(!(getActivity() instanceof BaseActivity)){
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity.isBaseWaitDialogShowing()) {
            return;
        }
        activity.showBaseWaitDialog(title, true);
    }

    /**
     * Also needs a BaseActivity host; it hides the dialog without first checking whether one is
     * showing.
     */
    public void hideWaitDialog() {
        if(!(getActivity() instanceof BaseActivity)){
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        activity.hideBaseWaitDialog();
    }
}
