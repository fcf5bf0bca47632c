/*
 * Holds one user's rank in a class and the title, description, link and image used to share it.
 * convert2Model builds it from a database row. The list of ClassRankModel entries is not read from
 * the cursor, so it stays null until a caller fills it.
 */
package com.quavivik.hjclass.adapter.model;

import android.database.Cursor;

import java.util.List;

public class MyClassRankModel {
    public int _id;

    public int class_id;

    public String user_id;

    public String share_title;

    public String share_description;

    public String share_link;

    public String share_image_url;

    public String my_rank;

    public List<ClassRankModel> list;

    /**
     * Reads the cursor's current row by column name, so the caller must first move the cursor onto
     * a row. A null cursor gives null, not an empty model.
     */
    public static MyClassRankModel convert2Model(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        MyClassRankModel mRankModel = new MyClassRankModel();
        mRankModel._id = cursor.getInt(cursor.getColumnIndex("_id"));
        mRankModel.class_id = cursor.getInt(cursor.getColumnIndex("class_id"));
        mRankModel.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
        mRankModel.share_title = cursor.getString(cursor.getColumnIndex("share_title"));
        mRankModel.share_description = cursor.getString(cursor.getColumnIndex("share_description"));
        mRankModel.share_link = cursor.getString(cursor.getColumnIndex("share_link"));
        mRankModel.share_image_url = cursor.getString(cursor.getColumnIndex("share_image_url"));
        mRankModel.my_rank = cursor.getString(cursor.getColumnIndex("my_rank"));

        return mRankModel;
    }
}
