package common;

/** Events of the quiz question page. */
public interface QuizListener {
    /** A choice was taken; the host may show the result page. */
    void onChoiceSelected();

    /** The answer to send, as JSON ({"answer": index, ...}). */
    void onResultReady(String result);
}
