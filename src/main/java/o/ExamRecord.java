package o;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;

import java.util.LinkedHashMap;
import java.util.Map;

import common.OCSManager;

/**
 * The learner's answers in the lesson being played: for each answered question page, its score
 * and full score. init() starts a new record for a new lesson; the clear and reset methods (under
 * their several names) start the answers again.
 */
public class ExamRecord {
    private static final ExamRecord INSTANCE = new ExamRecord();

    private final Map<Integer, int[]> scores = new LinkedHashMap<>();
    /** 0 a question of the courseware, 2 a widget exercise. */
    private int mode;
    /** 0 not answering, 1 answering, 2 the answering was left. */
    private int state;
    private boolean ready;

    public static ExamRecord getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The learner may move on (nothing holds the lesson for a sign-in). */
    public boolean isAccessAllowed() {
        return true;
    }

    /** The first question page not answered yet, or the first page when all are. */
    public int getQuestionIndex() {
        OCSManager m = OCSManager.getInstance();
        for (int i = 0; i < m.getPageCount(); i++) {
            if (m.getPageInfo(i).getType() == PageType.QUESTION && !scores.containsKey(i)) {
                return i;
            }
        }
        return 0;
    }

    public void removeAnswer(int pageIndex) {
        scores.remove(pageIndex);
    }

    /** A new lesson's record; the lesson is ready to be answered (its courseware was given). */
    public void init() {
        scores.clear();
        ready = true;
    }

    /** The lesson's courseware was given to the learner (so its questions may be opened). */
    public boolean isReady() {
        return ready;
    }

    /** The lesson was closed: nothing is ready until the next one is given. */
    public void release() {
        scores.clear();
        ready = false;
    }

    /** The current page lets the learner on: not a question page, or one answered. */
    public boolean isCurrentAnswered() {
        int index = OCSManager.getInstance().getCurrentPageIndex();
        PageInfo page = OCSManager.getInstance().getPageInfo(index);
        return page == null || page.getType() != PageType.QUESTION || scores.containsKey(index);
    }

    /** No question page before this one is left unanswered. */
    public boolean isPageUnlocked(int pageIndex) {
        return pageIndex <= OCSManager.getInstance().getPageBoundary(0);
    }

    /** Records the score of a question page out of its full score. */
    public void setScore(int pageIndex, int score, int fullScore) {
        scores.put(pageIndex, new int[]{score, fullScore});
    }

    public boolean isAnsweredPage(int pageIndex) {
        return scores.containsKey(pageIndex);
    }

    /** How many question pages have been answered. */
    public int getLearnedCount() {
        return scores.size();
    }

    /** How many question pages the lesson has. */
    public int getQuestionCount() {
        int n = 0;
        OCSManager m = OCSManager.getInstance();
        for (int i = 0; i < m.getPageCount(); i++) {
            PageInfo page = m.getPageInfo(i);
            if (page.getType() == PageType.QUESTION) {
                n++;
            }
        }
        return n;
    }

    public boolean hasQuestions() {
        return getQuestionCount() > 0;
    }

    public boolean hasExam() {
        return hasQuestions();
    }

    public int getScore() {
        int sum = 0;
        for (int[] s : scores.values()) {
            sum += s[0];
        }
        return sum;
    }

    public int getMaxScore() {
        int sum = 0;
        for (int[] s : scores.values()) {
            sum += s[1];
        }
        return sum;
    }

    /** Answers with the full score. */
    public int getRightCount() {
        int n = 0;
        for (int[] s : scores.values()) {
            if (s[0] >= s[1]) {
                n++;
            }
        }
        return n;
    }

    public int getWrongCount() {
        return scores.size() - getRightCount();
    }

    /** Right answers in percent of the lesson's questions. */
    public int getCorrectRate() {
        int questions = getQuestionCount();
        return questions == 0 ? 0 : getRightCount() * 100 / questions;
    }

    public int getRate() {
        return getCorrectRate();
    }

    /** Answered questions in percent of the lesson's questions. */
    public int getProgress() {
        int questions = getQuestionCount();
        return questions == 0 ? 0 : scores.size() * 100 / questions;
    }

    public void reset() {
        scores.clear();
    }

    public void resetExam() {
        reset();
    }

    public void resetRecords() {
        reset();
    }

    public void clearRecords() {
        reset();
    }

    public void clearAnswers() {
        reset();
    }

    public void clearResults() {
        reset();
    }

    public void clearScores() {
        reset();
    }

    /** The record keeps no page times; nothing to clear. */
    public void clearPageTime() {
    }
}
