/*
 * Class-reminder setting: an on/off flag plus an hour and a minute.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class AttendClassRemindModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isOpen;
    public int hour;
    public int minute;
}
