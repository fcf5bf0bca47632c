/*
 * Checks SmallBulbView's red point across loads. AdsApi is given a canned answer for "bulb1" only;
 * loading an unknown position leaves the point hidden, loading "bulb1" shows it, a tap on the bulb
 * layout calls the host's listener once and hides the point, and loading the same position again
 * keeps it hidden because that address was already seen.
 */
package com.quavivik.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.quavivik.ads.module.bulb.SmallBulbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import core.AdsApi;
import core.AdsEntity;
import core.AdsItem;
import core.AdsResponse;
import core.SmallBulbOptions;

/** The bulb shows its red point for a new ad address; a tap clears it, tells the host, and the same address shows no point again. */
@RunWith(RobolectricTestRunner.class)
public class SmallBulbViewTest {

    @Test
    public void redPointUntilClicked() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // One entity with one item; the item's second value is the address whose newness decides
        // the red point.
        AdsApi.putAnswer("bulb1", new AdsResponse(Collections.singletonList(new AdsEntity(Collections.singletonList(
                new AdsItem("http://127.0.0.1:1/bulb.png", "hjclass://bulb/1"))))));
        SmallBulbView bulb = new SmallBulbView(activity, Robolectric.buildAttributeSet().build());
        SmallBulbOptions options = new SmallBulbOptions();
        final int[] clicks = {0};
        // The click listener reaches the view through the options, set before any load.
        options.bulbClickListener = new SmallBulbView.OnBulbClickListener() {
            @Override
            public void onBulbClicked() {
                clicks[0]++;
            }
        };
        bulb.setSmallBulbOptions(options);

        bulb.loadBulb("none", activity);
        // No answer exists for "none", so the point stays gone.
        assertEquals(View.GONE, bulb.findViewById(R.id.read_point).getVisibility());

        bulb.loadBulb("bulb1", activity);
        assertEquals(View.VISIBLE, bulb.findViewById(R.id.read_point).getVisibility());
        bulb.findViewById(R.id.small_bulb_layout).performClick();
        assertEquals(1, clicks[0]);
        // The tap both notifies the host and hides the point.
        assertEquals(View.GONE, bulb.findViewById(R.id.read_point).getVisibility());

        // Same position and address again: the point must stay hidden.
        bulb.loadBulb("bulb1", activity);
        assertEquals(View.GONE, bulb.findViewById(R.id.read_point).getVisibility());
    }
}
