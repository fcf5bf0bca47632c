/*
 * Shows a flat outline list with two row layouts, chosen by each model's type: 1 means a unit
 * header, and any other value means a lesson. getItemViewType applies the same test to give view
 * types 0 and 1, so a recycled view always has the layout its row needs.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassOutlineFragment.OutlineForListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a class outline: a unit row (type 1, its number counted from 0 shown from 1) and lesson
 * rows (type 2, the lesson's own number).
 */
public class ClassOutlineAdapter extends BaseAdapter {

    private final Context context;
    private List<OutlineForListViewModel> data = new ArrayList<>();

    public ClassOutlineAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OutlineForListViewModel> data) {
        // Nothing is notified here; the caller refreshes the list after setting data.
        this.data = data == null ? new ArrayList<OutlineForListViewModel>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OutlineForListViewModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the values getItemViewType can return, which are 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type == 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutlineForListViewModel row = getItem(position);
        boolean unit = row.type == 1;
        // The list only passes in a convertView of the same view type, so the inflated layout fits
        // whether the view is new or recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    unit ? R.layout.item_class_outline_unit : R.layout.item_class_outline_lesson, parent, false);
        }
        TextView num = (TextView) convertView.findViewById(R.id.outline_num);
        TextView name = (TextView) convertView.findViewById(R.id.outline_name);
        if (unit) {
            int n;
            try {
                // Unit numbers are stored from 0 and shown from 1: a num of "0" shows as unit 1,
                // and "4" as unit 5.
                n = Integer.parseInt(row.num) + 1;
            } catch (NumberFormatException e) {
                // A null or non-numeric num shows as 0, because Integer.parseInt throws
                // NumberFormatException for both.
                n = 0;
            }
            num.setText(context.getString(R.string.intro_outline_unit, n));
        } else {
            // Lesson numbers are shown as stored, with no shift.
            num.setText(row.num);
        }
        name.setText(row.name);
        return convertView;
    }
}
