/*
 * Checks that InnerPageActivity.init starts the interstitial only when AdsManager holds an ad
 * entity for the position, and only the first time for that position. The started intent is then
 * used to build the page, whose big picture area is visible and whose cancel button finishes it.
 */
package com.quavivik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.ads.module.innerpage.InnerPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import lib.AdsEntity;
import lib.AdsItem;
import lib.AdsManager;
import lib.InnerPageOptions;

/** The interstitial opens once per ad position with the cached ad's picture, and its close button shuts it. */
@RunWith(RobolectricTestRunner.class)
public class InnerPageActivityTest {

    @Test
    public void opensOnceAndCloses() {
        Activity host = Robolectric.setupActivity(Activity.class);
        InnerPageActivity.init(host, "none", new InnerPageOptions());
        // A position with no cached entity starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Caching one entity with one item for "inner1" is what lets the next init start the page.
        AdsManager.getInstance().putAdsEntity("inner1", new AdsEntity(
                Collections.singletonList(new AdsItem("http://127.0.0.1:1/ad.png", "no.such.app"))));
        InnerPageActivity.init(host, "inner1", new InnerPageOptions());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(InnerPageActivity.class.getName(), intent.getComponent().getClassName());
        // The position reaches the page as the ADS_ID extra.
        assertEquals("inner1", intent.getStringExtra(InnerPageActivity.ADS_ID));

        // A second init for the same position starts nothing.
        InnerPageActivity.init(host, "inner1", new InnerPageOptions());
        assertNull(shadowOf(host).getNextStartedActivity());

        InnerPageActivity page = Robolectric.buildActivity(InnerPageActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ad_big_bg).getVisibility());
        page.findViewById(R.id.ad_cancel).performClick();
        assertTrue(page.isFinishing());
    }
}
