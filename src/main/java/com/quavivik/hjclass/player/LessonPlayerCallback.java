package com.quavivik.hjclass.player;

import android.content.ContentValues;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.adapter.model.ClassModel;

import common.UserHelper;
import core.PlayerCallback;
import o.ClassDetailHelper;

/**
 * The app's callback of the legacy lesson player (ZenreVanActivity's "listener"): the user's study
 * record of the lesson (tstudy_record, kept as MyPlayerCallback keeps it for the v5 player) gives the
 * study status, the earlier answers and the last position; each answer update is stored there, marks
 * the lesson row and is posted to the study record service; the finish keeps the position.
 */
public class LessonPlayerCallback implements PlayerCallback {

    private static Object record(int type, String column, String userId, String lessonId) {
        return MyPlayerCallback.getItemFromStudyRecord(type, MainApplication.getContext(), column, lessonId, userId);
    }

    @Override
    public int getStudyStatus(String userId, String lessonId) {
        Object sign = record(MyPlayerCallback.TYPE_INT, "study_sign", userId, lessonId);
        return sign == null ? 0 : (Integer) sign;
    }

    @Override
    public boolean isTastedClass(String classId) {
        ClassModel.ClassDetail detail = ClassDetailHelper.getClassDetail(UserHelper.getUserId(MainApplication.getContext()), classId);
        return detail != null && detail.class_is_exp;
    }

    @Override
    public String getAnswerRecords(String userId, String lessonId) {
        return (String) record(MyPlayerCallback.TYPE_STRING, "study_record", userId, lessonId);
    }

    @Override
    public void onAnswerDataUpdate(int status, String userId, String classId, String lessonId, String answerSummary,
                                   int pageId, int second, int totalSeconds, int totalStudySeconds, float ratio,
                                   int count, int index, float score) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("class_id", classId);
        values.put("lesson_id", lessonId);
        values.put("study_sign", status);
        values.put("study_score", (int) score);
        values.put("study_record", answerSummary);
        values.put("study_time", totalStudySeconds * 1000);
        values.put("play_position", second * 1000);
        MyPlayerCallback.saveLocalRecord(values, userId, lessonId);
        MyPlayerCallback.updateLessonStatus(userId, classId, lessonId, status == 1, totalStudySeconds * 1000L, second * 1000L);
        MyPlayerCallback.updateStudyStatus2Server(status, userId, classId, lessonId, answerSummary, pageId, second * 1000,
                totalStudySeconds * 1000, totalSeconds * 1000, ratio, index, count, score, false);
    }

    @Override
    public void onSummaryPageSubmit(String lessonId, int teacher, int content, int design) {
        // the summary page counts the ratings itself (ActivityStatsTracker.trackSubmission)
    }

    @Override
    public void onPlayerFinish(String userId, String lessonId, int seconds) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("lesson_id", lessonId);
        values.put("play_position", seconds * 1000);
        MyPlayerCallback.saveLocalRecord(values, userId, lessonId);
    }

    @Override
    public int getLastPosition(String userId, String lessonId) {
        Object position = record(MyPlayerCallback.TYPE_INT, "play_position", userId, lessonId);
        return position == null ? 0 : (Integer) position / 1000;
    }
}
