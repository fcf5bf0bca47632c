package o;

import com.quavivik.hjclass.adapter.model.ConsolidateInfoBean;

/** Clicks on an item of a lesson's consolidation (巩固提升) list. */
public interface ConsolidateItemClickListener {
    void onItemClick(ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean item);

    void onActionClick(ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean item);

    void onItemLongClick(ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean item);
}
