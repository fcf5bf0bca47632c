package core;

/** Told which option (its tag) the user picked. */
public interface AnswerListener {
    void onAnswer(Object tag);
}
