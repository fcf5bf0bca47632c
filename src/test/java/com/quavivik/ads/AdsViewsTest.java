/*
 * Checks that two ad views build their parts. AdsBannerView hands out a slider and a close button
 * that has an image; BindInstallView takes its ad id from the bindDataServerId attribute, labels
 * its continue button "继续" and passes each tap to its listener.
 */
package com.quavivik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.quavivik.ads.module.banner.AdsBannerView;
import com.quavivik.ads.module.bindinstall.BindInstallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner hands out its slider and close button; the bind-install block shows its continue button and passes a tap on. */
@RunWith(RobolectricTestRunner.class)
public class AdsViewsTest {

    @Test
    public void bannerHasSliderAndClose() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdsBannerView banner = new AdsBannerView(activity);
        assertNotNull(banner.getSlider());
        assertNotNull(banner.getCloseButton().getDrawable());
    }

    @Test
    public void bindInstallContinues() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // An attribute set built in code gives the view its ad id just as a layout attribute
        // would.
        BindInstallView view = new BindInstallView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bindDataServerId, "bind1").build());
        assertEquals("bind1", view.getAdsId());
        // A one-element array lets the anonymous listener count taps.
        final int[] taps = {0};
        view.setOnContinueClickListener(new BindInstallView.OnContinueClickListener() {
            @Override
            public void onContinueClick() {
                taps[0]++;
            }
        });
        android.widget.TextView button = view.findViewById(R.id.bind_act_jump);
        assertEquals("继续", button.getText().toString());
        // One click must produce exactly one listener call.
        button.performClick();
        assertEquals(1, taps[0]);
    }
}
