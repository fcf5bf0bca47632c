/*
 * Keeps its own copy of a mixed list of day rows, maps each row's class to one of four view types,
 * and builds and binds the matching view. Schedule cards and stage tests are widgets built in code
 * that get the card listener; section heads and tasks are inflated layouts bound by the static
 * bindTaskRow with the item listener. Listeners are read only when a row is bound, so rows already
 * on screen keep the listener they were bound with until the next notify. updateDownloadState
 * changes task beans in place and redraws only their rows.
 */
package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;
import com.quavivik.hjclass.model.LearningSystemStageTestBean;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel;
import com.quavivik.hjclass.taskmodule.widget.CetHeaderTeacherPromptItem;
import com.quavivik.hjclass.taskmodule.widget.CetStagePreTestItem;

import java.util.ArrayList;
import java.util.List;

import common.ItemClickListener;
import common.OnTaskItemClickListener;

/**
 * A day's task rows (see LearningSystemCache.loadTaskList): the schedule card and stage tests,
 * whose buttons go to the card listener, lesson heads, and tasks (lesson, test, article, live lesson, PDF ...), whose taps and small icon
 * go to the item listener.
 */
public class CetTaskRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder; their
     * values only need to differ.
     */
    private static final int TYPE_STAGE_TEST = 1;
    private static final int TYPE_TASK = 2;
    private static final int TYPE_SECTION = 3;
    private static final int TYPE_CARD = 4;

    private final Context context;
    /**
     * A private copy: later changes to the list given to the constructor or to setTaskList are not
     * seen until setTaskList is called again.
     */
    private final List<Object> rows = new ArrayList<>();
    private ItemClickListener cardListener;
    private OnTaskItemClickListener itemListener;

    public CetTaskRecyclerAdapter(Context context, List<Object> rows) {
        this.context = context;
        setTaskList(rows);
    }

    public void setTaskCardActionListener(ItemClickListener listener) {
        cardListener = listener;
    }

    public void setOnItemClickListener(OnTaskItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Replaces every row and redraws; a null list leaves the adapter empty, which is also what the
     * constructor gets for a null argument.
     */
    public void setTaskList(List<Object> taskList) {
        rows.clear();
        if (taskList != null) {
            rows.addAll(taskList);
        }
        notifyDataSetChanged();
    }

    /** A lesson's state changed (the helper's prompt went on): the rows are drawn again. */
    public void onLessonUpdated(String title) {
        notifyDataSetChanged();
    }

    /** A download of one of the day's lessons moved on: its row shows the new state. */
    public void updateDownloadState(String downloadKey, int status, int progress) {
        // Walks the whole list instead of stopping at the first match, so every task row with this
        // key is updated and notified one by one; a null key matches nothing, and rows of other
        // classes are skipped.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof LearningSystemItemBean) {
                LearningSystemItemBean item = (LearningSystemItemBean) rows.get(i);
                if (downloadKey != null && downloadKey.equals(item.getTaskKey())) {
                    item.setDownloadStatus(status);
                    item.setDownloadProgress(progress);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // Checked in this order; any row that is not a card, stage test or section counts as a
        // task, so each row must be one of these four classes, because bindTaskRow casts the rest
        // to LearningSystemItemBean.
        return row instanceof TaskModuleClassTaskModel.ScheduleCardBean ? TYPE_CARD
                : row instanceof LearningSystemStageTestBean ? TYPE_STAGE_TEST
                : row instanceof LearningSystemSectionBean ? TYPE_SECTION : TYPE_TASK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The two widgets are built in code, so they get RecyclerView layout params that fill the
        // width; the inflated layouts take theirs from parent through inflate(..., parent, false).
        if (viewType == TYPE_CARD) {
            view = new CetHeaderTeacherPromptItem(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == TYPE_STAGE_TEST) {
            view = new CetStagePreTestItem(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == TYPE_SECTION) {
            view = LayoutInflater.from(context).inflate(R.layout.task_day_section_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.learning_system_task_item, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The cast holds because getItemViewType chose the card widget for this same row class.
        if (row instanceof TaskModuleClassTaskModel.ScheduleCardBean) {
            CetHeaderTeacherPromptItem card = (CetHeaderTeacherPromptItem) holder.itemView;
            card.setData((TaskModuleClassTaskModel.ScheduleCardBean) row);
            // Set on each bind, so a card or stage test picks up the current cardListener whenever
            // it is rebound.
            card.setOnItemClickListener(cardListener);
            return;
        }
        if (row instanceof LearningSystemStageTestBean) {
            CetStagePreTestItem stageTest = (CetStagePreTestItem) holder.itemView;
            stageTest.setData((LearningSystemStageTestBean) row);
            stageTest.setOnItemClickListener(cardListener);
            return;
        }
        bindTaskRow(holder.itemView, row, itemListener);
    }

    /** Binds a section head or a task row: its name and state; a tap and its small icon go to the listener. */
    static void bindTaskRow(View itemView, Object row, final OnTaskItemClickListener listener) {
        if (row instanceof LearningSystemSectionBean) {
            ((TextView) itemView.findViewById(R.id.tv_task_day_section_name))
                    .setText(((LearningSystemSectionBean) row).getSectionName());
            return;
        }
        final LearningSystemItemBean item = (LearningSystemItemBean) row;
        ((TextView) itemView.findViewById(R.id.task_name)).setText(item.getTaskName());
        ((TextView) itemView.findViewById(R.id.task_state)).setText(item.isTaskFinished()
                ? R.string.task_row_done : R.string.task_row_todo);
        // The listener is captured when the row is bound and checked for null only on the tap, so
        // rows bound before setOnItemClickListener ignore taps until they are rebound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        // The icon has a click listener of its own, so a tap on it goes to onMiniIconClick and not
        // to the row's onItemClick.
        itemView.findViewById(R.id.task_mini_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMiniIconClick(item);
                }
            }
        });
    }
}
