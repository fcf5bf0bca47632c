// gen:ralnotor
package com.quavivik.ralnotor.business.logic.object;

public class UserSimpleInfo {
    public java.lang.String getAcc() {
        return null;
    }
    public Object getNk() {
        return null;
    }
}
