/*
 * Binds a recommended spoken task to SpokenRecommendItem twice, first unbooked and then booked,
 * and checks what each state shows. The listener records only ignore taps, so the test can prove
 * the ignore button hands the bound task back. The same view instance is rebound, so the booked
 * state must also show the nested task item that the unbooked state hid.
 */
package com.quavivik.hjclass.spoken.classes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenLiveLesson;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import o.OnSpokenItemClickListener;

/** A recommended spoken task: to ignore or book while new, its live lesson's time once booked. */
@RunWith(RobolectricTestRunner.class)
public class SpokenRecommendItemTest {

    /**
     * Builds a task recommended from a source task; only hasReserve differs between calls, and it
     * decides which layout the item shows.
     */
    private static SpokenTaskResponseModel.SpokenTask task(boolean reserved) {
        SpokenTaskResponseModel.SpokenTask task = new SpokenTaskResponseModel.SpokenTask();
        task.taskName = "机场英语";
        task.sourceTaskName = "点餐";
        task.hasReserve = reserved;
        task.liveLesson = new SpokenLiveLesson();
        task.liveLesson.lessonName = "机场值机";
        task.liveLesson.reserveTime = "12月20日 19:00";
        task.liveLesson.reserveStatusTip = "未预约";
        return task;
    }

    @Test
    public void aNewRecommendationCanBeIgnoredAndABookedOneShowsItsTime() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SpokenRecommendItem item = new SpokenRecommendItem(activity);
        // One-slot array so the anonymous listener can record the task it was given.
        final SpokenTaskResponseModel.SpokenTask[] ignored = {null};
        item.setOnItemClickListener(new OnSpokenItemClickListener() {
            @Override
            public void onStageTestClick(SpokenTaskResponseModel.SpokenStageTest stageTest) {
            }

            @Override
            public void onIgnoreClick(SpokenTaskResponseModel.SpokenTask task) {
                ignored[0] = task;
            }

            @Override
            public void onReserveClick(SpokenTaskResponseModel.SpokenTask task) {
            }
        });
        SpokenTaskResponseModel.SpokenTask fresh = task(false);
        item.setData(fresh);
        // The source task name is wrapped into the recommendation line, so this text changes
        // whenever sourceTaskName does.
        assertEquals("根据「点餐」为你推荐", ((TextView) item.findViewById(R.id.tv_according_spoken_recommend)).getText().toString());
        assertEquals(View.GONE, item.findViewById(R.id.sti_spoken_recommend).getVisibility());
        item.findViewById(R.id.tv_ignore_spoken_recommend).performClick();
        // assertSame proves the listener receives the bound object itself, not an equal copy.
        assertSame(fresh, ignored[0]);

        item.setData(task(true));
        SpokenTaskItem taskView = (SpokenTaskItem) item.findViewById(R.id.sti_spoken_recommend);
        assertEquals(View.VISIBLE, taskView.getVisibility());
        // Once booked, the nested item's status line shows the live lesson's reserve time rather
        // than its status tip, and it reports no reserve button location.
        assertEquals("12月20日 19:00", ((TextView) taskView.findViewById(R.id.tv_live_status_spoken_task)).getText().toString());
        assertNull(taskView.getReserveBtnLocation());
    }
}
