package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;

import common.ClassProviderUris;
import common.UserHelper;

/**
 * The signed-in user's classes of one kind from the local class table, in the order the my-class
 * page's tabs pick: 0 as stored, 1 by graduation (end) time, 2 by study progress rising, 3 falling.
 */
public class MyClassLoader1 extends BaseCursorLoader {

    private static final String[] ORDERS = {
            "_id",
            "class_end_time",
            "cast(class_study_progress as real) asc",
            "cast(class_study_progress as real) desc"};

    private final String[] args;
    private final String orderBy;

    public MyClassLoader1(Context context, int classKind, int order) {
        super(context);
        args = new String[]{UserHelper.getUserId(context), String.valueOf(classKind)};
        orderBy = ORDERS[order >= 0 && order < ORDERS.length ? order : 0];
    }

    @Override
    public Cursor loadInBackground() {
        // The app's provider takes a query's last argument as a row limit, so the order goes in raw SQL.
        cursor = new ClassPorvider().rawQuery("select * from tclass where user_id=? and class_kind=? order by " + orderBy,
                args, ClassProviderUris.CONTENT_URI);
        RESULT_OK = cursor != null;
        return cursor;
    }
}
