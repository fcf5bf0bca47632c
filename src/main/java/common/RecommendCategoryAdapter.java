/*
 * Backs a grid of category names with the adapter's own list of items. setData replaces that list
 * and redraws the grid. getView inflates or recycles a cell and writes only the item's category
 * name into it.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.GuideRecommendCategoryModel.GuideRecommendCategoryItemModel;

import java.util.ArrayList;
import java.util.List;

/** The guide's grid of recommended categories, one name a cell. */
public class RecommendCategoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter keeps its own list, so later changes to the caller's list do not show until
     * setData is called again.
     */
    private final List<GuideRecommendCategoryItemModel> items = new ArrayList<>();

    public RecommendCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the list before copying, so the grid shows only the new data. A null list makes
     * ArrayList.addAll throw after the old items are already gone.
     */
    public void setData(List<GuideRecommendCategoryItemModel> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has the layout, so only new cells are inflated, and the name is
        // rewritten either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_category, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.recommend_category_name)).setText(items.get(position).category_name);
        return convertView;
    }
}
