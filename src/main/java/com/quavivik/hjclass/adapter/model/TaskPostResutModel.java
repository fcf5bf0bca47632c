package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** The result of submitting a day's tasks as the completed-task dialog shows it: level, growth, cover, share text and the classmates who finished. */
public class TaskPostResutModel implements Serializable {
    public int level;
    public String growth_value;
    public String cover_small_icon;
    public String cover_big_icon;
    public int finished_days_this_week;
    public int need_finish_days_this_week;
    public boolean is_week_finished;
    public String share_title;
    public String share_description;
    public String share_image_url;
    public String share_link;
    public List<FinishedTaskUser> finished_users;

    public static class FinishedTaskUser implements Serializable {
        public int user_id;
        public String user_name;
        public String user_favicon;
        public int praise_status;
    }
}
