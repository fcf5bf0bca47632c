package com.quavivik.hjclass.model;

import java.io.Serializable;

/** The old study tab's classmates card (type 6): its title and the page it links to. */
public class ClassmatesDynamicModel implements Serializable {
    public String title;
    public String schemeUrl;
}
