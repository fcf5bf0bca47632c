/*
 * A read-only holder with private fields and neither setters nor a constructor, so only reflection
 * can fill its fields.
 */
package com.quavivik.ralnotor.business.sales.object;

import java.util.ArrayList;

/** What a live sale offers: type 1 products, 2 an activity. */
public class SalesDetailVo {
    private int liveSaleType;
    /**
     * Meant for type 2. It stays null until filled, as does the product list.
     */
    private ActivityInfoVo activityInfo;
    private ArrayList<ProductInfoVo> productInfoVoList;

    public int getLiveSaleType() {
        return liveSaleType;
    }

    public ActivityInfoVo getActivityInfo() {
        return activityInfo;
    }

    public ArrayList<ProductInfoVo> getProductInfoVoList() {
        return productInfoVoList;
    }
}
