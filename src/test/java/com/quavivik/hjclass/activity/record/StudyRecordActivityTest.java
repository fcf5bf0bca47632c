/*
 * Checks the study-record screen's two tabs against class rows inserted through the class content
 * provider. Four rows are written for two users and three kinds. With user 61 logged in, the
 * booked tab (page 0) must list only that user's kind-0 class. After tapping the second title, the
 * graduated tab (page 1) must list only the kind-2 class. The back button then finishes the
 * activity.
 */
package com.quavivik.hjclass.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ClassContract;

/** The study record: the booked tab lists the user's booked classes, the graduated tab the graduated ones. */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordActivityTest {

    /**
     * Writes one class row straight into ClassContract's provider; the test relies on kind 0
     * appearing on the booked tab and kind 2 on the graduated tab.
     */
    private static void putClass(int classId, String name, int kind, int userId) {
        ContentValues v = new ContentValues();
        v.put("class_id", classId);
        v.put("class_short_name", name);
        v.put("class_kind", kind);
        v.put("user_id", userId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ClassContract.CONTENT_URI, v);
    }

    /**
     * Takes the fragment at the given index from the pager's own adapter and finds the record list
     * inside that fragment's view.
     */
    private static ListView listOfPage(StudyRecordActivity page, int index) {
        ViewPager pager = page.findViewById(R.id.pagers);
        View fragmentView = ((StudyRecordActivity.CustomFragmentAdapter) pager.getAdapter()).getItem(index).getView();
        return fragmentView.findViewById(R.id.study_record_list);
    }

    @Test
    public void bookedAndGraduatedTabsListTheUsersClassesOfThatKind() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(61, "学生", "token-61"));
        putClass(601, "日语预约班", 0, 61);
        // Kind 1 belongs to neither tab, so this row must be left out of both counts.
        putClass(602, "日语在读班", 1, 61);
        putClass(603, "日语毕业班", 2, 61);
        // Class 604 is kind 0 but belongs to user 62, so a booked count of exactly 1 proves that
        // other users' rows are filtered out.
        putClass(604, "别人的预约班", 0, 62);

        final StudyRecordActivity page = Robolectric.buildActivity(StudyRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyRecordActivity.class)).setup().get();
        final ListView booked = listOfPage(page, 0);
        // The list fills after a query rather than at once, so the test polls the adapter count.
        StudyFragmentTest.waitFor(() -> booked.getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter inflate a fresh row to read the name from.
        View row = booked.getAdapter().getView(0, null, booked);
        assertEquals("日语预约班", ((TextView) row.findViewById(R.id.my_class_name)).getText().toString());

        // The second tab turns the pager to the graduated classes.
        ((ViewGroup) page.findViewById(R.id.titles)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.pagers)).getCurrentItem());
        final ListView graduated = listOfPage(page, 1);
        StudyFragmentTest.waitFor(() -> graduated.getAdapter().getCount() == 1);
        row = graduated.getAdapter().getView(0, null, graduated);
        assertEquals("日语毕业班", ((TextView) row.findViewById(R.id.my_class_name)).getText().toString());

        // The top bar's navigation button must finish the screen.
        page.findViewById(R.id.drop_navi_ib).performClick();
        assertTrue(page.isFinishing());
    }
}
