/*
 * Holds the item list and the inflater. getView reuses a recycled row when one is given and
 * otherwise asks createItemView for a new one; either way it then calls bindItemView with the item
 * at that position. setData swaps the list and refreshes the view.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items: subclasses make a row's view and fill it. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        // Null becomes an empty list, so getCount and getView never meet null. A given list is
        // kept by reference, so later outside changes show only after notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createItemView(inflater, parent);
        bindItemView(view, data.get(position), position, parent);
        return view;
    }

    protected abstract View createItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindItemView(View convertView, T item, int position, ViewGroup parent);
}
