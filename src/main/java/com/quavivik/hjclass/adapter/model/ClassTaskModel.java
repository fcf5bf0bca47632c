package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** A class's task list as the API sends it: content, with one entry per task. */
public class ClassTaskModel extends BaseModel {

    public static class ContentEntity implements Serializable {

        public static class TaskInfoEntity implements Serializable {
        }
    }
}
