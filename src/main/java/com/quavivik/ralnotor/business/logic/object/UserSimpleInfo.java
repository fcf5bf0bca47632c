package com.quavivik.ralnotor.business.logic.object;

public class UserSimpleInfo {
    public java.lang.String getAcc() {
        return null;
    }
    public java.lang.String getNk() {
        return null;
    }
}
