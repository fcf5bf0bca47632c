package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;

/** The data of the class-select centre's example card (TestCard): a class name and a label colour. */
public class TestModel implements Serializable {

    private String className;
    /** A colour text such as "#FF8A00". */
    private String textColor;

    public String getClassName() {
        return className;
    }

    public String getTextColor() {
        return textColor;
    }
}
