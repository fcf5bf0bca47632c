/*
 * Wraps one StudyDataBean in data, beside BaseModel's status and message.
 */
package com.quavivik.hjclass.adapter.model;

/** The study-data card answer. */
public class StudyDataEntity extends BaseModel {
    private StudyDataBean data;

    public StudyDataBean getData() {
        return data;
    }
}
