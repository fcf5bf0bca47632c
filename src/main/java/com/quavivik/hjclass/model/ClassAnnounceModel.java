package com.quavivik.hjclass.model;

import java.io.Serializable;

/** A smart class's announcement as the class home's header shows it: its text and an optional link. */
public class ClassAnnounceModel {

    public static class ClassAnnounceData implements Serializable {
        public String content;
        public String link;
    }
}
