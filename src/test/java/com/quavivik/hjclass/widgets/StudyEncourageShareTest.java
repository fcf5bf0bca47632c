/*
 * Checks the first-study encouragement dialog fragment. Once the class's flag is set, shouldShow
 * is true. isShow then adds the fragment under its TAG and logs a firststudy_show event, after
 * which shouldShow turns false. After 300 ms the latest popup is a NewSharePopup. Tapping WeChat
 * there shares a link starting with "http" to WeChat friends.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.dialogfragment.StudyEncourageShareDialogFragment;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import o.ClassKeyUtils;
import o.FirstStudyManager;

/** The first-study encouragement: shown once per class, then shares the invitation link to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class StudyEncourageShareTest {

    @Test
    public void firstStudyDialogShowsOnceAndSharesToWechat() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The flag is stored under the key ClassKeyUtils builds from "c9", which shouldShow for
        // the same id is expected to read.
        FirstStudyManager.getInstance().putFlag(ClassKeyUtils.toKey("c9"), true);
        assertTrue(StudyEncourageShareDialogFragment.shouldShow("c9"));

        StudyEncourageShareDialogFragment.isShow(host.getSupportFragmentManager(), "c9");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(StudyEncourageShareDialogFragment.TAG));
        // Only the most recent BI event is checked, so events logged earlier do not matter.
        assertEquals("firststudy_show", BIUtils.events().get(BIUtils.events().size() - 1).name);
        // The same id now gives false, which is the once-per-class rule.
        assertFalse(StudyEncourageShareDialogFragment.shouldShow("c9"));

        // The share popup is looked for only after 300 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof NewSharePopup);
        popup.getContentView().findViewById(R.id.fl_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShareManager share = ShareManager.instance(host);
        assertEquals(ShareChannel.CHANNEL_WX_FRIEND, share.lastChannel);
        // Only the link's "http" prefix is checked, not the full URL.
        assertTrue(share.lastModel.link.startsWith("http"));
    }
}
