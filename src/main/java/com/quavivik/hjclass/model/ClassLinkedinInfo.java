package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * Whether a graduated class links on to a follow-up class, and where.
 */
public class ClassLinkedinInfo implements Serializable {
    public int linkedinType;
    public boolean isLinkedin;
    public String linkedinLink;
}
