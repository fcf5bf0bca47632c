/*
 * Writes a 30x50 PNG into the activity's cache folder, stores it as the only item of the ad entity
 * under "splash1", and loads that key into a SplashView whose listener records each callback as a
 * string. The main looper is idled in a polling loop until the skip button turns visible. Then the
 * picture and the two host callbacks are checked in order: the ad tap first, the skip second.
 */
package com.quavivik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.quavivik.ads.module.splash.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.AdsEntity;
import lib.AdsItem;
import lib.AdsManager;
import lib.SplashOptions;

/** The splash shows the cached ad's picture with a skip button; a tap on the ad and then skip reach the host. */
@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    @Test
    public void showsAdThenSkips() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File png = new File(activity.getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Compressing at quality 100 gives a real, decodable file, so the view's image load
            // can produce a drawable.
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdsItem item = new AdsItem("file://" + png.getAbsolutePath(), null);
        // The entity is stored before loadAds because the view is asked for the ad by this same
        // key.
        AdsManager.getInstance().putAdsEntity("splash1", new AdsEntity(Collections.singletonList(item)));

        final List<String> events = new ArrayList<>();
        SplashOptions options = new SplashOptions();
        // With this flag set, the test expects the tap to arrive at onSplashClicked on the
        // listener, as "clicked true" below shows.
        options.handleClickManually = true;
        options.splashListener = new SplashView.SplashListener() {
            @Override
            public void onSplashFinished(boolean showAd) {
                events.add("finished " + showAd);
            }

            @Override
            public void onSplashClicked(AdsItem splashItem) {
                // Records only whether the item's address ends with the file name, so the event
                // text is the same whatever cache path the run uses.
                events.add("clicked " + splashItem.getImageUrl().endsWith("splash.png"));
            }
        };
        SplashView splash = new SplashView(activity);
        splash.setSplashOptions(options);
        splash.loadAds("splash1");

        // At most 100 rounds of 50 ms, about five seconds: the sleep gives work on other threads
        // time, and idle runs what they posted to the main looper.
        for (int i = 0; i < 100 && splash.getJumpButton().getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, splash.getJumpButton().getVisibility());
        assertNotNull(splash.getSplashImage().getDrawable());

        splash.getSplashLayout().performClick();
        splash.getJumpButton().performClick();
        // The list order shows the click callback came before the finish callback, and "finished
        // true" carries the showAd flag as true.
        assertEquals("[clicked true, finished true]", events.toString());
    }
}
