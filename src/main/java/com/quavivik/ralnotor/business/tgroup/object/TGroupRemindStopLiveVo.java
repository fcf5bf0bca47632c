package com.quavivik.ralnotor.business.tgroup.object;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A push that a live will be stopped by a restriction (e.g. a K12 time rule): shown as an announcement
 * (TYPE_ANNOUNCEMENT) or an alert (TYPE_ALERT), with the restriction's start time (seconds).
 */
public class TGroupRemindStopLiveVo {
    public static final Companion Companion = new Companion();

    private int type;
    private RestrictInfo restrictInfo;

    public TGroupRemindStopLiveVo(int type, RestrictInfo restrictInfo) {
        this.type = type;
        this.restrictInfo = restrictInfo;
    }

    public int getType() {
        return type;
    }

    public RestrictInfo getRestrictInfo() {
        return restrictInfo;
    }

    public static final class Companion {
        public int getTypeAnnouncement() {
            return 1;
        }

        public int getTypeAlert() {
            return 2;
        }
    }

    public static class RestrictInfo {
        private long restrictFrom;

        public RestrictInfo(long restrictFrom) {
            this.restrictFrom = restrictFrom;
        }

        public long getRestrictFrom() {
            return restrictFrom;
        }

        /** The restriction's start (seconds since the epoch) as hour and minute, e.g. "21:00". */
        public String formatRestrictTime(long seconds) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
        }
    }
}
