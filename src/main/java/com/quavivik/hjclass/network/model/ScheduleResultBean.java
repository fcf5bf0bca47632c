/*
 * Serializable holder of lesson counts, days per week and a priority flag for a schedule result.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class ScheduleResultBean implements Serializable {
	public String totalLessonCount;
	public String dailyLessonCount;
	public String daysPerWeek;
	public boolean isPriority;
}
