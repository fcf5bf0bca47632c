package com.quavivik.ralnotor.sale.ui;

import com.quavivik.ralnotor.business.logic.object.ReviewSalesInfo;
import com.quavivik.ralnotor.business.logic.object.SalesInfo;
import com.quavivik.ralnotor.business.sales.object.SalesDetailVo;

/** What the live-sale presenter tells its view. */
public interface ISaleView {
    /** The tip timer: show the next buyer tip when the view is free for it. */
    void handleSaleQueue();

    void responseSaleInfo(SalesInfo salesInfo);

    /** The replay's sale shelf, null when there is none. */
    void responseReviewSaleInfo(ReviewSalesInfo reviewSaleInfo);

    /** A sale's products, to be listed for buying. */
    void updateSaleView(SalesDetailVo salesDetailVo);
}
