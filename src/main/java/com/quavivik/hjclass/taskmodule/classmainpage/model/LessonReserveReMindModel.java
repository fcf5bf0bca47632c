/*
 * Serializable holder of a reminder tip, a reservation link and a flag, all as public fields.
 */
package com.quavivik.hjclass.taskmodule.classmainpage.model;

import java.io.Serializable;

public class LessonReserveReMindModel implements Serializable{
    public String tip;
    public String reservationUrl;
    public boolean hasReservation;
}
