/*
 * Holds the units and their lessons by reference, so check-box taps and download events change the
 * beans directly and then redraw the whole list. A unit check box selects only lessons that are
 * both selectable by publish state and downloadable by download status. A lesson's check box only
 * mirrors its selected flag and takes no taps. A download event finds the lesson by id, updates
 * its status and progress, and clears its selection once it stops being downloadable.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.BatchDownloadData;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import o.ClassHomepageUtils;
import o.LessonStateUtils;

/**
 * The batch-download list: units as groups with an "all" check box, lessons as children with a
 * check box and a download / play button showing the lesson's download state.
 */
public class BatchDownloadListAdapter extends BaseExpandableListAdapter {

    /** Check-box and button taps of the list. */
    public interface OnGroupCheckBoxListener {
        void onGroupCheckBoxClick(boolean isSelect);

        void onDownloadOrPlayButtonClick(int lessonId);
    }

    private final Context context;
    /**
     * setUnitList stores the given list itself and getUnitList returns it as is, so callers and
     * this adapter share the same beans and the same selection flags.
     */
    private List<BatchDownloadData.UnitBean> unitList = new ArrayList<>();
    private OnGroupCheckBoxListener listener;

    public BatchDownloadListAdapter(Context context) {
        this.context = context;
    }

    public void setOnGroupCheckBoxListener(OnGroupCheckBoxListener listener) {
        this.listener = listener;
    }

    public List<BatchDownloadData.UnitBean> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<BatchDownloadData.UnitBean> unitList) {
        this.unitList = unitList;
        notifyDataSetChanged();
    }

    public boolean isSelectable(BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson) {
        return LessonStateUtils.isSelectable(lesson.publishState);
    }

    /** Not yet downloaded, and not waiting or running. */
    public boolean isDownloadable(BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson) {
        // 305 is the status that actionText shows as play, and 190 and 192 are shown as a percent;
        // any other status, 193 included, counts as downloadable.
        return lesson.downloadStatus != 305 && lesson.downloadStatus != 190 && lesson.downloadStatus != 192;
    }

    /** Checks or clears every selectable, downloadable lesson of the unit with its check box. */
    public void bindUnitCheckBox(final CheckBox checkBox, final BatchDownloadData.UnitBean unit) {
        // The change listener is cleared before setChecked, so no change listener left on a
        // recycled box fires for this unit's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(unit.selected);
        // A click listener, not a change listener, so only a user's tap spreads to the lessons;
        // the setChecked above does not.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick runs, isChecked already holds the new, toggled state.
                unit.selected = checkBox.isChecked();
                if (unit.lessonList != null) {
                    for (BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson : unit.lessonList) {
                        // Lessons that are unpublished, done or in progress keep their flag. For
                        // example, in a unit whose selectable lessons have statuses 305, 0 and
                        // 193, checking the box selects only the last two.
                        if (isSelectable(lesson) && isDownloadable(lesson)) {
                            lesson.selected = unit.selected;
                        }
                    }
                }
                // A full redraw, so the lesson check boxes and the unit box show the new flags.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onGroupCheckBoxClick(unit.selected);
                }
            }
        });
    }

    /** A download change reported under the lesson's id. */
    public void updateDownloadState(String key, OCSDownloadInfo info) {
        // A linear scan over every lesson; the first lesson whose id, as a string, equals key is
        // updated, and the scan stops there.
        for (BatchDownloadData.UnitBean unit : unitList) {
            if (unit.lessonList == null) {
                continue;
            }
            for (BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson : unit.lessonList) {
                if (String.valueOf(lesson.lessonId).equals(key)) {
                    lesson.downloadStatus = info.getDownloadStatus();
                    // The value calcProgress gives here is what actionText shows, followed by "%",
                    // for statuses 190 and 192.
                    lesson.progress = ClassHomepageUtils.calcProgress(info.getDownloadedSize(), info.getTotalSize());
                    // A lesson that now reads as done or in progress is dropped from the
                    // selection, which matches the disabled check box that getChildView draws for
                    // it.
                    if (!isDownloadable(lesson)) {
                        lesson.selected = false;
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Null is checked here because setUnitList accepts whatever list it is given.
        return unitList == null ? 0 : unitList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<BatchDownloadData.UnitBean.BatchDownloadLessonBean> lessons = unitList.get(groupPosition).lessonList;
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A position out of range gives null instead of throwing.
        return groupPosition >= 0 && groupPosition < getGroupCount() ? unitList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The unit's lessonList is not null here, because getChildrenCount reports 0 children for
        // a null list.
        return unitList.get(groupPosition).lessonList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children stay selectable so the list gets row clicks, since the row's check box takes no
        // taps itself.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.batch_download_lesson_list_unit_item_for_pinned_header, parent, false);
        }
        BatchDownloadData.UnitBean unit = unitList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.title)).setText(unit.unitName);
        ((ImageView) convertView.findViewById(R.id.arrow)).setImageResource(
                isExpanded ? R.drawable.schedule_list_arrowup : R.drawable.schedule_list_arrowdown);
        CheckBox all = (CheckBox) convertView.findViewById(R.id.unit_download_all);
        // Not focusable, so the check box inside the group row doesn't take focus from the row and
        // stop its expand and collapse taps.
        all.setFocusable(false);
        bindUnitCheckBox(all, unit);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.batch_download_lesson_item, parent, false);
        }
        final BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson = unitList.get(groupPosition).lessonList.get(childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.item_text);
        name.setText(lesson.lessonName);
        name.setTag(lesson);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.ck_download);
        check.setChecked(lesson.selected);
        // Enabled only for the lessons that the unit box would select; a disabled box marks a
        // lesson that is left out of the batch.
        check.setEnabled(isSelectable(lesson) && isDownloadable(lesson));
        // Neither clickable nor focusable: the box only shows lesson.selected, and a tap on the
        // row goes to the list.
        check.setClickable(false);
        check.setFocusable(false);
        TextView action = (TextView) convertView.findViewById(R.id.tv_download_action);
        action.setFocusable(false);
        action.setText(actionText(lesson));
        // The button stays enabled for any selectable lesson, whatever its download state, so a
        // finished lesson can still be played.
        action.setEnabled(isSelectable(lesson));
        // A new listener on every bind captures this row's lesson, so a recycled view reports the
        // right id.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadOrPlayButtonClick(lesson.lessonId);
                }
            }
        });
        return convertView;
    }

    private String actionText(BatchDownloadData.UnitBean.BatchDownloadLessonBean lesson) {
        // Publish state comes before download state: a lesson that isn't selectable always reads
        // as unpublished.
        if (!isSelectable(lesson)) {
            return context.getString(R.string.batch_download_unpublished);
        }
        switch (lesson.downloadStatus) {
            case 305:
                return context.getString(R.string.batch_download_play);
            case 190:
            case 192:
                // For example, progress 42 shows as "42%".
                return lesson.progress + "%";
            case 193:
                return context.getString(R.string.batch_download_resume);
            default:
                return context.getString(R.string.batch_download_download);
        }
    }
}
