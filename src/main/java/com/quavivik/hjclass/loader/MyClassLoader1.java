package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.network.model.ClassListStaticDataBean;
import com.quavivik.network.model.BaseDataBean;

import common.CacheTimeStore;
import common.ClassProviderUris;
import common.CursorUtils;
import common.UserHelper;
import o.CheckInApi;

/**
 * The signed-in user's classes of one kind from the local class table, in the order the my-class
 * page's tabs pick: 0 as stored, 1 by graduation (end) time, 2 by study progress rising, 3 falling.
 * When the "my_class_list" cache record of the kind asks for it, the user's classes are first
 * fetched from the server (the class list, then each class's row through ClassIndexLoader) into the table.
 */
public class MyClassLoader1 extends BaseCursorLoader {

    private static final String[] ORDERS = {
            "_id",
            "class_end_time",
            "cast(class_study_progress as real) asc",
            "cast(class_study_progress as real) desc"};

    private final String[] args;
    private final String orderBy;
    /** Fetches a class's row into the table (its requestDataFromServer takes the class). */
    private final ClassIndexLoader classRows;

    public MyClassLoader1(Context context, int classKind, int order) {
        super(context);
        args = new String[]{UserHelper.getUserId(context), String.valueOf(classKind)};
        orderBy = ORDERS[order >= 0 && order < ORDERS.length ? order : 0];
        classRows = new ClassIndexLoader(context, null, false);
    }

    @Override
    public Cursor loadInBackground() {
        // One fetch-and-store at a time: a load started meanwhile waits and then finds the record marked.
        synchronized (MyClassLoader1.class) {
            if (CacheTimeStore.isExpired(getContext(), "my_class_list", 0, args[1])) {
                BaseDataBean answer = CheckInApi.getClassListStaticData(3).onErrorReturnItem(new BaseDataBean()).blockingFirst();
                if (answer.data instanceof ClassListStaticDataBean && ((ClassListStaticDataBean) answer.data).classList != null) {
                    for (ClassListStaticDataBean.ClassItem item : ((ClassListStaticDataBean) answer.data).classList) {
                        CursorUtils.close(classRows.requestDataFromServer(args[0], item.classId));
                    }
                    CacheTimeStore.markCacheTime(getContext(), "my_class_list", 0, args[1]);
                }
            }
        }
        // The app's provider takes a query's last argument as a row limit, so the order goes in raw SQL.
        cursor = new ClassPorvider().rawQuery("select * from tclass where user_id=? and class_kind=? order by " + orderBy,
                args, ClassProviderUris.CONTENT_URI);
        RESULT_OK = cursor != null;
        return cursor;
    }
}
