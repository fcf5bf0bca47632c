/*
 * Starts the transparent-header web screen through its Companion.start launcher from a host
 * activity, then builds the screen from the intent the launcher produced, as the system would. The
 * first test checks the URL loaded into the fragment's web view and the page_resume analytics
 * event. It then checks the title arriving through ActionBarCallbackManager and showing once the
 * header is not immersive, app scheme links going to SchemeActivity while web links stay in the
 * page, and the close button. The second test sends a share through the dialog panel and checks
 * that ShareManager recorded the first channel, the page link and a screenshot file.
 */
package com.quavivik.ralnotor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.ralnotor.browser.activity.CommonTransparentHeaderWebActivity;

import android.app.AlertDialog;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The transparent-header page, started as its launcher does: loads the page, titles, routes app links, closes. */
@RunWith(RobolectricTestRunner.class)
public class CommonTransparentHeaderWebActivityTest {

    @Test
    public void pageLoadsTitlesRoutesAndCloses() {
        Activity host = Robolectric.setupActivity(Activity.class);
        CommonTransparentHeaderWebActivity.Companion.start(host, "https://page.test/intro", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonTransparentHeaderWebActivity.class.getName(), intent.getComponent().getClassName());

        // Recorded events are cleared before the screen starts, so the newest event afterwards is
        // the screen's own resume.
        BIUtils.clear();
        ActivityController<CommonTransparentHeaderWebActivity> controller =
                Robolectric.buildActivity(CommonTransparentHeaderWebActivity.class, intent).setup();
        CommonTransparentHeaderWebActivity screen = controller.get();
        // Idling lets work posted during setup, such as the fragment's load, run before the web
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();

        X5JSWebViewFragment page = screen.getMFragment();
        ShadowWebView web = shadowOf(page.getWebView());
        assertEquals("https://page.test/intro", web.getLastLoadedUrl());
        // the page's resume is counted by the app's lifecycle callback
        BIUtils.Event resumed = BIUtils.events().get(BIUtils.events().size() - 1);
        assertEquals("page_resume", resumed.name);
        assertEquals("CommonTransparentHeaderWebActivity", resumed.params.get("page"));

        TextView title = screen.findViewById(com.quavivik.ralnotor.browser.R.id.tv_title);
        // The title is hidden at first, and it is checked as visible only after
        // setHeaderBarImmersive(false).
        assertEquals(View.GONE, title.getVisibility());
        ActionBarCallbackManager.getInstance().notifyTitleChanged("课程介绍");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课程介绍", title.getText().toString());
        screen.setHeaderBarImmersive(false);
        assertEquals(View.VISIBLE, title.getVisibility());

        // an app link opens its screen and the page does not load it; other links stay in the page
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(),
                "hujiangclass3://classindex?classId=12"));
        Intent routed = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), routed.getComponent().getClassName());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "https://page.test/next"));

        screen.findViewById(com.quavivik.ralnotor.browser.R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePagesShareGoesToTheSharePanelWithThePageAndItsScreenshot() {
        // Replacing the io scheduler with trampoline runs io work on the calling thread, so the
        // screenshot file exists before the assertions. reset in finally restores the default
        // schedulers for other tests.
        RxJavaPlugins.setIoSchedulerHandler(sch -> Schedulers.trampoline());
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            CommonTransparentHeaderWebActivity.Companion.start(host, "https://page.test/share", null);
            CommonTransparentHeaderWebActivity screen = Robolectric.buildActivity(CommonTransparentHeaderWebActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            screen.findViewById(com.quavivik.ralnotor.browser.R.id.iv_share).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            // 微信好友, the first channel
            panel.getListView().performItemClick(panel.getListView().getAdapter().getView(0, null, panel.getListView()), 0, 0);

            ShareManager share = ShareManager.instance(screen);
            // lastChannel and lastModel hold the most recent share, so they reflect the click
            // above.
            assertEquals(ShareChannel.CHANNEL_WX_FRIEND, share.lastChannel);
            assertEquals("https://page.test/share", share.lastModel.link);
            // The screenshot path must name a file that exists, not merely be set.
            assertTrue(new File(share.lastModel.imageUrl).isFile());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
