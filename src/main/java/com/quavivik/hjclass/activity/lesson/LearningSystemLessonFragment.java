/*
 * Shows one class's lessons as an expandable list grouped by unit, with a pinned group header and
 * a sticky layout that triggers a refresh when its content is hidden. Data arrives by two routes:
 * a local cache read on an IO thread, then a server fetch started with loader id 70. Results
 * return through doOnLoadFinished, which passes them to handlers that update the loading widget,
 * the sticky layout and the adapter. Item clicks pass through itemEnabled and, for open classes,
 * LearningSystemLessonHelper, whose callback can route back into the local click handlers. Unit
 * expand flags are saved to LearningSystemCache on every toggle. initView must run before any
 * load, because it assigns loadingView, stickyLayout, adapter and listView.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.framework.BaseLoaderFragment;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemBreTestModel;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemLessonBean;
import com.quavivik.hjclass.model.LearningSystemStageTestBean;
import com.quavivik.hjclass.model.LearningSystemUnitBean;
import com.quavivik.hjclass.taskmodule.PdfActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.ClassSectionUtils;
import o.ColorUtils;
import o.DisplayUtils;
import o.DownloadStatusUtils;
import o.LearningSystemCache;
import o.LearningSystemLessonHelper;
import o.LessonDeleteManager;
import o.LoaderParamBuilder;
import o.DateUtils;
import o.AccountManager2;
import o.NetworkUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import o.ObserverAdapter;
import common.OnTaskItemClickListener;
import common.LessonListAdapter;
import common.LessonRouter;
import o.TaskLoadResult;

/**
 * Implements the pinned-header, sticky-layout and task-item listener interfaces, so all three
 * widgets call back into this one instance; the protected hooks reloadData, updateChildView,
 * processData, setListData and canGotoOCSLesson let subclasses change how loaded data is prepared
 * and shown.
 */
public class LearningSystemLessonFragment extends BaseLoaderFragment
        implements PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        StickyLayout.OnGiveUpTouchEventListener,
        OnTaskItemClickListener {

    /**
     * Assigned in initView; every load handler and click path uses it, so it is null until
     * initView has run.
     */
    protected PinnedHeaderExpandableListView listView;

    /**
     * Created in initView and shared by the list view, the pinned header and the download and
     * delete callbacks, which write progress into it by key.
     */
    protected LessonListAdapter adapter;

    protected StickyLayout stickyLayout;
    protected CommonLoadingWidget loadingView;

    /**
     * Defaults here hold only until setArguments runs; a missing Bundle key then replaces them
     * with 0, false or null.
     */
    protected String classId = "";
    protected String className = "";
    /**
     * Lesson key to jump to after the first list is shown; setListData clears it whether or not
     * the jump succeeds, so it applies at most once.
     */
    protected String gotoLessonId;
    /**
     * Value 3 selects cache type 3 and unit type "2"; any other value selects cache type 2 and
     * unit type "3"; value 2 also marks the standard schedule for statistics names.
     */
    protected int lessonType = 2;
    protected boolean classIsOpen;
    protected boolean classIsLeave;
    /**
     * True from onCreate until the first onFragmentShow, which uses it to choose the full cached
     * load (type 3) over a silent refresh.
     */
    protected boolean fromCreate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerReceiver calls getActivity(), so the fragment must already be attached when
        // onCreate runs.
        registerReceiver();
        openDownloadListener();
        fromCreate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getActivity() still returns the activity that
        // holds the registration.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        lessonType = args.getInt("lesson_type");
        classId = args.getString("classId");
        className = args.getString("className");
        gotoLessonId = args.getString("lessonId");
        classIsOpen = args.getBoolean("class_is_open");
        classIsLeave = args.getBoolean("class_is_leave");
    }

    @Override
    protected void doOnLoadFinished(int id, TaskLoadResult result) {
        // Loader id 70 is started by getLessonDataFromServer for the lesson list, and id 68 by
        // requestPaperLink for a test paper URL; other ids are ignored.
        switch (id) {
            case 70:
                handlerLearningSystemData(result);
                break;
            case 68:
                handlerLearningSystemPaperLink(result);
                break;
            default:
                break;
        }
    }

    @Override
    public View getPinnedHeader() {
        // Inflated with a null parent, so no layout params come from a container; the explicit
        // MATCH_PARENT width and padding_46_normal height are set on the next line for that
        // reason.
        View groupHeaderView = getActivity().getLayoutInflater().inflate(R.layout.learning_system_adapter_list_group_item, null);
        groupHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.padding_46_normal)));
        // The pinned header is a separate view drawn over the list, so a tap on it never reaches
        // onGroupClick; this listener repeats that logic and must call expandGroup or
        // collapseGroup itself.
        groupHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonListAdapter.GroupHolder holder = (LessonListAdapter.GroupHolder) v.getTag();
                if (holder == null) {
                    return;
                }
                // position is written by updatePinnedHeader; the range check drops taps that refer
                // to a group that no longer exists after the data changed.
                int pos = holder.position;
                if (pos >= adapter.getGroupCount() || pos < 0) {
                    return;
                }
                LearningSystemUnitBean bean = (LearningSystemUnitBean) adapter.getGroup(pos);
                if (bean == null) {
                    return;
                }
                if (bean.getSystemStageTest() != null) {
                    handlerStageTestClick(bean.getSystemStageTest());
                } else if (bean.isClassBreTest()) {
                    gotoClassBreTest();
                } else {
                    bean.setExpand(!bean.isExpand());
                    if (bean.isExpand()) {
                        listView.expandGroup(pos);
                    } else {
                        listView.collapseGroup(pos);
                    }
                    // Saves the new expand flag per account, class and unit, so
                    // expandOrCollapseGroup can restore it on the next load.
                    LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId, bean.getUnitId(), bean.isExpand());
                }
            }
        });
        // The holder is built once and stored as the view tag; updatePinnedHeader reads it back
        // with getTag instead of looking views up on every scroll.
        LessonListAdapter.GroupHolder holder = new LessonListAdapter.GroupHolder();
        holder.unitLine = groupHeaderView.findViewById(R.id.unit_line);
        holder.unitView = groupHeaderView.findViewById(R.id.unit_view);
        holder.unitTitle = (TextView) groupHeaderView.findViewById(R.id.unit_title);
        holder.unitArrow = (ImageView) groupHeaderView.findViewById(R.id.unit_arrow);
        holder.stageTestView = groupHeaderView.findViewById(R.id.stage_test_view);
        holder.stageTestTitle = (TextView) groupHeaderView.findViewById(R.id.stage_test_title);
        holder.stageTestTip = (TextView) groupHeaderView.findViewById(R.id.stage_test_tip);

        holder.unitView.setBackgroundColor(ColorUtils.parseColor("#f5f5f5"));
        holder.unitTitle.setTextColor(ColorUtils.parseColor("#333333"));

        groupHeaderView.setTag(holder);
        return groupHeaderView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // Fills the shared header from the first visible group in one of three layouts: stage
        // test, class pre-test, or a plain unit with title and arrow.
        LearningSystemUnitBean bean = (LearningSystemUnitBean) adapter.getGroup(firstVisibleGroupPos);
        if (bean == null) {
            return;
        }
        LessonListAdapter.GroupHolder holder = (LessonListAdapter.GroupHolder) headerView.getTag();
        if (holder == null) {
            return;
        }
        // Records which group the header currently shows, for the header's click listener.
        holder.position = firstVisibleGroupPos;
        if (bean.getSystemStageTest() != null) {
            holder.unitView.setVisibility(View.GONE);
            holder.stageTestView.setVisibility(View.VISIBLE);
            holder.stageTestTitle.setText(bean.getSystemStageTest().getStageTestName());
            holder.stageTestTip.setText(bean.getSystemStageTest().getStageTestContent());
            // A finish status of "2" dims the stage test to half alpha; the same status makes
            // handlerStageTestClick show a tip and return without opening the paper.
            if ("2".equals(bean.getSystemStageTest().getFinishStatus())) {
                holder.stageTestView.setAlpha(0.5f);
            } else {
                holder.stageTestView.setAlpha(1f);
            }
        } else if (bean.isClassBreTest()) {
            holder.unitView.setVisibility(View.GONE);
            holder.stageTestView.setVisibility(View.VISIBLE);
            // Alpha is reset because the one header view is reused and may still carry 0.5 from a
            // finished stage test.
            holder.stageTestView.setAlpha(1f);
            holder.stageTestTitle.setText(R.string.learning_system_lesson_list_test);
            holder.stageTestTip.setText("");
        } else {
            holder.unitView.setVisibility(View.VISIBLE);
            holder.stageTestView.setVisibility(View.GONE);
            holder.unitTitle.setText(bean.getUnitName());
            // The arrow follows the stored expand flag, which both click paths flip before the
            // list changes.
            holder.unitArrow.setImageResource(bean.isExpand() ? R.drawable.course_arrow_up : R.drawable.course_arrow_down);
        }
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Returns true only when the list is scrolled fully to the top; for example, a first child
        // with top -3 after a small scroll gives false, so the list keeps the touch.
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stickyContentShow() {

    }

    @Override
    public void stickyContentHide() {
        // Runs the subclass reload hook, then a server fetch with load type 1; the result or
        // network failure handlers call setContentShown(false) to collapse the sticky content
        // again.
        reloadData();
        getLessonData(1);
    }

    @Override
    public void onItemClick(LearningSystemItemBean item) {
        if (null == item) {
            return;
        }
        // itemEnabled shows its own toast when it returns false, so this just stops.
        if (!itemEnabled(item)) {
            return;
        }
        // With a closed class the helper is skipped and the item opens locally; with an open class
        // the helper gets action 1, and only if it returns false does handlerItemClick run here;
        // the callback passed in routes action 1 back to handlerItemClick.
        if (!classIsOpen ||
                !new LearningSystemLessonHelper().handleItemClick(getActivity(),
                        classId,
                        1,
                        item, false, true,
                        lessonHelperCallBack)) {
            handlerItemClick(item);
        }
    }

    @Override
    public void onMiniIconClick(LearningSystemItemBean item) {
        if (item == null) {
            return;
        }
        if (!itemEnabled(item)) {
            return;
        }
        // Same flow as onItemClick but with action 2, which the callback and the fallback both
        // send to handlerMiniIconClick.
        if (!classIsOpen ||
                !new LearningSystemLessonHelper().handleItemClick(getActivity(),
                        classId,
                        2,
                        item, false, true,
                        lessonHelperCallBack)) {
            handlerMiniIconClick(item);
        }
    }

    @Override
    public void onLongClick(LearningSystemItemBean item) {
        if (item == null) {
            return;
        }
        // Only lesson-type tasks can be deleted; the dialog receives the download group id derived
        // from the task key, which deleteALesson later uses as the lesson key.
        if (ClassHomepageUtils.isLessonType(item.getTaskType())) {
            showDeleteLessonAlertDialog(getActivity(), item.getTaskSummary(), DownloadStatusUtils.getDownloadGroupId(item.getTaskKey()));
            statisticsEvent("class_myClass_schedule_deleteAll");
        }
    }

    @Override
    protected void downloadResult(String key, int status, OCSDownloadInfo downloadInfo) {
        // Drops events for other classes by comparing the group id derived from classId with the
        // class id carried by the download info.
        final int classKey = DownloadStatusUtils.getDownloadGroupId(classId);
        if (classKey != downloadInfo.getClassId()) {
            return;
        }
        int curStatus = downloadInfo.getDownloadStatus();
        // Progress is computed from downloaded and total sizes, then written to the adapter row
        // with the same key.
        int progress = ClassHomepageUtils.calcProgress(downloadInfo.getDownloadedSize(), downloadInfo.getFileSize());
        adapter.updateProgress(key, curStatus, progress);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // The first show after onCreate does a type 3 load with the loading widget; later shows do
        // a silent type 4 refresh only when groups are already listed, and an empty list is left
        // untouched.
        if (fromCreate) {
            getLessonData(3);
            fromCreate = false;
        } else if (adapter.getGroupCount() <= 0) {
            return;
        } else {
            getLessonData(4);
        }
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action triggers a silent type 4 server refresh of the list.
            if (intent.getAction().equals("BROAD_UPDATE_MY_CLASS_LESSON")) {
                getLessonData(4);
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_UPDATE_MY_CLASS_LESSON");
        this.getActivity().registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            this.getActivity().unregisterReceiver(mReceiver);
        }
    }

    protected boolean hasNet() {
        // Besides the result, shows the disconnect toast when offline, so callers can return
        // without a message of their own.
        if (!NetworkUtils2.isNetworkAvailable(getActivity().getApplicationContext())) {
            HJToast.show(R.string.prompt_network_disconnect);
            return false;
        }
        return true;
    }

    protected void initView(View view) {
        // The loading widget id comes from com.quavivik.R, not this app's R class.
        loadingView = (CommonLoadingWidget) view.findViewById(com.quavivik.R.id.loadingView);
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // Retrying repeats the full type 3 load and logs a reload event whose name depends
                // on isStandardLesson.
                getLessonData(3);
                statisticsEvent(isStandardLesson() ? "class_myClass_schedule_reload" : "class_myClass_uniSchedule_reload");
            }
        });
        loadingView.setCommonLoadingWidgetBackground("#ffffff");
        stickyLayout = (StickyLayout) view.findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        // The sticky content is hidden 20 ms later on the message queue, not directly inside
        // initView.
        stickyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickyLayout.setContentShown(false);
            }
        }, 20);

        // The adapter is set as the item listener before the list uses it, so every item callback
        // reaches this fragment.
        adapter = new LessonListAdapter();
        adapter.setOnTaskItemClickListener(this);
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.listView);
        listView.setOnHeaderUpdateListener(this);
        // Stage tests and the pre-test open their screens, and units flip and persist their expand
        // flag; returning false in every case lets ExpandableListView apply its own expand or
        // collapse.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int pos, long id) {
                LearningSystemUnitBean bean = (LearningSystemUnitBean) adapter.getGroup(pos);
                if (bean == null) {
                    return false;
                }
                if (bean.getSystemStageTest() != null) {
                    handlerStageTestClick(bean.getSystemStageTest());
                } else if (bean.isClassBreTest()) {
                    gotoClassBreTest();
                } else {
                    bean.setExpand(!bean.isExpand());
                    LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId, bean.getUnitId(), bean.isExpand());
                }
                return false;
            }
        }, true);
        listView.setAdapter(adapter);

    }

    protected void reloadData() {
    }

    protected void getLessonData(final int loadType) {
        // The flag passed to the server params is classIsOpen, captured once per call.
        final boolean hasNet = classIsOpen;
        // Types 1 and 4 go straight to the server; any other type reads the cache first, and type
        // 3 also shows loading state 1 while it does.
        if (loadType == 1
                || loadType == 4) {
            getLessonDataFromServer(loadType, hasNet);
        } else {
            if (loadType == 3) {
                loadingView.updateLoadingWidget(1);
            }
            getCompositeDisposable().add(Observable.create(new ObservableOnSubscribe<LearningSystemLessonBean>() {
                @Override
                public void subscribe(ObservableEmitter<LearningSystemLessonBean> aEmitter) throws Exception {
                    // A missing cache becomes an empty bean because RxJava 2 does not allow null
                    // in onNext; updateFromCache then treats it as empty.
                    LearningSystemLessonBean tempDateCache = getLessonDataFromCache();
                    if (null == tempDateCache) {
                        tempDateCache = new LearningSystemLessonBean();
                    }
                    aEmitter.onNext(tempDateCache);
                    aEmitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object aObj) {
                            updateFromCache((LearningSystemLessonBean) aObj);
                        }

                        @Override
                        public void onError(Throwable aError) {
                            // A failed cache read falls back to a server fetch with the original
                            // load type.
                            getLessonDataFromServer(loadType, hasNet);
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void updateFromCache(LearningSystemLessonBean aBean) {
                            // Loading state 0 is set before the check, so a type 3 load that falls
                            // back to the server sets state 1 again in getLessonDataFromServer.
                            loadingView.updateLoadingWidget(0);
                            if (aBean == null
                                    || aBean.unitBeanList == null
                                    || aBean.unitBeanList.size() == 0) {
                                // An empty cache defers entirely to the server with the original
                                // type, so type 3 keeps its loading UI and error handling.
                                getLessonDataFromServer(loadType, hasNet);
                            } else {
                                updateLessonListView(aBean);
                                //有本地缓存的时候，异步获取数据，更新列表
                                getLessonDataFromServer(4, hasNet);
                            }
                        }
                    }));
        }

    }

    private void getLessonDataFromServer(int actionType, boolean hasNet) {
        // A detached or finishing fragment skips the request, so no loader is started for a dead
        // screen.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        // Offline: type 3 shows loading state 2, type 1 collapses the sticky layout, both show a
        // toast; type 4 returns silently and keeps the current list.
        if (!NetworkUtils2.isNetworkAvailable(MainApplication.getContext())) {
            if (actionType == 3) {
                loadingView.updateLoadingWidget(2);
                HJToast.show(R.string.prompt_network_disconnect);
            } else if (actionType == 1) {
                stickyLayout.setContentShown(false);
                HJToast.show(R.string.prompt_network_disconnect);
            }
            return;
        }
        if (actionType == 3) {
            loadingView.updateLoadingWidget(1);
        }
        // lessonType 3 maps to unit type "2"; every other lessonType maps to "3".
        String unitType = lessonType == 3 ? "2" : "3";
        Bundle bundle = LoaderParamBuilder.buildLessonParams(actionType, classId, unitType, hasNet, true);
        startLoader(70, bundle);
    }

    private LearningSystemLessonBean getLessonDataFromCache() {
        LearningSystemLessonBean bean;
        if (lessonType == 3) {
            bean = LearningSystemCache.getLessonFromCacheType3(AccountManager2.getInstance(), classId);
        } else {
            bean = LearningSystemCache.getLessonFromCacheType2(AccountManager2.getInstance(), classId);
        }
        // Normalises an empty unit list to null, so callers check a single condition.
        if (bean == null || bean.unitBeanList == null || bean.unitBeanList.size() <= 0) {
            bean = null;
        }
        return bean;
    }

    private void requestPaperLink(LearningSystemItemBean itemBean) {
        if (!hasNet()) {
            return;
        }
        // A transparent background makes the loading widget an overlay on the list while the paper
        // link loads.
        loadingView.setCommonLoadingWidgetBackground("#00000000");
        loadingView.updateLoadingWidget(1);
        // handlerLearningSystemPaperLink later reads the item back from the result extras under
        // section_item_bean.
        Bundle bundle = LoaderParamBuilder.buildPaperLinkParams(itemBean);
        startLoader(68, bundle);
    }

    private void handlerLearningSystemData(TaskLoadResult result) {
        // The load mode read from the result extras decides which UI parts change; the cast
        // unboxes, so the extra must be present.
        int loadType = (int) result.extras.get("load_mode");
        // Result code 0 is handled as failure: type 3 shows loading state 2, type 1 collapses the
        // sticky layout, and type 4 changes nothing.
        if (result.resultCode == 0) {
            if (loadType == 3) {
                loadingView.updateLoadingWidget(2);
            } else if (loadType == 1) {
                stickyLayout.setContentShown(false);
            }
        } else {
            // A pre-test model instead of lesson data ends the load UI and starts PreTestActivity
            // with it.
            if (result.data instanceof LearningSystemBreTestModel) {
                if (loadType == 3) {
                    loadingView.updateLoadingWidget(2);
                } else if (loadType == 1) {
                    stickyLayout.setContentShown(false);
                }
                LearningSystemBreTestModel breTestModel = (LearningSystemBreTestModel) result.data;
                PreTestActivity.start(getActivity(), breTestModel, 300, 6);
            } else {
                // Lesson data refreshes the list for types 1, 3 and 4; each also closes its own
                // loading UI first.
                LearningSystemLessonBean lessonBean = (LearningSystemLessonBean) result.data;
                if (loadType == 3) {
                    loadingView.updateLoadingWidget(0);
                    updateLessonListView(lessonBean);
                } else if (loadType == 1) {
                    stickyLayout.setContentShown(false);
                    updateLessonListView(lessonBean);
                } else if (loadType == 4) {
                    updateLessonListView(lessonBean);
                }
            }
        }
    }

    private void handlerLearningSystemPaperLink(TaskLoadResult result) {
        // Hides the overlay first, so it also clears when the result is not a usable URL.
        loadingView.updateLoadingWidget(0);
        if (result.data == null || !(result.data instanceof String)) {
            return;
        }
        String url = (String) result.data;
        LearningSystemWebActivity.start(getActivity(), url, false, false, true);
        LearningSystemItemBean itemBean = (LearningSystemItemBean) result.extras.get("section_item_bean");
        if (itemBean != null) {
            // Stores the URL on the item, so the next click on this test finds a non-empty link in
            // handlerItemClick and opens it without another request.
            itemBean.setTaskLink(url);
        }
    }

    private void updateLessonListView(LearningSystemLessonBean bean) {
        // An empty unit list shows loading state 3 and leaves the adapter's current data in place.
        if (bean.unitBeanList == null || (bean.unitBeanList.size() == 0)) {
            loadingView.updateLoadingWidget(3);
            return;
        }

        // When the lesson type supports a pre-test and the class has none recorded, a synthetic
        // unit flagged as class pre-test is placed first; the header and group click paths then
        // send it to gotoClassBreTest.
        if (ClassHomepageUtils.supportsBreTest(lessonType)) {
            if (!ClassHomepageUtils.hasBreTest(classId)) {
                LearningSystemUnitBean breTestUnitBean = new LearningSystemUnitBean();
                breTestUnitBean.setClassBreTest(true);
                bean.unitBeanList.add(0, breTestUnitBean);
            }
        }

        // Order matters: updateChildView sees the list with the inserted pre-test unit, and
        // processData may return a different bean, which setListData then uses.
        updateChildView(bean);
        bean = processData(bean);
        setListData(bean);
    }

    protected void setListData(LearningSystemLessonBean bean) {
        // The adapter and expandOrCollapseGroup get the same list, so group indexes match the list
        // view's group positions.
        adapter.setData(bean.unitBeanList);
        expandOrCollapseGroup(bean.unitBeanList);
        // A pending jump to gotoLessonId takes precedence over the bean's stored scroll position.
        if (canGotoOCSLesson(gotoLessonId, bean.unitBeanList)) {
            gotoLessonId = null;
            return;
        }
        gotoLessonId = null;
        // -1 in either position means no stored target, so the list keeps its scroll.
        if (bean.groupPosition == -1 || bean.childPosition == -1) {
            return;
        }
        // The toast appears for any target other than the very first child, for example group 1
        // child 2 but not group 0 child 0.
        if (bean.groupPosition != 0 || bean.childPosition != 0) {
            HJToast.show(R.string.new_intensive);
        }
        listView.setSelectedChild(bean.groupPosition, bean.childPosition, true);
        // Positions are reset to -1 so a later display of the same bean does not scroll again.
        clearScrollPosition(bean);
        listView.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Posted so it runs after the selection has been laid out; it scrolls back 40 dp
                // over 50 ms so the chosen row sits below the top edge.
                listView.smoothScrollBy(-DisplayUtils.dp2px(getActivity().getApplicationContext(), 40f), 50);
            }
        });
    }

    protected void clearScrollPosition(LearningSystemLessonBean bean) {
        if (bean != null) {
            bean.groupPosition = -1;
            bean.childPosition = -1;
        }
    }

    protected LearningSystemLessonBean processData(LearningSystemLessonBean bean) {
        return bean;
    }

    protected void updateChildView(LearningSystemLessonBean bean) {
    }

    private boolean itemEnabled(LearningSystemItemBean itemBean) {
        // A disabled item shows its section release time formatted as yyyy-MM-dd HH:mm inside a
        // string resource, or a not-released message when no time is stored.
        if (!itemBean.isEnabled()) {
            String releaseTime = ClassSectionUtils.getSectionReleaseTime(AccountManager2.getInstance(), classId, itemBean.getSectionId());
            if (TextUtils.isEmpty(releaseTime)) {
                HJToast.show(R.string.learning_system_lesson_list_item_not_release);
            } else {
                String timeDesc = getString(R.string.learning_system_lesson_list_item_release_time);
                timeDesc = String.format(timeDesc, DateUtils.formatDate(DateUtils.parseDate(releaseTime), "yyyy-MM-dd HH:mm"));
                HJToast.showText(timeDesc);
            }
            return false;
        }
        // After leaving the class only task type "1" items stay clickable.
        if (classIsLeave) {
            if (!"1".equals(itemBean.getTaskType())) {
                HJToast.showText(getResources().getString(R.string.prompt_class_leave));
                return false;
            }
        }
        return true;
    }

    private void handlerStageTestClick(LearningSystemStageTestBean stageTestBean) {
        if (stageTestBean == null) {
            return;
        }
        // The event is logged before the finish check, so taps on finished stage tests are counted
        // too.
        statisticsEvent("class_myClass_uniSchedule_preTestUnit");
        if ("2".equals(stageTestBean.getFinishStatus())) {
            HJToast.show(R.string.stage_test_skip_tip);
            return;
        }

        LearningSystemLessonHelper helper = new LearningSystemLessonHelper();
        // When the helper does not open the paper, the same URL opens in the learning system web
        // activity.
        if (!helper.tryOpenPaper(getActivity(), classId, stageTestBean.getPaperUrl(), true)) {
            LearningSystemWebActivity.start(getActivity(), stageTestBean.getPaperUrl(),
                    false, false, true);
        }
    }

    private void handlerItemClick(LearningSystemItemBean itemBean) {
        // Dispatches on the task type string; each branch also logs an event or records the item
        // as opened where listed.
        if ("1".equals(itemBean.getTaskType())) {
            downLoadOrPlayLesson(classId, className, itemBean.getTaskKey(), false);
            if ("1".equals(itemBean.getPackageType())) {
                statisticsEvent(isStandardLesson() ? "class_myClass_schedule_addtion_mini" : "class_myClass_uniSchedule_addtion_mini");
            }
        } else if ("101".equals(itemBean.getTaskType())) {
            downLoadOrPlayLesson(classId, className, itemBean.getTaskKey(), false);

            // Status 305 records the item as opened in LearningSystemCache; other statuses only
            // open the lesson.
            if (itemBean.getDownloadStatus() == 305) {
                LearningSystemCache.recordItemOpened(itemBean);
            }
            if ("1".equals(itemBean.getPackageType())) {
                statisticsEvent(isStandardLesson() ? "class_myClass_schedule_addtion_review" : "class_myClass_uniSchedule_addtion_review", itemBean.getComplexity());
            }
        } else if ("20".equals(itemBean.getTaskType())) {
            ClassHomepageUtils.openLink(getActivity(), itemBean.getTaskLink());
            statisticsEvent(isStandardLesson() ? "class_myClass_schedule_words" : "class_myClass_uniSchedule_words");
        } else if ("21".equals(itemBean.getTaskType())) {
            // Checked here rather than relying on requestPaperLink, because a cached link skips
            // that method and still needs the network.
            if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                HJToast.show(R.string.net_error);
                return;
            }
            // An empty link is fetched first through loader 68; the result handler then opens it
            // and stores it on the item.
            if (TextUtils.isEmpty(itemBean.getTaskLink())) {
                requestPaperLink(itemBean);
            } else {
                LearningSystemWebActivity.start(getActivity(), itemBean.getTaskLink(), false, false, true);
            }
            if ("1".equals(itemBean.getPackageType())) {
                statisticsEvent(isStandardLesson() ? "class_myClass_schedule_addtion_test" : "class_myClass_uniSchedule_addtion_test", itemBean.getComplexity());
            } else {
                // Within the main package, main tasks and other tests log different events.
                if (itemBean.isMainTask()) {
                    statisticsEvent(isStandardLesson() ? "class_myClass_schedule_unitTest" : "class_myClass_uniSchedule_unitTest");
                } else {
                    statisticsEvent(isStandardLesson() ? "class_myClass_schedule_test" : "class_myClass_uniSchedule_test");
                }
            }
        } else if ("22".equals(itemBean.getTaskType())) {
            String outbound = itemBean.getTaskLink();
            ClassHomepageUtils.openLink(getActivity(), outbound);
            statisticsEvent(isStandardLesson() ? "class_myClass_schedule_homework" : "class_myClass_uniSchedule_homework");
        } else if ("24".equals(itemBean.getTaskType())) {
            SchemeActivity.startSchemeActivity(getActivity(), itemBean.getTaskLink());
            LearningSystemCache.recordItemOpened(itemBean);
        } else if ("102".equals(itemBean.getTaskType())) {
            PdfActivity.start(getActivity(), itemBean.getTaskLink(), itemBean.getTaskSummary());
            LearningSystemCache.recordItemOpened(itemBean);
        } else {
            SchemeActivity.startSchemeActivity(getActivity(), itemBean.getTaskLink());
        }
    }

    private void handlerMiniIconClick(LearningSystemItemBean itemBean) {
        if ("101".equals(itemBean.getTaskType())) {
            if (itemBean.getDownloadStatus() == 305) {
                LearningSystemCache.recordItemOpened(itemBean);
            }
        }
        // The mini icon always passes onlyDownload true, which opens the player with both flags
        // set instead of the lesson view.
        downLoadOrPlayLesson(classId, className, itemBean.getTaskKey(), true);
    }

    private void gotoClassBreTest() {
        // Checks run in order: class open, not left, network present; each failure shows its own
        // message and stops.
        if (!classIsOpen) {
            HJToast.showText(getResources().getString(R.string.class_list_no_class_can_learn));
            return;
        }
        if (classIsLeave) {
            HJToast.showText(getResources().getString(R.string.prompt_class_leave));
            return;
        }
        if (!hasNet()) {
            return;
        }
        // The pre-test URL comes from the local cache for this account and class.
        String paperUrl = LearningSystemCache.getPreTestUrl(AccountManager2.getInstance(), classId);
        LearningSystemWebActivity.start(getActivity(), paperUrl, false, false, true);
        statisticsEvent("class_myClass_uniSchedule_preTest");
    }

    //删除一节课
    public void showDeleteLessonAlertDialog(Activity context, String courseName, final int key) {
        // Nothing is shown for a missing or finishing activity, since the dialog needs a live
        // window.
        if (context == null || context.isFinishing())
            return;

        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(context.getString(R.string.class_lesson_delete_lesson));

        dialog.setMessage(courseName);

        dialog.initLayout();

        dialog.setLeftButton(context.getString(R.string.cancel)).setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRightButton(context.getString(R.string.btn_delete)).setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The class key is derived from classId the same way as in downloadResult, so
                // updates from both paths refer to the same class.
                deleteALesson(key, DownloadStatusUtils.getDownloadGroupId(classId));
                statisticsEvent("class_myClass_schedule_deleteAll_confirm");
            }
        });
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void deleteALesson(final int lessonKey, final int classKey) {
        // After the deletion the lesson's downloaded count is read again and written to the
        // adapter as its status, with progress set to 0.
        LessonDeleteManager.getInstance().deleteLesson(classKey, lessonKey, new LessonDeleteManager.DeleteCallback() {
            @Override
            public void onDeleted() {
                int status = ClassDownloadHelper.getLessonDownloadedCount(AccountManager2.getInstance(), String.valueOf(classKey), String.valueOf(lessonKey));
                adapter.updateProgress(String.valueOf(lessonKey), status, 0);
            }
        });
    }


    //刷新所有的单元的展开状态
    protected void expandOrCollapseGroup(List<LearningSystemUnitBean> beanList) {
        // Applies each unit's stored flag by index; this relies on beanList being the list just
        // given to the adapter.
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).isExpand()) {
                listView.expandGroup(i);
            } else {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * onStart and onFinish do nothing; both onItemAction forms send action 1 to handlerItemClick
     * and action 2 to handlerMiniIconClick.
     */
    private LearningSystemLessonHelper.Callback lessonHelperCallBack = new LearningSystemLessonHelper.Callback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onItemAction(int action, LearningSystemItemBean itemBean) {
            if (action == 1) {
                handlerItemClick(itemBean);
            } else if (action == 2) {
                handlerMiniIconClick(itemBean);
            }
        }

        @Override
        public void onItemAction(int action, LearningSystemItemBean itemBean, String keyPrefix) {
            if (action == 1) {
                handlerItemClick(itemBean);
            } else if (action == 2) {
                handlerMiniIconClick(itemBean);
            }
            // The form with a key prefix also sets that prefix's adapter status to "2" after
            // dispatching.
            adapter.updateStatus(keyPrefix, "2");
        }
    };

    protected void statisticsEvent(String key) {
        // Every event carries the class id as its only attribute.
        BIUtils.onEvent(getActivity().getApplicationContext(), key,
                new String[]{"class_id"},
                new String[]{classId});
    }

    protected void statisticsEvent(String key, int level) {
        BIUtils.onEvent(getActivity().getApplicationContext(), key,
                new String[]{"class_id", "level"},
                new String[]{classId, ClassHomepageUtils.getLevel(level)});
    }

    private void downLoadOrPlayLesson(String classId, String className, String lessonId, boolean onlyDownload) {
        // Any empty id, name or lesson key makes this a silent no-op, so a class opened without a
        // className argument never opens lessons here.
        if (TextUtils.isEmpty(classId) ||
                TextUtils.isEmpty(className) ||
                TextUtils.isEmpty(lessonId)) {
            return;
        }

        // onlyDownload selects the player with two true flags; otherwise the lesson view opens;
        // both receive the same fixed source label.
        if (onlyDownload) {
            LessonRouter.openLessonPlayer(getActivity(), classId, lessonId,
                    true, true, null, "智能班-课表大纲");
        } else {
            LessonRouter.openLessonView(getActivity(), classId, lessonId,
                    null, "智能班-课表大纲");
        }
    }

    protected boolean canGotoOCSLesson(String lessonKey, List<LearningSystemUnitBean> unitBeanList) {
        // Returns false for no key or no units, so setListData goes on to the bean's stored scroll
        // position.
        if (TextUtils.isEmpty(lessonKey) ||
                unitBeanList == null ||
                unitBeanList.size() == 0) {
            return false;
        }
        int targetGroupPos = -1;
        int targetChildPos = -1;
        LearningSystemUnitBean targetUnit = null;
        // Searches unit, then child node, then task items; the first item whose key matches and
        // whose type is a lesson breaks out of all three loops through the label.
        LOOP_1:
        for (int i = 0; i < unitBeanList.size(); ++i) {
            LearningSystemUnitBean unitBean = unitBeanList.get(i);
            // targetUnit holds the unit being scanned, so after the break it is the matching unit;
            // with no match it is the last unit, but the -1 positions still make the method return
            // false.
            targetUnit = unitBean;
            if (unitBean.getChildList() == null
                    || unitBean.getChildList().size() == 0) {
                continue;
            }
            for (int j = 0; j < unitBean.getChildList().size(); ++j) {
                LearningSystemBaseNodeBean nodeBean = unitBean.getChildList().get(j);
                if (nodeBean.getTaskItems() == null
                        || nodeBean.getTaskItems().size() == 0) {
                    continue;
                }
                for (LearningSystemItemBean itemBean : nodeBean.getTaskItems()) {
                    if (lessonKey.equals(itemBean.getTaskKey()) &&
                            ClassHomepageUtils.isLessonType(itemBean.getTaskType())) {
                        targetGroupPos = i;
                        targetChildPos = j;
                        break LOOP_1;
                    }
                }
            }
        }
        if (targetGroupPos == -1
                || targetChildPos == -1
                || targetUnit == null) {
            return false;
        }
        // For example, a match in unit 2 at node 1 expands group 2, saves that state, selects
        // child 1 and then scrolls back 40 dp as setListData does.
        targetUnit.setExpand(true);
        LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId, targetUnit.getUnitId(), targetUnit.isExpand());
        listView.expandGroup(targetGroupPos);
        listView.setSelectedChild(targetGroupPos, targetChildPos, true);
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                listView.smoothScrollBy(-DisplayUtils.dp2px(getActivity().getApplicationContext(), 40f), 50);
            }
        });
        return true;
    }

    private boolean isStandardLesson() {
        // lessonType 2 selects the schedule statistics names; any other value selects the
        // uniSchedule names.
        return lessonType == 2;
    }

}
