package com.quavivik.hjclass.model;

import java.io.Serializable;

/** The study home's guide answer: tag choice and the new-user gift. */
public class GuideInfoBean implements Serializable {
    private boolean selectedTag;
    /** 1: the user has not taken the new-user gift yet. */
    private int directPage;
    private boolean newRegister;

    public boolean isSelectedTag() {
        return selectedTag;
    }

    public int getDirectPage() {
        return directPage;
    }

    public boolean isNewRegister() {
        return newRegister;
    }
}
