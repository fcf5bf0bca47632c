/*
 * Shows a class's units and lessons in a pinned-header expandable list, so the user can tick
 * lessons and download them in one go, delete downloaded lessons, or download or play a single
 * lesson. onCreate reads the intent extras and builds the views, then fetches the unit list from
 * the network. Every load passes through addDownloadData, which overlays each lesson's status and
 * progress from the local tclass_download table. It then passes through handleData, which gives
 * the list to the adapter and either restores each unit's fold state or jumps to the requested
 * lesson. Selection lives in the selected flags on the adapter's unit and lesson beans; the click
 * listeners toggle them, and the download button state and the ids to download are computed from
 * them. After a batch download or a deletion, refreshDataForLocal re-applies local state to the
 * list the adapter already holds instead of fetching again.
 */
package com.quavivik.hjclass.activity.lesson;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.BatchDownloadData;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.BatchDownloadFailDialog;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.AccountManager2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import o.AppLogger;
import o.CheckInApi;
import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.DownloadStatusUtils;
import io.reactivex.functions.Function;
import o.LessonDeleteManager;
import o.LessonDownloadManager;
import o.LessonStateUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import o.ObserverAdapter;
import butterknife.OnClick;
import o.PermissionDispatcher;
import o.PermissionDispatchCallback;
import io.reactivex.schedulers.Schedulers;

public class BatchDownloadActivity extends BaseActivity
        implements PinnedHeaderExpandableListView.OnHeaderUpdateListener
        , CommonLoadingWidget.ReLoadListener
        ,BatchDownloadListAdapter.OnGroupCheckBoxListener{

    /**
     * Log tag for the AppLogger calls below, taken from the class's simple name.
     */
    private static final String TAG = BatchDownloadActivity.class.getSimpleName();

    /**
     * Read from the KEY_CAN_NOT_PLAY_OR_DELETE extra and false when absent. When true, the delete
     * button is hidden and has no listener, long-press delete returns early, and a single-lesson
     * button click is ignored for lessons whose normalized status is 305.
     */
    private boolean canNotPlayOrDelete;

    /**
     * One row of tclass_download as read by addDownloadData, which keys these by lesson id in a
     * map. The constructor is private, but the enclosing activity can still call it.
     */
    class LessonDownloadInfo {
        public int lessonId;
        public int downloadStatus;
        public int downloadedSize;
        public int fileSize;

        private LessonDownloadInfo() {}
    }

    /**
     * Taken from the "class_id" extra. The start methods refuse an empty id, and the id is passed
     * as an argument to every network call, database query and download call here.
     */
    protected String classId;
    /**
     * Taken from the "lesson_id" extra, 0 when absent. A positive value makes the first data load
     * jump to that lesson and preselect it.
     */
    protected int lessonId;
    protected CommonLoadingWidget loadingView;
    protected PinnedHeaderExpandableListView listView;
    protected Button btDownload;
    protected View llBtnDownloadBg;
    protected BatchDownloadListAdapter adapter;
    protected Context context;
    public ImageButton delete;

    /**
     * Set by setupData when lessonId is positive. Group clicks, child clicks, a finished batch
     * download and a deletion clear it, so later reloads restore the units' own fold state instead
     * of jumping back to the lesson.
     */
    private boolean needJump2LessonItem;

    /**
     * These pinned-header views are assigned in getPinnedHeader and then used by
     * updatePinnedHeader, so the list view must ask for the header before it updates it.
     */
    private View pinnedHeaderUnitContainer;

    private TextView pinnedHeaderUnitTv;

    private CheckBox pinnedHeaderUnitCb;

    private ImageView pinnedHeaderUnitArrow;

    private View pinnedHeaderUnitLine;

    /**
     * Intent extra key written by the three-argument start and read by setupData, so both sides go
     * through this constant.
     */
    private static final String KEY_CAN_NOT_PLAY_OR_DELETE = "KEY_CAN_PLAY_OR_DELETE";

    private View unitHeader;

    /**
     * Does nothing when the activity is null or classId is empty, so no screen opens and no error
     * reaches the caller.
     */
    public static void start(Activity activity, String classId) {
        if (activity == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(activity, BatchDownloadActivity.class);
        intent.putExtra("class_id", classId);
        activity.startActivity(intent);
    }

    /**
     * Same as the two-argument start, plus a lesson id. When positive, the opened page expands
     * that lesson's unit and preselects the lesson if it can be downloaded.
     */
    public static void start(Activity activity, String classId, int lessonId) {
        if (activity == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(activity, BatchDownloadActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("lesson_id", lessonId);
        activity.startActivity(intent);
    }

    /**
     * Also passes the flag that hides deletion and blocks replaying a lesson whose normalized
     * status is 305.
     */
    public static void start(Activity activity, String classId, int lessonId, boolean canNotPlayOrDelete) {
        if (activity == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(activity, BatchDownloadActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra(KEY_CAN_NOT_PLAY_OR_DELETE, canNotPlayOrDelete);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. setupData runs first because setupView reads canNotPlayOrDelete.
        // ButterKnife.bind wires the back button before setupView finds the other views. refresh
        // runs last because handleData needs the adapter, the list and the loading widget to
        // exist.
        super.onCreate(savedInstanceState);
        setupData();
        setContentView(R.layout.activity_batch_download);
        ButterKnife.bind(this);
        setupView();
        initListener();
        refresh();
        openDownloadListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wired to the back image through the generated ViewBinder when ButterKnife.bind runs in
     * onCreate.
     */
    @OnClick(R.id.iv_back_batch_download)
    protected void onBackClick() {
        finish();
    }

    /**
     * Called by the loading widget, which was given this activity as its ReLoadListener in
     * initListener. It repeats the full network load.
     */
    @Override
    public void reLoad() {
        refresh();
    }

    /**
     * Inflates a new header on each call and overwrites the cached header fields, so
     * updatePinnedHeader always works on the views returned last. The height is forced to the unit
     * row dimension so the pinned header matches a unit row.
     */
    @Override
    public View getPinnedHeader() {
        unitHeader = (ViewGroup)getLayoutInflater()
                .inflate(R.layout.batch_download_lesson_list_unit_item_for_pinned_header, null);
        pinnedHeaderUnitContainer = unitHeader.findViewById(R.id.unit_normal_lesson_list);
        pinnedHeaderUnitTv = (TextView)unitHeader.findViewById(R.id.title);
        pinnedHeaderUnitCb = (CheckBox)unitHeader.findViewById(R.id.unit_download_all);
        pinnedHeaderUnitArrow = (ImageView)unitHeader.findViewById(R.id.arrow);
        pinnedHeaderUnitLine = unitHeader.findViewById(R.id.line);
        pinnedHeaderUnitCb.setVisibility(View.VISIBLE);
        unitHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.lesson_list_item_unit_height)));
        return unitHeader ;
    }

    /**
     * Called with the group at the top of the list. It returns without changing the header when
     * the adapter is missing or that group is not a UnitBean, so the previous header content
     * stays.
     */
    @Override
    public void updatePinnedHeader(View headerView, int groupPosition) {
        if (adapter == null  || adapter.getGroup(groupPosition) == null){
            return;
        }
        AppLogger.d(TAG , "updatePinnedHeader firstVisibleGroupPos : "  +groupPosition) ;
        Object object = adapter.getGroup(groupPosition);
        if (!(object instanceof BatchDownloadData.UnitBean)) {
            return;
        }

        BatchDownloadData.UnitBean unit = (BatchDownloadData.UnitBean)object;

        pinnedHeaderUnitContainer.setBackgroundResource(R.color.lesson_unit_bg);
        pinnedHeaderUnitContainer.setVisibility(View.VISIBLE);
        pinnedHeaderUnitCb.setVisibility(View.VISIBLE);
        pinnedHeaderUnitTv.setVisibility(View.VISIBLE);
        pinnedHeaderUnitArrow.setVisibility(View.VISIBLE);
        pinnedHeaderUnitLine.setVisibility(View.VISIBLE);
        String unitName = unit.unitName;
        pinnedHeaderUnitTv.setText(unitName) ;
        // Gives the header checkbox and this unit to the adapter, so the header box is handled by
        // the same adapter code as the unit row's box.
        adapter.bindUnitCheckBox(pinnedHeaderUnitCb ,unit);

        // Each update sets a new listener, replacing the last one. The listener reads the group
        // again when clicked and toggles unit.unfold so the flag stays in step with the expand or
        // collapse it performs.
        pinnedHeaderUnitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = adapter.getGroup(groupPosition);
                if (!(object instanceof BatchDownloadData.UnitBean)) {
                    return;
                }

                BatchDownloadData.UnitBean unit = (BatchDownloadData.UnitBean)object;

                unit.unfold = !unit.unfold;

                // Checked before touching the list view because the adapter's groups can change
                // between the header update and the click.
                if (groupPosition >= adapter.getGroupCount() || groupPosition < 0){
                    return;
                }

                // The arrow follows the new state. An expanded group collapses and shows the down
                // arrow; a collapsed one expands and shows the up arrow.
                if (listView.isGroupExpanded(groupPosition)){
                    listView.collapseGroup(groupPosition);
                    pinnedHeaderUnitArrow.setImageResource(R.drawable.schedule_list_arrowdown);
                }else {
                    listView.expandGroup(groupPosition);
                    pinnedHeaderUnitArrow.setImageResource(R.drawable.schedule_list_arrowup);
                }
            }
        });
    }

    /**
     * Flips the unit's unfold flag and returns false, so the list still does its own expand or
     * collapse and unFoldUnit can restore the same state after a reload.
     */
    ExpandableListView.OnGroupClickListener onGroupListener = new ExpandableListView.OnGroupClickListener(){
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (adapter==null) {
                return false;
            }
            Object object = adapter.getGroup(groupPosition);
            if (!(object instanceof BatchDownloadData.UnitBean)) {
                return false;
            }
            BatchDownloadData.UnitBean unit = (BatchDownloadData.UnitBean)object;
            unit.unfold = !unit.unfold;
            adapter.notifyDataSetChanged();
            needJump2LessonItem=false;
            return false;
        }


    };

    /**
     * Returns true, consuming the long press, only when a delete dialog is shown. Rows whose
     * item_text view is missing or has no lesson bean as its tag fall through with false.
     */
    AdapterView.OnItemLongClickListener myOnItemLongClickListener =new AdapterView.OnItemLongClickListener(){

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // When the page was opened with canNotPlayOrDelete, no lesson can be deleted by long
            // press.
            if (canNotPlayOrDelete) {
                return false;
            }
            final View itemText =view.findViewById(R.id.item_text);
            if (itemText==null) {
                return false;
            }

            final BatchDownloadData.UnitBean.BatchDownloadLessonBean itemBean =(BatchDownloadData.UnitBean.BatchDownloadLessonBean) itemText.getTag();
            if (itemBean == null) {
                return false;
            }

            // Statuses 0, -1 and -6 return here with no dialog. Any other status, as set by
            // addDownloadData or adapter updates, leads to the delete prompt.
            if ((itemBean.downloadStatus==0) || (itemBean.downloadStatus==-1) || (itemBean.downloadStatus==-6)) {
                // 这些下载状态下不能删除
                return false;
            }
            showDeleteLessonAlertDialog(String.valueOf(itemBean.lessonId), itemBean.lessonName);
            return true;
        }
    };

    /**
     * Shared by the download button and the delete button, which are told apart by view id. Each
     * branch also records a BI event after starting its action.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.bt_download:
                    beginToDownloadAll();
                    BIUtils.onEvent(MainApplication.getContext(), "onclick_app_download",
                            new String[]{"source" ,"type"},
                            new String[]{"智能班_批量下载", "开始下载"}) ;
                    break;

                case R.id.delete:
                    showDeleteAllLessonDialog();
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_download_clear",
                            new String[]{"classid"} , new String[]{classId}) ;
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread once LessonDeleteManager reports back. It recounts finished rows for
     * the delete button, re-applies local status to the current list and recomputes the download
     * button.
     */
    private void refreshViewAfterDelete() {
        this.needJump2LessonItem = false;
        HJToast.show(R.string.prompt_deleted);
        updateDeleteButtonStatus();
        refreshDataForLocal();
        refreshAllDownloadButton();
    }

    /**
     * Needs both an id and a name; an empty name skips the dialog entirely. The dialog cannot be
     * cancelled by back or outside touch, so the user must pick cancel or delete.
     */
    public void showDeleteLessonAlertDialog(final String lessonIdStr, final String lessonName) {
        if (TextUtils.isEmpty(lessonIdStr) || TextUtils.isEmpty(lessonName)) {
            return;
        }

        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(getString(R.string.class_lesson_delete_lesson));
        dialog.setContent(lessonName);
        dialog.inflate();
        dialog.setNegativeText(getString(R.string.cancel)).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveText(getString(R.string.btn_delete)).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single id is wrapped in a list so single and bulk deletion share
                // deleteLesson.
                dialog.dismiss();
                ArrayList<String> lessonList = new ArrayList<>();
                lessonList.add(lessonIdStr);
                deleteLesson(classId, lessonList);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads the lessons to clear from ClassDownloadHelper for the current user and class. When
     * there are none, it shows a toast instead of a dialog, so deleteLesson never gets an empty
     * list from here.
     */
    public void showDeleteAllLessonDialog() {
        final List<String> lessonIdList = ClassDownloadHelper.getDownloadLessons(AccountManager2.getUserId(), classId);
        if (lessonIdList == null || lessonIdList.size() == 0) {
            HJToast.show(R.string.class_no_download_finish_lesson);
            return;
        }

        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(getString(R.string.class_clear_all_download));
        dialog.setTitleSize(getResources().getDimensionPixelSize(R.dimen.text_size_16));
        dialog.setNegativeText(getString(R.string.class_clear_cancel)).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveText(getString(R.string.class_clear_all)).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteLesson(classId, lessonIdList);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns before showing anything for an empty class id or an empty list. Otherwise it shows
     * the wait dialog and runs the deletion on a new thread.
     */
    private void deleteLesson(final String classId, final List<String> lessonList) {
        if (TextUtils.isEmpty(classId) || lessonList == null || lessonList.size() == 0) {
            return;
        }

        showBaseWaitDialog(getString(R.string.prompt_deleting), true);
        new Thread() {
            @Override
            public void run() {
                LessonDeleteManager.getInstance().deleteLessons(classId, lessonList, new LessonDeleteManager.DeleteCallback() {
                    @Override
                    public void onDeleted() {
                        // Checked in the delete callback. When the activity is already finishing,
                        // neither the dialog is hidden nor the list refreshed.
                        if (isFinishing()) {
                            return;
                        }
                        // The callback may arrive off the main thread, so the dialog and view work
                        // is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideBaseWaitDialog();
                                refreshViewAfterDelete();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Reached only after the phone-state permission is granted. It sends the selected ids to
     * LessonDownloadManager and returns without doing anything when nothing is selected.
     */
    private void downloadAll() {
        List<String> selectLessonIdLists = getSelectLessonIdLists();
        if (selectLessonIdLists == null || selectLessonIdLists.size() == 0) {
            return;
        }
        BIUtils.onEvent(MainApplication.getContext(), "class_myClass_tool_download",
                new String[]{"class_id" , "num"} , new String[]{classId ,selectLessonIdLists.size() + ""}) ;

        LessonDownloadManager.startDownload(this, classId, selectLessonIdLists, new LessonDownloadManager.DownloadCallback() {
            @Override
            public void onResult(List<LessonDownloadManager.DownloadResult.FailedLesson> failedLessons) {
                // Failed entries get their lesson names before the dialog is built, so the dialog
                // can show names for them.
                if (failedLessons != null && failedLessons.size() > 0) {
                    setLessonNameForLessonList(failedLessons, adapter.getUnitList());
                    BatchDownloadFailDialog dialog = new BatchDownloadFailDialog(BatchDownloadActivity.this, failedLessons);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }

                // Runs whether or not any lesson failed. It clears every selection flag, refreshes
                // the list's check boxes and the button, then re-applies local download state so
                // rows show their new status.
                needJump2LessonItem=false;
                clearSelections();
                setAllCheckStatus();
                refreshDataForLocal();
            }
        });
    }

    /**
     * 给失败课程列表填上课程名称
     */
    private void setLessonNameForLessonList(final List<LessonDownloadManager.DownloadResult.FailedLesson> lessonIdLists, final List<BatchDownloadData.UnitBean> unitLists) {
        // For each failed entry, it scans every lesson of every unit and compares the lesson id as
        // a string. For example, failed id "12" matches a bean with lessonId 12 and copies its
        // name. Any exception is printed and swallowed, so the fail dialog still opens.
        try {
            for (LessonDownloadManager.DownloadResult.FailedLesson ll : lessonIdLists) {
                for (int m = 0, mSize = unitLists.size(); m < mSize; m++) {
                    BatchDownloadData.UnitBean item = unitLists.get(m);
                    if (item.lessonList != null) {
                        for (int n = 0, nSize = item.lessonList.size(); n < nSize; n++) {
                            BatchDownloadData.UnitBean.BatchDownloadLessonBean l = item.lessonList.get(n);
                            if (String.valueOf(l.lessonId).equals(ll.lessonId)) {
                                ll.lessonName = l.lessonName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the list's check views and then the download button.
     */
    private void setAllCheckStatus() {
        listView.refreshCheckStatus();
        refreshAllDownloadButton();
    }

    /**
     * The button is enabled, white and on the green shadow background only while at least one
     * lesson is selected. Otherwise it is grey, disabled and has no background.
     */
    protected void refreshAllDownloadButton() {
        if (getSelectLessonCount() > 0) {
            this.btDownload.setTextColor(Color.parseColor("#FFFFFF"));
            this.btDownload.setEnabled(true);
            llBtnDownloadBg.setBackgroundResource(R.drawable.home_shadow_green);
        } else {
            this.btDownload.setTextColor(Color.parseColor("#CCCCCC"));
            this.btDownload.setEnabled(false);
            llBtnDownloadBg.setBackground(null);
        }
    }

    /**
     * Counts the selected flags over all units and skips units with no lesson list. Unlike
     * getSelectLessonIdLists, it applies no positive-id filter.
     */
    private int getSelectLessonCount() {
        int selectCount = 0;
        if (adapter == null || adapter.getUnitList() == null){
            return selectCount;
        }
        List<BatchDownloadData.UnitBean> unitList = adapter.getUnitList();
        for (int i=0, size=unitList.size(); i<size; i++) {
            BatchDownloadData.UnitBean unitItem = unitList.get(i);
            if (unitItem.lessonList==null) {
                continue;
            }
            for (int j=0, leSize=unitItem.lessonList.size(); j<leSize; j++ ) {
                if (unitItem.lessonList.get(j).selected) {
                    selectCount++;
                }
            }
        }

        return selectCount;
    }

    /**
     * Clears every lesson's flag and its unit's flag. A unit whose lesson list is null is skipped
     * and keeps its own flag.
     */
    private void clearSelections() {
        if (adapter == null || adapter.getUnitList() == null){
            return;
        }
        List<BatchDownloadData.UnitBean> unitList = adapter.getUnitList();
        for (int i=0, size=unitList.size(); i<size; i++) {
            BatchDownloadData.UnitBean unitItem = unitList.get(i);
            if (unitItem.lessonList==null) {
                continue;
            }
            for (int j=0,leSize=unitItem.lessonList.size(); j<leSize; j++ ) {
                unitItem.lessonList.get(j).selected=false;
            }
            unitItem.selected=false;
        }
    }

    /**
     * Never returns null, so callers only need to check the size. Ids appear in unit order, then
     * lesson order. For example, unit A with lessons 3 (selected) and 5, and unit B with lesson 7
     * (selected), gives ["3","7"]. Selected lessons with an id of 0 or less are left out.
     */
    private ArrayList<String> getSelectLessonIdLists() {
        ArrayList<String> selectLessonIdList = new ArrayList<String>();
        if (adapter==null||adapter.getUnitList()==null||adapter.getUnitList().size()==0)
        {
            return selectLessonIdList;
        }

        List<BatchDownloadData.UnitBean> unitList = adapter.getUnitList();
        for (BatchDownloadData.UnitBean item : unitList){
            if (item.lessonList ==null || item.lessonList.size()==0 ) {
                continue;
            }
            for (BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson : item.lessonList){
                if (lesson.selected && lesson.lessonId>0) {
                    selectLessonIdList.add(String.valueOf(lesson.lessonId));
                }
            }
        }

        return selectLessonIdList;
    }

    /**
     * Reads every intent extra before any view exists. context is this activity and is used later
     * for the adapter and the clear-all dialog.
     */
    private void setupData() {
        this.context=this;
        this.classId = getIntent().getStringExtra("class_id");
        this.lessonId=getIntent().getIntExtra("lesson_id", 0);
        this.canNotPlayOrDelete = getIntent().getBooleanExtra(KEY_CAN_NOT_PLAY_OR_DELETE, false);
        if (lessonId > 0){
            needJump2LessonItem=true;
        }
    }

    /**
     * When canNotPlayOrDelete is set, the delete button is hidden and gets no listener. handleData
     * later shows it again only when the flag is false.
     */
    private void setupView() {
        btDownload=(Button)findViewById(R.id.bt_download);
        llBtnDownloadBg = findViewById(R.id.ll_btn_download_bg);
        delete=(ImageButton)this.findViewById(R.id.delete);
        if (this.canNotPlayOrDelete) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(myOnClickListener);
        }
        listView=(PinnedHeaderExpandableListView)findViewById(R.id.listView);

        loadingView = (CommonLoadingWidget) findViewById(R.id.loadingView_batch_download);
        adapter=new BatchDownloadListAdapter(context);
        adapter.setOnGroupCheckBoxListener(this);
        listView.setAdapter(adapter);
        listView.setOnHeaderUpdateListener(this);
        listView.setOnGroupClickListener(onGroupListener,true);
        listView.setOnItemLongClickListener(myOnItemLongClickListener);
        btDownload.setOnClickListener(myOnClickListener);
    }

    /**
     * Child clicks toggle lesson selection, and the loading widget's retry calls reLoad.
     */
    protected void initListener() {
        listView.setOnChildClickListener(listViewOnChildClickListener);
        loadingView.setReLoadListener(this);
    }

    /**
     * Puts the loading widget into state 1, then starts the network load, which later moves the
     * widget to another state.
     */
    protected void refresh() {
        loadingView.updateLoadingWidget(1);
        refreshData();
    }

    /**
     * Re-applies the local download table to the list the adapter already holds, without a network
     * call. Because addDownloadData changes that list in place and returns it, handleData receives
     * the same list object. The subscription is added to the activity's composite disposable.
     */
    protected void refreshDataForLocal(){

        ObserverAdapter disposable = Observable.create(new ObservableOnSubscribe<List<BatchDownloadData.UnitBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BatchDownloadData.UnitBean>> emitter) throws Exception {
                List<BatchDownloadData.UnitBean> rawData = adapter.getUnitList();
                List<BatchDownloadData.UnitBean> data = addDownloadData(rawData);

                if (data != null) {
                    emitter.onNext(data);
                } else {
                    // Reached only when the adapter has no list. The error handler then switches
                    // the widget to state 2 if the adapter has no groups.
                    emitter.onError(new Throwable(""));
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter(){
            @Override
            public void onNext(Object t) {
                onDataLoaded((List<BatchDownloadData.UnitBean>) t);
            }

            @Override
            public void onError(Throwable e) {
                if (adapter == null || adapter.getGroupCount() == 0) {
                    loadingView.updateLoadingWidget(2);
                }
            }

            @Override
            public void onComplete() {

            }

            public void onDataLoaded(final List<BatchDownloadData.UnitBean> value){
                AppLogger.d(TAG , "refreshDataForLocal onNext   current thread :  " + Thread.currentThread().getName()) ;
                handleData(value);
            }
        });

        getCompositeDisposable().add(disposable);
    }

    /**
     * Fetches the unit list with CheckInApi, then runs the local overlay on an io thread, so the
     * database query stays off the main thread. The result is delivered to handleData on the main
     * thread.
     */
    protected void refreshData() {

        ObserverAdapter disposable =
                CheckInApi.getBatchDownloadData(String.valueOf(classId), 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<BaseDataBean, ObservableSource<List<BatchDownloadData.UnitBean>>>() {
                            @Override
                            public ObservableSource<List<BatchDownloadData.UnitBean>> apply(BaseDataBean baseDataBean) throws Exception {
                                // Only a successful response carrying BatchDownloadData is turned
                                // into an emitting Observable. For any other response apply
                                // returns null, which RxJava's flatMap reports to onError.
                                if (baseDataBean.isSuccess()) {
                                    if (baseDataBean.data instanceof BatchDownloadData) {
                                        BatchDownloadData data = (BatchDownloadData)baseDataBean.data;
                                        final List<BatchDownloadData.UnitBean> lessons = addDownloadData(data.unitList);

                                        return Observable.create(new ObservableOnSubscribe<List<BatchDownloadData.UnitBean>>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<List<BatchDownloadData.UnitBean>> emitter) throws Exception {
                                                AppLogger.d(TAG , "get data from net refreshData Observable.create   current thread :  " + Thread.currentThread().getName()) ;

                                                if (lessons != null) {
                                                    emitter.onNext(lessons);
                                                    emitter.onComplete();
                                                } else {
                                                    emitter.onError(new Throwable());
                                                }
                                            }
                                        });
                                    }
                                }
                                return null;
                            }

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onNext(Object o) {
                                onDataLoaded((List<BatchDownloadData.UnitBean>) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppLogger.d(TAG, "getBatchDownloadData error : " + e.toString());
                                if (adapter == null || adapter.getGroupCount() == 0) {
                                    loadingView.updateLoadingWidget(2);
                                } else {
                                    loadingView.updateLoadingWidget(0);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                            public void onDataLoaded(final List<BatchDownloadData.UnitBean> value){
                                AppLogger.d(TAG , "get data from net refreshData subscribeWith onNext  current thread :  " + Thread.currentThread().getName()) ;
                                handleData(value);
                            }
                        });
        getCompositeDisposable().add(disposable);
    }
    /**
     * Changes the given beans in place and returns the same list, or null for a null input. It
     * reads every tclass_download row for this class and user into a map keyed by lesson id; a
     * later row with the same lesson id replaces an earlier one.
     */
    private List<BatchDownloadData.UnitBean> addDownloadData(List<BatchDownloadData.UnitBean> rawData) {
        List<BatchDownloadData.UnitBean> unitList = rawData;
        if (unitList == null) {
            return null;
        }

        ClassPorvider porvider = new ClassPorvider();
        String[] selectionArgs =new String[]{String.valueOf(classId), AccountManager2.getUserId()};
        Cursor cursor = null;
        HashMap<Integer, LessonDownloadInfo> downloadStatusMap = new HashMap<>(); //Map.Key 为 lessonId ,Map.Value 为下载信息.
        cursor = porvider.rawQuery("select download_status, downloaded_size, file_size, lesson_id from tclass_download where class_id=? and user_id=?",
                selectionArgs);
        // Any exception while reading, including one from a null cursor, is printed. The map then
        // keeps the rows read so far, and the finally block closes the cursor when there is one.
        try {
            while (cursor.moveToNext()) {
                int lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                int downloadedSize = cursor.getInt(cursor.getColumnIndex("downloaded_size"));
                int fileSize = cursor.getInt(cursor.getColumnIndex("file_size"));

                LessonDownloadInfo downloadInfo = new LessonDownloadInfo();
                downloadInfo.lessonId = lessonId;
                downloadInfo.downloadStatus = downloadStatus;
                AppLogger.d(TAG , "lessonId : "  + lessonId
                        + "downloadStatus : "  + downloadStatus);
                downloadInfo.downloadedSize = downloadedSize;
                downloadInfo.fileSize = fileSize;
                downloadStatusMap.put(lessonId, downloadInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AppLogger.d(TAG , "tclass_download data size : "  + downloadStatusMap.size());
        for (BatchDownloadData.UnitBean unitItem : unitList) {
            if (unitItem == null || unitItem.lessonList == null) {
                continue;
            }
            for (int i = 0, size = unitItem.lessonList.size(); i < size; i++) {
                BatchDownloadData.UnitBean.BatchDownloadLessonBean lessonItem = unitItem.lessonList.get(i);
                if (lessonItem == null) {
                    continue;
                }
                // Every lesson is first reset to status 0 and progress 0, so a lesson with no row,
                // for example after deletion, loses its old status instead of keeping it.
                lessonItem.downloadStatus = 0;
                lessonItem.progress = 0;

                LessonDownloadInfo downloadItem = downloadStatusMap.get(lessonItem.lessonId);
                if (downloadItem != null) {
                    lessonItem.downloadStatus = downloadItem.downloadStatus;
                    // Progress is derived from the downloaded and total sizes of the matching row
                    // by ClassHomepageUtils.calculateProgress.
                    lessonItem.progress = ClassHomepageUtils.calculateProgress(downloadItem.downloadedSize, downloadItem.fileSize);
                    AppLogger.d(TAG , "find download data with lessonId : "  + lessonItem.lessonId
                            + " download status  : "
                            + lessonItem.downloadStatus
                            + " it's progress : " + lessonItem.progress) ;
                }
            }
        }
        return unitList;
    }

    /**
     * A null or empty result does not replace the adapter's current list. If the adapter still has
     * no groups, the widget goes to state 3. Otherwise it goes to state 0, the delete button is
     * shown when allowed, and the page either jumps to the requested lesson or restores fold
     * states.
     */
    private void handleData(List<BatchDownloadData.UnitBean> data) {
        if (data != null && data.size() > 0) {
            adapter.setUnitList(data);
        }

        if (adapter.getGroupCount() == 0) {
            loadingView.updateLoadingWidget(3);
            return;
        }

        loadingView.updateLoadingWidget(0);

        if (!this.canNotPlayOrDelete) {
            delete.setVisibility(View.VISIBLE);
        }

        if (needJump2LessonItem) {
            jump2LessonItem();
        } else {
            unFoldUnit();
        }

        // The delete button is recomputed from the database after every load, because the overlay
        // may have changed which lessons count as finished.
        updateDeleteButtonStatus();
    }

    /**
     * Requests READ_PHONE_STATE with a rationale message before a batch download. Only a grant
     * leads to downloadAll; a denial leaves the selection and screen unchanged.
     */
    protected void beginToDownloadAll() {
        PermissionDispatcher.with(this)
                .request(new PermissionItem(Manifest.permission.READ_PHONE_STATE)
                                .rationalMessage(getString(R.string.permission_state))
                                .needGotoSetting(true),
                        new PermissionDispatchCallback() {
                            @Override
                            public void permissionGranted() {
                                downloadAll();
                            }

                            @Override
                            public void permissionDenied() {

                            }
                        });
    }

    /**
     * Marks the unit selected when every lesson that LessonStateUtils says is selectable is
     * selected; lessons that are not selectable are ignored. For example, a selected lesson plus
     * an unselectable one gives true, and an empty lesson list also gives true.
     */
    private void updateUnitSelectStatus(BatchDownloadData.UnitBean unit){
        if (unit.lessonList == null){
            return;
        }
        boolean selected = true;
        BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson;
        for (int j=0; j<unit.lessonList.size(); j++) {
            lesson = unit.lessonList.get(j);
            if (!lesson.selected && LessonStateUtils.isSelectable(lesson.publishState)){
                selected = false;
                break;
            }
        }
        unit.selected= selected;
    }

    /**
     * A child click changes selection only when the adapter says the lesson is both selectable and
     * downloadable. The unit flag, the list and the download button are recomputed on every child
     * click, and false is returned.
     */
    ExpandableListView.OnChildClickListener listViewOnChildClickListener = new ExpandableListView.OnChildClickListener(){

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            if (adapter==null) {
                return false;
            }
            Object object = adapter.getChild(groupPosition, childPosition);
            if (!(object instanceof BatchDownloadData.UnitBean.BatchDownloadLessonBean)) {
                return false;
            }

            BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson
                    = (BatchDownloadData.UnitBean.BatchDownloadLessonBean)object;
            if (adapter.isSelectable(lesson) && adapter.isDownloadable(lesson)) {
                CheckBox cbSelect = (CheckBox) v.findViewById(R.id.ck_download);
                // 可下载，可选可点击
                lesson.selected=(!cbSelect.isChecked());
                cbSelect.setChecked(!cbSelect.isChecked());
                if (cbSelect.isChecked()) {
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_download_chooselesson",
                            new String[]{"classid"} , new String[]{classId});
                }
            }

            Object group = adapter.getGroup(groupPosition);
            if (group instanceof BatchDownloadData.UnitBean){
                BatchDownloadData.UnitBean unit = (BatchDownloadData.UnitBean)group;
                updateUnitSelectStatus(unit);
            }

            adapter.notifyDataSetChanged();
            needJump2LessonItem=false;

            refreshAllDownloadButton();
            return false;
        }
    };

    /**
     * Expands or collapses each group to match its unit's stored unfold flag. This is how fold
     * state survives a reload of the list.
     */
    private void unFoldUnit(){
        int groupCount = adapter.getGroupCount();
        Object object;
        BatchDownloadData.UnitBean unit;
        for (int i = 0; i < groupCount; i++){
            object = adapter.getGroup(i);
            if (object instanceof BatchDownloadData.UnitBean) {
                unit = (BatchDownloadData.UnitBean)object;
                unfoldGroup(i, unit.unfold);
            }
        }
    }

    private void unfoldGroup(int position, boolean unfold){
        if (unfold){
            listView.expandGroup(position);
        }else {
            listView.collapseGroup(position);
        }
    }

    /**
     * Counts this user's rows for this class with status 305. The count decides the enabled icon
     * versus the disabled one; a query failure leaves the count at 0, so the button is disabled.
     */
    protected void updateDeleteButtonStatus() {
        if (delete == null) {
            return;
        }
        //当 download_status 为 305 时，即下载完成后，清空下载显示"清空下载"
        ClassPorvider porvider = new ClassPorvider();
        Cursor cursor = null;
        int num =0;
        try {
            cursor = porvider.rawQuery("select count(*) as count from tclass_download where user_id=? and class_id=? and download_status=305",
                    new String[]{AccountManager2.getUserId(), ""+classId});
            while (cursor.moveToNext()) {
                num = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (num > 0) {
            delete.setImageResource(R.drawable.common_download_delete);
            delete.setEnabled(true);
        } else {
            delete.setImageResource(R.drawable.download_delete_pressed);
            delete.setEnabled(false);
        }
    }

    /**
     * 跳转对应的lesson item
     */
    private void jump2LessonItem() {
        // Searches groups, then children, in order, and acts only on the first lesson whose id
        // equals lessonId. It preselects that lesson only when downloadable, selects and expands
        // its group, and refreshes the list and button. With no match nothing changes, and any
        // exception is printed.
        try{
            if (lessonId<=0) {
                return;
            }
            Object subObject;
            BatchDownloadData.UnitBean.BatchDownloadLessonBean lessonBean;
            for (int j=0; j<adapter.getGroupCount(); j++) {
                for (int k=0;k<adapter.getChildrenCount(j);k++) {
                    subObject = adapter.getChild(j, k);
                    if (!(subObject instanceof BatchDownloadData.UnitBean.BatchDownloadLessonBean)) {
                        continue;
                    }
                    lessonBean = (BatchDownloadData.UnitBean.BatchDownloadLessonBean)subObject;
                    if (lessonId == lessonBean.lessonId) {
                        if (adapter.isDownloadable(lessonBean)) {
                            lessonBean.selected=true;
                        }
                        listView.setSelectedGroup(j);
                        listView.expandGroup(j);
                        adapter.notifyDataSetChanged();
                        refreshAllDownloadButton();
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback after a unit checkbox click. The adapter handles the flags, so here only
     * the button is recomputed and a BI event is sent when the unit was selected.
     */
    @Override
    public void onGroupCheckBoxClick(boolean isSelect) {
        refreshAllDownloadButton();
        if (isSelect){
            BIUtils.onEvent(MainApplication.getContext(), "class_myClass_download_chooseunit",
                    new String[]{"classid"} , new String[]{classId});
        }
    }

    /**
     * With canNotPlayOrDelete set, a lesson whose stored status normalizes to 305 is ignored.
     * Every other click goes to LessonDownloadManager. The reported state 305 records a play
     * event, states -1, 193 and 0 record a download event, and other states record nothing.
     */
    @Override
    public void onDownloadOrPlayButtonClick(final int lessonId) {
        if (this.canNotPlayOrDelete) {
            ClassDownloadModel downloadModel = ClassDownloadHelper.getDownloadModel(AccountManager2.getUserId(), this.classId, "" + lessonId);
            if (downloadModel != null && DownloadStatusUtils.normalizeStatus(downloadModel.downloadStatus) == 305) {
                return;
            }
        }
        // 正常流程
        LessonDownloadManager.startDownload(this,
                String.valueOf(this.classId),
                String.valueOf(lessonId),
                false,
                new LessonDownloadManager.ActionCallback() {
                    @Override
                    public void onAction(int state) {
                        switch (state) {
                            case -1:
                            case 193:
                            case 0:
                                BIUtils.onLessonDownloadEvent(BatchDownloadActivity.this, String.valueOf(BatchDownloadActivity.this.classId), String.valueOf(lessonId));
                                break;

                            case 305:
                                BIUtils.onLessonPlayEvent(BatchDownloadActivity.this, String.valueOf(BatchDownloadActivity.this.classId), String.valueOf(lessonId));
                                break;
                        }
                    }
                }, "智能班级_批量下载页");
    }

    /**
     * Ignores a null info and updates for any other class, comparing the id parsed from classId
     * with the info's class id. For example, classId "42" parses to 42, so an update for class 17
     * is dropped. Status 305 recounts the delete button before the adapter updates the matching
     * row.
     */
    @Override
    protected void downloadResult(String path, int lessonId, OCSDownloadInfo ocsDownloadInfo) {
        if (ocsDownloadInfo == null) {
            return;
        }
        int localClassId = DownloadStatusUtils.parseClassId(classId);
        if(localClassId!=ocsDownloadInfo.getClassId()){
            return;
        }
        int status = ocsDownloadInfo.getDownloadStatus();

        if (status == 305) {
            updateDeleteButtonStatus();
        }

        adapter.updateDownloadState(path, ocsDownloadInfo);
    }

    /**
     * True only when lessonId is negative, so with the default 0 or any positive id from the
     * intent it returns false.
     */
    private boolean canPlayOrDelete(){
        return this.lessonId < 0;
    }

}
