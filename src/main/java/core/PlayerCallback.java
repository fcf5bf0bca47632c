package core;

import java.io.Serializable;

/** What the app hands the player (as the "listener" extra) to read and store study records. */
public interface PlayerCallback extends Serializable {
    /** 1 or more: the lesson is studied. */
    int getStudyStatus(String userId, String lessonId);

    boolean isTastedClass(String classId);

    /** Answers saved from an earlier onAnswerDataUpdate (its answerSummary), or null. */
    String getAnswerRecords(String userId, String lessonId);

    void onAnswerDataUpdate(int status, String userId, String classId, String lessonId, String answerSummary,
                            int pageId, int second, int totalSeconds, int totalStudySeconds, float ratio,
                            int count, int index, float score);

    void onSummaryPageSubmit(String lessonId, int teacher, int content, int design);

    void onPlayerFinish(String userId, String lessonId, int seconds);

    /** Seconds. */
    int getLastPosition(String userId, String lessonId);
}
