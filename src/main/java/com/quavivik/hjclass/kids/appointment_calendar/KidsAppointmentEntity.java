package com.quavivik.hjclass.kids.appointment_calendar;

import com.quavivik.hjclass.network.model.PeriodInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A teacher's bookable times over the asked days: each half-hour slot with its state, the points
 * one lesson costs, and for a period class the periods with how many lessons each allows.
 */
public class KidsAppointmentEntity implements Serializable {
    public static final int SLOT_FREE = 0;
    public static final int SLOT_RESERVED = 1;
    public static final int SLOT_FULL = 2;

    public static class Slot implements Serializable {
        /** yyyy-MM-dd */
        public String date;
        /** HH:mm, the start of the half hour */
        public String time;
        public int status;
    }

    public boolean isPeriodClass;
    public int price;
    public List<PeriodInfoBean> periodInfos;
    public List<Slot> schedules;

    public boolean isPeriodClass() {
        return isPeriodClass;
    }

    public List<PeriodInfoBean> getPeriodInfos() {
        return periodInfos;
    }
}
