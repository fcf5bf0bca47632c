/*
 * Backs a list of course rows with the adapter's own item list. The list can be replaced with
 * setData or extended with addData, and each change redraws the list. getView fills a recycled or
 * new row with the course's name and introduction.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.GuideRecommendCourseModel.GuideRecommendCourseItemModel;

import java.util.ArrayList;
import java.util.List;

/** The guide's list of courses recommended for a category: name and introduction a row. */
public class RecommendCourseAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds copies of the references handed to setData and addData, so the caller's list is not
     * kept.
     */
    private final List<GuideRecommendCourseItemModel> items = new ArrayList<>();

    public RecommendCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the list and then delegates to addData, so a replacement triggers one redraw, not
     * two.
     */
    public void setData(List<GuideRecommendCourseItemModel> data) {
        items.clear();
        addData(data);
    }

    /**
     * Appends after the existing rows without removing any. An empty list still triggers a redraw,
     * and a null list throws from addAll.
     */
    public void addData(List<GuideRecommendCourseItemModel> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position outside the list, where List.get would throw.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_course, parent, false);
        }
        // Both text views are set on every bind, so a recycled row never shows the previous
        // course's text.
        GuideRecommendCourseItemModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.recommend_course_name)).setText(item.class_name);
        ((TextView) convertView.findViewById(R.id.recommend_course_intro)).setText(item.class_intro);
        return convertView;
    }
}
