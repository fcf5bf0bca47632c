package common;

import com.quavivik.hjclass.model.LearningSystemStageTestBean;

/** What a day's task list does when the buttons of its cards (stage test, schedule, head teacher) are pressed. */
public interface ItemClickListener {

    /** Take (or make up) the stage test. */
    void onDoStageTestButtonClick(LearningSystemStageTestBean stageTest);

    /** See the result of the stage test taken. */
    void onViewStageTestButtonClick(LearningSystemStageTestBean stageTest);

    /** Reserve a lesson with the head teacher (the teacher's cc id). */
    void onGoToReserveButtonClick(String ccId);

    /** Change the study plan. */
    void onModifyPlanButtonClick();

    /** Close the head-teacher card. */
    void onCloseHeaderTeacherCardButtonClick();

    /** Make up the tasks of the missed day the schedule card names. */
    void onMakeUpStageTestButtonClick(com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel.ScheduleCardBean card);
}
