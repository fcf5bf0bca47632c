/*
 * Builds class-list data by hand (two classes dated relative to today and one HiTalk test lesson)
 * and passes it to MyClassListAdapter through setStaticData. It then adds progress for one class
 * through putDynamicData and reads the three inflated rows. Dates come from the current clock, so
 * the started and not-yet-started cases hold on whatever day the test runs.
 */
package com.quavivik.hjclass.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.HitalkTestLessonModel;
import com.quavivik.hjclass.network.model.ClassListDynamicDataBean;
import com.quavivik.hjclass.network.model.ClassListStaticDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The class list: started classes show progress and tasks, future ones their start, test lessons their state. */
@RunWith(RobolectricTestRunner.class)
public class MyClassListAdapterTest {

    /**
     * Formats the current time plus the given number of whole days as yyyy-MM-dd HH:mm:ss; the 24L
     * makes the millisecond product a long, so large offsets do not overflow int.
     */
    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + fromToday * 24L * 3600 * 1000));
    }

    /**
     * A class item whose begin and expiry times are the given day offsets from now, with a 180-day
     * valid term that the future row must print.
     */
    private static ClassListStaticDataBean.ClassItem item(String id, String name, int beginIn, int endIn) {
        ClassListStaticDataBean.ClassItem item = new ClassListStaticDataBean.ClassItem();
        item.classId = id;
        item.classShortName = name;
        item.beginTime = day(beginIn);
        item.expiredTime = day(endIn);
        item.classValidTerm = 180;
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startedFutureAndTestLessonRowsShowTheirState() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MyClassListAdapter adapter = new MyClassListAdapter(host);
        ClassListStaticDataBean data = new ClassListStaticDataBean();
        // Class 101 began 10 days ago and class 102 begins in 3 days, which decides which layout
        // each row uses.
        data.classList = Arrays.asList(item("101", "四级冲刺班", -10, 30), item("102", "雅思基础班", 3, 200));
        HitalkTestLessonModel test = new HitalkTestLessonModel();
        test.lessonId = "9";
        test.scheduleName = "口语体验课";
        test.startStatus = 8;
        data.hitalkTestLessonList = Arrays.asList(test);
        adapter.setStaticData(data);

        // Dynamic data exists only for class 101 and carries its classId, so it can pair with the
        // first row; class 102 has not started and gets none.
        ClassListDynamicDataBean.ClassDynamicData dynamic = new ClassListDynamicDataBean.ClassDynamicData();
        dynamic.classId = "101";
        dynamic.studyProgress = "40";
        dynamic.taskDoneStatus = 3;
        dynamic.finishedTaskCount = 2;
        dynamic.totalTaskCount = 5;
        // The list is copied into a new ArrayList rather than handed over as the fixed-size
        // Arrays.asList view.
        adapter.putDynamicData(new ArrayList<>(Arrays.asList(dynamic)));
        ListView list = new ListView(host);

        // Three rows: the two classes, followed by the test lesson.
        assertEquals(3, adapter.getCount());
        View started = adapter.getView(0, null, list);
        assertEquals("四级冲刺班", text(started, R.id.task_class_title));
        assertEquals(View.VISIBLE, started.findViewById(R.id.openClassView).getVisibility());
        // The string "40" in studyProgress appears as the bar's integer progress of 40.
        assertEquals(40, ((ProgressBar) started.findViewById(R.id.task_class_progressbar)).getProgress());
        // finishedTaskCount 2 and totalTaskCount 5 are split across two text views, and the second
        // one holds the leading " / ".
        assertEquals("2", text(started, R.id.task_status_tip1));
        assertEquals(" / 5", text(started, R.id.task_status_tip2));

        View future = adapter.getView(1, null, list);
        assertEquals(View.VISIBLE, future.findViewById(R.id.notOpenClassView).getVisibility());
        // A begin time 3 days ahead appears as 3天后开课, and the 180-day term as 有效期180天.
        assertEquals("3天后开课", text(future, R.id.class_begin_time));
        assertEquals("有效期180天", text(future, R.id.class_valid_date));

        View trial = adapter.getView(2, null, list);
        assertEquals(View.VISIBLE, trial.findViewById(R.id.spoken_class_icon).getVisibility());
        assertEquals("上课时间待定", text(trial, R.id.spoken_experience_time));
        // With startStatus 8, the test lesson row must show both the pending time text and the
        // waiting status text.
        assertEquals("等待顾问联系", text(trial, R.id.spoken_experience_status));
    }
}
