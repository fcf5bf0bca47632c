// gen:ralnotor
package quiz;

public class QuizDataManager {
    private static final QuizDataManager INSTANCE = new QuizDataManager();
    public Object getAnswerCounts() {
        return null;
    }
    public static quiz.QuizDataManager getInstance() {
        return INSTANCE;
    }
    public boolean getQuestion() {
        return false;
    }
    public boolean getRightChoice() {
        return false;
    }
    private quiz.AnswerChoice mGetUserChoice;
    public quiz.AnswerChoice getUserChoice() {
        if (mGetUserChoice == null) mGetUserChoice = new quiz.AnswerChoice();
        return mGetUserChoice;
    }
}
