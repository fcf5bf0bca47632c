/*
 * Feeds an expandable list where each group row is a time slot from the list given to setData,
 * showing its time range and how many teachers it has, and each child row is one teacher of that
 * slot. The children are not stored: teachers(int) rebuilds them on every count and lookup by
 * flattening the teacher lists of the slot's lessons, so counts and child positions follow the
 * current groups. One click listener set by the host is shared by all the avatars, and it tells
 * teachers apart by the view's tag, which holds the bound teacher.
 */
package com.quavivik.hjclass.spoken.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;

import java.util.ArrayList;
import java.util.List;

import o.ImageLoaderHelper;
import o.TimeRangeUtils;

/**
 * A day's half hours of the old spoken reservation page (groups) with the teachers free then
 * (children); a teacher's avatar reports a tap to the page with the teacher as its tag.
 */
public class SpokenReserveAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The adapter's own copy of the slots; setData replaces its contents rather than keeping the
     * caller's list, so later edits to that list only show after another setData.
     */
    private final List<SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum> groups = new ArrayList<>();
    /**
     * Shared by every avatar view; rows already bound keep the listener they were given, so set it
     * before the list binds rows.
     */
    private View.OnClickListener onClickListener;

    public SpokenReserveAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * A null list empties the adapter; notifyDataSetChanged makes the list redraw and stop asking
     * for positions that no longer exist.
     */
    public void setData(List<SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum> data) {
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Flattens in lesson order: lessons with teachers [A, B] and [C] give [A, B, C], so child 2 is
     * C. A null lesson list or a null teacher list adds nothing. A new list is built on each call,
     * one pass over the slot's lessons for every count or child lookup.
     */
    private List<SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher> teachers(int groupPosition) {
        List<SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher> list = new ArrayList<>();
        SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum group = groups.get(groupPosition);
        if (group.lessonList != null) {
            for (SpokenReserveTimeQuantumResponseModel.SpokenReserveLesson lesson : group.lessonList) {
                if (lesson.teacherList != null) {
                    list.addAll(lesson.teacherList);
                }
            }
        }
        return list;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return teachers(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return teachers(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds reports false: after setData the same
        // id can name a different slot.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when the list offers one, otherwise inflates without attaching, as
        // adapter rows must be.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_kids_reserve_time_quantum, parent, false);
        // The count shown is the flattened teacher total: two lessons with 2 and 1 teachers show
        // 3.
        SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum group = groups.get(groupPosition);
        ((TextView) view.findViewById(R.id.tv_kids_reserve_time)).setText(TimeRangeUtils.formatTimeRange(group.startTime, group.endTime, false));
        ((TextView) view.findViewById(R.id.tv_kids_reserve_teacher_count)).setText(
                context.getString(R.string.spoken_reserve_teacher_count, getChildrenCount(groupPosition)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_kids_reserve_teacher_item, parent, false);
        SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher teacher =
                (SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher) getChild(groupPosition, childPosition);
        View icon = view.findViewById(R.id.teacher_icon);
        ImageLoaderHelper.displayImage(teacher.getTeacherAvatarUrl(), (android.widget.ImageView) icon);
        // The tag is what the shared listener reads to know which teacher was tapped; it is set on
        // every bind because a recycled view still holds the previous teacher.
        icon.setTag(teacher);
        // In the summary below, a null title is shown as an empty string.
        icon.setOnClickListener(onClickListener);
        ((TextView) view.findViewById(R.id.teacher_name)).setText(teacher.teacherName);
        ((TextView) view.findViewById(R.id.teacher_summary)).setText(
                context.getString(R.string.spoken_reserve_teacher_summary, teacher.teacherTitle == null ? "" : teacher.teacherTitle, teacher.points));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list itself deliver clicks on a whole child row, besides the
        // avatar's own listener.
        return true;
    }
}
