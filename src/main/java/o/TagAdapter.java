/*
 * Binds each ClassSelectCenterUserLabelBean to a tag row, showing its name and marking it through
 * the view's selected state, taken from the bean's isSelected flag. Selection lives in the beans,
 * not in the adapter. A tap only reports the tag and its position to the listener, which decides
 * what to mark.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassSelectCenterUserLabelEntity;

import java.util.List;

/** The tags of the class-select centre's tag popup; the selected one is marked. */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    public interface TagClickListener {
        void onTagClick(ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean model, int position);
    }

    private List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> tags;
    private TagClickListener listener;

    public TagAdapter(List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> tags) {
        this.tags = tags;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows.
     */
    public void setTags(List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> getData() {
        return tags;
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.listener = listener;
    }

    /** Unmarks every tag. */
    public void clearSelection() {
        if (tags == null) {
            return;
        }
        // Only the beans change and no notify is made, so rows on screen keep their mark until
        // they are bound again.
        for (ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean tag : tags) {
            if (tag != null) {
                tag.isSelected = false;
            }
        }
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_select_center_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, int position) {
        final ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean tag = tags.get(position);
        // A null tag or a null name shows an empty, unmarked row.
        holder.name.setText(tag == null ? "" : (tag.tagName == null ? "" : tag.tagName));
        holder.name.setSelected(tag != null && tag.isSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it follows moves; it may be
                    // RecyclerView.NO_POSITION once the row is no longer in the adapter.
                    listener.onTagClick(tag, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return tags == null ? 0 : tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TagHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_tag_class_select_center);
        }
    }
}
