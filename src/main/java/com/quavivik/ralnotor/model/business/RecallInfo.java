package com.quavivik.ralnotor.model.business;

public class RecallInfo {
    public Object getOperatorId() {
        return null;
    }
    public Object getRecallTime() {
        return null;
    }
    public boolean getSubjectDomain() {
        return false;
    }
    public long getSubjectId() {
        return 0L;
    }
}
