/*
 * Flattens a list of learning-system nodes into rows and shows them between a header at adapter
 * position 0 and a footer after the last row, so each row sits at its index plus one. Section and
 * task rows are bound by CetTaskRecyclerAdapter.bindTaskRow; this adapter adds the long-press on
 * task rows and in-place download updates. The header and footer are the views the host sets, used
 * as given.
 */
package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;

import java.util.ArrayList;
import java.util.List;

import common.OnTaskItemClickListener;

/**
 * The smart-class home's task list: its header view, then each node of the day's batch (a
 * section's name, then its tasks; an extra package's tasks), then its footer view. A task's tap and
 * its small icon go to the item listener.
 */
public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_TASK = 2;
    private static final int TYPE_FOOTER = 3;

    private final Context context;
    /**
     * Holds section beans and their task items in list order. Every adapter position other than
     * the first and last maps to rows.get(position - 1).
     */
    private final List<Object> rows = new ArrayList<>();
    private View header;
    private View footer;
    private OnTaskItemClickListener listener;

    public TaskListAdapter(Context context, List<LearningSystemBaseNodeBean> tasks) {
        this.context = context;
        setTasks(tasks);
    }

    /**
     * No notify happens here; the view is used when the header's holder is next created.
     */
    public void setHeaderView(View header) {
        this.header = header;
    }

    public void setFooterView(View footer) {
        this.footer = footer;
    }

    public void setOnTaskItemClickListener(OnTaskItemClickListener listener) {
        this.listener = listener;
    }

    public void setTasks(List<LearningSystemBaseNodeBean> tasks) {
        rows.clear();
        if (tasks != null) {
            for (LearningSystemBaseNodeBean node : tasks) {
                // Only section nodes get a row of their own; other nodes contribute only their
                // task items.
                if (node instanceof LearningSystemSectionBean) {
                    rows.add(node);
                }
                if (node.getTaskItems() != null) {
                    rows.addAll(node.getTaskItems());
                }
            }
        }
        notifyDataSetChanged();
    }

    /** A download of a listed lesson (by its task key) moved on. */
    public void updateDownloadStatus(String taskKey, int progress, int state) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof LearningSystemItemBean) {
                LearningSystemItemBean item = (LearningSystemItemBean) rows.get(i);
                // Every row with a matching task key is updated, and a null key matches none. A
                // match at rows index 2 is redrawn at adapter position 3 because of the header.
                if (taskKey != null && taskKey.equals(item.getTaskKey())) {
                    item.setDownloadStatus(state);
                    item.setDownloadProgress(progress);
                    notifyItemChanged(i + 1);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header and footer always count, so an empty task list still has 2 rows.
        return rows.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Example with 3 rows: position 0 is the header, positions 1 to 3 are rows 0 to 2, and
        // position 4 is the footer.
        if (position == rows.size() + 1) {
            return TYPE_FOOTER;
        }
        return rows.get(position - 1) instanceof LearningSystemSectionBean ? TYPE_SECTION : TYPE_TASK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            view = viewType == TYPE_HEADER ? header : footer;
            if (view == null) {
                // Without a view from the host, an empty View takes the slot.
                view = new View(context);
            }
            // These layout params replace any the host's view had.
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
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            return;
        }
        Object row = rows.get(position - 1);
        // Section rows get only the shared binding. Their view type differs from task rows, so
        // their holders never carry a task's long-press listener.
        CetTaskRecyclerAdapter.bindTaskRow(holder.itemView, row, listener);
        if (!(row instanceof LearningSystemItemBean)) {
            return;
        }
        final LearningSystemItemBean item = (LearningSystemItemBean) row;
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(item);
                }
                // Returning true consumes the long press even when there is no listener.
                return true;
            }
        });
    }
}
