/*
 * Supplies a grid view with one tile per category model; tiles are inflated once and reused, and
 * each bind only sets the name text.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassCategoryModel;

import java.util.ArrayList;

/** Category tiles of a class centre grid: each tile shows the category's name. */
public class ClassCategoriesGridAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ClassCategoryModel> data = new ArrayList<>();

    public ClassCategoriesGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ClassCategoryModel> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing. No
        // notification is sent here, so the caller refreshes the grid after setting data.
        this.data = data == null ? new ArrayList<ClassCategoryModel>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ClassCategoryModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so ids do not stay with an item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled tile is reused as it is; only its name text changes below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_category_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_category_name)).setText(getItem(position).name);
        return convertView;
    }
}
