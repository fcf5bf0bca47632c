package common;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.model.ClassCategoryModel;

import java.util.List;

/**
 * One row per category name; the selected one is shown in green. Type 1313 is the left (first
 * level) list, whose tapped row becomes the selected one; 1414 is the right list.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private final List<ClassCategoryModel> items;
    private final int type;
    private OnItemClickListener listener;

    public CategoryListAdapter(Context context, List<ClassCategoryModel> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ClassCategoryModel item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.name);
        view.setTextColor(item.isSelected ? Color.parseColor("#49b849") : Color.parseColor("#333333"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (type == 1313) {
                    clearSelection();
                    item.isSelected = true;
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onItemClick(v, pos, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** No row highlighted. */
    public void clearSelection() {
        if (items != null) {
            for (ClassCategoryModel item : items) {
                item.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    /** Back to no highlighted row, before the committed one is marked again. */
    public void resetSelection() {
        clearSelection();
    }

    /** "All" is chosen (the title row), so no single row is highlighted. */
    public void selectAll() {
        clearSelection();
    }

    /** Redraws the rows of the committed selection (left index of this list). */
    public void commitSelection(int leftIndex, int rightIndex) {
        if (leftIndex >= 0 && leftIndex < getItemCount()) {
            notifyItemChanged(leftIndex);
        }
    }
}
