/*
 * Plugs the "material" kind into OrderPageLoader, reading pages from order/material/list as
 * MaterialOrderEntity.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;

import com.quavivik.hjclass.adapter.model.MaterialOrderEntity;

/** One page of the user's material orders. */
public class MaterialOrderLoader extends OrderPageLoader<MaterialOrderEntity, MaterialOrderEntity.MaterialOrderBean> {

    public MaterialOrderLoader(Context context, int pageNum) {
        super(context, "material", pageNum, MaterialOrderEntity.class);
    }

    @Override
    MaterialOrderEntity.MaterialOrderBean contentOf(MaterialOrderEntity entity) {
        // The content is kept only for status 0; any other status gives null.
        return entity.status == 0 ? entity.content : null;
    }
}
