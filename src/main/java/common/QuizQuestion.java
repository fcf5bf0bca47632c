package common;

public class QuizQuestion {
    public String[] getChoices() {
        return null;
    }
    public java.lang.CharSequence getTitle() {
        return null;
    }
}
