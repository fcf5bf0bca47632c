/*
 * Serializable wrapper around a public list of calendar day summaries, using
 * TaskModuleCalendarModel.SummaryListBean for each entry.
 */
package com.quavivik.hjclass.taskmodule.classmainpage.model;

import java.io.Serializable;
import java.util.List;

public class TaskModuleWeekCalendarModel implements Serializable{

    public List<TaskModuleCalendarModel.SummaryListBean> weekDaysList;
}
