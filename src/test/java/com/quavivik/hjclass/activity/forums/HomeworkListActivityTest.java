/*
 * Checks that the class homework screen loads the class's homework page in its web fragment, and
 * that its "my homework" button opens a second screen loading the user's own list. Both screens
 * are built from the intents their callers actually start, and the loaded URL is read from the
 * fragment's web view shadow.
 */
package com.quavivik.hjclass.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.ApiUrls;

/** The class homework page shows the class's homework list; "my homework" opens the user's own list. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListActivityTest {

    /**
     * Finds the web fragment in the given container and returns the last URL its web view was
     * asked to load. A different fragment type in the container fails the cast.
     */
    private static String loaded(FragmentActivity page, int container) {
        X5JSWebViewFragment web = (X5JSWebViewFragment) page.getSupportFragmentManager().findFragmentById(container);
        return shadowOf(web.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void showsTheClassListAndOpensMyHomework() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only records an intent on the caller. The test then builds the screen from that
        // intent, so the extras start() sets are what the screen reads.
        HomeworkListActivity.start(caller, "42");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        HomeworkListActivity page = Robolectric.buildActivity(HomeworkListActivity.class, intent).setup().get();
        // For class "42", the loaded URL is BASE_URL followed by "42/job_v1/?platform=android".
        assertEquals(ApiUrls.BASE_URL + "42/job_v1/?platform=android", loaded(page, R.id.rl_homework_list_web_container));

        page.findViewById(R.id.tv_homework_list_mylist).performClick();
        Intent mine = shadowOf(page).getNextStartedActivity();
        MyHomeworkListActivity myPage = Robolectric.buildActivity(MyHomeworkListActivity.class, mine).setup().get();
        // The user's own list uses the same class id, with "myjob" in place of the list page's
        // path end.
        assertEquals(ApiUrls.BASE_URL + "42/job_v1/myjob?platform=android", loaded(myPage, R.id.rl_my_homework_list_web_container));
    }
}
