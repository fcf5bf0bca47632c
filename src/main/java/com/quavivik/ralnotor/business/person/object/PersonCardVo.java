package com.quavivik.ralnotor.business.person.object;

public class PersonCardVo {
    public java.util.Collection<?> getLabelList() {
        return null;
    }
}
