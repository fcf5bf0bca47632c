package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** A class's outline as the API sends it: content.outline_list, units with their lessons. */
public class ClassOutlineModel extends BaseModel {

    public Content content;

    public static class Content implements Serializable {
        public List<ClassOutlineUnit> outline_list;
    }

    public static class ClassOutlineUnit implements Serializable {
        public String unit_name;
        public List<ClassOutlineLesson> lesson_list;
    }

    public static class ClassOutlineLesson implements Serializable {
        public String lesson_num;
        public String lesson_name;
    }
}
