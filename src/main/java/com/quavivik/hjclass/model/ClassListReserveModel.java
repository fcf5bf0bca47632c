package com.quavivik.hjclass.model;

import java.io.Serializable;

/** Reserved live classes of the user's classes, one content item per class. */
public class ClassListReserveModel implements Serializable {

    public static class ClassListReserveContentItem implements Serializable {
    }
}
