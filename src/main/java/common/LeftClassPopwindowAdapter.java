/*
 * Backs the left list of the category popup, one plain text row per category. The checked position
 * is the only state kept. setCheckedPosition moves it and redraws the list, so the row shown as
 * selected and coloured follows the user's choice.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The category popup's left list: the main categories, the checked one marked. */
public class LeftClassPopwindowAdapter extends BaseAdapter {
    private final Context context;
    private final List<ClassCategory> categories;
    /**
     * An index into categories. The constructor's value and later setCheckedPosition calls replace
     * it; a value outside the list leaves every row unchecked.
     */
    private int checkedPosition;

    public LeftClassPopwindowAdapter(Context context, List<ClassCategory> categories, int checkedPosition) {
        this.context = context;
        this.categories = categories;
        this.checkedPosition = checkedPosition;
    }

    public ClassCategory getCategory(int position) {
        return categories.get(position);
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row can be cast straight to TextView because simple_list_item_1 inflates a
        // single TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(categories.get(position).getName());
        row.setSelected(position == checkedPosition);
        // Colour and selected state are both set on every bind, so a recycled row never keeps the
        // last checked row's look.
        row.setTextColor(position == checkedPosition ? 0xFF49B849 : 0xFF333333);
        return row;
    }
}
