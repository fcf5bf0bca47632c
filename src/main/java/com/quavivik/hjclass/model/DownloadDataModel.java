package com.quavivik.hjclass.model;

import java.util.ArrayList;
import java.util.List;

/** One class's lessons that are still downloading (not done), as the download table holds them. */
public class DownloadDataModel {
    public String classId;
    public String className;
    public List<LessonDownLoadFile> lessonFiles = new ArrayList<LessonDownLoadFile>();

    /** One lesson file: its state (download status code) and sizes in bytes. */
    public static class LessonDownLoadFile {
        public String classId;
        public String className;
        public String lessonId;
        public String lessonName;
        public int downloadStates;
        public long downLoadSize;
        public long fileSize;
    }
}
