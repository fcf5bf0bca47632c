package com.quavivik.question.library.model;

/** A question of a paper: its id, its number on the paper and its right answer (option letters, e.g. "A" or "AC"). */
public class Question {

    private final int questionId;
    private final int sequence;
    private final String answer;

    public Question(int questionId, int sequence, String answer) {
        this.questionId = questionId;
        this.sequence = sequence;
        this.answer = answer;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAnswer() {
        return answer;
    }
}
