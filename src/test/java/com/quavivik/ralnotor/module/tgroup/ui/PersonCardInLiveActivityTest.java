/*
 * Robolectric tests drive PersonCardInLiveActivity, the card shown for user 21 while user 88 is
 * logged in. They cover its mic-invite and video-invite actions and check that the card closes on
 * a mic reply. Each test seeds process-wide singletons (account, UserInfoCache, GroupInfoManager
 * grants, InteractionManager managers), opens the card through openCard, clicks a view and idles
 * the main looper before it checks invites, toasts or the finishing flag. tearDown only resets
 * RxJavaPlugins, so each test uses its own group id (910 to 913), which keeps per-group invites
 * and seat limits apart between tests.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import o.GroupInfoManager;
import o.InteractionManager;
import o.UserInfoCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonCardInLiveActivityTest {

    @Before
    public void setUp() throws Exception {
        // With the trampoline handler, work the card schedules on Schedulers.io() runs
        // synchronously on the calling thread, so it has finished by the time the looper is idled
        // and the assertions run.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The ids 21 and 88 that openCard passes to startActivity match the cached user below and
        // this logged-in account.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "老师", "token-88"));
        // The first test expects the card's nickName and userName views to show this entry's two
        // name values.
        UserInfoCache.putUserInfo(new UserInfoVo(21, "student21", "小红"));
        // Taps share util.ClickHelper's last-tap time with every screen; a tap of an earlier test must not count.
        java.lang.reflect.Field last = util.ClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        // The field is static, hence the null target; setAccessible lets reflection write it
        // whatever its declared access.
        last.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        // Undoes the IO scheduler override, so later test classes in the same JVM get the real
        // schedulers again.
        RxJavaPlugins.reset();
    }

    /**
     * The activity's own startActivity helper is called from a throwaway host; Robolectric records
     * the Intent instead of launching it, and the card is built from that Intent, so its extras
     * are exactly what the helper writes.
     */
    private static PersonCardInLiveActivity openCard(long groupId, int userStatus) {
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        PersonCardInLiveActivity.startActivity(live, groupId, 21, 88, userStatus, false, false);
        Intent intent = shadowOf(live).getNextStartedActivity();
        return Robolectric.buildActivity(PersonCardInLiveActivity.class, intent).setup().get();
    }

    @Test
    public void theOperatorInvitesAListenerOntoTheMic() {
        // The grant on group 910 is what the mic action depends on here; in the last test, group
        // 913 has no grant and the mic layout is gone.
        GroupInfoManager.INSTANCE.grant(910, 45);
        PersonCardInLiveActivity card = openCard(910, 0);
        assertEquals("小红", ((TextView) card.findViewById(R.id.nickName)).getText().toString());
        assertEquals("student21", ((TextView) card.findViewById(R.id.userName)).getText().toString());
        assertEquals("邀请上麦", ((TextView) card.findViewById(R.id.opt_entry_content)).getText().toString());

        card.findViewById(R.id.btn_mic_layout).performClick();
        // Lets any work posted by the click run before the invite list and finishing flag are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InteractionManager.getInstance().getVideoManager().getMicInvited(910).contains(21));
        assertTrue(card.isFinishing());
    }

    @Test
    public void aFullMicListIsTold() {
        GroupInfoManager.INSTANCE.grant(912, 45);
        // With a seat limit of zero on group 912, the click is expected to show a toast and to
        // leave the invite list for 912 empty instead of inviting.
        InteractionManager.getInstance().getMicManager().setSeatLimit(912, 0);
        PersonCardInLiveActivity card = openCard(912, 0);
        card.findViewById(R.id.btn_mic_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("连麦人数已满", ShadowToast.getTextOfLatestToast());
        assertTrue(InteractionManager.getInstance().getVideoManager().getMicInvited(912).isEmpty());
    }

    @Test
    public void aVideoInviteIsSentFromTheToggleOfAGroupMember() {
        GroupVo group = new GroupVo();
        group.setGroupId(911);
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        // Group 911 is both registered with the group manager and granted; with both in place the
        // video toggle is expected to be visible.
        GroupInfoManager.INSTANCE.grant(911, 99);
        PersonCardInLiveActivity card = openCard(911, 0);
        ToggleButton invite = card.findViewById(R.id.btn_invite_video);
        assertEquals(View.VISIBLE, invite.getVisibility());
        assertEquals("邀请视频", invite.getText().toString());

        invite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InteractionManager.getInstance().getVideoManager().getVideoInvited(911).contains(21));
        assertEquals("已发送视频邀请，等待对方接受", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
    }

    @Test
    public void aMicReplyClosesTheCardAndWithoutPowerNoActionShows() {
        // Group 913 has neither a grant nor a registered group, so both actions are expected to be
        // hidden.
        PersonCardInLiveActivity card = openCard(913, 0);
        assertEquals(View.GONE, card.findViewById(R.id.btn_mic_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_invite_video).getVisibility());
        InteractionManager.getInstance().getLiveManager().pushMicReply(913,
                new TGroupMicReplyInviteNotifyVo(new TGroupUserVo(21, "student21", "小红", "")));
        // No looper idle runs after the push, so the card must react to the reply for user 21
        // synchronously, during delivery.
        assertTrue(card.isFinishing());
    }
}
