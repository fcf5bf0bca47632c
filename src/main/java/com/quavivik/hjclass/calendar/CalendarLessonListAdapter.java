/*
 * Builds on LiveClassAdapter, which draws and binds the lesson rows, and adds one row after them.
 * Rows below the lesson count go to the superclass for their type, view and binding. The extra row
 * is the footer, a TextView whose text follows the noMoreData flag. The methods that change the
 * flag or the list each refresh the whole list, so the footer text is set again when the list is
 * next bound.
 */
package com.quavivik.hjclass.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.ReservationClassItemBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import o.LiveClassAdapter;
import o.LiveLessonUtil;

/**
 * The reserved live lessons of CalendarLessonListFragment, a row each as in the live calendar
 * (LiveClassAdapter, which also cancels a reservation), and below them, when withFooter, a line
 * telling whether more are loading or all are shown. Without rows the list is empty (the page's
 * loading widget tells the state).
 */
public class CalendarLessonListAdapter extends LiveClassAdapter {

    /**
     * Rows at or past getDataCount() report this type instead of asking the superclass.
     */
    private static final int TYPE_FOOTER = 2;

    private final boolean withFooter;
    private boolean noMoreData;

    public CalendarLessonListAdapter(List<ReservationClassItemBean> items, CompositeDisposable disposables,
                                     LiveLessonUtil.Callback callback, boolean withFooter, Context context) {
        // A null list becomes an empty ArrayList, so getItems() holds a list right after
        // construction and addData can append to it.
        super(items == null ? new ArrayList<ReservationClassItemBean>() : items, disposables, callback);
        this.withFooter = withFooter;
    }

    /** The row's lesson; null for the footer line. */
    public ReservationClassItemBean getItem(int position) {
        return position >= 0 && position < getDataCount() ? getItems().get(position) : null;
    }

    public int getDataCount() {
        return getItems().size();
    }

    public void setData(List<ReservationClassItemBean> items) {
        // Copies the list, so later changes to the caller's list don't reach the adapter and
        // addData appends to the copy; null is passed on to setItems as it is.
        setItems(items == null ? null : new ArrayList<>(items));
    }

    public void addData(List<ReservationClassItemBean> items) {
        // Appends to the list held now, so it needs a held list and a non-null argument; one full
        // refresh follows.
        getItems().addAll(items);
        notifyDataSetChanged();
    }

    public void clearData() {
        setItems(null);
    }

    public void showNoMoreData() {
        noMoreData = true;
        notifyDataSetChanged();
    }

    public void showLoadMore() {
        noMoreData = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // The footer counts only when there is at least one lesson: 5 lessons with withFooter give
        // 6 rows, 0 lessons give 0 rows and no footer.
        return count > 0 && withFooter ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 lessons, positions 0 to 4 take the superclass's types and position 5 is the
        // footer.
        return position < getDataCount() ? super.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // The footer is a plain centred TextView built in code, with 30 px padding above and
        // below; ViewHolder is abstract, hence the empty anonymous subclass.
        TextView footer = new TextView(parent.getContext());
        footer.setPadding(0, 30, 0, 30);
        footer.setGravity(android.view.Gravity.CENTER);
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer text is picked here, at bind time, from noMoreData, which is why
        // showNoMoreData and showLoadMore refresh the list.
        if (getItemViewType(position) != TYPE_FOOTER) {
            super.onBindViewHolder(holder, position);
            return;
        }
        ((TextView) holder.itemView).setText(noMoreData ? R.string.calendar_lesson_list_no_more : R.string.live_class_loading);
    }
}
