package quiz;

public class QuizDataManager {
    private static final QuizDataManager INSTANCE = new QuizDataManager();
    public int[] getAnswerCounts() {
        return null;
    }
    public static quiz.QuizDataManager getInstance() {
        return INSTANCE;
    }
    private quiz.QuizQuestion mGetQuestion;
    public quiz.QuizQuestion getQuestion() {
        if (mGetQuestion == null) mGetQuestion = new quiz.QuizQuestion();
        return mGetQuestion;
    }
    private quiz.AnswerChoice mGetRightChoice;
    public quiz.AnswerChoice getRightChoice() {
        if (mGetRightChoice == null) mGetRightChoice = new quiz.AnswerChoice();
        return mGetRightChoice;
    }
    private quiz.AnswerChoice mGetUserChoice;
    public quiz.AnswerChoice getUserChoice() {
        if (mGetUserChoice == null) mGetUserChoice = new quiz.AnswerChoice();
        return mGetUserChoice;
    }
}
