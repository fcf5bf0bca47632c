package com.quavivik.hjclass.loader;

import android.content.Context;

import common.ClassContract;
import common.UserHelper;

/**
 * The signed-in user's own classes from the local class table whose short or full name contains
 * the key word (the "my classes" tab of the class search).
 */
public class LocalMyClassesDataLoader extends BaseCursorLoader {

    /** The table keeps no task-class flag; the search list reads the column, so it comes back empty. */
    private static final String[] PROJECTION = {"*", "NULL AS is_task_class"};

    public LocalMyClassesDataLoader(Context context, String keyWord) {
        super(context, ClassContract.CONTENT_URI, PROJECTION,
                "user_id=? and (class_short_name like ? or class_name like ?)",
                new String[]{UserHelper.getUserId(context), "%" + keyWord + "%", "%" + keyWord + "%"}, null);
    }
}
