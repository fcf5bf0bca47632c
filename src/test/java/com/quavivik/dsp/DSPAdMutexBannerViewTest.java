/*
 * Sets a mutex callback on a DSPAdMutexBannerView, gives it a DSP id and two ad ids with no ad
 * served, and after idling the main looper checks that the callback reported the id, the old list
 * and an empty new list.
 */
package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavivik.dsp.views.banner.DSPAdMutexBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.DspOptions;

/** A mutex banner asks for one of its ads; with none served it reports an empty pick and shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class DSPAdMutexBannerViewTest {

    @Test
    public void noAdServedReportsEmptyPick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DSPAdMutexBannerView banner = new DSPAdMutexBannerView(activity);
        // Starts as "unset" so a callback that never runs fails the assertion.
        final List<String> picked = new ArrayList<>(Arrays.asList("unset"));
        DspOptions options = new DspOptions();
        options.setMutexCallback(new DSPAdMutexBannerView.MutexCallback() {
            @Override
            public void onResult(String dspId, List<String> oldAds, List<String> newAds) {
                picked.clear();
                // Formats the result as id:old->new; here that reads class_center:[ad1, ad2]->[].
                picked.add(dspId + ":" + oldAds + "->" + newAds);
            }
        });
        banner.setOptions(options);
        banner.setDspId("class_center", Arrays.asList("ad1", "ad2"));
        // Lets a result posted to the main looper reach the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[class_center:[ad1, ad2]->[]]", picked.toString());
    }
}
