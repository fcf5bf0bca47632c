package o;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The learner's answers in the lesson being played: for each question page, the score it got.
 * init() starts a new record for a new lesson.
 */
public class ExamRecord {
    private static final ExamRecord INSTANCE = new ExamRecord();

    private final Map<Integer, Integer> scores = new LinkedHashMap<>();

    public static ExamRecord getInstance() {
        return INSTANCE;
    }

    public void init() {
        scores.clear();
    }

    /** Records the score of a question page. */
    public void setScore(int pageIndex, int score) {
        scores.put(pageIndex, score);
    }

    public boolean isAnsweredPage(int pageIndex) {
        return scores.containsKey(pageIndex);
    }

    /** How many question pages have been answered. */
    public int getLearnedCount() {
        return scores.size();
    }
}
