/*
 * Read-only holder of a replay's sale shelf. Only getters are declared, and no constructor or
 * setter assigns the fields.
 */
package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.sales.object.ActivityInfoVo;
import com.quavivik.ralnotor.business.sales.object.ProductInfoVo;

import java.util.List;

/** The sale shelf of a programme's replay: shown or not, its kind (1 products, 2 activity), the buyers' names. */
public class ReviewSalesInfo {
    /**
     * The boxed Boolean and Integer fields can be null; unboxing one directly, for example in an
     * if condition, throws NullPointerException.
     */
    private Boolean isShowSale;
    private Integer shelvesId;
    private Integer shelvesType;
    private List<String> buyUserList;
    private ActivityInfoVo activityItem;
    private List<ProductInfoVo> productList;

    public Boolean getIsShowSale() {
        return isShowSale;
    }

    public Integer getShelvesId() {
        return shelvesId;
    }

    public Integer getShelvesType() {
        return shelvesType;
    }

    public List<String> getBuyUserList() {
        return buyUserList;
    }

    public ActivityInfoVo getActivityItem() {
        return activityItem;
    }

    public List<ProductInfoVo> getProductList() {
        return productList;
    }
}
