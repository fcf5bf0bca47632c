package com.quavivik.hjclass.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassExperienceIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewExperienceCenterActivityTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The experience centre opens on its hot classes; a card opens that class's trial-course intro. */
    @Test
    public void hotClassOpensItsIntro() throws Exception {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("class_id", 711);
        c.put("class_name", "意大利语体验课");
        c.put("teacher_name", "李老师");
        c.put("total_lesson_num", 3);
        c.put("hot", true);
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(c);

        final NewExperienceCenterActivity a = Robolectric.buildActivity(NewExperienceCenterActivity.class).setup().get();
        assertEquals("体验课中心", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.class_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        android.view.View card = null;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if ("意大利语体验课".equals(((TextView) row.findViewById(R.id.tv_class_list_name)).getText().toString())) {
                card = row;
            }
        }
        assertEquals("免费体验", ((TextView) card.findViewById(R.id.tv_class_list_price)).getText().toString());
        card.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassExperienceIntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("711", next.getStringExtra("class_id"));
    }
}
