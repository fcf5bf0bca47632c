/*
 * Adapts a list of time slots to an expandable list, with each slot as a group and its teacher
 * list as the children. setData swaps the list and refreshes. Group and child views are recycled
 * and refilled from scratch, and the group header counts its children through getChildrenCount.
 * Each avatar carries its teacher as its tag, together with the one icon listener the caller set.
 */
package com.quavivik.hjclass.kids.reserve;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.KidsReserveTimeQuantumResponseModel.KidsReserveTeacher;
import com.quavivik.hjclass.model.KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum;
import com.quavivik.hjclass.widgets.RoundImageView;

import java.util.List;

import o.ImageLoaderHelper;
import o.TimeRangeUtils;

/**
 * A day's reservation list: one group per bookable half hour, its children the teachers free then.
 * A teacher's avatar tells the icon listener, with the teacher as the icon's tag.
 */
public class KidsReserveDateAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Null until setData is called, which makes the list show no groups.
     */
    private List<KidsReserveTimeQuantum> data;
    private View.OnClickListener iconListener;

    public KidsReserveDateAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<KidsReserveTimeQuantum> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnTeacherIconClickListener(View.OnClickListener listener) {
        this.iconListener = listener;
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads data without a null check, so it relies on being asked only about existing groups;
        // a slot with a null teacher list counts as zero children.
        List<KidsReserveTeacher> teachers = data.get(groupPosition).teacherList;
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No data or an out-of-range position gives null instead of throwing, and getChild builds
        // on this check.
        return data == null || groupPosition >= data.size() ? null : data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        KidsReserveTimeQuantum quantum = (KidsReserveTimeQuantum) getGroup(groupPosition);
        return quantum == null || quantum.teacherList == null || childPosition >= quantum.teacherList.size()
                ? null : quantum.teacherList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kids_reserve_time_quantum, parent, false);
        }
        // The header shows the slot's formatted range and its teacher count; for example, a slot
        // with 4 teachers fills the count string with 4.
        KidsReserveTimeQuantum quantum = data.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_kids_reserve_time)).setText(
                TimeRangeUtils.formatTimeRange(quantum.startTime, quantum.endTime, false));
        ((TextView) convertView.findViewById(R.id.tv_kids_reserve_teacher_count)).setText(
                context.getString(R.string.kids_reserve_teacher_count, getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_kids_reserve_teacher_item, parent, false);
        }
        KidsReserveTeacher teacher = (KidsReserveTeacher) getChild(groupPosition, childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.teacher_name);
        name.setText(teacher.teacherName);
        // Foreign and Chinese teachers get different labels, drawn to the right of the name.
        Drawable label = context.getResources().getDrawable(teacher.isForeignTeacher()
                ? R.drawable.spoken_kids_foreign_teacher_label : R.drawable.spoken_kids_chinese_teacher_label);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds the label would not show.
        label.setBounds(0, 0, label.getMinimumWidth(), label.getMinimumHeight());
        name.setCompoundDrawables(null, null, label, null);
        ((TextView) convertView.findViewById(R.id.teacher_summary)).setText(
                context.getString(R.string.kids_reserve_teacher_points, teacher.points));
        RoundImageView icon = (RoundImageView) convertView.findViewById(R.id.teacher_icon);
        // The placeholder is set before the load starts, so a recycled row does not keep showing
        // the previous teacher's avatar in the meantime.
        icon.setImageResource(R.drawable.common_blankuser);
        ImageLoaderHelper.load(teacher.teacherAvatarClient, icon);
        // The tag lets the shared listener tell which teacher's avatar was tapped.
        icon.setTag(teacher);
        icon.setOnClickListener(iconListener);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
