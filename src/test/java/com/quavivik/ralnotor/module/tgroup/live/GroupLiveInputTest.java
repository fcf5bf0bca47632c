/*
 * Drives the chat input bar of a group live room under Robolectric. A SendMsgViewV2 is hosted in a
 * bare activity and wired to a SendMsgControl for group 401, and every listener the control offers
 * writes one short line into a shared list. Each test pokes the bar through the view or the
 * control, then compares that list with the exact sequence expected. That checks both which
 * callbacks fire and the order they fire in.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.widget.SendMsgViewV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.GroupOperateListener;
import o.InteractionManager;
import o.MicListener;
import o.SendMsgControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live room's input bar as GroupLiveFragment sets it up (bindChatView). */
@RunWith(RobolectricTestRunner.class)
public class GroupLiveInputTest {
    /**
     * Every callback appends one readable line here. Assertions compare the whole list, so an
     * extra or reordered callback fails the test.
     */
    private final List<String> heard = new ArrayList<>();
    private SendMsgViewV2 view;
    private SendMsgControl control;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SendMsgViewV2(activity, true);
        activity.setContentView(view);
        // 401 is the group id the callbacks later report ("join 401", "mic 401"). Both listeners
        // are attached before init and bindView run.
        control = new SendMsgControl(view, activity, 0, 401, 2);
        control.setAddGroupListener(id -> heard.add("join " + id));
        control.setOnInputHideListener(hide -> heard.add(hide ? "hidden" : "shown"));
        control.init();
        control.bindView();
    }

    private void touchText() {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP at (1,1) is sent, with down time and event time both set to now. No
        // ACTION_DOWN comes before it.
        view.findViewById(R.id.et_send_msg).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aVisitorTouchingTheTextIsAskedToJoinTheGroup() {
        // Group 401 is not yet in the group manager, so the touch is reported as a request to join
        // it.
        touchText();
        assertEquals(Arrays.asList("join 401"), heard);

        heard.clear();
        GroupVo group = new GroupVo();
        group.setGroupId(401);
        // Once the manager holds a GroupVo with id 401, the same touch raises no callback at all.
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        touchText();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aLectureModeLiveHidesTheInputFromTheAudienceOnly() {
        control.setGroupLive(true);
        control.setLectureMode(true);
        // With group live and lecture mode on, the first refresh reports the input hidden. After
        // setLecture(true), the next refresh reports it shown again, so the listener gets true
        // then false.
        control.refresh();
        control.setLecture(true);
        control.refresh();
        assertEquals(Arrays.asList("hidden", "shown"), heard);
    }

    @Test
    public void theMicButtonOfAnInactiveGroupAsksForTheMicAfterTheMediaIsRefreshed() {
        control.setCallback(() -> heard.add("refresh media"));
        control.setMicListener(new MicListener() {
            public void onMic(int groupId) { heard.add("mic " + groupId); }
            public void onMicRequest(long userId) { }
            public void onMicCancel(long userId) { }
        });
        control.setMicEnabled(true);
        View mic = view.findViewById(R.id.iv_send_msg_mic);
        assertEquals(View.VISIBLE, mic.getVisibility());
        // The list is cleared after enabling the mic, so only what the click itself causes is
        // compared.
        heard.clear();
        mic.performClick();
        // The media callback must come before the mic request, and the mic request carries the
        // bar's group id.
        assertEquals(Arrays.asList("refresh media", "mic 401"), heard);
    }

    @Test
    public void theBarTellsItsGroupsChangesUntilReleased() {
        control.setGroupOperateListener(new GroupOperateListener() {
            public void onStateChanged(int state) { heard.add("state " + state); }
            public void onMemberChanged(long groupId) { heard.add("members " + groupId); }
            public void onGroupChanged(long groupId) { heard.add("powers " + groupId); }
        });
        // A power change for another group (402) is not passed on. Only group 401's power and
        // member changes reach the listener, and onStateChanged is never raised here.
        InteractionManager.getInstance().getGroupManager().getPowerObservable().changed(402L);
        InteractionManager.getInstance().getGroupManager().getPowerObservable().changed(401L);
        InteractionManager.getInstance().getGroupManager().getMemberObservable().changed(401L);
        // After release the bar no longer reports changes, so the later power change for 401 adds
        // nothing.
        control.release();
        InteractionManager.getInstance().getGroupManager().getPowerObservable().changed(401L);
        assertEquals(Arrays.asList("powers 401", "members 401"), heard);
    }

    @Test
    public void theMemberPickedToMentionGoesIntoTheText() {
        ((EditText) view.findViewById(R.id.et_send_msg)).setText("你好@");
        // The picked member's nick name, not the user name, is written after the @ already in the
        // text and followed by one space. This turns 你好@ into 你好@莉莉 with a trailing space.
        control.onActivityResult(SendMsgControl.REQUEST_AT_USER, Activity.RESULT_OK,
                new Intent().putExtra("at_user_id", 9).putExtra("at_user_name", "lily").putExtra("at_nick_name", "莉莉"));
        assertEquals("你好@莉莉 ", ((EditText) view.findViewById(R.id.et_send_msg)).getText().toString());
    }

    @Test
    public void typingAtOpensTheMemberPickerOnceAndThePickedMemberDoesNotReopenIt() {
        // the live room asks its member picker (GroupLiveFragment's @ listener)
        view.setOnAtListener(new SendMsgViewV2.OnAtListener() {
            public void onAt() { heard.add("picker"); }
            public boolean onAuthority() { return true; }
        });
        EditText text = view.findViewById(R.id.et_send_msg);
        text.getText().append("你好");
        // Appending the @ is what calls onAt. Appending 你好 before it calls nothing.
        text.getText().append("@");
        assertEquals(Arrays.asList("picker"), heard);
        control.onActivityResult(SendMsgControl.REQUEST_AT_USER, Activity.RESULT_OK,
                new Intent().putExtra("at_user_id", 9).putExtra("at_user_name", "lily").putExtra("at_nick_name", "莉莉"));
        assertEquals("你好@莉莉 ", text.getText().toString());
        // Writing the picked name into the text does not call onAt a second time.
        assertEquals(Arrays.asList("picker"), heard);
    }
}
