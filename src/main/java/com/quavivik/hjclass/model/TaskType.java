package com.quavivik.hjclass.model;

/**
 * Marks an int field that holds a task type (see SpokenClassTaskUIBean.type).
 */
public @interface TaskType {
}
