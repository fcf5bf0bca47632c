package com.quavivik.hjclass.model;

import java.io.Serializable;

/** One new-user activity: its picture. */
public class ClassSelectNoviceActModel implements Serializable {
    public String activeNewImg;
}
