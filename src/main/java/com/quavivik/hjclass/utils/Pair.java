package com.quavivik.hjclass.utils;

import java.io.Serializable;

/** A key and the text shown for it (a picker row). */
public class Pair implements Serializable {
    public final String key;
    public final String value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
