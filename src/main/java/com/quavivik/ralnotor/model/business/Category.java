package com.quavivik.ralnotor.model.business;

public class Category {
    public Object getValue() {
        return null;
    }
}
