/*
 * Drives the share panel and the share report listener in Robolectric and checks what they pass
 * on. The first test gives the panel a model and a config that hides one channel. It then clicks
 * views by id and reads what ShareManager's instance recorded as its last channel and model, and
 * checks the cancel view through a listener set afterwards. The second test feeds two callbacks to
 * the report listener and reads, in order, the events EventTracker.SENT collected.
 */
package com.quavivik.ralnotor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import o.EventTracker;
import o.ShareContent;

@RunWith(RobolectricTestRunner.class)
public class SharePanelViewTest {
    @Test
    public void tappingAChannelSharesTheModelThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePanelView panel = new SharePanelView(activity);
        activity.setContentView(panel);
        ShareModel model = ShareModel.create();
        model.shareTitle = "公开课";
        model.link = "http://127.0.0.1/live/1";
        // The model is set before any click so the panel has one to hand on; assertSame below
        // requires that very instance to reach ShareManager.
        panel.setShareModel(activity, model);
        ShareConfig config = new ShareConfig();
        // Only the Sina Weibo channel's display flag is cleared, so its item should be GONE while
        // the QQ friend item can still be clicked.
        config.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable = false;
        panel.setShareConfig(config);

        assertEquals(View.GONE, panel.findViewById(R.id.item_sina_weibo).getVisibility());
        panel.findViewById(R.id.item_qq_friend).performClick();
        // ShareManager.instance(activity) is read after the click; lastChannel and lastModel hold
        // what that click forwarded.
        assertEquals(ShareChannel.CHANNEL_QQ_FRIEND, ShareManager.instance(activity).lastChannel);
        assertSame(model, ShareManager.instance(activity).lastModel);

        // A one-element array lets the anonymous listener set a flag the test can still read,
        // since captured locals must be effectively final.
        final boolean[] cancelled = {false};
        panel.setOnCancelListener(new SharePanelView.CancelListener() {
            @Override
            public void onCancel() {
                cancelled[0] = true;
            }
        });
        panel.findViewById(R.id.cancel_view).performClick();
        assertEquals(true, cancelled[0]);
    }

    @Test
    public void reportListenerSendsChannelOrCopyLinkAsPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareReportListener listener = new ShareReportListener(activity);
        Map<String, Object> extra = new HashMap<>();
        extra.put("groupId", 7);
        listener.setExtraParams(extra);
        ShareContent content = new ShareContent();
        content.link = "http://127.0.0.1/live/1";
        // SENT is cleared so indexes 0 and 1 below refer to exactly the two calls made here.
        EventTracker.SENT.clear();
        listener.onShareClick(content, "wechat", false);
        // This call passes "qq" with true as its last argument, yet the expected platform is
        // "copylink" rather than "qq", so that flag switches the report to copy-link; the link
        // goes along as a parameter.
        listener.onShareFailed(content, "qq", true);
        assertEquals("click_sharechannel", EventTracker.SENT.get(0).name);
        assertEquals("wechat", EventTracker.SENT.get(0).params.get("platform"));
        assertEquals("300002", EventTracker.SENT.get(1).name);
        assertEquals("copylink", EventTracker.SENT.get(1).params.get("platform"));
        assertEquals("http://127.0.0.1/live/1", EventTracker.SENT.get(1).params.get("link"));
    }
}
