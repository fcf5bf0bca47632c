package com.quavivik.hjclass.adapter.model;

/**
 * The class tab of the new class homepage (its header), as the server sends it: whether the class
 * is open and may be learnt, the pre-test, and the live, crowd-class and reservation entrances.
 */
public class ClassHomepageClassTabModel {

    public boolean isOpen;
    /** Whether the user may learn the lessons (an unpaid trial may not). */
    public boolean hasLearnAuth;
    /** Whether live lessons open without a reservation. */
    public boolean isReserveWaived;
    /** Null when the class has no pre-test. */
    public PretestBean pretest;
    private LiveEntranceBean liveEntrance;
    private CrowdClassEntranceBean crowdClassEntrance;
    private ReservationEntranceBean reservationEntrance;
    private LiveHintInfoBean liveHintInfo;

    public LiveEntranceBean getLiveEntrance() {
        return liveEntrance;
    }

    public CrowdClassEntranceBean getCrowdClassEntrance() {
        return crowdClassEntrance;
    }

    public ReservationEntranceBean getReservationEntrance() {
        return reservationEntrance;
    }

    public LiveHintInfoBean getLiveHintInfo() {
        return liveHintInfo;
    }

    /** The placement test before the lessons. */
    public static class PretestBean {
        public String title;
        public String subtitle;
        public String link;
        /** 1: prompted before a lesson opens. */
        public int pretestMode;
        /** 2: skipped, 3: done. */
        public int pretestStatus;
        public int pretestType;
    }

    public static class LiveEntranceBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }

    public static class CrowdClassEntranceBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /** The bottom bar asking for a reservation. */
    public static class ReservationEntranceBean {
        private String literal;
        private String link;

        public String getLiteral() {
            return literal;
        }

        public String getLink() {
            return link;
        }
    }

    /** The bottom bar of a live lesson about to start or running. */
    public static class LiveHintInfoBean {
        private int status;
        private String statusName;
        private String title;
        private long lessonId;
        private long locationId;

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTitle() {
            return title;
        }

        public long getLessonId() {
            return lessonId;
        }

        public long getLocationId() {
            return locationId;
        }
    }
}
