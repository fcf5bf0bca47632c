/*
 * A base list adapter for a lesson's cards of one item type. It keeps its own copy of the items
 * and inflates the same card layout for each of them. Subclasses fill the views in bind and act on
 * a tap in onCardClick. setData swaps the whole list and redraws it.
 */
package common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import java.util.ArrayList;
import java.util.List;

/** A lesson's cards (writer, text, a count) of one kind; a tap on one goes to onCardClick. */
public abstract class LessonCardAdapter<T> extends RecyclerView.Adapter<LessonCardAdapter.Holder> {
    /**
     * The adapter's own copy. A caller changing its list later does not change the rows until
     * setData is called again.
     */
    private final List<T> items = new ArrayList<>();

    protected LessonCardAdapter(List<T> items) {
        setData(items);
    }

    public void setData(List<T> list) {
        // The old items are cleared first. A null list leaves the adapter empty rather than
        // failing.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Fills the card's name, content and count views with the item. */
    protected abstract void bind(Holder holder, T item);

    protected abstract void onCardClick(T item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocs_lesson_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final T item = items.get(position);
        bind(holder, item);
        // The listener is set again on every bind, with the item at that position, so a recycled
        // card taps through to its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_card_name);
            content = itemView.findViewById(R.id.tv_card_content);
            count = itemView.findViewById(R.id.tv_card_count);
        }
    }
}
