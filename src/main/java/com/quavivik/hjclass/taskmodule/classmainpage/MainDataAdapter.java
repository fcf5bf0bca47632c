/*
 * Makes one day page fragment for each day in a snapshot of CalendarController's summaryList. Each
 * page gets the class info and its day through arguments. The snapshot is taken in the constructor
 * and again in update, so getCount changes only together with notifyDataSetChanged. Each page's
 * task status callback is turned into a TaskStatusEvent and passed on to the listener given at
 * construction, along with the page's date.
 */
package com.quavivik.hjclass.taskmodule.classmainpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.taskmodule.CetTaskSystemFragment;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleCalendarModel;

import java.util.ArrayList;
import java.util.List;

import o.CalendarController;
import o.TaskStatusChangeListener;
import o.TaskStatusEvent;
import o.TaskStatusListener;
import o.TaskUIBean;

/**
 * The task home's day pages: one CetTaskSystemFragment per day of the calendar
 * (CalendarController.summaryList); each page's task changes go to the home as a TaskStatusEvent.
 */
public class MainDataAdapter extends FragmentStatePagerAdapter {

    private String classId;
    private ClassModel.ClassDetail classDetail;
    private boolean classIsOpen;
    private final TaskStatusListener listener;
    /** The calendar's days as of the last update (the pager must see a count change only with a notify). */
    private final List<TaskModuleCalendarModel.SummaryListBean> days = new ArrayList<>();

    public MainDataAdapter(FragmentManager fm, String classId, ClassModel.ClassDetail classDetail, boolean classIsOpen,
                           TaskStatusListener listener) {
        super(fm);
        this.classId = classId;
        this.classDetail = classDetail;
        this.classIsOpen = classIsOpen;
        this.listener = listener;
        takeDays();
    }

    /**
     * Copies the controller's current days. A null summaryList leaves the pager with zero pages.
     */
    private void takeDays() {
        days.clear();
        if (CalendarController.getInstance().summaryList != null) {
            days.addAll(CalendarController.getInstance().summaryList);
        }
    }

    /** The calendar was (re)loaded: the pages follow its days. */
    public void update(String classId, ClassModel.ClassDetail classDetail, boolean classIsOpen) {
        this.classId = classId;
        this.classDetail = classDetail;
        this.classIsOpen = classIsOpen;
        takeDays();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount()-1, which index the snapshot, not the
        // controller's live list.
        TaskModuleCalendarModel.SummaryListBean day = days.get(position);
        // Values go into arguments, which a FragmentStatePagerAdapter page keeps when it is
        // recreated from saved state.
        Bundle args = new Bundle();
        args.putSerializable("class_detail", classDetail);
        args.putString("class_task_date", day.getDate());
        args.putString("classId", classId);
        args.putBoolean("class_is_open", classIsOpen);
        args.putSerializable("class_task", day);
        CetTaskSystemFragment page = new CetTaskSystemFragment();
        page.setArguments(args);
        page.setOnTaskStatusChangeListener(new TaskStatusChangeListener() {
            @Override
            public void onCetTaskStatusChange(TaskUIBean taskUIBean, String date) {
                // A null taskUIBean gives a null event, not an empty one, so the listener must
                // accept null.
                TaskStatusEvent event = null;
                if (taskUIBean != null) {
                    event = new TaskStatusEvent();
                    event.items = taskUIBean.taskList;
                }
                listener.onCetTaskStatusChange(event, date);
            }
        });
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after update, so no existing fragment keeps an old classId, detail
        // or open flag.
        return POSITION_NONE;
    }
}
