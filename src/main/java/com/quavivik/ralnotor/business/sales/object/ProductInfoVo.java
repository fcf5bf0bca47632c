package com.quavivik.ralnotor.business.sales.object;

/** A product (course) on sale: what the order names (business id and type, url params) and what is shown. */
public class ProductInfoVo {
    private int productId;
    private String businessId;
    private int businessType;
    private String urlParams;
    private String title;
    private String img;
    private String price;
    private String oldPrice;
    private String activityPrice;

    public int getProductId() {
        return productId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getActivityPrice() {
        return activityPrice;
    }
}
