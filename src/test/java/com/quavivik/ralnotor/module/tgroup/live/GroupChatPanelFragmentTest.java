/*
 * Tests GroupChatPanelFragment inside a bare FragmentActivity. openPanel first builds the group
 * state the panel reads: a Group and self info in GroupInfoManager, and a GroupVo in
 * InteractionManager's group manager. It then adds the fragment with commitNow. The tests check
 * the input box, the message list, the messages sent and the toasts shown. Each test uses its own
 * group id from 7601 to 7604, because these managers are shared singletons and nothing in this
 * file clears them.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupSelfInfo;

import java.util.ArrayList;
import java.util.List;

import o.GroupInfoManager;
import o.InteractionManager;
import o.LiveStateManager;
import o.SendMsgControl;
import o.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group chat panel hosted as the live room hosts its panels: in a FragmentActivity whose intent names the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatPanelFragmentTest {

    @Before
    public void setUp() {
        // User 88 is the sender of the group messages and the member the group checks apply to.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "老师", "token-88"));
    }

    private static FragmentActivity openPanel(long groupId) {
        GroupInfoManager.instance.putGroup(new Group(new GroupInfo(groupId, 1, 0, 0)));
        GroupInfoManager.instance.putSelfInfo(groupId, new GroupSelfInfo());
        GroupVo group = new GroupVo();
        group.setGroupId(groupId);
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        // The "extra_subject_id" extra on the host's intent is how the panel gets its group id.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("extra_subject_id", groupId)).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GroupChatPanelFragment(), "panel").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static void send(FragmentActivity host, String text) {
        ((EditText) host.findViewById(R.id.et_send_msg)).setText(text);
        host.findViewById(R.id.btn_send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<MessageVo> sentTo(long groupId) {
        List<MessageVo> sent = new ArrayList<>();
        for (MessageVo m : InteractionManager.getInstance().getMessageService().getSent()) {
            // Only group-domain messages for this id count, so messages from other tests' groups
            // are ignored.
            if (m.getSubjectId() == groupId && m.getSubjectDomain() == MessageVo.DOMAIN.Group) {
                sent.add(m);
            }
        }
        return sent;
    }

    @Test
    public void aTextSentInTheGroupShowsInTheListAndIsSent() {
        FragmentActivity host = openPanel(7601);

        send(host, "大家好");

        assertEquals("", ((EditText) host.findViewById(R.id.et_send_msg)).getText().toString());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.lv_msg_detail);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals("大家好", ((TextView) row.findViewById(R.id.tv_chat_text)).getText().toString());
        List<MessageVo> sent = sentTo(7601);
        assertEquals(1, sent.size());
        assertEquals("大家好", sent.get(0).getContent());
        assertEquals(MessageVo.SENDSTATUS.Succ, sent.get(0).getSendStatus());
    }

    @Test
    public void aMemberMutedInTheGroupIsToldAndNothingIsSent() {
        FragmentActivity host = openPanel(7602);
        // Once the member is marked as muted in 7602, a send shows the muted toast, sends nothing
        // and leaves the text in the input box.
        LiveStateManager.getInstance().notifyMuteChanged(7602);

        send(host, "我要说话");

        assertEquals(host.getString(R.string.live_blacklist_muted), ShadowToast.getTextOfLatestToast());
        assertTrue(sentTo(7602).isEmpty());
        assertEquals("我要说话", ((EditText) host.findViewById(R.id.et_send_msg)).getText().toString());
    }

    @Test
    public void anOpenTypeChangeForAGroupNoLongerCachedLeavesThePanelOpen() {
        FragmentActivity host = openPanel(7604);
        // The group is removed from the cache before OpenTypeChanged is pushed; the panel's host
        // has to survive the notice and not finish.
        InteractionManager.getInstance().getGroupManager().removeGroup(7604);
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(7604);
        info.setNotifyType(GroupNotifyInfo.NotifyType.OpenTypeChanged);

        InteractionManager.getInstance().getGroupManager().pushGroupChat(7604, info);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!host.isFinishing());
    }

    @Test
    public void theMemberPickedToMentionIsAddedOnceAfterTheGroupsChecks() {
        FragmentActivity host = openPanel(7603);
        UserInfoCache.putUserInfo(new UserInfoVo(31, "student31", "小明"));
        // The grant for 7603 is in place before the result arrives, and the mention is expected to
        // be inserted with it.
        GroupInfoManager.instance.grant(7603, 102);
        GroupChatPanelFragment panel = (GroupChatPanelFragment) host.getSupportFragmentManager().findFragmentByTag("panel");

        // onActivityResult is called directly with the mention request code; the nick name "小明" is
        // inserted once as "@小明 ", with a trailing space.
        panel.onActivityResult(SendMsgControl.REQUEST_AT_USER, Activity.RESULT_OK,
                new Intent().putExtra("at_user_id", 31).putExtra("at_user_name", "student31").putExtra("at_nick_name", "小明"));

        assertEquals("@小明 ", ((EditText) host.findViewById(R.id.et_send_msg)).getText().toString());
    }
}
