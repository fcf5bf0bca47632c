package com.quavivik.ralnotor.business.tgroup.quiz.object;

/** One option of an answer card: its index, its text and how many chose it. */
public class ACOptionItem {
    private final int id;
    private final String content;
    private final int count;

    public ACOptionItem(int id, String content, int count) {
        this.id = id;
        this.content = content;
        this.count = count;
    }

    public int getId() { return id; }
    public String getContent() { return content; }
    public int getCount() { return count; }
}
