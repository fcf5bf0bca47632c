/*
 * Checks, under Robolectric, that a pre-test stored in the shared class-home cache becomes the
 * first entry of class "22"'s unit list, and that its card shows it and can open it. The test
 * fills the cache, adds the card fragment to a bare host activity, clicks the entrance and
 * inspects the intent that was started. The cache is reached through a single shared instance, so
 * the After method removes class "22" to keep its entry out of other tests.
 */
package com.quavivik.hjclass.activity.classhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import o.ClassHomepageCache;

/** The unit pager's first card, the class's pre-test. */
@RunWith(RobolectricTestRunner.class)
public class HomePagePreTestFragmentTest {

    @After
    public void forget() {
        // Without this, the tab model put into the shared cache would still be there for any later
        // test that reads class "22".
        ClassHomepageCache.getInstance().clear("22");
    }

    @Test
    public void aSkippedPreTestCanStillBeTakenFromItsCard() {
        ClassHomepageClassTabModel tab = new ClassHomepageClassTabModel();
        tab.isOpen = true;
        tab.pretest = new ClassHomepageClassTabModel.PretestBean();
        tab.pretest.title = "入学测试";
        tab.pretest.subtitle = "20分钟";
        tab.pretest.link = "http://paper/pre?classId=22";
        // The test name and the skipped label checked below tie status 2 to a pre-test the student
        // skipped.
        tab.pretest.pretestStatus = 2;
        tab.pretest.pretestType = 1;
        // Storing the tab model is enough for the cache to put the pre-test bean itself first in
        // the unit list, which is why the next check uses identity rather than equality.
        ClassHomepageCache.getInstance().putTabModel("22", tab);
        assertSame(tab.pretest, ClassHomepageCache.getInstance().getUnits("22").get(0));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and inflates its views synchronously, so the following
        // findViewById calls see them without idling the looper.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomePagePreTestFragment.newInstance("22")).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.content_view).getVisibility());
        assertEquals("入学测试", ((TextView) host.findViewById(R.id.test_title)).getText().toString());
        TextView entrance = host.findViewById(R.id.test_entrance);
        assertEquals("已跳过", entrance.getText().toString());
        // The card stays tappable even though the pre-test was skipped.
        assertTrue(entrance.isEnabled());

        entrance.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LearningSystemWebActivity.class.getName(), next.getComponent().getClassName());
        // The link already carries a query, so the expected URL adds needBack=1 with "&" rather
        // than "?".
        assertEquals("http://paper/pre?classId=22&needBack=1", next.getStringExtra("url_key"));
    }
}
