/*
 * Shows AppRecommendationFragment, built with newInstance(true), through show() on a bare
 * FragmentActivity. The test checks that its list view exists and that tapping back removes the
 * fragment tagged "apps" from the manager.
 */
package com.quavivik.hjclass.activity.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The app recommendation page as a dialog: it shows the (empty) exchange list and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendationFragmentTest {

    @Test
    public void backClosesTheDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRecommendationFragment page = AppRecommendationFragment.newInstance(true);
        page.show(host.getSupportFragmentManager(), "apps");
        // show() only queues a transaction; executing it at once gives the fragment a view before
        // getView() is called.
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = page.getView().findViewById(R.id.app_recommendation_listview);
        assertNotNull(list);
        page.getView().findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag no longer resolving shows the dialog was dismissed through the fragment manager.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("apps"));
    }
}
