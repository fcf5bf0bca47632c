package com.quavivik.ocs.player.entity;

import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * What the learner did in the lesson being played: the stories gone into (last is where the
 * learner is), where the learner left (ms of the main track) and whether the lesson was studied
 * to its end.
 */
public class OCSUserPlayDataDto {
    private final List<StoryHistory> storyHistories = new ArrayList<>();
    private int exitTimeInMills;
    private boolean isStudyCompleted;

    public List<StoryHistory> getStoryHistories() {
        return storyHistories;
    }

    public int getExitTimeInMills() {
        return exitTimeInMills;
    }

    public void setExitTimeInMills(int time) {
        exitTimeInMills = time;
    }

    public boolean isStudyCompleted() {
        return isStudyCompleted;
    }

    public void setIsStudyCompleted(boolean completed) {
        isStudyCompleted = completed;
    }

    /** The page the learner left on. */
    public int getExitPageNO() {
        return common.OCSManager.getInstance().getCurrentPageIndex();
    }

    /** The score of the lesson's answered questions. */
    public int getUserScore() {
        return o.ExamRecord.getInstance().getScore();
    }

    /** Right answers in percent of the lesson's questions. */
    public int getCorrectRate() {
        return o.ExamRecord.getInstance().getCorrectRate();
    }

    public int getCorrectQuestionCount() {
        return o.ExamRecord.getInstance().getRightCount();
    }
}
