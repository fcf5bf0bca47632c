/*
 * Robolectric tests for WidgetFragment, which loads a group's web widget into a WebView and
 * answers the widget's calls through a JavaScript bridge. A StubServer registers each widget key
 * with a page URL and an orientation. The tests seed the account, user cache, group and activity
 * info, attach the fragment and call openWidget, then poll until the panel turns visible. Next
 * they call the bridge registered under "HJApp" the way page script would. Finally they read the
 * last JavaScript the fragment evaluated in reply, which calls the named callback function.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.widget.WidgetJSInterface;
import com.quavivik.widget.browser.WidgetView;
import com.ralnotor.module.group.ActivityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.GroupInfoManager;
import o.InteractionManager;
import o.UserInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ModulesEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetFragmentTest {
    /**
     * Ordered log of listener calls from the first test.
     */
    private final List<String> room = new ArrayList<>();

    /**
     * Each round idles the main looper and then sleeps 20 ms, up to 200 rounds (about 4 seconds of
     * sleep); on timeout it returns quietly, so the caller's next assertion is what fails.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aWidgetOpensInTheLiveRoomAndAsksWhoIsOnTheMic() throws Exception {
        StubServer server = StubServer.shared();
        // Registers "vote-1" with portrait orientation; the test later expects the portrait
        // orientate callback and a loaded URL with "?widgetKey=vote-1" appended.
        ModulesEndpoints.putWidget(server, "vote-1", server.baseUrl() + "/widgets/vote.html", "portrait");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        UserInfoCache.putUserInfo(new UserInfoVo(21, "student21", "小红"));
        GroupVo group = new GroupVo();
        group.setGroupId(950);
        // User 21 is the only mic user of group 950, and the same user is in the cache, so mic
        // replies can carry that user's nick.
        group.setMicUsers(Arrays.asList(new TGroupUserVo(21, "student21", "小红", "")));
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        // Group 950 gets empty activity info.
        GroupInfoManager.INSTANCE.putActivityInfo(950, new ActivityInfo());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final WidgetFragment panel = new WidgetFragment();
        Bundle args = new Bundle();
        args.putLong("extra_group_id", 950);
        panel.setArguments(args);
        panel.registerListener(new WidgetFragment.WidgetFragmentListener() {
            @Override
            public void orientate(int orientation) {
                room.add("orientate " + orientation);
            }

            @Override
            public void switchWidgetWindowMode(boolean isSmallMode) {
                room.add("mode " + isSmallMode);
            }

            @Override
            public void endWidget(WidgetCommonInfo info) {
                room.add("end " + info.getWidgetKey());
            }

            // Reports a raised hand only for user 21; the getUser reply below is expected to carry
            // it.
            @Override
            public boolean isUserHandUp(int userId) {
                return userId == 21;
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // The panel stays hidden until a widget opens.
        assertEquals(View.GONE, panel.getView().getVisibility());

        panel.openWidget(new WidgetFullObject(new WidgetCommonInfo(950, 1, 2, "vote-1")));
        // The panel turning visible marks the widget as opened.
        waitUntil(() -> panel.getView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getView().getVisibility());
        assertTrue(room.contains("orientate " + android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        WidgetView widgetView = panel.getView().findViewById(R.id.widgetWebView);
        ShadowWebView web = shadowOf(widgetView.getWebView());
        // The page URL from the stub server gets the widget key as a query parameter.
        assertEquals(server.baseUrl() + "/widgets/vote.html?widgetKey=vote-1", web.getLastLoadedUrl());

        WidgetJSInterface bridge = (WidgetJSInterface) web.getJavascriptInterface("HJApp");
        // The arguments are a module name, a method name, JSON arguments and the name of the
        // callback to answer with.
        bridge.invoke("ralnotor", "getUsersOnMic", "{}", "onMic");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onMic("));
        // The reply calls onMic and includes the mic user's nick.
        assertTrue(web.getLastEvaluatedJavascript().contains("小红"));

        bridge.invoke("ralnotor", "getUser", "{\"user_id\":21}", "onUser");
        shadowOf(Looper.getMainLooper()).idle();
        // The payload is passed as a JSON string inside the call, hence the escaped quotes; handUp
        // comes from the listener, onMic from the group's mic list.
        assertTrue(web.getLastEvaluatedJavascript().contains("\\\"handUp\\\":true"));
        assertTrue(web.getLastEvaluatedJavascript().contains("\\\"onMic\\\":true"));

        panel.endWidget(new WidgetCommonInfo(950, 1, 2, "vote-1"));
        // Ending the same widget key hides the panel again.
        assertEquals(View.GONE, panel.getView().getVisibility());
    }

    @Test
    public void aWidgetAskingBeforeAnyoneIsOnTheMicOrLecturingIsAnswered() throws Exception {
        StubServer server = StubServer.shared();
        ModulesEndpoints.putWidget(server, "quiz-2", server.baseUrl() + "/widgets/quiz.html", "portrait");
        GroupVo group = new GroupVo();
        group.setGroupId(951);
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        GroupInfoManager.INSTANCE.putActivityInfo(951, new ActivityInfo());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final WidgetFragment panel = new WidgetFragment();
        Bundle args = new Bundle();
        args.putLong("extra_group_id", 951);
        panel.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        panel.openWidget(new WidgetFullObject(new WidgetCommonInfo(951, 1, 2, "quiz-2")));
        waitUntil(() -> panel.getView().getVisibility() == View.VISIBLE);
        WidgetView widgetView = panel.getView().findViewById(R.id.widgetWebView);
        ShadowWebView web = shadowOf(widgetView.getWebView());
        WidgetJSInterface bridge = (WidgetJSInterface) web.getJavascriptInterface("HJApp");

        bridge.invoke("ralnotor", "getUsersOnMic", "{}", "onMic");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty mic list is answered with a string argument holding an empty JSON array.
        assertEquals("onMic(\"[]\")", web.getLastEvaluatedJavascript());

        bridge.invoke("ralnotor", "getTeacher", "{}", "onTeacher");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the callback name is checked for the teacher reply.
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onTeacher("));
    }
}
