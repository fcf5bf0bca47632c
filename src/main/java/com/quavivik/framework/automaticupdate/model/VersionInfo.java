package com.quavivik.framework.automaticupdate.model;

import java.io.Serializable;

/** The app's newest version as the version service answers it: forced or not, where to download, what to show. */
public class VersionInfo implements Serializable {
    public int status;
    public Data data;

    public static class Data implements Serializable {
        public String ver;
        public String url;
        public String title;
        public String desc;
        public String txtConfirm;
        public String txtCancel;
        public boolean isForceUpgrade;
    }
}
