package com.quavivik.hjclass.model;

import java.io.Serializable;

/** One item of a kids lesson's step (handout, courseware, vocabulary, exercise, speaking): its name, link and whether it is done. */
public class KidsClassDetailStepsItemModle implements Serializable {
    private String name;
    private String link;
    private boolean finishStatus;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public boolean isFinishStatus() {
        return finishStatus;
    }
}
