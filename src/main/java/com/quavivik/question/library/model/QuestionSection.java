package com.quavivik.question.library.model;

/** A section of a paper (a part such as listening or reading): its id and title. */
public class QuestionSection {

    private final int sectionId;
    private final String title;

    public QuestionSection(int sectionId, String title) {
        this.sectionId = sectionId;
        this.title = title;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }
}
