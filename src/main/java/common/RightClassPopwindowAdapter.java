/*
 * Draws the sub-categories of the current main category as single-line text rows. refresh replaces
 * the list and the checked index together and redraws. getView colours the row at the checked
 * index differently from the rest.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The category popup's right list: the chosen main category's sub-categories, the checked one marked (-1: none). */
public class RightClassPopwindowAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private List<ClassCategory> subCategories;
    /**
     * Compared with each row's position. A value such as -1, or any index past the end, marks no
     * row.
     */
    private int checkedPosition;

    public RightClassPopwindowAdapter(Context context, List<ClassCategory> subCategories, int checkedPosition) {
        this.context = context;
        this.subCategories = subCategories;
        this.checkedPosition = checkedPosition;
    }

    /**
     * Throws for a position outside the list, unlike an adapter that returns null.
     */
    public ClassCategory getSubCategory(int position) {
        return subCategories.get(position);
    }

    /**
     * The list and the checked index are swapped in one step, so the index always refers to the
     * current list.
     */
    public void refresh(List<ClassCategory> subCategories, int checkedPosition) {
        this.subCategories = subCategories;
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return subCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast works because the root of the platform's simple_list_item_1 layout is a
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(subCategories.get(position).getName());
        // Both colours are fully opaque ARGB values. A colour is set on every bind, so a recycled
        // row never keeps the checked colour.
        row.setTextColor(position == checkedPosition ? 0xFF49B849 : 0xFF333333);
        return row;
    }
}
