/*
 * Shows one class's spoken lessons of one type ("basic", "interest" or "test") at a selected
 * level. The factory stores the arguments, and onCreate reads them into fields. onViewCreated
 * builds the adapter, then renders cached data when the selected level is the highest one.
 * onChangeLevel stores the level and starts loader 84 (exams) or 85 (lessons). doOnLoadFinished
 * routes both results to handleResponse, which renders the items or shows the no-data or error
 * state. Download callbacks for the same class update progress in the adapter.
 */
package com.quavivik.hjclass.spoken.lesson;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenBaseAndInterestLessonModel;
import com.quavivik.hjclass.model.SpokenBaseAndInterestLessonUIBean;
import com.quavivik.hjclass.model.SpokenStageLessonResponseModel;
import com.quavivik.hjclass.spoken.lesson.viewholder.LessonItemViewHolder;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.ClassItemModel;
import o.ClassHomepageUtils;
import o.TaskLoadResult;
import common.LessonItemHandler;
import common.LoadingViewHelper;
import common.SpokenLessonCache;

/**
 * 练口语 课程列表页 fragment（基础会话、趣味会话、口语考试）
 */

public class SpokenLessonListFragment extends BaseSpokenLessonFragment implements LessonItemViewHolder.OnItemExpandListener {
    /**
     * newInstance writes these argument keys and getParams reads them back, so the two must stay
     * in step.
     */
    private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_LESSON_TYPE = "param_lesson_type";
    private static final String PARAM_MAX_LEVEL = "param_max_level";
    private static final String PARAM_SELECTED_LEVEL = "param_selected_level";
    private static final String PARAM_IS_DELAY_CLASS = "param_is_delay_class";

    @Bind(R.id.tip_text)
    TextView tipText;
    @Bind(R.id.tip_layout)
    View tipLayout;
    @Bind(com.quavivik.R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.loading_view)
    CommonLoadingWidget loadingView;

    private String mClassId;//班级ID
    private String mLessonType;//lesson类型
    private LessonListAdapter.ListData mData;
    private LessonListAdapter mAdapter;
    /**
     * Selected level. onChangeLevel updates it, and it drives reloads, the cache check and
     * need_cache_data.
     */
    private int mLevel;
    private int mMaxLevel;//最高level

    private boolean mIsDelayClass;//是否是顺延班级
    /**
     * Limits the automatic scroll to the current live lesson to renders before the first
     * successful network render of basic or interest lessons.
     */
    private boolean isFirstTime = true;

    /**
     * 获取SpokenLessonListFragment
     * @param classId       班级ID
     * @param lessonType  类型：basic、interest、test
     * @param maxLevel      最高level
     * @param selectedLevel 选中的level
     * @param isDelayClass  是否是顺延班级
     */
    public static SpokenLessonListFragment newInstance(String classId, String lessonType, int maxLevel, int selectedLevel, boolean isDelayClass) {
        // Passing values through the arguments Bundle lets them survive fragment recreation,
        // unlike constructor parameters.
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_LESSON_TYPE, lessonType);
        bundle.putInt(PARAM_MAX_LEVEL, maxLevel);
        bundle.putInt(PARAM_SELECTED_LEVEL, selectedLevel);
        bundle.putBoolean(PARAM_IS_DELAY_CLASS, isDelayClass);

        SpokenLessonListFragment fragment = new SpokenLessonListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parameters are read before the download listener opens, because downloadResult filters
        // on mClassId.
        getParams();

        openDownloadListener();
    }

    private void getParams() {
        // Without arguments every field keeps its Java default: null type and id, and both levels
        // 0.
        if (getArguments() == null) {
            return;
        }
        mClassId = getArguments().getString(PARAM_CLASS_ID);
        mLessonType = getArguments().getString(PARAM_LESSON_TYPE);
        mMaxLevel = getArguments().getInt(PARAM_MAX_LEVEL);
        mLevel = getArguments().getInt(PARAM_SELECTED_LEVEL);
        mIsDelayClass = getArguments().getBoolean(PARAM_IS_DELAY_CLASS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout params are not applied from
        // a container.
        View view = inflater.inflate(R.layout.fragment_spoken_lesson_basic, null);
        // Fills the @Bind fields through the generated ViewBinder, and must run before initViews
        // touches loadingView and recyclerView.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loadCache, because rendering calls mAdapter.setItems.
        initViews();
        loadCache();
    }

    private void initViews() {
        initLoadingView();
        initRecyclerView();
    }

    /**
     * 直接加载缓存数据
     */
    private void loadCache() {
        // Only the highest level is cached; for example, selected 2 with max 3 returns here and
        // leaves the list empty until a request finishes.
        if (mLevel != mMaxLevel) {
            return;
        }
        if ("basic".equals(mLessonType)) {
            SpokenBaseAndInterestLessonUIBean uiBean = SpokenLessonCache.getBasicLessons(mClassId);
            // On a cache miss the loading view is shown, and the render call below then returns
            // early on null.
            checkCacheIsNull(uiBean);
            renderLessonList(uiBean);
        }
        if ("interest".equals(mLessonType)) {
            SpokenBaseAndInterestLessonUIBean uiBean = SpokenLessonCache.getInterestLessons(mClassId);
            checkCacheIsNull(uiBean);
            renderLessonList(uiBean);
        }
        if ("test".equals(mLessonType)) {
            List<SpokenStageLessonResponseModel.SpokenStageLesson> examList = SpokenLessonCache.getExamLessons(mClassId);
            checkCacheIsNull(examList);
            renderExamList(examList);
        }
    }

    private void checkCacheIsNull(Object object) {
        if (object == null) {
            // A non-null cache leaves the loading view as it was.
            LoadingViewHelper.showLoading(loadingView);
        }
    }

    /**
     * 初始化loading view
     */
    private void initLoadingView() {
        // Retry repeats the request for the current mLevel with isReload true, so loading is shown
        // again.
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                //reload
                onChangeLevel(mLevel, true);
            }
        });
    }

    private void initRecyclerView() {
        mData = new LessonListAdapter.ListData();
        mAdapter = new LessonListAdapter();
        // Stable ids let RecyclerView match items across updates by id rather than position.
        mAdapter.setHasStableIds(true);
        // This fragment is passed as the expand listener, which is how onItemExpand gets called.
        mAdapter.setup(mData, mClassId, new LessonItemHandler(getActivity(), mClassId, true),
                mLessonType, this, mIsDelayClass);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only the exam list gets the grey background.
        if ("test".equals(mLessonType)) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.bg_grey_2));
        }
    }

    @Override
    public void onChangeLevel(int level, boolean isReload) {
        // The level is stored before the request, so a later reload from the error view asks for
        // this level.
        mLevel = level;
        requestData(isReload);
    }

    private void requestData(boolean isReload) {
        // With isReload false no loading overlay appears, so the items already shown stay visible
        // while the request runs.
        if (isReload) {
            LoadingViewHelper.showLoading(loadingView);
        }
        // An unrecognised lesson type starts no request.
        if ("basic".equals(mLessonType) || "interest".equals(mLessonType)) {
            requestLessonData(mLevel);
        } else if ("test".equals(mLessonType)) {
            requestExamData(mLevel);
        }
    }

    /**
     * 请求考试列表
     */
    private void requestExamData(int level) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", mClassId);
        params.put("level", String.valueOf(level));
        // Asks for cached data only at the highest level, which matches loadCache: level 3 with
        // max 3 gives true, level 2 gives false.
        params.put("need_cache_data", level == mMaxLevel);
        // Loader id 84 is for exams and 85 for lessons; doOnLoadFinished switches on these same
        // ids.
        startLoader(84, params);
    }

    private void requestLessonData(int level) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", mClassId);
        params.put("type", mLessonType);
        params.put("level", String.valueOf(level));
        params.put("need_cache_data", level == mMaxLevel);
        startLoader(85, params);
    }

    @Override
    protected void doOnLoadFinished(int requestId, TaskLoadResult result) {
        super.doOnLoadFinished(requestId, result);
        // Other request ids are left to the base class call above.
        switch (requestId) {
            case 84:
                handleResponse(result);
                break;
            case 85:
                handleResponse(result);
                break;
        }
    }

    private void handleResponse(TaskLoadResult result) {
        // Loading is hidden before the result check. A failed code leaves the previously shown
        // items in place; when there are none, the error view offers a reload instead.
        LoadingViewHelper.hideLoading(loadingView);
        if (null == result || result.resultCode != 1) {
            // An error is shown only when nothing is on screen; otherwise the earlier items
            // remain.
            if (mAdapter.getItemCount() == 0) {
                LoadingViewHelper.showError(loadingView);
            }
            return;
        }

        if("basic".equals(mLessonType) || "interest".equals(mLessonType)) {
            SpokenBaseAndInterestLessonUIBean uIBean = null;
            // If data is the wrong type the exception is caught, uIBean stays null, and the
            // no-data branch below runs.
            try {
                uIBean = (SpokenBaseAndInterestLessonUIBean) result.data;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uIBean == null || uIBean.baseAndInterestLessonList == null || uIBean.baseAndInterestLessonList.size() == 0) {
                tipLayout.setVisibility(View.GONE);
                // Clears the adapter so items from a previous level do not stay under the no-data
                // view.
                mAdapter.setItems((List<ClassItemModel>) null);
                LoadingViewHelper.showNoData(loadingView);
                return;
            }
            renderLessonList(uIBean);
            // Cleared only after a non-empty network render, so both the cache render and the
            // first network render may scroll.
            isFirstTime = false;
        } else if ("test".equals(mLessonType)) {
            List<SpokenStageLessonResponseModel.SpokenStageLesson> examList = null;
            try {
                // The cast checks only that data is a List; element types are not checked here.
                examList = (List<SpokenStageLessonResponseModel.SpokenStageLesson>) result.data;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (examList == null || examList.size() == 0) {
                tipLayout.setVisibility(View.GONE);
                mAdapter.setItems((List<ClassItemModel>) null);
                LoadingViewHelper.showNoData(loadingView);
                return;
            }
            renderExamList(examList);
        }
    }

    /**
     * 渲染基础会话或趣味会话列表
     */
    private void renderLessonList(SpokenBaseAndInterestLessonUIBean uIBean) {
        // Repeats the empty check for the cache path, where no no-data view is shown.
        if (uIBean == null || uIBean.baseAndInterestLessonList == null || uIBean.baseAndInterestLessonList.size() == 0) {
            tipLayout.setVisibility(View.GONE);
            return;
        }

        String tip = uIBean.tip;
        if (!TextUtils.isEmpty(tip)) {
            tipText.setText(tip);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        List<SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData> lessonList = uIBean.baseAndInterestLessonList;
        List<ClassItemModel> dataList = new ArrayList<>();
        int position = -1;//标记直播当前item所在的position 默认值为-1
        for (int i = 0; i < lessonList.size(); i++) {
            SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData lesson = lessonList.get(i);
            // Records only the first live lesson in the current task; for example, [recorded, live
            // not current, live current, live current] gives position 2.
            if (lesson.isLiveLesson() && lesson.liveLesson.isInCurrentTask && position == -1) {
                position = i;
            }
            // Type 1 marks lesson rows; exams use type 2 below.
            dataList.add(new ClassItemModel(1, lesson));
        }
        mAdapter.setItems(dataList);

        if (position != -1 && isFirstTime) {
            recyclerView.scrollToPosition(position);
        }
    }

    private void renderExamList(List<SpokenStageLessonResponseModel.SpokenStageLesson> examList) {
        if (examList == null || examList.size() == 0) {
            return;
        }
        // An empty or null exam list returns above and leaves the adapter's current items
        // untouched.
        mAdapter.setItems(ClassItemModel.fromList(2, examList));
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        String key = null;
        // Maps the lesson type to an analytics event key, and the event is sent each time the
        // fragment is shown.
        switch (mLessonType) {
            case "basic":
                key = "class_myClass_talkShcedule_basic";
                break;
            case "interest":
                key = "class_myClass_talkShcedule_context";
                break;
            case "test":
                key = "class_myClass_talkShcedule_talkTest";
                break;
        }
        //练口语班级首页（我的班级）-口语练习（tab）-基础会话/趣味会话/口语考试
        BIUtils.onEvent(getActivity(), key);
    }

    /**
     * 列表项展开时，若为最后一项则滚动到该项
     */
    @Override
    public void onItemExpand(int position) {
        // Only the last row scrolls, so its expanded content is brought into view at the bottom of
        // the list.
        if (position == mAdapter.getItemCount() - 1 && recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    protected void downloadResult(String taskId, int type, OCSDownloadInfo task) {
        // Tasks are matched by comparing class ids as strings. mAdapter is checked because the
        // listener opens in onCreate, before onViewCreated creates the adapter.
        if (mClassId.equals(String.valueOf(task.getClassId())) && mAdapter != null) {
            // progress is computed from the downloaded size and the file size, while percent comes
            // from the task; the adapter receives both.
            int progress = ClassHomepageUtils.calculateProgress(task.getDownloadedSize(), task.getFileSize());
            int percent = task.getPercent();
            mAdapter.updateDownloadProgress(taskId, progress, percent);
        }
    }
}
