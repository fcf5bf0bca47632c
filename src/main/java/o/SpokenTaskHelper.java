package o;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.model.SpokenConsolidation;
import com.quavivik.hjclass.model.SpokenLiveLesson;
import com.quavivik.hjclass.model.SpokenOCSLesson;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;
import com.quavivik.hjclass.spoken.liveclass.LiveClassDetailActivity;
import com.quavivik.hjclass.utils.HJToast;

import common.LessonRouter;

/**
 * Where a spoken class task's parts lead: a lesson to the player (or its detail page when it is
 * opened as a web lesson), a practice to its exercise page, a live lesson or stage test to its
 * reservation's detail, or, while not reserved, to the reservation page. The class home opens a
 * task's parts to learn them; the lesson list (review) opens them again to review.
 */
public class SpokenTaskHelper {

    private final Activity activity;
    private final String classId;
    private final boolean review;

    public SpokenTaskHelper(Activity activity, String classId, boolean review) {
        this.activity = activity;
        this.classId = classId;
        this.review = review;
    }

    /** The first exercise not finished yet (all of them done: the first one, to review); a disabled practice shows its tip. */
    public void openPractice(SpokenConsolidation consolidation, boolean isReview, boolean isWeb) {
        if (consolidation == null || consolidation.consolidations == null || consolidation.consolidations.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(consolidation.disableTips)) {
            HJToast.showText(consolidation.disableTips);
            return;
        }
        SpokenConsolidation.SpokenConsolidationItem target = consolidation.consolidations.get(0);
        if (!isReview && !review) {
            for (SpokenConsolidation.SpokenConsolidationItem item : consolidation.consolidations) {
                if (!item.isFinish) {
                    target = item;
                    break;
                }
            }
        }
        UrlOpener.open(activity, target.contentLink);
    }

    public void openLesson(SpokenOCSLesson lesson, boolean isWeb, String bid, boolean isReview, String source) {
        if (lesson == null || TextUtils.isEmpty(lesson.lessonId)) {
            return;
        }
        BIUtils.trackEvent(activity, "class_myClass_task_lesson", new String[]{"class_id", "lesson_id", "bid", "is_review"},
                new String[]{classId, lesson.lessonId, bid, isReview || review ? "yes" : "no"});
        if (isWeb) {
            LessonRouter.openLessonView(activity, classId, lesson.lessonId, null, source);
        } else {
            LessonRouter.openLessonPlayer(activity, classId, lesson.lessonId, false, true, null, source);
        }
    }

    public void openLive(SpokenLiveLesson live) {
        if (live == null) {
            return;
        }
        if (!TextUtils.isEmpty(live.reservationId)) {
            LiveClassDetailActivity.start(activity, live.reservationId, LiveClassDetailActivity.PAGE_TYPE_LIVE_CLASS);
        } else {
            reserve(live.lessonId, live.lessonName);
        }
    }

    public void openStageTest(SpokenTaskResponseModel.SpokenStageTest stageTest) {
        if (stageTest == null) {
            return;
        }
        if (!TextUtils.isEmpty(stageTest.reservationId)) {
            LiveClassDetailActivity.start(activity, stageTest.reservationId, LiveClassDetailActivity.PAGE_TYPE_TEST_DETAIL, stageTest.testId);
        } else {
            reserve(stageTest.lessonId, stageTest.lessonName);
        }
    }

    /** A task opens at its first part not finished: lesson, then live lesson, then practice. */
    public void startTask(SpokenTaskResponseModel.SpokenTask task) {
        if (task == null) {
            return;
        }
        if (task.ocsLesson != null && !task.ocsLesson.isFinish) {
            openLesson(task.ocsLesson, false, task.taskId, task.hasLearned, "Hitalk成人_任务列表");
        } else if (task.liveLesson != null && !"finished".equals(task.liveLesson.finishStatus)) {
            openLive(task.liveLesson);
        } else if (task.consolidationObject != null) {
            openPractice(task.consolidationObject, task.consolidationObject.isFinish, true);
        } else if (task.ocsLesson != null) {
            openLesson(task.ocsLesson, false, task.taskId, true, "Hitalk成人_任务列表");
        }
    }

    /** Books the task's live lesson. */
    public void reserveTask(SpokenTaskResponseModel.SpokenTask task) {
        if (task == null || task.liveLesson == null) {
            return;
        }
        reserve(task.liveLesson.lessonId, task.liveLesson.lessonName);
    }

    private void reserve(String lessonId, String lessonName) {
        KidsReserveActivity.startForAdult(activity, classId, lessonId, lessonName);
    }
}
