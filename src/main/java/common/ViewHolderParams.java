/*
 * Feeds a RecyclerView from a DataHolder. Position 0 is always the header, and any position p
 * above 0 shows items[p - 1]. getItemViewType takes a type from each row, onCreateViewHolder
 * builds a view for that type, and onBindViewHolder tells the holders apart to hand over the row's
 * data. Every type not handled ends up as a footer. Each of setData, setItems, addItem and
 * updateProgress redraws the whole list.
 */
package common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;
import com.quavivik.hjclass.spoken.classes.view.SpokenRecommendItem;
import com.quavivik.hjclass.spoken.classes.view.SpokenStageTestItem;
import com.quavivik.hjclass.spoken.classes.viewholder.ClassHeaderViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.ReserveViewHolder;
import o.SpokenTaskItemClickListener;

/**
 * The spoken class home's list: the header (type 1) over the rows of a DataHolder: tasks (513),
 * recommended tasks (514), stage tests (515) and one footer (4) whose data picks its look: base
 * info (delayed or finished class), a list (no task yet), "more", none (load again), or a null
 * row (no more lessons). The
 * footer's buttons go to the context when it is a View.OnClickListener.
 */
public class ViewHolderParams extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Key of the header's callback in the extras (ClassHeaderViewHolder.ClassHeaderCallback). */
    public static final String CALLBACK = "callback";

    /** The rows behind the list: the header's row and the others. */
    public static class DataHolder {
        /**
         * The header row is fixed at type 1 with no data, and the header view gets it at position
         * 0 whatever the list holds.
         */
        public final ClassItemModel header = new ClassItemModel(1, null);
        private final List<ClassItemModel> items = new ArrayList<>();

        public static DataHolder create() {
            return new DataHolder();
        }

        public ClassItemModel getHeader() {
            return header;
        }

        public List<ClassItemModel> getItems() {
            return items;
        }
    }

    private final Context context;
    private DataHolder data = DataHolder.create();
    private final Map<String, Object> extras = new HashMap<>();
    private SpokenTaskItemClickListener taskItemClickListener;

    public ViewHolderParams(Context context) {
        this.context = context;
    }

    /**
     * The adapter keeps this holder itself, so later setItems, addItem and updateProgress change
     * the caller's list and task objects in place.
     */
    public void setData(DataHolder data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setTaskItemClickListener(SpokenTaskItemClickListener listener) {
        this.taskItemClickListener = listener;
    }

    public void setHeaderCallback(ClassHeaderViewHolder.ClassHeaderCallback callback) {
        extras.put(CALLBACK, callback);
    }

    /** Replaces the rows under the header; null leaves none. */
    public void setItems(List<ClassItemModel> items) {
        data.items.clear();
        if (items != null) {
            data.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a row. null appends the footer that says there are no more lessons; a footer with
     * no data is the one that offers to load again.
     */
    public void addItem(ClassItemModel item) {
        // A null row stays in the list; getItemViewType maps it to 4, and bindFooter keys off item
        // == null.
        data.items.add(item);
        notifyDataSetChanged();
    }

    /** A lesson's download state and percent, shown by the rows that hold it. */
    public void updateProgress(String lessonId, int state, int percent) {
        for (ClassItemModel item : data.items) {
            // Every task row naming the lesson is updated, not just the first. For example,
            // updateProgress("L1", 2, 40) sets status 2 and progress 40 on each such task.
            if (item != null && item.data instanceof SpokenTaskResponseModel.SpokenTask) {
                SpokenTaskResponseModel.SpokenTask task = (SpokenTaskResponseModel.SpokenTask) item.data;
                if (task.ocsLesson != null && lessonId != null && lessonId.equals(task.ocsLesson.lessonId)) {
                    task.ocsLesson.downloadStatus = state;
                    task.ocsLesson.downloadProgress = percent;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header: three rows give four positions, 0 to 3.
        return 1 + data.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        ClassItemModel item = data.items.get(position - 1);
        // A non-null row's own type decides the view, and any type other than 1, 513, 514 and 515
        // is built as a footer.
        return item == null ? 4 : item.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                return new ClassHeaderViewHolder(inflater.inflate(R.layout.item_spoken_class_header, parent, false));
            case 513:
                // 513 rows are wrapped by ReserveViewHolder, which onBindViewHolder recognises by
                // its holder class; 514 and 515 rows are told apart by their item view's class
                // instead.
                return new ReserveViewHolder(new com.quavivik.hjclass.spoken.classes.view.SpokenTaskItem(context));
            case 514:
                return new ViewHolder(new SpokenRecommendItem(context));
            case 515:
                return new ViewHolder(new SpokenStageTestItem(context));
            default:
                return new ViewHolder(inflater.inflate(R.layout.item_spoken_task_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((ClassHeaderViewHolder) holder).bindExtras(extras);
            ((ClassHeaderViewHolder) holder).bindData(data.header);
            return;
        }
        // Position is at least 1 here, so position 1 reads items[0].
        ClassItemModel item = data.items.get(position - 1);
        if (holder instanceof ReserveViewHolder) {
            ((ReserveViewHolder) holder).bind((SpokenTaskResponseModel.SpokenTask) item.data, taskItemClickListener);
        } else if (holder.itemView instanceof SpokenRecommendItem) {
            ((SpokenRecommendItem) holder.itemView).setData((SpokenTaskResponseModel.SpokenTask) item.data);
            ((SpokenRecommendItem) holder.itemView).setOnItemClickListener(taskItemClickListener);
        } else if (holder.itemView instanceof SpokenStageTestItem) {
            ((SpokenStageTestItem) holder.itemView).setData((SpokenTaskResponseModel.SpokenStageTest) item.data);
            ((SpokenStageTestItem) holder.itemView).setOnItemClickListener(taskItemClickListener);
        } else {
            bindFooter(holder.itemView, item);
        }
    }

    /** Shows the one part of the footer that its data asks for. */
    private void bindFooter(View footer, ClassItemModel item) {
        Object footerData = item == null ? null : item.data;
        // The footer's buttons report to the hosting context only when it implements
        // View.OnClickListener. Otherwise each button gets a null listener, which also clears one
        // left over from a recycled view.
        View.OnClickListener listener = context instanceof View.OnClickListener ? (View.OnClickListener) context : null;
        SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo info = footerData instanceof SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo
                ? (SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo) footerData : null;
        // Each show call makes one part visible or gone, so a reused footer never keeps an old
        // part showing. Base info with delayInfo shows the delay block, and without it the
        // all-finished line. A List shows the no-task line, and "more" shows the one-more-lesson
        // block. A null row shows the no-more line, and a row with null data shows the load-failed
        // block. Any other data shows none of them.
        show(footer, R.id.ll_container_spoken_task_delay, info != null && info.delayInfo != null, listener);
        show(footer, R.id.tv_spoken_all_finished_view_my_lessons, info != null && info.delayInfo == null, listener);
        show(footer, R.id.tv_spoken_no_task_add_more_interest, footerData instanceof List, listener);
        show(footer, R.id.ll_container_spoken_task_one_more_lesson, "more".equals(footerData), listener);
        show(footer, R.id.tv_spoken_task_no_more, item == null, listener);
        show(footer, R.id.ll_container_spoken_task_load_failed, item != null && footerData == null, listener);
        View rule = footer.findViewById(R.id.btn_spoken_delay_view_rule);
        // The rule button carries the period info in its tag so the click handler can read it; the
        // tag is cleared to null for footers without base info.
        rule.setTag(info != null ? info.periodInfo : null);
        rule.setOnClickListener(listener);
    }

    private static void show(View footer, int id, boolean visible, View.OnClickListener listener) {
        View view = footer.findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listener);
    }

    /**
     * Views built in code, such as the recommend and stage-test items, come without layout params,
     * so they get full width and wrapped height. Inflated footers keep the params that inflate
     * gave them.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
