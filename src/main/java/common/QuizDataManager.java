package common;

public class QuizDataManager {
    private static final QuizDataManager INSTANCE = new QuizDataManager();
    public void addAnswer(common.AnswerChoice a0) {}
    public int[] getAnswerCounts() {
        return null;
    }
    private common.QuizQuestion mGetCurrentQuestion;
    public common.QuizQuestion getCurrentQuestion() {
        if (mGetCurrentQuestion == null) mGetCurrentQuestion = new common.QuizQuestion();
        return mGetCurrentQuestion;
    }
    public static common.QuizDataManager getInstance() {
        return INSTANCE;
    }
    public int getQuizId() {
        return 0;
    }
    public String getQuizKey() {
        return null;
    }
    public void saveAnswer(common.AnswerChoice a0) {}
}
