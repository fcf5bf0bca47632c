/*
 * Checks the class radar fragment end to end against the shared stub server. The test first adds
 * six dimensions, each scored 6 of 10, to the server's radar state for class "radar-1". It then
 * hosts the fragment in a bare FragmentActivity and waits for the chart to load before checking
 * the legend and the empty-state image. Last, it clicks the chart and builds the list activity
 * from the intent that click started, to check its rows.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.LessonHomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LearningSystemClassIndexRadarViewFragmentTest {

    /**
     * Builds one radar dimension in the shape the stub server returns it, with a fixed colour and
     * a maximum of 10. A score of 6 therefore shows as "6/10" in the list activity.
     */
    private static Map<String, Object> dimension(String name, int score) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dimension", name);
        m.put("color", "#3C9BF0");
        m.put("score", score);
        m.put("maxScore", 10);
        return m;
    }

    @Test
    public void showsTheClassRadarAndOpensItsList() throws Exception {
        // This is the list the shared server itself holds, so each add changes what the server
        // returns for "radar-1".
        List<Map<String, Object>> radar = LessonHomeEndpoints.classState(StubServer.shared(), "radar-1").radar;
        for (String name : new String[]{"听力", "阅读", "词汇", "语法", "口语", "写作"}) {
            radar.add(dimension(name, 6));
        }
        // setup() takes the host through create, start and resume, so the fragment can be
        // committed into its content view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LearningSystemClassIndexRadarViewFragment.newInstance("radar-1")).commitNow();
        View chart = host.findViewById(R.id.rl_radarview_with_data_container);
        // The radar data arrives asynchronously, so this polls until the chart container is shown.
        waitFor(() -> chart.getVisibility() == View.VISIBLE);

        LinearLayout legend = host.findViewById(R.id.ll_category_values_container_radar_view);
        // Six dimensions were seeded, yet the legend is expected to hold five rows, starting with
        // the first one added. The list activity below shows all six.
        assertEquals(5, legend.getChildCount());
        assertEquals("听力", ((TextView) legend.getChildAt(0).findViewById(
                R.id.tv_category_name_learning_system_radar_view_fragment_item)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.iv_radarview_without_data).getVisibility());

        // Robolectric records the started intent instead of launching it, so the test builds
        // RadarViewListActivity from that intent itself.
        chart.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        RadarViewListActivity list = Robolectric.buildActivity(RadarViewListActivity.class, next).setup().get();
        LinearLayout rows = list.findViewById(R.id.ll_radar_view_list);
        assertEquals(6, rows.getChildCount());
        // Row index 5 is the last dimension added, 写作. Its text joins the score and the maximum as
        // "6/10".
        assertEquals("写作 6/10", ((TextView) rows.getChildAt(5).findViewById(
                R.id.tv_category_name_learning_system_radar_view_fragment_item)).getText().toString());
    }
}
