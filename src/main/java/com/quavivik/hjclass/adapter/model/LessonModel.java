package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** One lesson of a class's lesson list; flags come from the API as "true"/"false" texts. */
public class LessonModel implements Serializable {
    public int id;
    public int lesson_id;
    public String lesson_name;
    public int lesson_type;
    public int lesson_play_time;
    public String is_draft;
    public String is_leave;
    public String is_lock;
    public String is_study;
    public String courseware_id;
    public String ocs_id;
    public String ocs_version;
    /** Ticked in the batch-download list (not from the API). */
    public boolean isCheck;
}
