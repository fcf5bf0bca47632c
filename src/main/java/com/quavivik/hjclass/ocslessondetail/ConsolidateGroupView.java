/*
 * Lays out a vertical list of consolidation items without a RecyclerView, inflating one holder per
 * item by type and binding it through ConsolidateListAdapter's static bind methods. Holders are
 * cached by position and type, so setDate can rebuild the list without inflating again.
 * updateDownloadProgress uses the same keys to rebind one strength package item when a download
 * result arrives. Both paths read the shared items list and listener, and the listener must be set
 * before setDate to reach newly bound items.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.ConsolidateListAdapter;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoBean;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.ClassHomepageUtils;
import o.ConsolidateItemClickListener;
import o.DisplayUtils;

public class ConsolidateGroupView extends LinearLayout {
    private LayoutInflater inflater;
    private int itemMarginBottom;
    /**
     * Holders stay for the life of the view and nothing removes them, so a cached key is reused on
     * every later setDate.
     */
    private Map<String, BaseViewHolder> holderCache = new HashMap<>();
    private ConsolidateItemClickListener listener;
    private List<ConsolidateInfoItem> items;

    public ConsolidateGroupView(Context context) {
        super(context);
        init();
    }

    public ConsolidateGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        itemMarginBottom = DisplayUtils.dip2px(getContext(), 0.0F);
    }

    /**
     * Joins the decimal position and the type; position 1 with type 2222 gives "12222". Only types
     * 2222 and 3333 are cached, so the type always adds exactly four digits.
     */
    private String makeKey(int position, int type) {
        return String.valueOf(position) + type;
    }

    /**
     * 设置数据
     *
     * @param datas 巩固提升中的数据
     */
    public void setDate(List<ConsolidateInfoItem> datas) {
        // Clearing first detaches every cached holder's view, so the parent check below adds each
        // one again in the new order.
        this.removeAllViews();
        this.items = datas;
        for (int i = 0; i < datas.size(); i++) {
            ConsolidateInfoItem item = datas.get(i);
            int type = item.type;
            String key = makeKey(i, type);
            BaseViewHolder viewHolder = holderCache.get(key);
            if (viewHolder == null) {
                // Types other than 2222 and 3333 get no holder and are skipped, so they take no
                // row.
                switch (type) {
                    case 2222: // 普通条目
                        viewHolder = new BaseViewHolder(inflater.inflate(R.layout.layout_consolidate_normal_item, null));
                        break;
                    case 3333: // 强化包
                        viewHolder = new BaseViewHolder(inflater.inflate(R.layout.layout_intensive_package_for_consolidate, null));
                        break;
                    default:
                        break;
                }
                if (viewHolder != null) {
                    holderCache.put(key, viewHolder);
                }
            }
            if (viewHolder != null) {
                switch (type) {
                    case 2222:
                        ConsolidateListAdapter.bindNormalItem(viewHolder, item, listener);
                        break;
                    case 3333:
                        ConsolidateListAdapter.bindStrengthPackageItem(viewHolder, item, listener);
                        break;
                    default:
                        break;
                }
            }

            // Adding a view that already has a parent throws, so only detached item views are
            // added, each at full width with the fixed bottom margin.
            if (viewHolder != null && viewHolder.itemView != null && viewHolder.itemView.getParent() == null) {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = itemMarginBottom;
                this.addView(viewHolder.itemView, lp);
            }
        }
    }

    /**
     * Scans items for strength package data and finds the first package item whose itemId, as a
     * string, matches result.itemId ignoring case. It writes the new status and progress into that
     * bean, rebinds the cached holder for that position, then stops. A result built from null info
     * has a null itemId and matches nothing.
     */
    public void updateDownloadProgress(DataBridge.DownloadResult result) {
        if (items == null || items.size() == 0 || result == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ConsolidateInfoItem item = items.get(i);
            if (!(item.data instanceof ConsolidateInfoBean.StrengthPackagesBean)) {
                continue;
            }
            List<ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean> packageItems = ((ConsolidateInfoBean.StrengthPackagesBean) item.data).packageItems;
            if (packageItems == null || packageItems.size() <= 0) {
                continue;
            }
            int itemSize = packageItems.size();
            for (int j = 0; j < itemSize; j++) {
                ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean bean = packageItems.get(j);
                if (bean == null || !String.valueOf(bean.itemId).equalsIgnoreCase(result.itemId)) {
                    continue;
                }
                bean.downloadStatus = result.downloadStatus;
                bean.progress = ClassHomepageUtils.calculateProgress(result.downloadedBytes, result.totalBytes);
                String key = makeKey(i, item.type);
                ConsolidateListAdapter.bindStrengthPackageItem(holderCache.get(key), item, listener);
                return;
            }
        }

    }

    public ConsolidateItemClickListener getListener() {
        return listener;
    }

    public void setOnConsolidateIntensiveItemClickListener(ConsolidateItemClickListener onIntensiveItemClickListener) {
        this.listener = onIntensiveItemClickListener;
    }
}
