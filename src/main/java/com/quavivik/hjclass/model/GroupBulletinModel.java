/*
 * The outer class only encloses the item type and holds no fields.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

/** A class group's bulletins. */
public class GroupBulletinModel implements Serializable {
    public static class GroupBulletinItem implements Serializable {
        public String bulletin;
        /**
         * Release time is kept as a plain string.
         */
        public String release_time;
    }
}
