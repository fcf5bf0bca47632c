/*
 * Turns the pop window's icon items into rows: ListPopWindow hands it the item list and row layout
 * through setItems, and getView fills each row's text, icon and optional point by the view ids
 * given at construction. Every row uses the same layout, so a recycled row always fits.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows of a list pop window with icons and no dividers, in the row layout of the window's item configuration. */
public class ListIconPopWindowNoDividerAdapter extends BaseAdapter {
    private final int textId;
    private final int lineId;
    private final int imageId;
    private final int pointId;
    private final int viewId;
    private final List<PopWindowIconItem> items = new ArrayList<>();
    private int layoutResId;

    public ListIconPopWindowNoDividerAdapter(int textId, int lineId, int imageId, int pointId, int viewId) {
        this.textId = textId;
        this.lineId = lineId;
        this.imageId = imageId;
        this.pointId = pointId;
        this.viewId = viewId;
    }

    /**
     * The list is copied into the adapter's own list, so later changes to the caller's list do not
     * show until setItems runs again.
     */
    void setItems(List<PopWindowIconItem> list, int layout) {
        items.clear();
        items.addAll(list);
        layoutResId = layout;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PopWindowIconItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        PopWindowIconItem item = items.get(position);
        ((TextView) row.findViewById(textId)).setText(item.getText());
        ((ImageView) row.findViewById(imageId)).setImageResource(item.getIconResId());
        row.findViewById(pointId).setVisibility(item.isShowPoint() ? View.VISIBLE : View.GONE);
        // The line view is hidden on every row, which is what leaves the rows without dividers.
        row.findViewById(lineId).setVisibility(View.GONE);
        // The item rides on the view's tag so a click handler can tell which item the row shows.
        row.findViewById(viewId).setTag(item);
        return row;
    }
}
