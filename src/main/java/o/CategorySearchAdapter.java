/*
 * Keeps the results of one search in a single untyped list, since every replace and append method
 * feeds the same set helper: replace empties the list first, append keeps it, and both refresh the
 * whole list. Each row shows only the item's public title field, read by reflection, so any model
 * type with such a field can be shown without a type check.
 */
package o;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.GlobalSearchCCLiveModel;
import com.quavivik.hjclass.model.GlobalSearchClassModel;
import com.quavivik.hjclass.model.GlobalSearchCourseModel;
import com.quavivik.hjclass.model.GlobalSearchHomeWorkModel;
import com.quavivik.hjclass.model.GlobalSearchQuestionModel;

import java.util.ArrayList;
import java.util.List;

/** The results of one search category, one title row each; "replace" starts a new list, "append" adds a page. */
public class CategorySearchAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds items of any of the five result model types; getView reads no type-specific member.
     */
    private final List<Object> items = new ArrayList<>();

    public CategorySearchAdapter(Context context, String categoryType) {
        this.context = context;
    }

    /**
     * A null list leaves items as they are after the optional clear, so a replace with null
     * empties the list and an append with null only refreshes it.
     */
    private void set(List<?> list, boolean replace) {
        if (replace) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replaceClassItems(List<GlobalSearchClassModel.GlobalSearchClassItemModel> list) {
        set(list, true);
    }

    public void appendClassItems(List<GlobalSearchClassModel.GlobalSearchClassItemModel> list) {
        set(list, false);
    }

    public void replaceCourseItems(List<GlobalSearchCourseModel.GlobalSearchCourseItemModel> list) {
        set(list, true);
    }

    public void appendCourseItems(List<GlobalSearchCourseModel.GlobalSearchCourseItemModel> list) {
        set(list, false);
    }

    public void replaceQuestionItems(List<GlobalSearchQuestionModel.GlobalSearchQuestionItemModel> list) {
        set(list, true);
    }

    public void appendQuestionItems(List<GlobalSearchQuestionModel.GlobalSearchQuestionItemModel> list) {
        set(list, false);
    }

    public void replaceHomeWorkItems(List<GlobalSearchHomeWorkModel.GlobalSearchHomeWorkItemModel> list) {
        set(list, true);
    }

    public void appendHomeWorkItems(List<GlobalSearchHomeWorkModel.GlobalSearchHomeWorkItemModel> list) {
        set(list, false);
    }

    public void replaceCCLiveItems(List<GlobalSearchCCLiveModel.GlobalSearchCCLiveItemModel> list) {
        set(list, true);
    }

    public void appendCCLiveItems(List<GlobalSearchCCLiveModel.GlobalSearchCCLiveItemModel> list) {
        set(list, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null rather than throwing; with 5 items, position 5
        // returns null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an item's id changes after a replace.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, so the root of item_category_search
        // must be a TextView or the cast throws.
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) View.inflate(context, R.layout.item_category_search, null);
        Object item = items.get(position);
        String title = "";
        try {
            // getField finds public fields only, inherited ones included. A null title becomes the
            // text "null"; a model with no public title throws, is logged, and its row stays
            // empty.
            title = String.valueOf(item.getClass().getField("title").get(item));
        } catch (Exception e) {
            AppLogger.w("CategorySearchAdapter", "no title: " + e);
        }
        row.setText(title);
        return row;
    }
}
