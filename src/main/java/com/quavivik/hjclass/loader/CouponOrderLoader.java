/*
 * Loads one page of coupon orders through OrderPageLoader, passing the order type and the entity
 * class.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;

import com.quavivik.hjclass.adapter.model.CouponOrderEntity;

/** One page of the user's coupon orders. */
public class CouponOrderLoader extends OrderPageLoader<CouponOrderEntity, CouponOrderEntity.CouponOrderBean> {

    public CouponOrderLoader(Context context, int pageNum) {
        super(context, "coupon", pageNum, CouponOrderEntity.class);
    }

    @Override
    CouponOrderEntity.CouponOrderBean contentOf(CouponOrderEntity entity) {
        // Hands on the content only when the entity's status is 0; any other status gives null.
        return entity.status == 0 ? entity.content : null;
    }
}
