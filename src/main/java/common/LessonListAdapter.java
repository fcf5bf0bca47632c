/*
 * Shows a smart class's lessons as an expandable list: units or test headers as groups, sections
 * as children, and each section's tasks drawn as rows inside one container. updateProgress and
 * updateStatus change the task beans in place and redraw the list, so the rows reflect download
 * and completion changes without new data. Taps, long presses and mini-icon taps go to the
 * listener that was set, if any.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemUnitBean;

import java.util.ArrayList;
import java.util.List;

import o.ClassHomepageUtils;

/**
 * A smart class's lesson list: units as groups, their sections as children, and each section's
 * tasks as rows (name, state, and for lessons the small play/download icon).
 */
public class LessonListAdapter extends BaseExpandableListAdapter {
    /** The download status of a lesson that is on the device. */
    private static final int DOWNLOADED = 305;
    /**
     * Never null: setData swaps in an empty list for null, so the group counts and the loops below
     * can always read it.
     */
    private List<LearningSystemUnitBean> units = new ArrayList<>();
    /**
     * May be null. Each click handler checks it at the time of the click, so a listener set after
     * the rows are drawn is still used.
     */
    private OnTaskItemClickListener listener;

    public void setOnTaskItemClickListener(OnTaskItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LearningSystemUnitBean> units) {
        this.units = units != null ? units : new ArrayList<LearningSystemUnitBean>();
        notifyDataSetChanged();
    }

    /** A lesson's download moved on: every task row of that lesson shows it. */
    public void updateProgress(String lessonId, int downloadStatus, int progress) {
        for (LearningSystemUnitBean unit : units) {
            if (unit.getChildList() == null) {
                continue;
            }
            for (LearningSystemBaseNodeBean node : unit.getChildList()) {
                if (node.getTaskItems() == null) {
                    continue;
                }
                for (LearningSystemItemBean item : node.getTaskItems()) {
                    // Matches by exact task key. A null lessonId matches nothing, yet the list is
                    // still redrawn.
                    if (lessonId != null && lessonId.equals(item.getTaskKey())) {
                        item.setDownloadStatus(downloadStatus);
                        item.setDownloadProgress(progress);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The tasks whose key starts with keyPrefix get the status: "2" done. */
    public void updateStatus(String keyPrefix, String status) {
        for (LearningSystemUnitBean unit : units) {
            if (unit.getChildList() == null) {
                continue;
            }
            for (LearningSystemBaseNodeBean node : unit.getChildList()) {
                if (node.getTaskItems() == null) {
                    continue;
                }
                for (LearningSystemItemBean item : node.getTaskItems()) {
                    // Matches by prefix, so one call can reach several tasks. Any status other
                    // than "2" marks a matched task as not finished, for example "1" sets it
                    // unfinished.
                    if (keyPrefix != null && item.getTaskKey() != null && item.getTaskKey().startsWith(keyPrefix)) {
                        item.setTaskFinished("2".equals(status));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A unit without a child list counts as having no sections.
        List<LearningSystemBaseNodeBean> children = units.get(groupPosition).getChildList();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Out-of-range positions give null instead of throwing.
        return groupPosition >= 0 && groupPosition < units.size() ? units.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getChildList().get(childPosition);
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
        // Ids are plain positions, which shift when setData changes the list, so they cannot be
        // stable.
        return false;
    }

    /** The views of a unit row (also the v4 lists' pinned header): a unit, or a stage test / the class pre-test. */
    public static class GroupHolder {
        public int position;
        public View unitLine;
        public View unitView;
        public TextView unitTitle;
        public ImageView unitArrow;
        public View stageTestView;
        public TextView stageTestTitle;
        public TextView stageTestTip;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_system_adapter_list_group_item, parent, false);
        LearningSystemUnitBean unit = units.get(groupPosition);
        View unitView = view.findViewById(R.id.unit_view);
        View stageTestView = view.findViewById(R.id.stage_test_view);
        // A stage test or a class pre-test replaces the unit header with the test view. If a unit
        // has both, the stage test's name and content are shown.
        boolean test = unit.getSystemStageTest() != null || unit.isClassBreTest();
        unitView.setVisibility(test ? View.GONE : View.VISIBLE);
        stageTestView.setVisibility(test ? View.VISIBLE : View.GONE);
        if (unit.getSystemStageTest() != null) {
            ((TextView) view.findViewById(R.id.stage_test_title)).setText(unit.getSystemStageTest().getStageTestName());
            ((TextView) view.findViewById(R.id.stage_test_tip)).setText(unit.getSystemStageTest().getStageTestContent());
        } else if (unit.isClassBreTest()) {
            ((TextView) view.findViewById(R.id.stage_test_title)).setText(R.string.learning_system_lesson_list_test);
            ((TextView) view.findViewById(R.id.stage_test_tip)).setText("");
        }
        ((TextView) view.findViewById(R.id.unit_title)).setText(unit.getUnitName());
        ((ImageView) view.findViewById(R.id.unit_arrow)).setImageResource(isExpanded ? R.drawable.course_arrow_up : R.drawable.course_arrow_down);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout rows = (LinearLayout) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_system_adapter_list_child_item, parent, false));
        // A recycled container still holds the rows of the section it last showed, so it is
        // emptied and rebuilt for this section.
        rows.removeAllViews();
        LearningSystemBaseNodeBean node = (LearningSystemBaseNodeBean) getChild(groupPosition, childPosition);
        // A section without tasks shows as an empty container.
        if (node.getTaskItems() == null) {
            return rows;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (final LearningSystemItemBean item : node.getTaskItems()) {
            View row = inflater.inflate(R.layout.learning_system_task_item, rows, false);
            ((TextView) row.findViewById(R.id.task_name)).setText(item.getTaskName());
            ((TextView) row.findViewById(R.id.task_state)).setText(stateText(row, item));
            View mini = row.findViewById(R.id.task_mini_icon);
            // Only lesson-type tasks show the play/download icon. On other tasks it is hidden,
            // even though its listener is still set.
            mini.setVisibility(ClassHomepageUtils.isLessonType(item.getTaskType()) ? View.VISIBLE : View.GONE);
            mini.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMiniIconClick(item);
                }
            });
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            row.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onLongClick(item);
                }
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            });
            rows.addView(row);
        }
        return rows;
    }

    /**
     * Checked in order: not released, finished, downloaded, then in progress. For example, an
     * enabled, unfinished task with a nonzero status other than DOWNLOADED and progress 40 shows
     * "40%".
     */
    private static String stateText(View row, LearningSystemItemBean item) {
        if (!item.isEnabled()) {
            return row.getContext().getString(R.string.learning_system_task_not_released);
        }
        if (item.isTaskFinished()) {
            return row.getContext().getString(R.string.learning_system_task_finished);
        }
        if (item.getDownloadStatus() == DOWNLOADED) {
            return row.getContext().getString(R.string.learning_system_task_downloaded);
        }
        // Status 0 means no download has started, so the state text is empty.
        if (item.getDownloadStatus() != 0) {
            return item.getDownloadProgress() + "%";
        }
        return "";
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Section rows report themselves selectable, so the list's child click handling stays
        // active alongside the per-row listeners.
        return true;
    }
}
