/*
 * Gives a kids home header study data with 12 points about to expire and checks the warning text.
 * It then closes the warning and builds a second header for the same class id, which must start
 * with the warning hidden, so the closed state is kept beyond the header object that closed it.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenKidsStudyDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kids home header warns of points about to expire until the parent closes the warning. */
@RunWith(RobolectricTestRunner.class)
public class SpokenKidsParentHeaderTest {

    /**
     * Returns fresh data on each call, so the second header gets no state from the first through
     * the bean.
     */
    private static SpokenKidsStudyDataBean expiring() {
        SpokenKidsStudyDataBean data = new SpokenKidsStudyDataBean();
        data.expiredPoints = 12;
        data.expiredPointsDate = "2026-12-31 00:00:00";
        return data;
    }

    @Test
    public void aClosedExpiryWarningStaysClosed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SpokenKidsParentHeader header = new SpokenKidsParentHeader(activity);
        header.setClassId("hc1");
        header.setStudyData(expiring());
        View tips = header.findViewById(R.id.rl_tips_container_spoken_kids);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // The date shown keeps only the day part of expiredPointsDate and drops the time.
        assertEquals("12点将于2026-12-31过期，请及时预约使用",
                ((TextView) header.findViewById(R.id.tv_tips_spoken_kids)).getText().toString());

        header.findViewById(R.id.iv_close_tips_spoken_kids_header).performClick();
        SpokenKidsParentHeader again = new SpokenKidsParentHeader(activity);
        again.setClassId("hc1");
        again.setStudyData(expiring());
        // The reopened header hides the tips container as GONE, not merely invisible.
        assertEquals(View.GONE, again.findViewById(R.id.rl_tips_container_spoken_kids).getVisibility());
    }
}
