package com.quavivik.hjclass.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;

/**
 * A row of tclass_additional_info: per user and class, whether the class's courseware never
 * expires (data), as the graduated-class home reports it.
 */
public class ClassAdditionalInfo {

    public static final android.net.Uri URI = ClassPorvider.tableUri("tclass_additional_info");

    private final String userId;
    private final String classId;
    private boolean data;

    public ClassAdditionalInfo(String userId, String classId) {
        this.userId = userId;
        this.classId = classId;
    }

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    /** The stored row of a user's class, or null. */
    public static ClassAdditionalInfo find(String userId, String classId) {
        Cursor c = new ClassPorvider().query(URI, null, "userId = ? and classId = ?", new String[]{userId, classId}, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ClassAdditionalInfo info = new ClassAdditionalInfo(userId, classId);
            info.data = c.getInt(c.getColumnIndex("data")) != 0;
            return info;
        } finally {
            c.close();
        }
    }

    /** Updates the rows that match the condition (a where clause and its arguments), or adds this row. */
    public void saveOrUpdate(String where, String... args) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("classId", classId);
        values.put("data", data ? 1 : 0);
        ClassPorvider provider = new ClassPorvider();
        if (provider.update(URI, values, where, args) == 0) {
            provider.insert(URI, values);
        }
    }
}
