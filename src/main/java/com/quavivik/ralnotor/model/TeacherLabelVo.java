package com.quavivik.ralnotor.model;

public class TeacherLabelVo {
    public java.lang.String getIcon() {
        return null;
    }
    public java.lang.String getName() {
        return null;
    }
}
