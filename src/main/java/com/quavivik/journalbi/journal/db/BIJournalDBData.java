/*
 * Holds one stored journal row and turns it into an upload payload. getArrayFromCursor reads every
 * cursor row into an instance, decodes the content column and closes the cursor. toData picks an
 * upload model by the row's action type and parses the decoded content as JSON into it. It keeps
 * any app key already present, fills an empty one and overwrites the device ID, name and
 * resolution, then serializes the model back to JSON.
 */
package com.quavivik.journalbi.journal.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import o.ContentCodec;
import o.BIInfoUtils;
import o.JsonUtils;

public class BIJournalDBData implements Serializable {

    /**
     * Each field mirrors a column: _id, _create_time, _lastModified, action_type, status and
     * content, where content is decoded.
     */
    private long mId;
    private String mContent;
    private long mCreateTime;
    private long mModifiedTime;
    /**
     * A code that BILogType.to maps to a log type in toData.
     */
    private int mActionType;
    /**
     * Holds an UploadStatus value as an int: 0 for not uploaded, 1 for uploaded.
     */
    private int mUploadStatus;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.mModifiedTime = modifiedTime;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        this.mActionType = actionType;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.mUploadStatus = uploadStatus;
    }

    /**
     * Stored in the status column as the int from getValue, because setUploadStatus takes a raw
     * int.
     */
    public enum UploadStatus {
        NO_UPLOAD(0),
        UPLOADED(1);

        private int mValue;

        private UploadStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 返回数组对象
     * @param cursor Cursor
     * @return CopyOnWriteArrayList 对象
     */
    public static CopyOnWriteArrayList<BIJournalDBData> getArrayFromCursor(Cursor cursor) {
        // A null cursor returns null, not an empty list, so callers must handle both.
        if (null == cursor) {
            return null;
        }

        // Readers can iterate this list while others add to it without a
        // ConcurrentModificationException.
        CopyOnWriteArrayList<BIJournalDBData> list = new CopyOnWriteArrayList<>();

        // For an empty cursor moveToFirst is false, so an empty list is returned and the cursor is
        // still closed.
        if (cursor.moveToFirst()) {
            do {
                // Any exception while reading a row skips only that row and logs the column names;
                // the other rows are still read.
                try {
                    BIJournalDBData data = new BIJournalDBData();
                    data.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    data.setCreateTime(cursor.getLong(cursor.getColumnIndex("_create_time")));
                    data.setModifiedTime(cursor.getLong(cursor.getColumnIndex("_lastModified")));
                    data.setUploadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    data.setActionType(cursor.getInt(cursor.getColumnIndex("action_type")));
                    // Content is stored encoded and decoded here, so toData can parse the field as
                    // plain JSON.
                    data.setContent(ContentCodec.Decoder.decode(cursor.getString(cursor.getColumnIndex("content"))));

                    list.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    try{
                        Log.i("BIData", "columnNames:" + Arrays.toString(cursor.getColumnNames()));
                    } catch (Exception ex) {
                    }
                }

            } while (cursor.moveToNext());
        }

        // The cursor is closed here for every non-null input, so callers must not use it
        // afterward.
        cursor.close();

        return list;
    }

    /**
     * 将BIData保存的数据根据ActionType转化成不同类型的数据
     *
     * @param context context
     * @return 返回规定的上传格式
     */
    public String toData(Context context) {
        BILogType type = BILogType.to(getActionType());
        switch (type) {
            case UPLOAD_FILE:
                // If parsing yields null, the enrichment is skipped and null is passed to toJson.
                BIUploadFileData uploadFileData = JsonUtils.fromJson(getContent(), BIUploadFileData.class);
                if (uploadFileData != null) {

                    // An app key already in the payload is kept; only a null or empty one is
                    // replaced with this app's key.
                    if (TextUtils.isEmpty(uploadFileData.getAppKey())) {
                        uploadFileData.setAppKey(BIInfoUtils.getAppKey(context));
                    }

                    // The device ID, name and resolution are always overwritten with the current
                    // device's values, replacing any stored ones.
                    uploadFileData.setDeviceID(BIInfoUtils.getDeviceID(context));
                    uploadFileData.setDeviceName(DeviceUtils.getDeviceName());
                    uploadFileData.setResolution(BIInfoUtils.getResolution().toString());

                    // Only the file upload payload clears its file path before serializing.
                    uploadFileData.setFilePath(null);
                }
                return JsonUtils.toJson(uploadFileData);
            // The same enrichment as for file uploads, but with no field cleared.
            case CLIENT:
                BIClientData clientData = JsonUtils.fromJson(getContent(), BIClientData.class);

                if (clientData != null) {

                    if (TextUtils.isEmpty(clientData.getAppKey())) {
                        clientData.setAppKey(BIInfoUtils.getAppKey(context));
                    }

                    clientData.setDeviceID(BIInfoUtils.getDeviceID(context));
                    clientData.setDeviceName(DeviceUtils.getDeviceName());
                    clientData.setResolution(BIInfoUtils.getResolution().toString());

                }
                return JsonUtils.toJson(clientData);
            case ERROR:
                BIErrorLogData errorLogData = JsonUtils.fromJson(getContent(), BIErrorLogData.class);
                if (errorLogData != null) {

                    if (TextUtils.isEmpty(errorLogData.getAppKey())) {
                        errorLogData.setAppKey(BIInfoUtils.getAppKey(context));
                    }

                    errorLogData.setDeviceID(BIInfoUtils.getDeviceID(context));
                    errorLogData.setDeviceName(DeviceUtils.getDeviceName());
                    errorLogData.setResolution(BIInfoUtils.getResolution().toString());
                }
                return JsonUtils.toJson(errorLogData);
            case EVENT:
                BIEventData eventData = JsonUtils.fromJson(getContent(), BIEventData.class);
                if (eventData != null) {

                    if (TextUtils.isEmpty(eventData.getAppKey())) {
                        eventData.setAppKey(BIInfoUtils.getAppKey(context));
                    }

                    eventData.setDeviceID(BIInfoUtils.getDeviceID(context));
                    eventData.setDeviceName(DeviceUtils.getDeviceName());
                    eventData.setResolution(BIInfoUtils.getResolution().toString());
                }
                return JsonUtils.toJson(eventData);
            case ACTIVITY:
                BIActivityLogData activityLogData = JsonUtils.fromJson(getContent(), BIActivityLogData.class);
                if (activityLogData != null) {

                    if (TextUtils.isEmpty(activityLogData.getAppKey())) {
                        activityLogData.setAppKey(BIInfoUtils.getAppKey(context));
                    }

                    activityLogData.setDeviceID(BIInfoUtils.getDeviceID(context));
                    activityLogData.setDeviceName(DeviceUtils.getDeviceName());
                    activityLogData.setResolution(BIInfoUtils.getResolution().toString());

                }
                return JsonUtils.toJson(activityLogData);
            // Any other log type returns an empty string, not null, so callers get "" for rows
            // they cannot convert.
            default:
                return "";
        }
    }
}
