/*
 * Models the reservable time slots from the server: the response's data wraps a list of slots,
 * each slot lists its lessons, and each lesson lists its teachers. Each slot also has an expand
 * flag for its row state. The teacher class adds helpers, including a factory that fills only id,
 * avatar and name and leaves the counts at zero and the flags false.
 */
package com.quavivik.hjclass.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class SpokenReserveTimeQuantumResponseModel extends BaseModel {
    public SpokenReserveTimeQuantumData data;

    public static class SpokenReserveTimeQuantumData implements Serializable {
        /**
         * The JSON key data is bound to reserveTimeQuantumList, so the payload nests data inside
         * the response's data.
         */
        @SerializedName("data")
        public List<SpokenReserveTimeQuantum> reserveTimeQuantumList;
    }

    public static class SpokenReserveTimeQuantum implements Serializable {
        public String endTime;
        public List<SpokenReserveLesson> lessonList;
        public String startTime;
        public boolean expand;
    }

    public static class SpokenReserveLesson implements Serializable {
        public List<SpokenReserveTeacher> teacherList;
    }

    public static class SpokenReserveTeacher implements Serializable {
        public String teacherId;
        @SerializedName("teacherAvatarClient")
        public String teacherAvatar;
        public String teacherName;
        public String teacherTitle;
        public int scheduledCount;
        public String nationality;
        public int points;
        public boolean hasFollowed;

        /**
         * Reads the China label from the string resources through the global application context
         * and returns true when nationality differs from it. A null nationality therefore counts
         * as foreign, while a missing context yields false.
         */
        public boolean isForeignTeacher() {
            Context context = MainApplication.getContext();
            if (context == null) return false;

            String chinaNationality = context.getString(R.string.china);
            boolean isForeignTeacher = !chinaNationality.equals(nationality);

            return isForeignTeacher;
        }

        public String getTeacherAvatarUrl() {
            return teacherAvatar;
        }

        public static SpokenReserveTeacher create(String teacherId, String avatar, String teacherName) {
            SpokenReserveTeacher teacher = new SpokenReserveTeacher();
            teacher.teacherId = teacherId;
            teacher.teacherAvatar = avatar;
            teacher.teacherName = teacherName;

            return teacher;
        }
    }
}
