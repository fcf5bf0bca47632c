/*
 * Describes a consolidation task with a tip, a type, a disabled text and a list of exercise items,
 * each with its own finish status.
 */
package com.quavivik.hjclass.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpokenConsolidation implements Serializable {

    public String tip;

    /**
     * Gson reads the JSON key isAllFinished into isFinish, so the field can be renamed without
     * changing the mapping.
     */
    @SerializedName("isAllFinished")
    public boolean isFinish;

    public String taskType;

    public String disableTips;

    public List<SpokenConsolidationItem> consolidations;

    public static class SpokenConsolidationItem implements Serializable {
       public String exerciseName;
        public String exerciseType;
        public String contentId;
        public String finishStatus;
        public String contentLink;
        public String lessonId;
        public boolean isFinish;
    }
}
