package com.quavivik.ralnotor.model.business;

public class SubjectDomain {
    public Object getValue() {
        return null;
    }
}
