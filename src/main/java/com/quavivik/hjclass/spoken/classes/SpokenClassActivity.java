/*
 * Shows a class home screen as a RecyclerView with a header built from class info, notice and
 * extension entries, followed by task rows and one trailing footer row. onCreate binds views,
 * validates the class id and renders the cached header. Every onResume starts loaders for function
 * entries and tasks, plus lessons and the bulletin on the first resume only. doOnLoadFinished
 * folds each result into the shared ClassHeaderBean or the task list and then refreshes the
 * adapter. Task-row clicks go through onSpokenTaskItemClickListener, either to SpokenTaskHelper or
 * to ignore and submit loaders whose results trigger a quiet task reload. A one-time reservation
 * guide overlay is placed over the first visible reserve button.
 */
package com.quavivik.hjclass.spoken.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.model.SpokenClassBaseInfoAndTaskBean;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel;
import com.quavivik.hjclass.model.SpokenClassTaskUIBean;
import com.quavivik.hjclass.model.SpokenConsolidation;
import com.quavivik.hjclass.model.SpokenLiveLesson;
import com.quavivik.hjclass.model.SpokenOCSLesson;
import com.quavivik.hjclass.model.SpokenPeriodInfo;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;
import com.quavivik.hjclass.model.SpokenTaskSubmitResponseModel;
import com.quavivik.hjclass.spoken.classes.model.ClassHeaderBean;
import com.quavivik.hjclass.spoken.classes.view.SpokenLevelUpDialog;
import com.quavivik.hjclass.spoken.classes.view.SpokenRuleDialog;
import com.quavivik.hjclass.spoken.classes.view.SpokenTaskItem;
import com.quavivik.hjclass.spoken.classes.viewholder.ClassHeaderViewHolder;
import com.quavivik.hjclass.spoken.interesttag.SpokenChooseInterestTagActivity;
import com.quavivik.hjclass.spoken.lesson.SpokenLessonListActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.ApiUrls;
import o.AppLogger;
import o.AppPreferences;
import o.ClassHomepageUtils;
import common.ClassItemModel;
import o.UrlOpener;
import o.ClassDetailDao;
import o.DisplayUtils;
import o.AccountManager2;
import helper.LocalBroadcastHelper;
import o.LoaderParamBuilder;
import o.NetworkUtils2;
import butterknife.OnClick;
import o.PreferenceKeys;
import o.ReserveViewHolder;
import o.SpokenCacheStore;
import o.SpokenTaskHelper;
import o.SpokenTaskItemClickListener;
import o.SpokenTreeDialog;
import o.TaskLoadResult;
import common.ViewHolderParams;
import o.WechatGroupManager;

/**
 * Hitalk-成人-课程首页
 */
public class SpokenClassActivity extends BaseLoaderActivity implements View.OnClickListener, ClassHeaderViewHolder.ClassHeaderCallback {


    /**
     * These are the intent extra keys. validateParams requires the class id, while the reserve
     * lesson id is read only in onNewIntent.
     */
    private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_RESERVE_LESSON_ID = "param_reserve_lesson_id";

    private static final String TAG = SpokenClassActivity.class.getSimpleName();
    /**
     * Class type value sent with the task analytics events.
     */
    public static String BIClassType = "hiTalk";

    @Bind(R.id.loading_view)
    CommonLoadingWidget loadingView;

    @Bind(com.quavivik.R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.rl_guide_reserveBtn_spoken_class)
    View rlGuideContainer;

    @Bind(R.id.iv_reserveBtn_guide_spoken_class)
    View ivGuideView;

    @Bind(R.id.iv_reserveGet_guide_spoken_class)
    View ivGetGuideView; //我知道了 按钮

    @Bind(R.id.header_mid_ib)
    TextView titleText;

    @Bind(R.id.rl_wechat)
    View wechatView;
    @Bind(R.id.v_wechat_dot)
    View wechatDotView;

    /**
     * Class id from the launch intent. It is non-empty once validateParams succeeds and is the key
     * for the caches, loaders and analytics.
     */
    private String mClassId;
    /**
     * Short class name from ClassDetailDao. It stays null when no stored detail exists, and
     * titleText is then set to null.
     */
    private String mClassName;

    /**
     * True until the first requestAll, which uses it to load lessons and the bulletin only once
     * per activity instance.
     */
    private boolean isOnCreate = true;

    private SpokenLevelUpDialog mLevelUpDialog;
    private SpokenTaskHelper spokenTaskHelper;

    /**
     * Top margin of the loading view captured in initViews; the scroll listener offsets the
     * loading view from this base.
     */
    private int loadingViewTopMargin;
    private String mReserveLessonId;
    /**
     * Index into the task UI bean list of the bean whose lessonId matches mReserveLessonId, or -1.
     * covertTasks2DataModel sets it, and the posted runnable in updateTaskList resets it to -1
     * after scrolling to it.
     */
    private int mReservePosition;
    /**
     * Index of the first bean flagged isNewTask, or -1. The list scrolls to it only when no
     * reserve position is pending.
     */
    private int mNewTaskPosition;

    private ViewHolderParams mAdapter;
    private ViewHolderParams.DataHolder mData;
    private SpokenTaskRecyclerViewSpaceItemDecoration itemDecoration;

    /**
     * Set once gotoNoLevelTipView opens the no-level page and never cleared, so that page opens at
     * most once per activity instance.
     */
    private boolean isOpenSpokenClassNoLevelView;

    /**
     * Receives clicks from the task rows. Most calls are delegated to spokenTaskHelper, while
     * start and commit go through loaders whose results reload the list.
     */
    SpokenTaskItemClickListener onSpokenTaskItemClickListener = new SpokenTaskItemClickListener() {
        @Override
        public void onPracticeClick(SpokenConsolidation consolidation, boolean isReview, boolean isWeb) {
            spokenTaskHelper.openPractice(consolidation, isReview, isWeb);
        }

        @Override
        public void onLessonClick(SpokenOCSLesson lesson, boolean isWeb, String bid, boolean isReview) {
            spokenTaskHelper.openLesson(lesson, isWeb, bid, isReview, "Hitalk成人_任务列表");
        }

        @Override
        public void onLessonDownloadClick(SpokenOCSLesson lesson, String s) {
            //根据教程下载状态添加自己的点击响应代码
        }

        @Override
        public void onLiveClick(SpokenLiveLesson live, String taskType, boolean isReview) {
            spokenTaskHelper.openLive(live);
            // The review flag is logged as "yes" or "no" together with the live lesson id.
            BIUtils.trackEvent(SpokenClassActivity.this, "class_myClass_task_talk", new String[]{"class_id", "task_type", "is_review", "lesson_id"}, new String[]{mClassId, taskType, (isReview ? "yes" : "no"), live.lessonId});
        }

        @Override
        public void onStageTestClick(SpokenTaskResponseModel.SpokenStageTest stageTest) {
            spokenTaskHelper.openStageTest(stageTest);
        }

        @Override
        public void onTaskClick(SpokenTaskResponseModel.SpokenTask task) {
            spokenTaskHelper.startTask(task);
        }

        @Override
        public void onCommitClick(SpokenTaskResponseModel.SpokenTask task) {
            // Nothing happens unless the task and its reserved item list exist. A task that is not
            // waiting for commit only gets a toast.
            if (task != null && task.spokenReservedTaskItems != null) {

                if (!task.waitCommit) {
                    HJToast.showText(getString(R.string.spoken_class_can_not_submit_task_tip));
                    return;
                }

                boolean isShow = false;
                boolean isLiveConfirm = false;
                StringBuilder builder = new StringBuilder();
                // Collects each unfinished item's type into failedTypes; for example, an
                // unfinished OCS lesson and an unfinished practice give "lesson,practice,".
                // isLiveConfirm reflects only the last live lesson seen and stays false when there
                // is none.
                for (Object item : task.spokenReservedTaskItems) {
                    if (item instanceof SpokenLiveLesson) {
                        isLiveConfirm = "finished".equals(((SpokenLiveLesson) item).finishStatus);
                        if (!isLiveConfirm) {
                            isShow = true;
                            builder.append("live,");
                        }
                    }
                    if (item instanceof SpokenOCSLesson) {
                        if (!((SpokenOCSLesson) item).isFinish) {
                            isShow = true;
                            builder.append("lesson,");
                        }
                    }
                    if (item instanceof SpokenConsolidation) {

                        if (!((SpokenConsolidation) item).isFinish) {
                            isShow = true;
                            builder.append("practice,");
                        }
                    }
                }

                String failedTypes = builder.toString();
                AppLogger.i(TAG, "task_failed : " + failedTypes);
                // Any unfinished item asks for confirmation first; otherwise the submission is
                // tracked and sent at once.
                if (isShow) {
                    showConfirmDialog(isLiveConfirm, task, failedTypes);
                } else {
                    BIUtils.trackEvent(SpokenClassActivity.this, "class_myClass_task_present", new String[]{"class_id", "class_type", "task_type", "task_failed"}, new String[]{mClassId, BIClassType, task.lessonType, failedTypes});
                    commitTask(task);
                }
            }
        }

        @Override
        public void onStartClick(SpokenTaskResponseModel.SpokenTask task) {
            // The event name depends on hasLearned. Tracking happens before the network check, so
            // the event is recorded even when offline.
            if (task == null) {
                return;
            }
            if (task.hasLearned) {
                BIUtils.trackEvent(SpokenClassActivity.this, "class_myClass_talkTask_review_reviewed", new String[]{"class_id", "lesson_id"}, new String[]{mClassId, task.lessonId});
            } else {
                BIUtils.trackEvent(SpokenClassActivity.this, "class_myClass_advise_ignore", new String[]{"task_type"}, new String[]{task.lessonType});
            }
            if (!NetworkUtils2.isNetworkAvailable(SpokenClassActivity.this)) {
                HJToast.show(R.string.prompt_network_disconnect);
                return;
            }

            // Loader 78 carries the ignore request, and updateWhenIgnoredRecommendTask handles its
            // result. The transparent background keeps the list visible under the spinner.
            startLoader(78, LoaderParamBuilder.buildIgnoreParams(task.taskId, mClassId));
            loadingView.updateLoadingWidget(1);
            loadingView.setCommonLoadingWidgetBackground("#00000000");
        }

        @Override
        public void onReserveClick(SpokenTaskResponseModel.SpokenTask task) {
            spokenTaskHelper.reserveTask(task);
            BIUtils.trackEvent(SpokenClassActivity.this, "class_myClass_advise_toReserve", new String[]{"task_type"}, new String[]{task.lessonType});
        }
    };

    /**
     * Finishes the activity when the close action arrives by local broadcast, unless the activity
     * is already finishing. Any other action is ignored.
     */
    private BroadcastReceiver spokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            if ("com.quavivik.hjclass.close_spoken_class_index".equals(action)) {
                finish();
            }
        }
    };

    @OnClick(R.id.header_left_back_ib)
    public void backBtnClick() {
        finish();
    }

    @OnClick(R.id.iv_learning_system_class_index_more_info)
    public void showExtraInfo() {
        BIUtils.trackEvent(this, "class_myClass_info", new String[]{"class_type", "class_id"}, new String[]{"hiTalk", mClassId});

        // Class info comes from the header bean, which loadCache fills and loader 90 updates.
        // Without it no dialog opens, although the click has already been tracked.
        ClassHeaderBean headerBean = (ClassHeaderBean) mData.header.data;
        if (headerBean == null) {
            return;
        }
        SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo info = headerBean.classBaseInfo;
        if (info == null) {
            return;
        }

        // Days until expiry are passed as text, together with the supervise and customer service
        // links.
        String expireDateDay = String.valueOf(info.expireDateDay);
        String superviseLink = info.superviseLink;
        String customerServiceClientLink = info.customerServiceClientLink;

        new SpokenClassInfoDialog(this)
                .setInfo(expireDateDay, superviseLink, customerServiceClientLink)
                .show();
    }

    /**
     * 加入微信群
     */
    @OnClick(R.id.rl_wechat)
    public void joinWechatGroup() {
        // Hides the dot right away; initViews sets its initial visibility from
        // WechatGroupManager.isDotDismissed.
        ClassHomepageUtils.trackWechatEntry(this, mClassId, "班级首页触发", "ENTER_CLASS");
        WechatGroupManager.getInstance().markDotRead();
        wechatDotView.setVisibility(View.GONE);
        BIUtils.trackEvent(MainApplication.getContext(), "bzr_top", new String[]{"class_id", "position", "is_marketing_class"}, new String[]{mClassId, "0", "0"});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_class);

        // The order matters. Views must be bound before initViews. The receiver is registered
        // before validation, so onDestroy always has something to unregister. loadCache needs the
        // adapter and data holder that initViews creates.
        ButterKnife.bind(this);

        registerReceiver();

        // With no class id the activity finishes here, before any views or adapter are set up.
        if (!validateParams()) {
            finish();
            return;
        }

        initViews();

        loadCache();

        openDownloadListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the function entries and
        // tasks.
        requestAll();
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavivik.hjclass.close_spoken_class_index");
        LocalBroadcastHelper.getInstance().registerReceiver(spokenReceiver, filter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastHelper.getInstance().unregisterReceiver(spokenReceiver);
    }

    private void updateTaskList(List<SpokenClassTaskUIBean> item, final boolean shouldScroll) {
        // The conversion also records mReservePosition and mNewTaskPosition, which the posted
        // runnable reads.
        final List<ClassItemModel> datas = covertTasks2DataModel(item, mReserveLessonId);
        mAdapter.setItems(datas);
        itemDecoration.setItemCount(mAdapter.getItemCount());

        // Posted so that it runs later on the UI thread, after the list has had a chance to lay
        // out the new rows. The guide needs the reserve button's on-screen position, and the
        // scroll needs laid-out positions.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                showReserveGuideIfPossible(datas);

                // A reserve target takes precedence over a new task. Each position is cleared
                // after one scroll, so later refreshes don't jump again. The scroll lands one row
                // ahead of the bean index; for example, bean 2 scrolls to adapter position 3.
                if (mReservePosition != -1 && shouldScroll) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        manager.scrollToPositionWithOffset(mReservePosition + 1, 0);
                    }
                    mReservePosition = -1;
                    mReserveLessonId = null;
                } else if (mNewTaskPosition != -1 && shouldScroll) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        manager.scrollToPositionWithOffset(mNewTaskPosition + 1, 0);
                    }
                    mNewTaskPosition = -1;
                }
            }
        });
    }


    /**
     * Maps UI beans to list rows: stage tests become type 515, tasks with a positive sourceTaskId
     * become 514, other tasks become 513, and any other bean is dropped. Positions use the bean
     * index i, not the row index. Example: [stage test, new task with lessonId "a", task with
     * sourceTaskId 5 and lessonId "b"] with reserveLessonId "b" gives rows 515, 513, 514, with
     * newTaskPos 1 and reservePos 2.
     */
    public List<ClassItemModel> covertTasks2DataModel(List<SpokenClassTaskUIBean> spokenTaskUIBeans, String reserveLessonId) {
        // A null list returns null without touching the stored positions.
        if (spokenTaskUIBeans == null) return null;

        List<ClassItemModel> items = new ArrayList<>();
        int reservePos = -1;
        int newTaskPos = -1;

        for (int i = 0; i < spokenTaskUIBeans.size(); i++) {
            SpokenClassTaskUIBean uiBean = spokenTaskUIBeans.get(i);
            String lessonId = null;
            if (uiBean.data instanceof SpokenTaskResponseModel.SpokenStageTest) {
                items.add(new ClassItemModel(515, uiBean.data));
            } else if (uiBean.data instanceof SpokenTaskResponseModel.SpokenTask) {
                if (((SpokenTaskResponseModel.SpokenTask) uiBean.data).isNewTask && newTaskPos == -1) {
                    newTaskPos = i;
                }
                lessonId = ((SpokenTaskResponseModel.SpokenTask) uiBean.data).lessonId;
                if (((SpokenTaskResponseModel.SpokenTask) uiBean.data).sourceTaskId > 0) {
                    items.add(new ClassItemModel(514, uiBean.data));
                } else {
                    items.add(new ClassItemModel(513, uiBean.data));
                }
            }
            // A later matching task overwrites an earlier one, so the last match wins. An empty
            // reserve id never matches, and stage tests never match because their lessonId stays
            // null.
            if (!TextUtils.isEmpty(reserveLessonId) && reserveLessonId.equals(lessonId)) {
                reservePos = i;
            }
        }

        this.mReservePosition = reservePos;
        this.mNewTaskPosition = newTaskPos;
        return items;
    }

    /**
     * Shows the reserve guide at most once per user. The preference defaults to true and is set to
     * false either when any task already has a reservation or when the guide is shown.
     */
    private void showReserveGuideIfPossible(List<ClassItemModel> datas) {
        if (datas == null) return;

        boolean isReserved = AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.guideKey(AccountManager2.getUserId()), true);
        if (isReserved) {
            ClassItemModel item;
            for (int i = 0; i < datas.size(); i++) {
                item = datas.get(i);
                if (item != null && item.data instanceof SpokenTaskResponseModel.SpokenTask) {
                    if (((SpokenTaskResponseModel.SpokenTask) datas.get(i).data).hasReserve) {
                        AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.guideKey(AccountManager2.getUserId()), false);
                        return;
                    }
                }
            }

            // With no reserve button in the first two visible rows, the guide is hidden and the
            // one-time flag is left unchanged.
            if (getInitReserveBtnLocation() == null) {
                rlGuideContainer.setVisibility(View.GONE);
            } else {

                if (datas.size() > 0 && datas.get(0).data instanceof SpokenTaskResponseModel.SpokenTask && null != (SpokenTaskResponseModel.SpokenTask) datas.get(0).data && null != ((SpokenTaskResponseModel.SpokenTask) datas.get(0).data).extOcsLessons && ((SpokenTaskResponseModel.SpokenTask) datas.get(0).data).extOcsLessons.size() > 0) {
                    // Scrolls past the first task's extra lessons. For example, 2 extOcsLessons
                    // give (2 + 1) * 56 = 168, converted from dp to pixels, plus the
                    // 85 padding in pixels.
                    int extOcsLessonsHeight = (((SpokenTaskResponseModel.SpokenTask) datas.get(0).data).extOcsLessons.size() + 1) * 56;
                    recyclerView.scrollBy(0, DisplayUtils.dp2px(this, extOcsLessonsHeight) + getResources().getDimensionPixelOffset(R.dimen.padding_85_normal));
                } else {
                    // Without extra lessons, only the fixed padding dimension is scrolled.
                    recyclerView.scrollBy(0, getResources().getDimensionPixelOffset(R.dimen.padding_85_normal));
                }

                // The location is read again because the scroll moved the button. If the button is
                // gone now, the flag stays true and a later refresh can try again.
                final int[] location = getInitReserveBtnLocation();
                if (location == null) return;
                rlGuideContainer.setVisibility(View.VISIBLE);
                AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.guideKey(AccountManager2.getUserId()), false);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivGuideView.getLayoutParams();
                // Subtracting the status bar gives a y inside the content area; for example,
                // location y 600 with a 60 px status bar gives 540, and the padding_9_normal
                // dimension is then added.
                int top = location[1] - DisplayUtils.getStatusBarHeight(this);
                params.topMargin = top + getResources().getDimensionPixelSize(R.dimen.padding_9_normal);
                ivGuideView.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds the header from the cached class info, notice and extension list, so it can be drawn
     * before any network result arrives.
     */
    private void loadCache() {
        SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo class_info = SpokenCacheStore.loadClassInfo(mClassId);
        ClassPublicNoticeResponseModel.ClassPublicNotice notices = SpokenCacheStore.loadNotice(mClassId);
        List<ClassExtendModel.ClassExtendDataItem> extendDataItems = SpokenCacheStore.loadExtendList(mClassId);
        ClassHeaderBean headerBean = new ClassHeaderBean(mClassId, mClassName, class_info, notices, extendDataItems);
        mData.getHeader().data = headerBean;
        mAdapter.notifyDataSetChanged();
    }

    private void requestAll() {
        // Lessons and the bulletin load only on the first resume, while function entries and tasks
        // reload on each resume.
        if (isOnCreate) {
            loadLessonData();
            requestClassBulletin();
            isOnCreate = false;
        }
        requestClassFunctionEntry();
        getTaskData();
    }

    private void getTaskData() {
        // Cached tasks render at once without scrolling, and a mode 4 request then refreshes them
        // without the overlay. With no cached tasks, mode 3 shows the opaque loading overlay until
        // loader 90 returns.
        SpokenClassBaseInfoAndTaskBean spokenClassBaseInfoAndTaskBean = SpokenCacheStore.loadBaseInfoAndTask(mClassId);
        if (spokenClassBaseInfoAndTaskBean == null || spokenClassBaseInfoAndTaskBean.taskUIBeanList == null || spokenClassBaseInfoAndTaskBean.taskUIBeanList.size() == 0) {
            requestClassInfoAndTask(3, false);
        } else {
            updateTaskViews(spokenClassBaseInfoAndTaskBean, 3, false);
            requestClassInfoAndTask(4, false);
        }
    }
    /**
     * 加载课程教材数据
     */
    private void loadLessonData() {
        startLoader(75, LoaderParamBuilder.buildLessonParams(mClassId));
    }

    private void requestClassFunctionEntry() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("classId", mClassId);
        startLoader(58, param);
    }

    private void requestClassBulletin() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("classId", mClassId);
        startLoader(76, param);
    }

    /**
     * Only mode 3 shows the opaque white loading overlay here. The select flag is true only for
     * the one-more-lesson click.
     */
    private void requestClassInfoAndTask(int loadMode, boolean mSelectOneMoreLesson) {
        if (loadMode == 3) {
            loadingView.updateLoadingWidget(1);
            loadingView.setCommonLoadingWidgetBackground("#ffffffff");
        }
        startLoader(90, LoaderParamBuilder.buildTaskParams(loadMode, mClassId, mSelectOneMoreLesson));
    }

    @Override
    protected void doOnLoadFinished(int id, TaskLoadResult result) {
        super.doOnLoadFinished(id, result);
        ClassHeaderBean header = (ClassHeaderBean) mData.getHeader().data;
        switch (id) {
            case 58: {
                if (result.resultCode != 1) {
                    return;
                }
                header.functionEntryList = (List) result.data;
            }
            break;
            case 78:
                updateWhenIgnoredRecommendTask(result);
                break;
            case 90: {

                SpokenClassBaseInfoAndTaskBean mSpokenClassBaseInfoAndTaskBean = (SpokenClassBaseInfoAndTaskBean) result.data;
                // Base info replaces the header's copy only when present, so an empty result keeps
                // the cached info for the checks below.
                if (mSpokenClassBaseInfoAndTaskBean != null && mSpokenClassBaseInfoAndTaskBean.baseInfo != null) {
                    header.classBaseInfo = mSpokenClassBaseInfoAndTaskBean.baseInfo;
                }
                // load_mode echoes the mode passed to requestClassInfoAndTask. Network results may
                // scroll to a pending reserve or new-task position.
                updateTaskViews(mSpokenClassBaseInfoAndTaskBean, (Integer) result.extras.get("load_mode"), true);
                // A class without a level opens the no-level page instead of the tag and level-up
                // checks. A null base info goes to the checks, which then return at once.
                if (header.classBaseInfo != null && !header.classBaseInfo.hasLevel) {
                    gotoNoLevelTipView();
                } else {
                    checkChooseTag(header.classBaseInfo);
                    checkLevelUp(header.classBaseInfo);
                }
            }
            break;
            case 76: {
                if (result.resultCode != 1) {
                    return;
                }
                ClassPublicNoticeResponseModel.ClassPublicNotice bulletin = (ClassPublicNoticeResponseModel.ClassPublicNotice) result.data;
                header.classBulletin = bulletin;
            }
            break;
            case 81:
                updateWhenTaskSubmitted(result);
                break;
        }
        mAdapter.notifyDataSetChanged();    //刷新头部
    }

    /**
     * Checks only the first two attached children, and only when the adapter holds more than one
     * row. A child whose holder is a ReserveViewHolder is cast to SpokenTaskItem for its button
     * location; otherwise the result is null.
     */
    private int[] getInitReserveBtnLocation() {
        int[] location = null;
        View childView;
        if (mAdapter.getItemCount() > 1) {
            childView = recyclerView.getChildAt(0);
            if (childView != null && recyclerView.getChildViewHolder(childView) instanceof ReserveViewHolder) {
                SpokenTaskItem item = (SpokenTaskItem) childView;
                location = item.getReserveBtnLocation();
            }

            if (location == null) {
                childView = recyclerView.getChildAt(1);
                if (childView != null && recyclerView.getChildViewHolder(childView) instanceof ReserveViewHolder) {
                    SpokenTaskItem item = (SpokenTaskItem) childView;
                    location = item.getReserveBtnLocation();
                }
            }
        }
        return location;
    }

    private void updateWhenIgnoredRecommendTask(TaskLoadResult result) {
        // On failure, the spinner started by onStartClick is hidden. On success it stays up until
        // the mode 4 reload reaches updateTaskViews, which hides it.
        if (result.resultCode != 1) {
            HJToast.show(R.string.spoken_class_error_msg);
            loadingView.updateLoadingWidget(0);
            return;
        }
        //刷新任务
        requestClassInfoAndTask(4, false);
    }

    private void checkLevelUp(SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo info) {
        if (info == null) {
            return;
        }
        // The reused level-up dialog is shown whenever the server flags a level-up; otherwise any
        // open one is dismissed.
        if (info.isLevelUp) {
            getLevelUpDialog(mClassId, String.valueOf(info.level)).show();
        } else {
            if (mLevelUpDialog != null && mLevelUpDialog.isShowing()) {
                mLevelUpDialog.dismiss();
            }
        }
    }

    private void checkChooseTag(SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo info) {
        if (info == null) {
            return;
        }
        // The tag-selection screen opens only when no level-up is pending in the same result.
        if (info.isChooseTag && !info.isLevelUp) {
            SpokenChooseInterestTagActivity.start(this, mClassId, false);
        }
    }

    private void gotoNoLevelTipView() {
        if (isOpenSpokenClassNoLevelView) {
            return;
        }
        isOpenSpokenClassNoLevelView = true;
        // The class id fills the format slot of noLevelTipUrl.
        UrlOpener.open(this, String.format(ApiUrls.noLevelTipUrl, mClassId));
    }

    private SpokenLevelUpDialog getLevelUpDialog(String classId, String level) {
        // Created lazily and kept, so that checkLevelUp can dismiss the same instance later.
        if (mLevelUpDialog == null) {
            mLevelUpDialog = new SpokenLevelUpDialog(this);
        }
        mLevelUpDialog.setLevel(classId, level);
        return mLevelUpDialog;
    }

    private void updateWhenTaskSubmitted(TaskLoadResult result) {
        if (result.resultCode != 1) {
            HJToast.show(R.string.class_index_commit_task_fail);
            loadingView.updateLoadingWidget(0);
            return;
        }
        //刷新任务
        boolean isTaskFinished = true;
        // A missing or non-Boolean task_is_finished counts as finished. The completion dialog
        // needs both that flag and tree info in the result.
        if (result.extras.get("task_is_finished") instanceof Boolean) {
            isTaskFinished = (Boolean) result.extras.get("task_is_finished");
        }
        if (result.data instanceof SpokenTaskSubmitResponseModel.SpokenTreeInfo && isTaskFinished) {
            showCompletedDialog((SpokenTaskSubmitResponseModel.SpokenTreeInfo) result.data);
        }

        requestClassInfoAndTask(4, false);
    }

    private void showCompletedDialog(SpokenTaskSubmitResponseModel.SpokenTreeInfo info) {
        new SpokenTreeDialog(this, info).show();
    }

    /**
     * Hides the loading widget, then sets the task rows and appends one trailing row. That row is
     * type 4 carrying the base info when the class is delayed or finished, the empty list when
     * there are no tasks, "more" when hasNormalTask is set, or a null row otherwise. With no
     * usable data, a bare type 4 row is added only when the adapter has fewer than two rows, or
     * exactly two with row 1 of type 4; otherwise a mode 2 load shows a failure toast.
     */
    private void updateTaskViews(SpokenClassBaseInfoAndTaskBean data, int loadMode, boolean shouldScroll) {
        loadingView.updateLoadingWidget(0);
        ClassItemModel taskTypeModel = new ClassItemModel(4, null);
        if (data != null && data.baseInfo != null && data.baseInfo.delayInfo != null) {
            // Delay info takes precedence. The task rows are cleared with a null list, and only
            // the footer carries the base info.
            updateTaskList(null, shouldScroll);
            taskTypeModel.data = data.baseInfo;
            mAdapter.addItem(taskTypeModel);
        } else if (data != null && data.baseInfo != null && data.baseInfo.isFinished) {
            updateTaskList(data.taskUIBeanList, shouldScroll);
            taskTypeModel.data = data.baseInfo;
            mAdapter.addItem(taskTypeModel);
        } else if (data != null && data.taskUIBeanList != null) {
            if (data.taskUIBeanList.size() == 0) {
                updateTaskList(data.taskUIBeanList, shouldScroll);
                taskTypeModel.data = data.taskUIBeanList;
                mAdapter.addItem(taskTypeModel);
            } else {
                updateTaskList(data.taskUIBeanList, shouldScroll);
                if (data.hasNormalTask) {
                    taskTypeModel.data = "more";
                    mAdapter.addItem(taskTypeModel);
                } else {
                    mAdapter.addItem((ClassItemModel) null); // 列表最后一条数据，更新没有更多课程的数据
                }
                if (!TextUtils.isEmpty(data.fetchNextTipsText)) {
                    HJToast.showText(data.fetchNextTipsText);
                }
            }
        } else {
            if (mAdapter.getItemCount() < 2 || (mAdapter.getItemCount() == 2 && mAdapter.getItemViewType(1) == 4)) {
                mAdapter.addItem(taskTypeModel);
            } else {
                if (loadMode == 2) {
                    HJToast.show(R.string.forums_load_fail);
                }
            }
        }
    }

    private void initViews() {
        titleText.setText(mClassName);
        // The adapter and data holder are created here, before loadCache and any loader result,
        // all of which write through them.
        mAdapter = new ViewHolderParams(this);
        mData = ViewHolderParams.DataHolder.create();
        spokenTaskHelper = new SpokenTaskHelper(this, mClassId, false);
        mAdapter.setTaskItemClickListener(onSpokenTaskItemClickListener);
        mAdapter.setHeaderCallback(this);
        mAdapter.setData(mData);
        itemDecoration = new SpokenTaskRecyclerViewSpaceItemDecoration(this, R.drawable.spoken_divider, this.getResources().getDimensionPixelOffset(R.dimen.padding_8_normal));

        // Read before any scrolling, so it holds the layout's original margin.
        loadingViewTopMargin = ((RelativeLayout.LayoutParams) loadingView.getLayoutParams()).topMargin;
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppLogger.d(TAG, "onScrollStateChanged newState : " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Acts only while row 0 is of type 1 and the first attached child holds the
                // header.
                if (mAdapter.getItemCount() == 0 || 1 != mAdapter.getItemViewType(0) || loadingView == null) {
                    return;
                }

                // the loading view follows the header at half its scroll distance
                View view = recyclerView.getChildAt(0);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ClassHeaderViewHolder) {
                    AppLogger.d(TAG, "onScrolled dx : " + dx + ", dy : " + dy + "recyclerView header's top : " + view.getTop());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                    AppLogger.d(TAG, "onScrolled mLoadingView's init topMargin : " + loadingViewTopMargin);
                    // Uses integer division; for example, a header top of -201 with a base margin
                    // of 300 gives 300 - 100 = 200.
                    layoutParams.topMargin = loadingViewTopMargin + view.getTop() / 2;
                    AppLogger.d(TAG, "onScrolled mLoadingView's current topMargin : " + layoutParams.topMargin);
                    loadingView.setLayoutParams(layoutParams);
                }
            }
        });
        ivGuideView.setOnClickListener(this);
        ivGetGuideView.setOnClickListener(this);
        // An empty listener makes the guide container consume taps, so they don't fall through to
        // the list beneath it.
        rlGuideContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The WeChat entry's visibility is fixed here at creation, and joinWechatGroup hides the
        // dot later.
        if (ClassHomepageUtils.isWechatGroupEnabled(mClassId)) {
            wechatView.setVisibility(View.VISIBLE);
            boolean wechatDotDismissed = WechatGroupManager.getInstance().isDotDismissed();
            wechatDotView.setVisibility(wechatDotDismissed ? View.GONE : View.VISIBLE);
        } else {
            wechatView.setVisibility(View.GONE);
        }
    }

    /**
     * 校验启动参数
     */
    private boolean validateParams() {
        // Also called from onNewIntent. It reads getIntent(), refreshes mClassId and mClassName,
        // and only the id decides the result.
        Intent intent = getIntent();
        mClassId = intent.getStringExtra(PARAM_CLASS_ID);
        ClassModel.ClassDetail classDetail = ClassDetailDao.getClassDetail(AccountManager2.getUserId(), mClassId);
        if (classDetail != null) {
            mClassName = classDetail.class_short_name;
        }
        return !TextUtils.isEmpty(mClassId);
    }

    /**
     * Does nothing when the context is null or the class id is empty.
     */
    public static void start(Context context, String classId) {
        if (context == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(context, SpokenClassActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        context.startActivity(intent);
    }

    /**
     * Also carries the lesson id to scroll to. Only onNewIntent reads that extra; onCreate does
     * not.
     */
    public static void resume(Context context, String classId, String spokenTaskLiveId) {
        Intent intent = new Intent(context, SpokenClassActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_RESERVE_LESSON_ID, spokenTaskLiveId);
        context.startActivity(intent);
    }

    private void showConfirmDialog(final boolean isLiveConfirm, final SpokenTaskResponseModel.SpokenTask task, final String failedTypes) {
        // The content line depends on isLiveConfirm, that is, whether the last live lesson in the
        // task was finished. Cancel only tracks and closes the dialog, while submit tracks,
        // commits and closes it.
        if (isFinishing()) return;
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setIcon(R.drawable.tag_icon_smile_oral);
        dialog.setTitle(getString(R.string.class_index_learning_system_fragment_sure_to_commit_task));
        dialog.setContent(getString(isLiveConfirm ? R.string.spoken_class_confirm_dialog_tip1 : R.string.spoken_class_confirm_dialog_tip2));

        dialog.setCancelText(R.string.spoken_class_confirm_dialog_cancel);
        dialog.setCancelColor(Color.parseColor("#666666"));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.trackEvent(SpokenClassActivity.this, isLiveConfirm ? "class_myClass_task_present_livefail_cancel" : "class_myClass_task_present_cancel", new String[]{"class_id", "class_type", "task_type"}, new String[]{mClassId, BIClassType, task.lessonType});
                dialog.dismiss();
            }
        });

        dialog.setSubmitText(R.string.extension_submit);
        dialog.setSubmitColor(Color.parseColor("#09c077"));
        dialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.trackEvent(SpokenClassActivity.this, isLiveConfirm ? "class_myClass_task_present_livefail_confirm" : "class_myClass_task_present_confirm", new String[]{"class_id", "class_type", "task_type", "task_failed"}, new String[]{mClassId, BIClassType, task.lessonType, failedTypes});
                commitTask(task);
                dialog.dismiss();
            }
        });

        dialog.show();

        // Records for this user that the confirm dialog was shown. It is written as soon as the
        // dialog is displayed, whatever the user then chooses.
        AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.confirmKey(AccountManager2.getUserId()), true);

    }

    private void commitTask(SpokenTaskResponseModel.SpokenTask task) {
        // Tasks without a live lesson are not submitted. The submit flag tells whether the live
        // lesson's reserveStatus is "feedbackFinished".
        if (task == null || task.liveLesson == null) {
            return;
        }
        startLoader(81, LoaderParamBuilder.buildSubmitParams(task.taskId, "feedbackFinished".equals(task.liveLesson.reserveStatus)));
        loadingView.updateLoadingWidget(1);
        loadingView.setCommonLoadingWidgetBackground("#00000000");
    }

    @Override
    protected void downloadResult(String lessonId, int result, OCSDownloadInfo info) {
        // Only downloads for this class update the rows; the download's class id is compared as a
        // string.
        if (!mClassId.equals(String.valueOf(info.getClassId())) || mAdapter == null) {
            return;
        }
        // The percent comes from the current and total sizes and is passed with the download state
        // to the row for lessonId.
        int percent = ClassHomepageUtils.computeProgress(info.getCurrentSize(), info.getTotalSize());

        int state = info.getState();

        mAdapter.updateProgress(lessonId, state, percent);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the guide images and the footer controls.
        switch (v.getId()) {
            case R.id.ll_container_spoken_task_one_more_lesson:  //加载更多
                loadingView.updateLoadingWidget(1);
                loadingView.setCommonLoadingWidgetBackground("#00000000");
                // Uses mode 2 with the select flag set. If no usable data comes back while rows
                // exist, updateTaskViews shows a load-failure toast.
                requestClassInfoAndTask(2, true);
                BIUtils.trackEvent(this, "class_myClass_task_reload", new String[]{"class_id", "class_type"}, new String[]{mClassId, BIClassType});
                break;
            case R.id.btn_spoken_delay_view_rule:
                if (v.getTag() instanceof SpokenPeriodInfo) {
                    new SpokenRuleDialog(this, (SpokenPeriodInfo) v.getTag(), false).show();
                }
                break;
            case R.id.ll_container_spoken_task_load_failed:
                // Retries with mode 3, which shows the opaque loading overlay again.
                requestClassInfoAndTask(3, false);
                BIUtils.trackSimpleEvent(this, "class_myClass_anotherTask");
                break;
            case R.id.tv_spoken_all_finished_view_my_lessons:
                SpokenLessonListActivity.start(this, mClassId);
                BIUtils.trackSimpleEvent(this, "class_myClass_allReview");
                break;
            case R.id.tv_spoken_no_task_add_more_interest:
                SpokenChooseInterestTagActivity.start(this, mClassId, true);
                BIUtils.trackSimpleEvent(this, "class_myClass_addContext");
                break;
            case R.id.iv_reserveGet_guide_spoken_class:
                if (rlGuideContainer != null) {
                    rlGuideContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_reserveBtn_guide_spoken_class:
                go2ReserveActivity();
                break;
        }
    }

    private void go2ReserveActivity() {
        // Uses the first task row. The reservation screen opens only when that row is a task with
        // a live lesson, but the guide hides either way once rows exist.
        if (mData.getItems() == null || mData.getItems().size() == 0) {
            return;
        }

        ClassItemModel classItemModel = mData.getItems().get(0);
        if (classItemModel.data instanceof SpokenTaskResponseModel.SpokenTask && ((SpokenTaskResponseModel.SpokenTask) classItemModel.data).liveLesson != null) {
            KidsReserveActivity.startForAdult(this, mClassId, ((SpokenTaskResponseModel.SpokenTask) classItemModel.data).liveLesson.lessonId, ((SpokenTaskResponseModel.SpokenTask) classItemModel.data).liveLesson.lessonName);
        }
        rlGuideContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClickLevel() {
        if (recyclerView != null) {
            // Scrolls smoothly back to the first row.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onViewRuleClick(SpokenPeriodInfo info) {
        if (info != null) {
            new SpokenRuleDialog(this, info, false).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The local variable shadows the field. It is copied into mReserveLessonId only when
            // the new intent has no class id or validation passes, so the following resume's
            // network task load can scroll to that lesson.
            String mReserveLessonId = intent.getStringExtra(PARAM_RESERVE_LESSON_ID);
            if (!TextUtils.isEmpty(intent.getStringExtra(PARAM_CLASS_ID))
                    && !validateParams()) {
                finish();
            } else if (!TextUtils.isEmpty(mReserveLessonId)) {
                this.mReserveLessonId = mReserveLessonId;
            }
        }
    }
}
