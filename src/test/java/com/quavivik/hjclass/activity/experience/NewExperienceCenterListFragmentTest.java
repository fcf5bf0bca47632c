package com.quavivik.hjclass.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassExperienceIntroActivity;
import com.quavivik.hjclass.enums.ClassFlagEnum;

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
public class NewExperienceCenterListFragmentTest {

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

    private static Map<String, Object> experienceClass(int id, String name, boolean hot) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("class_id", id);
        c.put("class_name", name);
        c.put("teacher_name", "李老师");
        c.put("total_lesson_num", 3);
        c.put("hot", hot);
        return c;
    }

    /** The experience centre's hot page lists only the hot experience classes; a card opens that class's trial-course intro. */
    @Test
    public void hotClassOpensItsIntro() throws Exception {
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(experienceClass(701, "西班牙语体验课", true));
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(experienceClass(702, "德语体验课", false));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewExperienceCenterListFragment page = new NewExperienceCenterListFragment();
        page.setCondition(ClassFlagEnum.HOT);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.class_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("西班牙语体验课", ((TextView) card.findViewById(R.id.tv_class_list_name)).getText().toString());
        assertEquals("免费体验", ((TextView) card.findViewById(R.id.tv_class_list_price)).getText().toString());
        card.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ClassExperienceIntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("class_id"));
    }
}
