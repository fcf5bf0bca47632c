/*
 * Represents one locally stored message row, with integer constants from 1 to 8 labelling msgType
 * and a static converter that builds an instance from a database cursor.
 */
package com.quavivik.hjclass.adapter.model;

import android.database.Cursor;

/**
 * 本地暂存的消息类，只作为本地数据库存储
 */
public class MessageModel {
    // 以下为类型定义
    /**
     * 公告
     */
    public static final int MSG_TYPE_PUBLIC = 1;// 公告
    /**
     * 开班消息
     */
    public static final int MSG_TYPE_OPEN_CLASS = 2;// 开班消息
    /**
     * QA问答
     */
    public static final int MSG_TYPE_QUESTION = 3;// QA问答
    /**
     * 讨论(作业批改，社区中的讨论)
     */
    public static final int MSG_TYPE_DISCUSSION = 4;// 讨论(社区中的讨论也算)
    /**
     * 试听课到期
     */
    public static final int MSG_TYPE_TASTE_CLASS_CLOSE = 5;// 试听课到期
    /**
     * 新的课件
     */
    public static final int MSG_TYPE_NEW_COURSEWARE = 6;// 新的课件
    /**
     * 去学习
     */
    public static final int MSG_TYPE_TO_STUDY = 7;// 去学习



    /**
     * 收藏夹消息
     */
    public static final int MSG_TYPE_COLLECT = 8;//收藏夹

    /**
     * Local row id read from the _id column, distinct from msgId, which comes from msg_id.
     */
    public int _id;// 本地消息的唯一id
    public int msgId;// 消息的id
    public int msgType;// 消息的类型
    public int msgSubType;// 消息的子类型
    public String title;// 消息标题
    public String subTitle;// 消息简介
    public String imgUrl;// 消息图标地址
    public String scheme;// 用户点击该消息后需要响应的动作
    public String channel;// 消息通道
    public String timeStamp;// 消息产生的时间戳（消息产生时间）
    /**
     * Stored as an int read from is_read rather than as a boolean.
     */
    public int isRead;// 该消息是否已经被用户点击过（已读）

    /**
     * Reads only the cursor's current row and never moves it, so the caller must position it (for
     * example with moveToNext) before calling; the cursor is left open.
     */
    public static MessageModel convert2Model(Cursor cursor) {

        // A null cursor gives a null model, so callers must check the result.
        if (cursor == null) {
            return null;
        }

        MessageModel model = new MessageModel();

        // getColumnIndex returns -1 for a column not in the result set, so the query must select
        // every column named below.
        model._id = cursor.getInt(cursor.getColumnIndex("_id"));
        model.msgId = cursor.getInt(cursor.getColumnIndex("msg_id"));
        model.msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        model.msgSubType = cursor.getInt(cursor.getColumnIndex("msg_sub_type"));
        model.title = cursor.getString(cursor.getColumnIndex("msg_title"));
        model.subTitle = cursor.getString(cursor.getColumnIndex("msg_sub_title"));
        model.imgUrl = cursor.getString(cursor.getColumnIndex("msg_img_url"));
        model.scheme = cursor.getString(cursor.getColumnIndex("msg_scheme"));
        model.channel = cursor.getString(cursor.getColumnIndex("msg_channel"));
        model.timeStamp = cursor.getString(cursor.getColumnIndex("msg_time_stamp"));
        model.isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
        return model;
    }

}
