package com.quavivik.hjclass.adapter.model;

import android.database.Cursor;

import java.io.Serializable;

/** One row of a class's rank list (the class-rank table). */
public class ClassRankModel implements Serializable {
    public int _id;
    public int class_id;
    public String rank;
    public String user_name;
    public String user_ico;

    /** Reads the cursor's current row; a null cursor gives null. */
    public static ClassRankModel convert2Model(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ClassRankModel model = new ClassRankModel();
        model._id = cursor.getInt(cursor.getColumnIndex("_id"));
        model.class_id = cursor.getInt(cursor.getColumnIndex("class_id"));
        model.rank = cursor.getString(cursor.getColumnIndex("rank"));
        model.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
        model.user_ico = cursor.getString(cursor.getColumnIndex("user_ico"));
        return model;
    }
}
