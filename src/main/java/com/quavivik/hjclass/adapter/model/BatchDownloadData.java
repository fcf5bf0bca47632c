package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** A class's units and lessons for batch download, as the server sends them. */
public class BatchDownloadData implements Serializable {
    public List<UnitBean> unitList;

    public static class UnitBean implements Serializable {
        public int unitId;
        public String unitName;
        /** Kept locally: whether the unit is expanded, and whether all its lessons are checked. */
        public boolean unfold;
        public boolean selected;
        public List<BatchDownloadLessonBean> lessonList;

        public static class BatchDownloadLessonBean implements Serializable {
            public int lessonId;
            public String lessonName;
            /** 1 published; anything else is not yet out. */
            public int publishState;
            /** Local: the download status (0 none, 192 running, 305 done ...) and percent done. */
            public int downloadStatus;
            public int progress;
            public boolean selected;
        }
    }
}
