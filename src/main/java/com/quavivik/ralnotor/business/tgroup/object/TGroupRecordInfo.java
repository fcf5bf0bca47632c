package com.quavivik.ralnotor.business.tgroup.object;

/** The group's recording of a mobile live: the time used and left, and the record's length limits (seconds). */
public class TGroupRecordInfo {
    /** Recording time: when the live's recording started, the time used and the time left. */
    public static class UsableTime {
        private long startTime;
        private long usedTime;
        private long avaliableTime;

        public UsableTime(long startTime, long usedTime, long avaliableTime) {
            this.startTime = startTime;
            this.usedTime = usedTime;
            this.avaliableTime = avaliableTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getUsedTime() {
            return usedTime;
        }

        public long getAvaliableTime() {
            return avaliableTime;
        }
    }

    /** The shortest and the longest live that is kept as a record. */
    public static class Setting {
        private long minTime;
        private long maxTime;

        public Setting(long minTime, long maxTime) {
            this.minTime = minTime;
            this.maxTime = maxTime;
        }

        public long getMinTime() {
            return minTime;
        }

        public long getMaxTime() {
            return maxTime;
        }
    }

    private UsableTime usableTime;
    private Setting setting;

    public TGroupRecordInfo(UsableTime usableTime, Setting setting) {
        this.usableTime = usableTime;
        this.setting = setting;
    }

    public UsableTime getUsableTime() {
        return usableTime;
    }

    public Setting getSetting() {
        return setting;
    }
}
