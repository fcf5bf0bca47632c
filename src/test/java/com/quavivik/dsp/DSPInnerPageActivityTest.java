/*
 * Writes a 60x40 PNG as the ad picture, builds a DSPEntity whose ad holds that image, and starts
 * DSPInnerPageActivity with the id, picture address and entity in the intent. The first test also
 * passes an options key with an ad-event listener and sets a target address. It waits until the
 * root view is visible, checks that onAdShow got the target, and closes the screen with its cancel
 * button. The second test passes no options and reads the "DSP" log for the show report, which
 * must name the laid-out size of the ad image view.
 */
package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import o.AdEventListener;
import o.DSPOptionsCache;

/** The interstitial opened with an ad shows its picture, tells the host, and closes from its button. */
@RunWith(RobolectricTestRunner.class)
public class DSPInnerPageActivityTest {

    /** A 60x40 picture written to the cache folder, as a file address. */
    private static String picture(String name) throws Exception {
        // Each test passes its own file name, so the two pictures are written to separate files.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + png.getAbsolutePath();
    }

    @Test
    public void showsAdAndCloses() throws Exception {
        String url = picture("ad.png");
        DSPEntity entity = new DSPEntity();
        DSPEntity.DataBean.AD ad = new DSPEntity.DataBean.AD();
        ad.getImgList().add(new DSPEntity.DataBean.AD.ImgListBean(url, 3));
        ad.setTargetUrl("http://127.0.0.1:1/target");
        entity.getData().setAd(ad);
        final List<String> shown = new ArrayList<>();
        DSPInnerPageOptions options = new DSPInnerPageOptions.Builder().withAdEventListener(new AdEventListener() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void onAdShow(String targetUrl) {
                // Records the address handed to onAdShow; the test expects the ad's target
                // address.
                shown.add(targetUrl);
            }

            @Override
            public void onAdClick(String targetUrl) {
            }
        }).build();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DSPInnerPageActivity.class);
        intent.putExtra(DSPInnerPageActivity.INTENT_EXTRA_DSP_ID, "dsp1");
        intent.putExtra(DSPInnerPageActivity.INTENT_EXTRA_DSP_URL, url);
        intent.putExtra(DSPInnerPageActivity.INTENT_EXTRA_DSP_ENTITY, entity);
        // The options travel as the key DSPOptionsCache.put returns, not as the object itself.
        intent.putExtra(DSPInnerPageActivity.INTENT_EXTRA_DSP_OPTION_KEY, DSPOptionsCache.put(options));
        DSPInnerPageActivity page = Robolectric.buildActivity(DSPInnerPageActivity.class, intent).setup().get();

        View root = page.findViewById(R.id.root_view);
        // Up to 100 rounds of 50 ms; the root turning visible is taken as the sign that the ad is
        // displayed.
        for (int i = 0; i < 100 && root.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("http://127.0.0.1:1/target", shown.get(0));

        page.findViewById(R.id.ad_cancel).performClick();
        // The cancel button's click must finish the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void showReportCarriesTheShownImageSize() throws Exception {
        String url = picture("ad2.png");
        DSPEntity entity = new DSPEntity();
        DSPEntity.DataBean.AD ad = new DSPEntity.DataBean.AD();
        ad.getImgList().add(new DSPEntity.DataBean.AD.ImgListBean(url, 3));
        ad.getAdInfoList().add(new DSPEntity.DataBean.AD.AdInfo());
        entity.getData().setAd(ad);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DSPInnerPageActivity.class);
        intent.putExtra(DSPInnerPageActivity.INTENT_EXTRA_DSP_ID, "dsp2");
        intent.putExtra(DSPInnerPageActivity.INTENT_EXTRA_DSP_URL, url);
        intent.putExtra(DSPInnerPageActivity.INTENT_EXTRA_DSP_ENTITY, entity);
        DSPInnerPageActivity page = Robolectric.buildActivity(DSPInnerPageActivity.class, intent).setup().get();

        String show = null;
        for (int i = 0; i < 100 && show == null; i++) {
            Thread.sleep(50);
            // idleFor also moves the looper clock ahead 50 ms, so delayed posts run, not only
            // those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Scans every "DSP" log entry each round and keeps the last one that starts with "show
            // ".
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DSP")) {
                if (item.msg.startsWith("show ")) {
                    show = item.msg;
                }
            }
        }
        ImageView image = page.findViewById(R.id.ad_big_bg);
        // A positive width shows the image view was laid out, so the report must name its real
        // size as viewSize=WxH from getWidth and getHeight; the report text is also the failure
        // message.
        assertTrue(image.getWidth() > 0);
        assertTrue(show, show.contains("viewSize=" + image.getWidth() + "x" + image.getHeight()));
    }
}
