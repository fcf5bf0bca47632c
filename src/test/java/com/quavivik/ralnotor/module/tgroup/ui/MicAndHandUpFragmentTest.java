/*
 * Robolectric tests for MicAndHandUpFragment, the button that puts the user on the mic or asks to
 * join the group. micButton() stores the activity's mic time and the user's identity in
 * GroupInfoManager before hosting the fragment. It then feeds the fragment an empty mic list, as
 * the live room relays one. setUp logs in as 88, runs RxJava io work inline and zeroes the click
 * helper's static time; tearDown restores the scheduler and clears the in-audio flag. The cases
 * cover a timed mic session, a closed mic and a visitor who must join first.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import o.GroupInfoManager;
import o.InteractionManager;
import o.LiveStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MicAndHandUpFragmentTest {
    /**
     * Collects every group id the join listener is given; only the visitor test expects an entry.
     */
    private final List<Integer> joinAsked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // io work runs inline, so the mic request finishes on the clicking thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        // lastClick is static and survives across tests in the same JVM; zeroing it keeps an
        // earlier test's click time from affecting performClick here.
        java.lang.reflect.Field last = util.ClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, 0L);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Going on the mic sets the in-audio flag on the LiveStateManager singleton, so it is
        // cleared for the next test.
        LiveStateManager.getInstance().setInAudio(false);
    }

    /**
     * The mic time is in seconds: 300 produces the "5 minutes" toast in the first test. Identity 3
     * is stored as the user's own info before the fragment is created.
     */
    private MicAndHandUpFragment micButton(int groupId, long micTimeSeconds) {
        ActivityInfo activity = new ActivityInfo();
        activity.setMicTime(micTimeSeconds);
        GroupInfoManager.INSTANCE.putActivityInfo(groupId, activity);
        GroupSelfInfo self = new GroupSelfInfo();
        self.getUser().setIdentity((short) 3);
        GroupInfoManager.INSTANCE.putSelfInfo(groupId, self);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MicAndHandUpFragment button = new MicAndHandUpFragment();
        Bundle args = new Bundle();
        args.putInt("extra_group_id", groupId);
        button.setArguments(args);
        // The join request is recorded in joinAsked; the second listener always answers false.
        button.registerListener(joinAsked::add, () -> false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, button).commitNow();
        // The mic list tells the button of the lists, as the live room relays it.
        button.refresh(0, new ArrayList<TGroupMicAndHandupItemVo>(), new ArrayList<TGroupMicUpVo>());
        return button;
    }

    @Test
    public void aMemberGoesOnTheMicAndHisLimitedTimeIsCountedDown() {
        // With this grant the button is enabled; without it, as in the closed-mic test, the button
        // is disabled and shows the closed text.
        GroupInfoManager.INSTANCE.grant(930, 44);
        MicAndHandUpFragment button = micButton(930, 300);
        View mic = button.getView().findViewById(R.id.rl_mic_or_hand);
        assertEquals(View.VISIBLE, mic.getVisibility());
        assertTrue(mic.isEnabled());

        // The click goes on the mic at once because io work is inline; the seat for 88 and the
        // in-audio flag are set after one idle.
        mic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InteractionManager.getInstance().getMicManager().getSeated(930).contains(88));
        assertTrue(LiveStateManager.getInstance().isInAudio());

        TGroupMicAndHandupItemVo me = new TGroupMicAndHandupItemVo();
        me.setItemType(3);
        me.setUserVo(new TGroupUserVo(88, "student88", "小明", ""));
        // A refresh that lists 88 as a mic row moves the user status to 2, shows the time-limit
        // toast and makes the countdown text visible.
        button.refresh(1, Collections.singletonList(me), Arrays.asList(new TGroupMicUpVo(88, 1, 60)));
        assertEquals(2, button.getUserStatus().getCurStatus());
        assertEquals("本次上麦限时5分钟", ShadowToast.getTextOfLatestToast());
        TextView countdown = button.getView().findViewById(R.id.text_mic_or_hand);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // idleFor advances the looper clock, so two seconds of countdown ticks run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(countdown.getText().toString().startsWith("03:5"));
    }

    @Test
    public void aMemberWithoutTheMicPowerSeesItClosed() {
        MicAndHandUpFragment button = micButton(931, 0);
        View mic = button.getView().findViewById(R.id.rl_mic_or_hand);
        assertFalse(mic.isEnabled());
        assertEquals("老师已关闭上麦", ((TextView) button.getView().findViewById(R.id.text_mic_or_hand)).getText().toString());
    }

    @Test
    public void aVisitorIsAskedToJoinTheGroupFirst() {
        GroupInfoManager.INSTANCE.grant(932, 44);
        MicAndHandUpFragment button = micButton(932, 0);
        // The visitor's info replaces the member's after the fragment exists, and the click then
        // asks to join. So the test relies on the identity being read at click time, not at
        // creation.
        GroupSelfInfo visitor = new GroupSelfInfo();
        visitor.getUser().setIdentity((short) 5);
        GroupInfoManager.INSTANCE.putSelfInfo(932, visitor);
        button.getView().findViewById(R.id.rl_mic_or_hand).performClick();
        assertEquals(Arrays.asList(932), joinAsked);
        assertFalse(InteractionManager.getInstance().getMicManager().getSeated(932).contains(88));
    }
}
