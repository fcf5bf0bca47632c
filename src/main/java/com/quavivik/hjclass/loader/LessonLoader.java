package com.quavivik.hjclass.loader;

/**
 * A class's lessons. Holds the lesson record that the lesson lists read (a chapter lesson ends
 * a run of lessons unlocked together).
 */
public class LessonLoader {

    public static class LessonRecord {
        public static final int TYPE_CHAPTER = 1;
        public int lessonId;
        public int lessonNum;
        public int lessonType;
    }
}
