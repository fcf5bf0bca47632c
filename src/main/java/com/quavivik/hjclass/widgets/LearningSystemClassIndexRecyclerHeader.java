package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.model.ClassAnnounceModel;
import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.network.model.ClassRankBean;

import java.util.List;

import common.CursorUtils;
import o.AccountManager2;
import o.ClassStateStore;
import o.DateUtils;

/**
 * The list header of the smart-class home (LearningSystemClassIndexActivity): the exam or graduation
 * line, the day's rank, the word and study-report entries, the class's function row (the page pins a
 * copy of it once this row has scrolled away), the class announcement, the not-begun notice and the
 * title of the day's tasks.
 */
public class LearningSystemClassIndexRecyclerHeader extends LinearLayout {

    private final TextView examTime;
    private final TextView rank;
    private final View wordsButton;
    private final FunctionModuleLayout functionModules;
    private final TextView announce;
    private final View notBegin;
    private final TextView beginTime;
    private final View taskTitle;
    private String classId;

    public LearningSystemClassIndexRecyclerHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.learning_system_class_index_header, this, true);
        examTime = (TextView) findViewById(R.id.tv_classindex_exam_time);
        rank = (TextView) findViewById(R.id.tv_classindex_rank);
        wordsButton = findViewById(R.id.btn_classindex_beici);
        functionModules = (FunctionModuleLayout) findViewById(R.id.fml_header_classindex_learning_system_v3);
        announce = (TextView) findViewById(R.id.tv_classindex_announce);
        notBegin = findViewById(R.id.ll_classindex_class_not_begin);
        beginTime = (TextView) findViewById(R.id.tv_classindex_class_begin_time);
        taskTitle = findViewById(R.id.tv_classindex_task_title);
    }

    public void setBtnClickListener(OnClickListener listener) {
        for (int id : new int[]{R.id.btn_classindex_beici, R.id.btn_classindex_preview, R.id.ll_classindex_rank,
                R.id.btn_classindex_class_not_begin_goto_lesson_list, R.id.tv_skip_stage_preschool_test,
                R.id.tv_go_to_test_stage_preschool_test}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void setFunctionModuleRouter(FunctionModuleLayout.Callback router) {
        functionModules.setCallback(router);
    }

    public void setFragmentManagerAndClassId(FragmentManager fragmentManager, String classId) {
        this.classId = classId;
    }

    /** The page's pinned function row shows what this row shows. */
    public void setLinkageView(FunctionModuleLayout pinned) {
        functionModules.setLinkageView(pinned);
    }

    public FunctionModuleLayout getFunctionModuleLayout() {
        return functionModules;
    }

    /** How far the header scrolls before its function row is out of sight (the page then shows its pinned copy). */
    public int getShowTopViewHeight() {
        return functionModules.getTop();
    }

    public void setFunctionModules(List<ClassExtendModel.ClassExtendDataItem> modules) {
        functionModules.setData(modules);
    }

    /** The class row the home page read (class_home_page): the word entry is there when the class has one. */
    public void setHomePageData(Cursor cursor) {
        if (CursorUtils.isEmpty(cursor)) {
            return;
        }
        int cishu = cursor.getColumnIndex("is_cishu");
        int link = cursor.getColumnIndex("cishu_link");
        boolean hasWords = cishu >= 0 && link >= 0 && "true".equals(cursor.getString(cishu));
        wordsButton.setVisibility(hasWords ? VISIBLE : GONE);
        wordsButton.setTag(hasWords ? cursor.getString(link) : null);
    }

    /** Back on the page: the stored class row may have changed meanwhile (a delay, a new word book). */
    public void refreshOnResume() {
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        Cursor cursor = ClassStateStore.query(AccountManager2.getUserId(), classId);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                setHomePageData(cursor);
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }

    public void setClassAnnounce(ClassAnnounceModel.ClassAnnounceData data) {
        boolean shown = data != null && !TextUtils.isEmpty(data.content);
        announce.setVisibility(shown ? VISIBLE : GONE);
        announce.setText(shown ? data.content : null);
    }

    public void setClassRank(ClassRankBean rankBean) {
        if (rankBean == null || rankBean.list == null || rankBean.list.isEmpty()) {
            rank.setText(R.string.lessonhome_rank_none);
            return;
        }
        rank.setText(getContext().getString(R.string.lessonhome_rank_first, rankBean.list.get(0).userName));
    }

    public void setExamTimeText(SpannableString text) {
        examTime.setText(text);
    }

    public void showClassNotBegin(ClassModel.ClassDetail detail) {
        notBegin.setVisibility(VISIBLE);
        taskTitle.setVisibility(GONE);
        beginTime.setText(getContext().getString(R.string.lessonhome_begin_time, DateUtils.toDisplayDate(detail.class_begin_time)));
    }

    /** No tasks to list (none, or they failed to load): the task title goes. */
    public void showEmpty() {
        taskTitle.setVisibility(GONE);
    }

    public void showNormalSize() {
        notBegin.setVisibility(GONE);
        taskTitle.setVisibility(VISIBLE);
    }
}
