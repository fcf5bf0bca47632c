package o;

import com.quavivik.hjclass.model.SpokenConsolidation;
import com.quavivik.hjclass.model.SpokenLiveLesson;
import com.quavivik.hjclass.model.SpokenOCSLesson;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

/**
 * Taps on the spoken class home's task rows. Ignoring a recommended task is its start click
 * (onStartClick sends the ignore); the stage-test and reserve taps are the cards' own.
 */
public abstract class SpokenTaskItemClickListener implements OnSpokenItemClickListener {

    public abstract void onPracticeClick(SpokenConsolidation consolidation, boolean isReview, boolean isWeb);

    public abstract void onLessonClick(SpokenOCSLesson lesson, boolean isWeb, String bid, boolean isReview);

    public abstract void onLessonDownloadClick(SpokenOCSLesson lesson, String s);

    public abstract void onLiveClick(SpokenLiveLesson live, String taskType, boolean isReview);

    public abstract void onTaskClick(SpokenTaskResponseModel.SpokenTask task);

    public abstract void onCommitClick(SpokenTaskResponseModel.SpokenTask task);

    public abstract void onStartClick(SpokenTaskResponseModel.SpokenTask task);

    @Override
    public void onIgnoreClick(SpokenTaskResponseModel.SpokenTask task) {
        onStartClick(task);
    }
}
