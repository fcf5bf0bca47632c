package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** A class's teacher as stored with the class (JSON). */
public class Teacher implements Serializable {
    private String user_name;

    public String getUser_name() {
        return user_name;
    }
}
