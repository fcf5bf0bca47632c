package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * Classmates who finished the same task: their count and icons.
 */
public class FinishedTaskClassMatesEntity extends BaseModel {
    public Content content;

    public static class Content implements Serializable {
        public int finished_count;
        public List<UserTaskInfo> user_task_info;
    }

    public static class UserTaskInfo implements Serializable {
        public String user_icon;
    }
}
