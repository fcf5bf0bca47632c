/*
 * Declares one call, showNumAnswer, for a quiz result view to implement.
 */
package common;

public interface QuizResultView {
    void showNumAnswer();
}
