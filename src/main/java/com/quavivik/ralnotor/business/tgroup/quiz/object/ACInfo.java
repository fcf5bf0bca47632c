package com.quavivik.ralnotor.business.tgroup.quiz.object;

import java.util.List;

/** An answer card of the live class: the question, and my option (-1 none). */
public class ACInfo {
    private final QuestionItem questionItem;
    private final int option;

    public ACInfo(QuestionItem questionItem, int option) {
        this.questionItem = questionItem;
        this.option = option;
    }

    public QuestionItem getQuestionItem() { return questionItem; }
    public int getOption() { return option; }

    /** The card's question: id (0 none), title, options, the right option and whether it is published. */
    public static class QuestionItem {
        private final int id;
        private final String title;
        private final List<ACOptionItem> list;
        private final int option;
        private final boolean publish;

        public QuestionItem(int id, String title, List<ACOptionItem> list, int option, boolean publish) {
            this.id = id;
            this.title = title;
            this.list = list;
            this.option = option;
            this.publish = publish;
        }

        public int getId() { return id; }
        public String getTitle() { return title; }
        public List<ACOptionItem> getList() { return list; }
        public int getOption() { return option; }
        public boolean isPublish() { return publish; }
    }
}
