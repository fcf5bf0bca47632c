package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * The dates (yyyy-MM-dd) in a range that have reserved live classes.
 */
public class ClassCalendarReserveDateListBean implements Serializable {
    public List<String> reserveDateList;
}
