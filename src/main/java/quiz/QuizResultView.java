package quiz;

public interface QuizResultView {
    void showNumAnswer();
}
