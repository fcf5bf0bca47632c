package core;

/** One answer item of a question. */
public interface AnswerView {
    void setAnswerListener(AnswerListener listener, Object tag);

    /** Shows a stored answer. */
    void setAnswer(String answer);

    /** Takes no more input. */
    void disable();
}
