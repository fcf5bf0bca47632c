package com.quavivik.hjclass.model;

import java.io.Serializable;

/** The placement test a smart class asks for before its lesson list: what it is and where it is taken. */
public class LearningSystemBreTestModel implements Serializable {
    public String title;
    public String description;
    public String testUrl;
}
