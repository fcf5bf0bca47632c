package common;

import com.quavivik.hjclass.model.LearningSystemStageTestBean;

/** What a day's task list does when the buttons of its stage-test card are pressed. */
public interface ItemClickListener {

    /** Take (or make up) the stage test. */
    void onDoStageTestButtonClick(LearningSystemStageTestBean stageTest);

    /** See the result of the stage test taken. */
    void onViewStageTestButtonClick(LearningSystemStageTestBean stageTest);
}
