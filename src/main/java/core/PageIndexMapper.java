/*
 * Holds the study state of one lesson as a process-wide singleton. setDocument resets everything,
 * then records each page node and the pager positions of the question pages. saveAnswer and
 * loadAnswers then fill the answer map, keyed by question id, and the answered set, keyed by
 * 0-based question number. Navigation code maps between pager positions and page indexes, gating
 * depends on the first unanswered question, and scores and summaries are worked out on demand from
 * the stored answer bundles.
 */
package core;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The study state of the open lesson: its pages (pager position to page index), its question
 * pages (pagetype 1), the answers given, and the play time. A page past an unanswered question can
 * be reached only once the lesson is studied. Each question is worth 100 / question count points.
 */
public class PageIndexMapper {
    /**
     * Keys of the bundle built by getAnswerBundle and read by isCorrect.
     */
    public static final String KEY_INDEX = "answer_index";
    public static final String KEY_COUNT = "answer_count";
    public static final String KEY_EXTRA = "answer_correct";
    public static final String KEY_SCORE = "answer_score";
    public static final String KEY_RATIO = "answer_ratio";
    /**
     * Keys of the summary bundle built by prepareSummary.
     */
    public static final String KEY_PROGRESS = "summary_progress";
    public static final String KEY_CORRECT_COUNT = "summary_correct";
    public static final String KEY_WRONG_COUNT = "summary_wrong";

    private static final PageIndexMapper INSTANCE = new PageIndexMapper();

    /**
     * Page nodes in pager order, so a list index is a pager position.
     */
    private final List<ContentNode> pages = new ArrayList<ContentNode>();
    /** Pager positions of the question pages, in order. */
    private final List<Integer> questionPositions = new ArrayList<Integer>();
    /**
     * A second answer with the same question id replaces the first, so counts and scores include
     * each id once.
     */
    private final Map<String, Bundle> answers = new HashMap<String, Bundle>();
    /** 0-based question numbers answered. */
    private final TreeSet<Integer> answered = new TreeSet<Integer>();
    /**
     * When true, isValidIndex lets every page through, whatever has been answered.
     */
    private boolean studied;
    private long totalTime;
    private long lifeTime;
    /**
     * Cached summary; saveAnswer and resetStudy set it to null so that loadSummaryData builds it
     * again.
     */
    private Bundle summary;

    public static PageIndexMapper getInstance() {
        return INSTANCE;
    }

    public synchronized void setDocument(ContentNode doc) {
        // clear runs first, so a null doc leaves a lesson with no pages and no questions.
        clear();
        String pageTag = TagName.TAG_PAGE.toString();
        int count = doc == null ? 0 : doc.getChildsCount(pageTag);
        for (int i = 0; i < count; i++) {
            ContentNode page = doc.getChildByIndex(pageTag, i);
            pages.add(page);
            // The constant comes first, so a page without a pagetype attribute (null) counts as a
            // non-question page.
            if (TypeValue.PAGE_TYPE_VALUE_QUESTION.toString().equals(
                    page.getAttrValue(AttributeName.PAGE_ATTRIBUTE_PAGETYPE.toString()))) {
                // The pager position is stored, not the page index; a question's number is its
                // place in this list.
                questionPositions.add(i);
            }
        }
    }

    public synchronized void clear() {
        pages.clear();
        questionPositions.clear();
        answers.clear();
        answered.clear();
        studied = false;
        totalTime = 0;
        lifeTime = 0;
        summary = null;
    }

    public void setStudied(boolean studied) {
        this.studied = studied;
    }

    public void setTotalTime(long ms) {
        totalTime = ms;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setLifeTime(long ms) {
        lifeTime = ms;
    }

    /** The page index of the page at the pager position. */
    public int mapPage(int position) {
        // Out-of-range positions fall back to position + 1, which is also the default handed to
        // the reader for a page without a pageindex; for example, position 4 gives 5.
        if (position < 0 || position >= pages.size()) return position + 1;
        return AttributeReader.getInt(pages.get(position), AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString(), position + 1);
    }

    /** The pager position of the page with the page index. */
    public int mapIndex(int pageIndex) {
        // Linear search through mapPage. When no page carries the index, position = index - 1 is
        // assumed; for example, index 3 gives 2.
        for (int i = 0; i < pages.size(); i++) {
            if (mapPage(i) == pageIndex) return i;
        }
        return pageIndex - 1;
    }

    public int toDisplayIndex(int pageIndex) {
        return mapIndex(pageIndex) + 1;
    }

    /** The 0-based question number of the page with the page index, or -1. */
    public int getQuestionIndex(int pageIndex) {
        // A page that isn't a question page gives -1, because indexOf finds no such position.
        return questionPositions.indexOf(mapIndex(pageIndex));
    }

    /** questionNumber is 1-based. */
    public boolean isAnswered(int questionNumber) {
        // The number is converted to 0-based: question 1 looks up 0.
        return answered.contains(questionNumber - 1);
    }

    public void markPage(int questionIndex, boolean done) {
        // -1 from getQuestionIndex or indexOf is ignored, so non-question pages never enter the
        // set.
        if (questionIndex < 0) return;
        if (done) answered.add(questionIndex);
        else answered.remove(questionIndex);
    }

    public boolean hasQuestions() {
        return !questionPositions.isEmpty();
    }

    public float getQuestionScore() {
        // Each question gets an equal share of 100; for example, 3 questions score 33.33 each.
        // With no questions the method returns 0 instead of dividing by zero.
        return questionPositions.isEmpty() ? 0 : 100f / questionPositions.size();
    }

    public boolean isValidIndex(int position) {
        if (position < 0 || position >= pages.size()) return false;
        // Unless the lesson is studied, only pages up to and including the first unanswered
        // question page are open. Example: questions at positions 2 and 5 with only question 0
        // answered; positions 0 to 5 pass and 6 fails.
        return studied || getNextPageIndex() >= position;
    }

    /** The position of the first unanswered question page, else the page count. */
    public int getNextPageIndex() {
        // Questions are checked in order, so the gate stops at the earliest gap even when later
        // questions are answered.
        for (int q = 0; q < questionPositions.size(); q++) {
            if (!answered.contains(q)) return questionPositions.get(q);
        }
        return pages.size();
    }

    public void saveAnswer(int position, Bundle answer) {
        // An answer without a question id isn't stored, but its page is still marked.
        String qid = answer.getString("question_key_question_id");
        if (qid != null) answers.put(qid, answer);
        // position must be the pager position of a question page; otherwise indexOf gives -1 and
        // nothing is marked.
        markPage(questionPositions.indexOf(position), true);
        summary = null;
    }

    public Bundle getAnswerData(String questionId) {
        return questionId == null ? null : answers.get(questionId);
    }

    private int correctCount() {
        int n = 0;
        // Counts only stored answers, not questions, so unanswered questions add nothing.
        for (Bundle b : answers.values()) {
            if (b.getBoolean("question_key_status")) n++;
        }
        return n;
    }

    private float totalScore() {
        float s = 0;
        for (Bundle b : answers.values()) s += b.getFloat("question_key_score");
        return s;
    }

    /** Correct and question counts, score and the correct rate (the score out of 100, as the summary shows it), as the study record takes them. */
    public Bundle getAnswerBundle() {
        Bundle b = new Bundle();
        // Example: 4 questions with 2 answered correctly at 25 points each give 2, 4, 2, score 50
        // and ratio 0.5.
        b.putInt(KEY_INDEX, correctCount());
        b.putInt(KEY_COUNT, questionPositions.size());
        b.putInt(KEY_EXTRA, correctCount());
        b.putFloat(KEY_SCORE, totalScore());
        b.putFloat(KEY_RATIO, totalScore() / 100f);
        return b;
    }

    public boolean isCorrect(Bundle answerBundle) {
        int count = answerBundle.getInt(KEY_COUNT);
        // The bundle counts as correct when every question was answered correctly; a lesson
        // without questions never does.
        return count > 0 && answerBundle.getInt(KEY_EXTRA) == count;
    }

    /** All questions answered and at least half the lesson played. */
    public boolean isPassed(long lifeTime) {
        // The given play time is also kept in the lifeTime field.
        this.lifeTime = lifeTime;
        // lifeTime * 2 >= totalTime checks half playback without dividing; for example, a
        // totalTime of 600000 ms needs at least 300000 ms. With no questions the answer test
        // always holds.
        return answered.size() >= questionPositions.size() && lifeTime * 2 >= totalTime;
    }

    /** The answers as a JSON array, the form loadAnswers reads back. */
    public String getAnswerSummary() {
        JSONArray array = new JSONArray();
        // If a put throws, the loop stops and the entries added before it are still returned.
        try {
            for (Bundle b : answers.values()) {
                JSONObject o = new JSONObject();
                o.put("questionid", b.getString("question_key_question_id"));
                o.put("answer", b.getString("question_key_answer"));
                o.put("useranswer", b.getString("question_key_user_answer"));
                o.put("score", b.getFloat("question_key_score"));
                o.put("status", b.getBoolean("question_key_status"));
                array.put(o);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return array.toString();
    }

    /** Restores answers saved by getAnswerSummary; their questions count as answered. */
    public void loadAnswers(String records, ContentNode doc) {
        try {
            // Any exception stops the load at that record and is logged; earlier records stay
            // loaded.
            JSONArray array = new JSONArray(records);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Bundle b = new Bundle();
                // getString throws when questionid is missing, while the other fields fall back to
                // opt defaults.
                String qid = o.getString("questionid");
                b.putString("question_key_question_id", qid);
                b.putString("question_key_answer", o.optString("answer"));
                b.putString("question_key_user_answer", o.optString("useranswer"));
                b.putFloat("question_key_score", (float) o.optDouble("score", 0));
                b.putBoolean("question_key_status", o.optBoolean("status"));
                answers.put(qid, b);
                // Marks every question whose page, found through ElementChecker by its pager
                // position, holds an element with this question id. setDocument must already have
                // filled questionPositions for this doc.
                for (int q = 0; q < questionPositions.size(); q++) {
                    ContentNode page = ElementChecker.getPageByIndex(doc, questionPositions.get(q));
                    if (page != null && page.getChildByAttribute(TagName.TAG_ELEMENT.toString(),
                            AttributeName.ELEMENT_ATTRIBUTE_QUESTIONID.toString(), qid) != null) {
                        answered.add(q);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("answer records: " + e);
        }
    }

    public void prepareSummary() {
        // The wrong count is stored answers minus correct ones, so unanswered questions count as
        // neither. Progress is score / 100; for example, a score of 75 gives 0.75.
        int correct = correctCount();
        summary = new Bundle();
        summary.putFloat(KEY_PROGRESS, totalScore() / 100f);
        summary.putInt(KEY_CORRECT_COUNT, correct);
        summary.putInt(KEY_WRONG_COUNT, answers.size() - correct);
    }

    public Bundle loadSummaryData() {
        if (summary == null) prepareSummary();
        return summary;
    }

    /** Every question is answered. */
    public boolean isCompleted(Bundle summaryData) {
        // The same answer test as in isPassed, and true for a lesson without questions.
        return answered.size() >= questionPositions.size();
    }

    public void resetStudy() {
        // Unlike clear, this keeps the pages, questions, times and studied flag, so the same
        // lesson can be studied again.
        answers.clear();
        answered.clear();
        summary = null;
    }
}
