package com.quavivik.ralnotor.model;

/** A label of a teacher's card: its name and icon address. */
public class TeacherLabelVo {
    private final String name;
    private final String icon;

    public TeacherLabelVo(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() { return name; }
    public String getIcon() { return icon; }
}
