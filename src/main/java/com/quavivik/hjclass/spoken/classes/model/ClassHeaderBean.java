/*
 * Plain holder for the header data, filled once by its constructor with the references passed in,
 * with no logic of its own.
 */
package com.quavivik.hjclass.spoken.classes.model;

import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel;

import java.util.List;

/** What the spoken class home's header shows: base info (level, points, period), bulletin and function entries. */
public class ClassHeaderBean {
    /**
     * Identifies the class the header belongs to; nothing here checks it for null or empty.
     */
    public String classId;
    public String className;
    public SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo classBaseInfo;
    public ClassPublicNoticeResponseModel.ClassPublicNotice classBulletin;
    /**
     * Stored as given, so a null list stays null and any change the caller makes to the list shows
     * through here.
     */
    public List<ClassExtendModel.ClassExtendDataItem> functionEntryList;

    public ClassHeaderBean(String classId, String className, SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo classBaseInfo,
                           ClassPublicNoticeResponseModel.ClassPublicNotice classBulletin, List<ClassExtendModel.ClassExtendDataItem> functionEntryList) {
        this.classId = classId;
        this.className = className;
        this.classBaseInfo = classBaseInfo;
        this.classBulletin = classBulletin;
        this.functionEntryList = functionEntryList;
    }
}
