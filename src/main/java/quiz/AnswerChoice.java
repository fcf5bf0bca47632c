package quiz;

public class AnswerChoice {
    public int getChoiceIndex() {
        return 0;
    }
}
