package common;

public class QuizListener {
    public void onChoiceSelected() {}
    public void onResultReady(java.lang.String a0) {}
}
