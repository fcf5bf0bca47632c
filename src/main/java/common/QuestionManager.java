package common;

import android.text.TextUtils;

import com.quavivik.question.library.model.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The paper being answered: its name, its answer-card rows, the user's answers and the time spent; the result figures come from them. */
public class QuestionManager {

    private static final QuestionManager INSTANCE = new QuestionManager();

    private String paperName;
    private final List<QuestionGroup> groups = new ArrayList<>();
    private final Map<Integer, String> userAnswers = new HashMap<>();
    private long usedTime;

    public static QuestionManager getInstance() {
        return INSTANCE;
    }

    /** Starts a paper: its rows replace the last paper's, whose answers and time are dropped. */
    public synchronized void setPaper(String name, List<QuestionGroup> rows) {
        paperName = name;
        groups.clear();
        groups.addAll(rows);
        userAnswers.clear();
        usedTime = 0;
    }

    public synchronized void putUserAnswer(int questionId, String answer) {
        userAnswers.put(questionId, answer);
    }

    public synchronized void setUsedTime(long millis) {
        usedTime = millis;
    }

    public synchronized String getPaperName() {
        return paperName;
    }

    /** Milliseconds spent on the paper. */
    public synchronized long getUsedTime() {
        return usedTime;
    }

    public synchronized String getUserAnswer(int questionId) {
        return userAnswers.get(questionId);
    }

    /** The answer is right when it has the same option letters as the question's answer (order, case and blanks aside). */
    public boolean isAnswerCorrect(Question question, String answers) {
        return !TextUtils.isEmpty(answers) && question.getAnswer() != null
                && normalize(answers).equals(normalize(question.getAnswer()));
    }

    public synchronized int getQuestionCount() {
        return questionsOf(null).size();
    }

    public synchronized int getRightCount() {
        return rightCount(questionsOf(null));
    }

    /** Right answers in percent of all questions (0 to 100). */
    public synchronized float getCorrectRate() {
        return rate(questionsOf(null));
    }

    /** Right answers in percent of the section's questions. */
    public synchronized float getSectionRightRate(int sectionId) {
        return rate(questionsOf(sectionId));
    }

    private List<Question> questionsOf(Integer sectionId) {
        List<Question> list = new ArrayList<>();
        for (QuestionGroup g : groups) {
            if (g.getType() != QuestionGroup.TYPE_SECTION && g.getQuestions() != null
                    && (sectionId == null || (g.getSection() != null && g.getSection().getSectionId() == sectionId))) {
                list.addAll(g.getQuestions());
            }
        }
        return list;
    }

    private int rightCount(List<Question> questions) {
        int right = 0;
        for (Question q : questions) {
            if (isAnswerCorrect(q, userAnswers.get(q.getQuestionId()))) {
                right++;
            }
        }
        return right;
    }

    private float rate(List<Question> questions) {
        return questions.isEmpty() ? 0f : rightCount(questions) * 100f / questions.size();
    }

    private static String normalize(String answer) {
        char[] letters = answer.replaceAll("[\\s,，]", "").toUpperCase(Locale.US).toCharArray();
        java.util.Arrays.sort(letters);
        return new String(letters);
    }
}
