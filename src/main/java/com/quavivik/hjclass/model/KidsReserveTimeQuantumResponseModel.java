package com.quavivik.hjclass.model;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;

import java.io.Serializable;
import java.util.List;

/** One day's bookable half hours of a kids class, each with the teachers free then. */
public class KidsReserveTimeQuantumResponseModel implements Serializable {

    public static class KidsReserveTimeQuantum implements Serializable {
        /** "yyyy-MM-dd HH:mm:ss" */
        public String startTime;
        public String endTime;
        public List<KidsReserveTeacher> teacherList;
        /** Whether its row is opened in the list. */
        public boolean expand;
    }

    public static class KidsReserveTeacher implements Serializable {
        public String teacherId;
        public String teacherName;
        public String teacherAvatarClient;
        public String nationality;
        /** Points one lesson with this teacher costs. */
        public int points;

        /** Any nationality other than China's, a missing one included, counts as foreign. */
        public boolean isForeignTeacher() {
            return MainApplication.getContext() != null
                    && !MainApplication.getContext().getString(R.string.china).equals(nationality);
        }
    }
}
