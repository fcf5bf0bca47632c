package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** A class's function entries (the row of tools on a class home), as the class-extend API serves them. */
public class ClassExtendModel {

    public static class ClassExtendData implements Serializable {
        public List<ClassExtendDataItem> modules;

        public List<ClassExtendDataItem> getModules() {
            return modules;
        }
    }

    /** One entry: its name, icon and the link it opens. */
    public static class ClassExtendDataItem implements Serializable {
        public String name;
        public String icon;
        public String link;
    }
}
