/*
 * Drives a RecyclerView over consolidation items and picks a layout from each item's type: a
 * live-lesson info row, a strength package card or, for any other type, a single item row. When
 * the list is empty and an empty view has been set, one full-size frame row holds that view
 * instead. Single rows and the rows inside a package are both filled by bindItemView, so a tap on
 * either reaches the helper with the tapped item bean. The static bind methods take the holder and
 * the listener as arguments, so they depend on no adapter state.
 */
package com.quavivik.hjclass.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoBean;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoItem;
import com.quavivik.hjclass.network.model.LiveLessonBasicInfo;

import java.util.ArrayList;
import java.util.List;

import o.ConsolidateItemClickListener;

/**
 * The rows of a lesson's consolidation list: the live lesson's row, single items and strength
 * packages. With no rows, the empty view (loading, error) is shown instead.
 */
public class ConsolidateListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Used only as the view type of the empty placeholder row.
     */
    private static final int TYPE_EMPTY = -1;

    private List<ConsolidateInfoItem> data;
    private final String classId;
    private View emptyView;
    /**
     * May stay null, in which case taps do nothing.
     */
    private ConsolidateItemClickListener helper;

    public ConsolidateListAdapter(List<ConsolidateInfoItem> data, String classId) {
        // A null list is replaced by an empty one, so the count and type methods never see null.
        this.data = data == null ? new ArrayList<ConsolidateInfoItem>() : data;
        this.classId = classId;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // The refresh lets an already empty list switch to the placeholder row.
        notifyDataSetChanged();
    }

    public void setNewData(List<ConsolidateInfoItem> data) {
        this.data = data == null ? new ArrayList<ConsolidateInfoItem>() : data;
        notifyDataSetChanged();
    }

    public List<ConsolidateInfoItem> getData() {
        // The list itself is returned, not a copy; changes to it show only after a notify.
        return data;
    }

    public void setHelper(ConsolidateItemClickListener helper) {
        this.helper = helper;
    }

    @Override
    public int getItemCount() {
        // An empty list gives one placeholder row when an empty view is set, and zero rows
        // otherwise.
        return data.isEmpty() && emptyView != null ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While the list is empty, the only position is 0, and it gets the placeholder type.
        return data.isEmpty() ? TYPE_EMPTY : data.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_EMPTY:
                FrameLayout frame = new FrameLayout(parent.getContext());
                // The frame matches its parent in both directions, so the empty view gets the
                // whole list area.
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return new BaseViewHolder(frame);
            case ConsolidateInfoItem.TYPE_LIVE_INFO:
                return new BaseViewHolder(inflater.inflate(R.layout.item_consolidate_live_info, parent, false));
            case ConsolidateInfoItem.TYPE_STRENGTH_PACKAGE:
                return new BaseViewHolder(inflater.inflate(R.layout.layout_intensive_package_for_consolidate, parent, false));
            default:
                return new BaseViewHolder(inflater.inflate(R.layout.layout_consolidate_normal_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (data.isEmpty()) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A View can have only one parent, so the empty view is detached from any earlier
            // frame before joining this one; if it is already in this frame, nothing changes.
            if (emptyView.getParent() != frame) {
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                // Anything else in the frame is cleared before the empty view is added.
                frame.removeAllViews();
                frame.addView(emptyView);
            }
            return;
        }
        ConsolidateInfoItem item = data.get(position);
        switch (item.type) {
            case ConsolidateInfoItem.TYPE_LIVE_INFO:
                // The live row needs its data to be a LiveLessonBasicInfo, and this cast throws
                // ClassCastException for any other class.
                LiveLessonBasicInfo info = (LiveLessonBasicInfo) item.data;
                ((TextView) holder.getView(R.id.tv_lesson_name_consolidate_live)).setText(info.lessonName);
                ((TextView) holder.getView(R.id.tv_period_consolidate_live)).setText(info.livePeriod);
                ((TextView) holder.getView(R.id.tv_status_consolidate_live)).setText(info.liveStatusName);
                break;
            case ConsolidateInfoItem.TYPE_STRENGTH_PACKAGE:
                bindStrengthPackageItem(holder, item, helper);
                break;
            default:
                bindNormalItem(holder, item, helper);
                break;
        }
    }

    /** A single item: its title and subtitle; a tap opens it. */
    public static void bindNormalItem(BaseViewHolder holder, ConsolidateInfoItem item,
                                      ConsolidateItemClickListener listener) {
        // Data of any other class leaves the row unchanged.
        if (holder == null || !(item.data instanceof ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean)) {
            return;
        }
        bindItemView(holder.itemView, (ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean) item.data, listener);
    }

    /** A package: its title, then one row for each of its items. */
    public static void bindStrengthPackageItem(BaseViewHolder holder, ConsolidateInfoItem item,
                                               ConsolidateItemClickListener listener) {
        if (holder == null || !(item.data instanceof ConsolidateInfoBean.StrengthPackagesBean)) {
            return;
        }
        ConsolidateInfoBean.StrengthPackagesBean pack = (ConsolidateInfoBean.StrengthPackagesBean) item.data;
        ((TextView) holder.getView(R.id.tv_title_package_consolidate)).setText(pack.packageTitle);
        LinearLayout rows = holder.getView(R.id.ll_items_package_consolidate);
        // Old rows are removed first, because a recycled card may still hold another package's
        // rows; a package with three items always ends with exactly three rows.
        rows.removeAllViews();
        // A null item list leaves only the title.
        if (pack.packageItems == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(rows.getContext());
        for (ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean bean : pack.packageItems) {
            // Each row is inflated against the container without attaching, then added explicitly
            // below.
            View row = inflater.inflate(R.layout.layout_consolidate_normal_item, rows, false);
            bindItemView(row, bean, listener);
            rows.addView(row);
        }
    }

    private static void bindItemView(View view, final ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean bean,
                                     final ConsolidateItemClickListener listener) {
        ((TextView) view.findViewById(R.id.tv_title_consolidate_item)).setText(bean.itemTitle);
        TextView subtitle = (TextView) view.findViewById(R.id.tv_subtitle_consolidate_item);
        subtitle.setText(bean.itemSubtitle);
        // An empty or null subtitle hides its view, leaving the title alone.
        subtitle.setVisibility(TextUtils.isEmpty(bean.itemSubtitle) ? View.GONE : View.VISIBLE);
        // The done mark appears only for finished items.
        view.findViewById(R.id.tv_done_consolidate_item).setVisibility(bean.finished ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener in place of the old one, so a recycled row always reports
        // its current bean.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
    }
}
