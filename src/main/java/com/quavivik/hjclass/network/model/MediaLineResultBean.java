/*
 * Serializable holder for a list of media lines; each line carries a number, a name and three host
 * strings.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class MediaLineResultBean implements Serializable {

    /**
     * list
     */
    public List<MediaLineBean> list;

    /**
     * One line entry: the int line plus its name and hosts, with no validation of the host
     * strings.
     */
    public static class MediaLineBean implements Serializable {
        /**
         * line
         */
        public int line;

        /**
         * lineName
         */
        public String lineName;

        /**
         * 三方host
         */
        public String threeHost;

        /**
         * 五楼host
         */
        public String fiveHost;

        /**
         * review的host
         */
        public String reviewHost;
    }
}
