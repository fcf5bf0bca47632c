/*
 * Binds a stage test to SpokenStageTestItem and checks its name, that the date line is visible and
 * the right-side views are invisible, then taps the card. The same test object is bound twice with
 * canReserve flipped in between, and a tap reaches the listener only after the bind where it is
 * true.
 */
package com.quavivik.hjclass.spoken.classes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import o.OnSpokenItemClickListener;

/** The stage-test card shows the test and passes a tap on only when the test can be booked. */
@RunWith(RobolectricTestRunner.class)
public class SpokenStageTestItemTest {

    @Test
    public void bookableTestPassesTheTapOn() {
        Activity host = Robolectric.setupActivity(Activity.class);
        SpokenStageTestItem item = new SpokenStageTestItem(host);
        final List<SpokenTaskResponseModel.SpokenStageTest> tapped = new ArrayList<>();
        item.setOnItemClickListener(new OnSpokenItemClickListener() {
            @Override
            public void onStageTestClick(SpokenTaskResponseModel.SpokenStageTest stageTest) {
                tapped.add(stageTest);
            }

            @Override
            public void onIgnoreClick(SpokenTaskResponseModel.SpokenTask task) {
            }

            @Override
            public void onReserveClick(SpokenTaskResponseModel.SpokenTask task) {
            }
        });
        // A not-started test with a reserve time and canReserve false: shown in full, but not
        // bookable.
        SpokenTaskResponseModel.SpokenStageTest test = new SpokenTaskResponseModel.SpokenStageTest();
        test.lessonName = "第一阶段测试";
        test.reserveStatus = "noStart";
        test.reserveTime = "12月20日 19:00";
        test.reserveStatusTip = "已预约";
        test.canReserve = false;
        item.setData(test);

        assertEquals("第一阶段测试", ((TextView) item.findViewById(R.id.tv_test_name_spoken_stage_test)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_test_date_spoken_stage_test).getVisibility());
        // INVISIBLE rather than GONE, so the right-side container still keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, item.findViewById(R.id.ll_right_views_container_stage_test).getVisibility());
        item.performClick();
        assertTrue(tapped.isEmpty());

        // The flag is flipped and the object rebound before the tap is retried; this time one tap
        // reaches onStageTestClick.
        test.canReserve = true;
        item.setData(test);
        item.performClick();
        assertEquals(1, tapped.size());
    }
}
