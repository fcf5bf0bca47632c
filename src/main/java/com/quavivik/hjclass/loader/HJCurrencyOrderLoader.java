/*
 * Plugs the "currency" kind into OrderPageLoader, so pages come from order/currency/list and parse
 * into HJCurrencyOrderEntity.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;

import com.quavivik.hjclass.adapter.model.HJCurrencyOrderEntity;

/** One page of the user's currency orders. */
public class HJCurrencyOrderLoader extends OrderPageLoader<HJCurrencyOrderEntity, HJCurrencyOrderEntity.HJCurrencyOrderBean> {

    public HJCurrencyOrderLoader(Context context, int pageNum) {
        super(context, "currency", pageNum, HJCurrencyOrderEntity.class);
    }

    @Override
    HJCurrencyOrderEntity.HJCurrencyOrderBean contentOf(HJCurrencyOrderEntity entity) {
        // Only status 0 keeps the content; any other status turns the page into null.
        return entity.status == 0 ? entity.content : null;
    }
}
