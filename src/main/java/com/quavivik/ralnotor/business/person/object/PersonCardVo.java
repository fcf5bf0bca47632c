// gen:ralnotor
package com.quavivik.ralnotor.business.person.object;

public class PersonCardVo {
    public Object getLabelList() {
        return null;
    }
}
