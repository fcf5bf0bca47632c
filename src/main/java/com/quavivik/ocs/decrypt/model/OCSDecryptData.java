package com.quavivik.ocs.decrypt.model;

/**
 * Answer of the decrypt service for one lesson. status 0 (or -995) is usable; -996 means the key
 * expired, -888 and -2127560622/-2127560623 a user sign to refresh, -994 an offline copy whose
 * resource changed.
 */
public class OCSDecryptData {

    public static class UserSign {
        public String bizData;
        /** Seconds since 1970 after which offline playback stops; 0 for never. */
        public String offlineExpired;
    }

    public static class Data {
        public UserSign userSign;
        public CoursewareModel courseware;
    }

    public int status;
    public String message;
    public Data data;

    public OCSDecryptData() {
    }

    public OCSDecryptData(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
