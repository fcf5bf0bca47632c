package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * What a learning page's JS bridge call carries (classId, needLoading, newVersion), plus where it
 * came from and the page's callback name.
 */
public class LearningSystemWebTestModel implements Serializable {
    private String classId;
    private boolean needLoading;
    private boolean newVersion;
    private int from;
    private String callBack;

    public String getClassId() {
        return classId;
    }

    public boolean isNeedLoading() {
        return needLoading;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }
}
