package common;

import java.util.ArrayList;
import java.util.List;

/**
 * The current in-class quiz, shared by the quiz pages: the question, how many chose each option,
 * the answers given (mine among them) and the right answer. Each new question gets the next quiz id.
 */
public final class QuizDataManager {
    private static final QuizDataManager INSTANCE = new QuizDataManager();

    private QuizQuestion question;
    private int[] answerCounts;
    private RightAnswer rightAnswer;
    private final List<AnswerChoice> answers = new ArrayList<>();
    private AnswerChoice savedAnswer;
    private int quizId;
    private int userId;
    private String userName;

    public static QuizDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        question = null;
        answerCounts = null;
        rightAnswer = null;
        answers.clear();
        savedAnswer = null;
    }

    public synchronized void setQuestion(QuizQuestion question) {
        this.question = question;
        quizId++;
    }

    public synchronized QuizQuestion getQuestion() {
        return question;
    }

    public QuizQuestion getCurrentQuestion() {
        return getQuestion();
    }

    public int getQuizId() {
        return quizId;
    }

    /** The key of the answering user. */
    public String getQuizKey() {
        return String.valueOf(userId);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public synchronized int[] getAnswerCounts() {
        return answerCounts;
    }

    public synchronized void setAnswerCounts(int[] answerCounts) {
        this.answerCounts = answerCounts;
    }

    public synchronized RightAnswer getRightAnswer() {
        return rightAnswer;
    }

    public synchronized void setRightAnswer(RightAnswer rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /** The right answer as a choice, or null while it is not known. */
    public synchronized AnswerChoice getRightChoice() {
        if (rightAnswer == null) {
            return null;
        }
        AnswerChoice choice = new AnswerChoice();
        choice.setChoice(rightAnswer.getRightOption());
        return choice;
    }

    /** The answer this client has just submitted. */
    public synchronized void saveAnswer(AnswerChoice answer) {
        savedAnswer = answer;
    }

    /** Adds an answer; one without a user is mine. */
    public synchronized void addAnswer(AnswerChoice answer) {
        if (answer.getUserId() == null) {
            answer.setUserId(String.valueOf(userId));
            answer.setUserName(userName);
        }
        answers.add(answer);
    }

    /** My latest answer: from the answers given, else the one submitted. */
    public synchronized AnswerChoice getMyAnswer() {
        String me = String.valueOf(userId);
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (me.equals(answers.get(i).getUserId())) {
                return answers.get(i);
            }
        }
        return savedAnswer;
    }

    public AnswerChoice getUserChoice() {
        return getMyAnswer();
    }
}
