/*
 * Plugs the "lesson" kind into OrderPageLoader, reading pages from order/lesson/list as
 * LessonOrderEntity.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;

import com.quavivik.hjclass.adapter.model.LessonOrderEntity;

/** One page of the user's lesson orders. */
public class LessonOrderLoader extends OrderPageLoader<LessonOrderEntity, LessonOrderEntity.LessonOrderBean> {

    public LessonOrderLoader(Context context, int pageNum) {
        super(context, "lesson", pageNum, LessonOrderEntity.class);
    }

    @Override
    LessonOrderEntity.LessonOrderBean contentOf(LessonOrderEntity entity) {
        // Status is a string here; only "0" passes, and a missing status gives null.
        return "0".equals(entity.getStatus()) ? entity.getContent() : null;
    }
}
