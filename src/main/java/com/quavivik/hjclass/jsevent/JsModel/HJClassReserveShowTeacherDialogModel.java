/*
 * Plain public-field model, marked as BaseJSModelData, that carries four strings: a class id and a
 * teacher's id, name and avatar.
 */
package com.quavivik.hjclass.jsevent.JsModel;

import com.quavivik.js.BaseJSModelData;

public class HJClassReserveShowTeacherDialogModel implements BaseJSModelData {

    public String classId;

    public String teacherAvatar;

    public String teacherId;

    public String teacherName;
}
