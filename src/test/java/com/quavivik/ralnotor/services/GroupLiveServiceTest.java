/*
 * Runs GroupLiveService commands under Robolectric and checks the shared singletons they drive.
 * These are LiveStatusManager's hang and mic flags plus BusinessManager's media state, group chat
 * and live bar. Tests call onStartCommand directly with intents from command(), usually sending
 * CMD_START_MEDIA and then CMD_START_HANG for one group. The main looper is idled after starting
 * media, because entry completes there. Later steps push mic lists and a group close, and drive a
 * phone call and a network drop and return.
 */
package com.quavivik.ralnotor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.account.network.NetworkWatchersTest;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.tgroup.media.MediaProcessor;

import java.util.Arrays;
import java.util.Collections;

import common.TelephonyMonitor;

import o.BusinessManager;
import o.LiveStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class GroupLiveServiceTest {
    /**
     * The signed-in user's id; a mic list containing it puts this user in the mic.
     */
    private static final int ME = 77;

    /**
     * Before each test, signs user 77 in and resets the hang and mic flags that LiveStatusManager
     * keeps across tests.
     */
    @Before
    public void signIn() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(ME, "学生", "token-77"));
        LiveStatusManager.getInstance().reset();
    }

    /**
     * The service reads the command and the group id from these extras.
     */
    private static Intent command(String cmd, long groupId) {
        return new Intent(RuntimeEnvironment.getApplication(), GroupLiveService.class)
                .putExtra("extra_command_live_service", cmd)
                .putExtra("extra_group_id", groupId);
    }

    /**
     * Stores the group so the service can look up its name, as the live bar check shows.
     */
    private static void group(long id, String name) {
        GroupVo vo = new GroupVo();
        vo.setGroupId(id);
        vo.setGroupName(name);
        BusinessManager.getInstance().getGroupService().putGroup(vo);
    }

    @Test
    public void hungClassFollowsMyMicAndStopsWhenTheGroupCloses() {
        group(501, "英语口语班");
        ServiceController<GroupLiveService> controller = Robolectric.buildService(GroupLiveService.class).create();
        GroupLiveService service = controller.get();

        service.onStartCommand(command(GroupLiveService.CMD_START_MEDIA, 501), 0, 1);
        // Entering media finishes on the main looper; the state reads entered:501 only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("entered:501", BusinessManager.getInstance().getMediaStateDispatcher().getState());

        // With extra_media_has_local true, hanging starts local media in the group chat.
        service.onStartCommand(command(GroupLiveService.CMD_START_HANG, 501).putExtra("extra_media_has_local", true), 0, 2);
        assertTrue(LiveStatusManager.getInstance().isHanging());
        assertEquals("英语口语班", BusinessManager.getInstance().getLiveNotifyService().getLiveBar().getGroupName());
        assertTrue(BusinessManager.getInstance().getGroupChatService().isLocalMediaStarted(501));

        // A change list naming users 3 and 77 puts this user in the mic.
        BusinessManager.getInstance().getLiveNotifyService().pushMic(501, new TGroupMicListVo(TGroupMicListVo.Type.change, 3,
                Arrays.asList(new TGroupMicUpVo(3), new TGroupMicUpVo(ME))));
        assertTrue(LiveStatusManager.getInstance().isInMic());

        // A timeout aimed at this user, with an empty list, takes them out.
        BusinessManager.getInstance().getLiveNotifyService().pushMic(501, new TGroupMicListVo(TGroupMicListVo.Type.timeout, ME,
                Collections.<TGroupMicUpVo>emptyList()));
        assertFalse(LiveStatusManager.getInstance().isInMic());

        GroupNotifyInfo close = new GroupNotifyInfo();
        close.setGroupId(501);
        close.setNotifyType(GroupNotifyInfo.NotifyType.Close);
        // A Close notice for the hung group makes the service stop itself.
        BusinessManager.getInstance().getGroupNotifyService().notifyGroupInfo(close);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopHangTellsTheGroupMyLocalMediaStopped() {
        group(502, "日语直播课");
        GroupLiveService service = Robolectric.buildService(GroupLiveService.class).create().get();
        service.onStartCommand(command(GroupLiveService.CMD_START_MEDIA, 502), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(command(GroupLiveService.CMD_START_HANG, 502).putExtra("extra_media_has_local", true), 0, 2);

        service.onStartCommand(command(GroupLiveService.CMD_STOP_HANG, 502), 0, 3);
        assertFalse(LiveStatusManager.getInstance().isHanging());
        assertFalse(BusinessManager.getInstance().getGroupChatService().isLocalMediaStarted(502));
        // Stopping the hang alone leaves the service running.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void hangWithoutAClassClosesTheGroupChatAndStops() throws Exception {
        group(503, "法语班");
        // Opens the group chat without starting media, so the hang finds no class to follow.
        BusinessManager.getInstance().getGroupChatService().initGroupChat(503, new o.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
            }
        });
        GroupLiveService service = Robolectric.buildService(GroupLiveService.class).create().get();
        service.onStartCommand(command(GroupLiveService.CMD_START_HANG, 503), 0, 1);
        // The service stops at once, but the chat closes off the main thread; hence the poll of up
        // to 50 times at 20 ms.
        assertTrue(shadowOf(service).isStoppedBySelf());
        for (int i = 0; i < 50 && BusinessManager.getInstance().getGroupChatService().isOpen(503); i++) {
            Thread.sleep(20);
        }
        assertFalse(BusinessManager.getInstance().getGroupChatService().isOpen(503));
    }

    /** The network watchers the app started, as the system creates them. */
    private static void createStartedServices(Application app) throws Exception {
        // Builds and creates each service the app asked to start, since Robolectric only records
        // the start.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create();
        }
    }

    private static void network(NetworkInfo.State wifi) {
        // Sets wifi to the given state with mobile disconnected, then delivers the connectivity
        // broadcast on the main looper.
        NetworkWatchersTest.setNetworks(wifi, NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallMutesTheHungLiveAndTheLiveRejoinsWhenTheNetworkComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the monitor may listen to call state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The monitor watches the phone of the first app that asked (an earlier test's): this app's phone is watched.
        java.lang.reflect.Field watching = TelephonyMonitor.class.getDeclaredField("watching");
        watching.setAccessible(true);
        // Clearing the flag lets the monitor register with this test's phone.
        watching.setBoolean(TelephonyMonitor.getInstance(), false);
        createStartedServices(app);
        group(504, "德语班");
        GroupLiveService service = Robolectric.buildService(GroupLiveService.class).create().get();
        service.onStartCommand(command(GroupLiveService.CMD_START_MEDIA, 504), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(command(GroupLiveService.CMD_START_HANG, 504).putExtra("extra_media_has_local", true), 0, 2);
        // mediaProcessor is private in MediaBaseService, so it is read by reflection to check
        // mute.
        java.lang.reflect.Field processor = MediaBaseService.class.getDeclaredField("mediaProcessor");
        processor.setAccessible(true);
        MediaProcessor media = (MediaProcessor) processor.get(service);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        // Off-hook mutes all media and idle restores it.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(media.isMuteAll());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(media.isMuteAll());

        // A drop followed by a reconnect makes the live rejoin. getUser(504) returning 77 shows
        // this user is back, and a call still mutes the rejoined media.
        network(NetworkInfo.State.DISCONNECTED);
        network(NetworkInfo.State.CONNECTED);
        assertEquals(Integer.valueOf(ME), BusinessManager.getInstance().getAccountService().getUser(504));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(media.isMuteAll());
        service.onStartCommand(command(GroupLiveService.CMD_STOP_HANG, 504), 0, 3);
    }
}
