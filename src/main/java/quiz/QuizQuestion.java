package quiz;

public class QuizQuestion {
    public String[] getChoices() {
        return null;
    }
    public String getQuestionText() {
        return null;
    }
}
