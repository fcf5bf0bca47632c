/*
 * Checks two share surfaces. NewSharePopup shows its title; on the WeChat tap, through a listener
 * the test wires to ShareManager, it shares to WeChat friends. ShareManager keeps the last channel
 * and model, and a toast tells that the client is missing. ShareDialog passes each tapped channel
 * to its OnShareListener and closes on cancel. Both tests re-enable ButterKnife's debounced clicks
 * and drain the main looper between taps so each click is accepted.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.checkin.CheckInSharePopup;
import com.quavivik.hjclass.widgets.dialog.ShareDialog;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The share bar and the share dialog pass the tapped channel on; a missing client is told. */
@RunWith(RobolectricTestRunner.class)
public class ShareBarTest {

    /** ButterKnife lets one click through per frame; a frame lost at the end of another test would block all. */
    private static void enableDebouncedClicks() {
        try {
            // The field is static, so set is called with a null target, and setAccessible allows
            // writing it whatever its access modifier.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of leaving later clicks
            // silently blocked.
            throw new AssertionError(e);
        }
    }

    @Test
    public void tappingWechatInTheShareBarSharesThereAndTellsNoClientIsInstalled() {
        final Activity host = Robolectric.setupActivity(Activity.class);
        enableDebouncedClicks();
        final ShareModel model = new ShareModel();
        model.shareTitle = "我的学生证";
        NewSharePopup popup = new NewSharePopup(host, "分享给好友");
        // Only onShareWechat does anything; the other channels stay empty because only WeChat is
        // tapped.
        popup.setShareListener(new NewSharePopup.ShareActionListener() {
            @Override
            public void onShareQqZone() {
            }

            @Override
            public void onShareQq() {
            }

            @Override
            public void onShareWeibo() {
            }

            @Override
            public void onShareWechatMoment() {
            }

            @Override
            public void onShareWechat() {
                // ShareManager records the channel and model of this call, which the assertions
                // read back.
                ShareManager.instance(host).shareToWXFriends(host, model);
            }

            @Override
            public void onSave() {
            }
        });
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        assertEquals("分享给好友", ((TextView) popup.getContentView().findViewById(R.id.iv_title)).getText().toString());
        popup.getContentView().findViewById(R.id.fl_wechat).performClick();
        // Drains the main looper so work posted by the click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The test relies on instance(host) returning the same object the listener used.
        assertEquals(ShareChannel.CHANNEL_WX_FRIEND, ShareManager.instance(host).lastChannel);
        assertEquals(model, ShareManager.instance(host).lastModel);
        // No WeChat client is installed under Robolectric, so the missing-client toast is
        // expected.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDialogReportsEachChannelAndCancelCloses() {
        Activity host = Robolectric.setupActivity(Activity.class);
        final List<String> heard = new ArrayList<>();
        ShareDialog dialog = new ShareDialog(host);
        dialog.setShareListener(new CheckInSharePopup.OnShareListener() {
            @Override
            public void onShareWXFriends() {
                heard.add("wx");
            }

            @Override
            public void onShareWXCircle() {
                heard.add("circle");
            }

            @Override
            public void onShareSinaWeibo() {
                heard.add("weibo");
            }

            @Override
            public void onShareQQ() {
                heard.add("qq");
            }

            @Override
            public void onShareQZone() {
                heard.add("qzone");
            }

            @Override
            public void onShareOther() {
                heard.add("other");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onShareSuccess() {
            }

            @Override
            public void onShareFailed() {
            }
        });
        dialog.show();
        enableDebouncedClicks();

        dialog.findViewById(R.id.fl_qq).performClick();
        // Without this idle the debounce would still block clicks and the weibo tap would be
        // dropped, leaving only "qq".
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.fl_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[qq, weibo]", heard.toString());

        // Cancel must close the dialog; whether onCancel was heard is not checked.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
