/*
 * Robolectric tests that drive CoursewareFragment the way the live room does, through the
 * singleton InteractionManager. courseware() hosts the fragment for a group id, and its listeners
 * record room callbacks as strings in `room`. push() then sends a PPT notify for that same id and
 * drains the main looper, so the fragment's reaction is complete before the assertions run. The
 * tests cover three paths: an H5 courseware in the web player, an image courseware in the pager
 * with whiteboard elements, and a stroke drawn on the draw view then undone.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWhiteBoardNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;
import com.quavivik.ralnotor.business.tgroup.ppt.object.PptVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.adapter.CoursewarePagerAdapter;
import com.quavivik.ralnotor.module.tgroup.h5ppt.H5PPTView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.CoursewareViewPager;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityUserIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import common.ApiUrls;
import o.H5PPTVo;
import o.InteractionManager;
import o.LiveExceptionListener;
import o.LiveStateCallback;
import o.PPTInteractUser;
import o.PPTRoleNotify;
import o.RefreshEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoursewareFragmentTest {
    /**
     * Each listener appends a short tag here, so a test can check which room callbacks fired and
     * in what order; JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> room = new ArrayList<>();

    /** Hosted the way the live room builds it: group id argument, then its listeners. */
    private CoursewareFragment courseware(int groupId) {
        // setup() takes the host through create, start and resume, so the commitNow below attaches
        // the fragment with a live view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoursewareFragment fragment = new CoursewareFragment();
        Bundle args = new Bundle();
        // The same id goes under both extras, so whichever one the fragment reads matches the
        // group id that push() later uses.
        args.putLong("extra_subject_id", groupId);
        args.putLong("extra_group_id", groupId);
        fragment.setArguments(args);
        // Only the tap and the room-facing callbacks record anything; the draw callbacks stay
        // empty because no test asserts on them.
        fragment.registerListener(() -> room.add("tap"), new LiveExceptionListener() {
            @Override
            public void onDrawStatusChanged(boolean drawing) {
            }

            @Override
            public void onDrawTextStart() {
            }

            @Override
            public void onDrawTextCheck(String text) {
            }

            @Override
            public void onDrawTextCancel() {
            }

            @Override
            public void onDrawTextEnd() {
            }
        }, new LiveStateCallback() {
            @Override
            public void mediaOpen(WareFragment.Type type, TGroupMediaUserVo user) {
                room.add("open " + type);
            }

            @Override
            public void mediaClose(WareFragment.Type type, TGroupMediaUserVo user) {
                room.add("close " + type);
            }
        }, new CoursewareFragment.PPTActionListener() {
            @Override
            public void onH5PPTRoleChanged(PPTRoleNotify roleNotify) {
                room.add("role " + roleNotify.getUserId());
            }

            @Override
            public void onH5PPTInterUserResponse(PPTInteractUser response) {
                room.add("operator " + response.getUserId());
            }
        });
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as this
        // method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Wraps a notify type, page and optional demonstrate info into one TGroupPptNotify and pushes
     * it for the group; TURN_PAGE, STOP, PAUSE and RESUME pass null because they carry no
     * courseware.
     */
    private static void push(int groupId, TGroupPptNotify.NotifyType type, int page, DemonstrateVo ppt) {
        TGroupPptNotify notify = new TGroupPptNotify(type);
        notify.setPage(page);
        notify.setDemonstrateInfo(ppt);
        InteractionManager.getInstance().getNotifyManager().pushPpt(groupId, notify);
        // Work the notify manager posts to the main looper runs only when the looper is idled, so
        // without this the assertions after a push would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the answer the page's callback function got. */
    private static JSONObject answerData(String js, String function) throws JSONException {
        // The page answers with a JS call such as onEnv("..."): everything between the opening
        // "onEnv(" and the final ")" is a quoted string literal, and wrapping it in brackets lets
        // JSONArray unescape it.
        assertTrue(js, js.startsWith(function + "("));
        String answer = new JSONArray("[" + js.substring(function.length() + 1, js.length() - 1) + "]").getString(0);
        // The answer must carry status 0, and its data field is itself a JSON string, so it is
        // parsed a second time.
        assertEquals(0, new JSONObject(answer).getInt("status"));
        return new JSONObject(new JSONObject(answer).getString("data"));
    }

    @Test
    public void anH5CoursewareLoadsInThePlayerWhichTurnsPagesAndTalksToTheRoom() throws JSONException {
        // Logging in as user 88 is what makes the environment answer later report user_id 88.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        InteractionManager.PptService service = InteractionManager.getInstance().getPptService();
        // Making 88 the interacting user for group 950 is why "operator 88" is recorded before the
        // media opens.
        service.setInteractUser(950, 88);
        CoursewareFragment fragment = courseware(950);
        H5PPTView player = fragment.getView().findViewById(R.id.h5_ppt);

        PptVo pages = new PptVo(null);
        pages.setH5PPTVo(new H5PPTVo("p1", "https://cdn.example/ppt/p1", "3", "biz9"));
        // START at page 2 with H5 info loads the web player rather than the image pager.
        push(950, TGroupPptNotify.NotifyType.START, 2, new DemonstrateVo(1, pages));

        assertEquals(View.VISIBLE, player.getVisibility());
        String url = shadowOf(player).getLastLoadedUrl();
        // The loaded URL must end in a client_key; the key is cut out so the page's later calls
        // can prove they come from this player.
        String prefix = ApiUrls.host() + "/ppt/player/index.html?client_key=";
        assertTrue(url, url.startsWith(prefix));
        String key = url.substring(prefix.length());
        // The operator callback must arrive before the media open; the change of role is also sent
        // into the page as a changeRole script.
        assertEquals(Arrays.asList("operator 88", "open ppt"), room);
        assertTrue(shadowOf(player).getLastEvaluatedJavascript().contains("changeRole"));

        // The page reaches the app through the bridge registered under "HJApp"; calling it
        // directly stands in for the page's own script.
        H5PPTView.Bridge page = (H5PPTView.Bridge) shadowOf(player).getJavascriptInterface("HJApp");
        // The environment answer is posted to the main looper, hence the idle before reading the
        // last evaluated script.
        page.getEnvironment("onEnv");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject env = answerData(shadowOf(player).getLastEvaluatedJavascript(), "onEnv");
        assertEquals("biz9", env.getJSONObject("ppt_info").getString("biz_id"));
        assertEquals(2, env.getInt("page"));
        assertEquals(88, env.getInt("user_id"));

        // A page change with the current key is reported as page 3. Of the two messages, the one
        // carrying another key ("old-player") is dropped, and only the one with this player's key
        // reaches the service.
        page.pageChanged("{\"client_key\":\"" + key + "\",\"page\":3}", "onPage");
        page.sendMessage("{\"client_key\":\"old-player\",\"data\":{\"click\":1}}", "onMsg");
        page.sendMessage("{\"client_key\":\"" + key + "\",\"data\":{\"click\":2}}", "onMsg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(3), service.getReportedPage(950));
        assertEquals(Collections.singletonList("{\"click\":2}"), service.getMessages(950));

        // A TURN_PAGE from the room is both recorded as the reported page and forwarded to the
        // page as a turnPage call.
        push(950, TGroupPptNotify.NotifyType.TURN_PAGE, 4, null);
        assertEquals(Integer.valueOf(4), service.getReportedPage(950));
        String turn = shadowOf(player).getLastEvaluatedJavascript();
        // The Java literal is \"page\":4 in the script, because the payload is a JSON string
        // embedded inside a JS string.
        assertTrue(turn, turn.contains("turnPage") && turn.contains("\\\"page\\\":4"));

        // STOP hides the player, leaves the fragment empty and ends the room log with the media
        // close.
        push(950, TGroupPptNotify.NotifyType.STOP, 0, null);
        assertEquals(View.GONE, player.getVisibility());
        assertTrue(fragment.isEmpty());
        assertEquals("close ppt", room.get(room.size() - 1));
    }

    @Test
    public void pageImagesCountTheFurthestPageAndComeBackAfterARefresh() {
        CoursewareFragment fragment = courseware(951);
        // The pager and the counter text are read once; later notifies update these same views in
        // place.
        CoursewareViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        TextView counter = fragment.getView().findViewById(R.id.pagerTextView);
        DemonstrateVo ppt = new DemonstrateVo(0, new PptVo(Arrays.asList("drawable://" + R.drawable.ad_close,
                "drawable://" + R.drawable.ad_close, "drawable://" + R.drawable.ad_close)));

        // START at page 2 selects pager item 1, because pages count from 1 and items from 0. The
        // counter reads "2/2": its total is the furthest page reached so far, not the three pages
        // supplied. Turning to 3 gives "3/3", and going back to 1 gives "1/3", because the
        // furthest stays 3.
        push(951, TGroupPptNotify.NotifyType.START, 2, ppt);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", counter.getText().toString());
        // A down and an up at the same point make a tap, which must reach the fragment's tap
        // listener.
        touch(pager, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pager, MotionEvent.ACTION_UP, 50, 50);
        assertTrue(room.contains("tap"));
        push(951, TGroupPptNotify.NotifyType.TURN_PAGE, 3, null);
        assertEquals("3/3", counter.getText().toString());
        push(951, TGroupPptNotify.NotifyType.TURN_PAGE, 1, null);
        assertEquals("1/3", counter.getText().toString());

        // A whiteboard ADD for page 1, element 7, is expected to land in the pager adapter's
        // element cache under the same page and key.
        InteractionManager.getInstance().getNotifyManager().pushCourseware("board", 951,
                new TGroupWhiteBoardNotify(TGroupWhiteBoardNotify.NotifyType.ADD, 1, 7, "{\"type\":\"pen\"}"));
        CoursewarePagerAdapter adapter = (CoursewarePagerAdapter) pager.getAdapter();
        assertEquals("{\"type\":\"pen\"}", adapter.getCacheVo().getElements(1).get(7));

        // Paused, the courseware closes; after the room's refresh it is asked for again and shown on its page.
        push(951, TGroupPptNotify.NotifyType.PAUSE, 0, null);
        assertEquals(View.GONE, pager.getVisibility());
        // RESUME alone is not asserted to show anything. The refresh event carries ActivityUserIds
        // with its ppt value set to 5, and only after that does the pager come back.
        push(951, TGroupPptNotify.NotifyType.RESUME, 0, null);
        ActivityInfo info = new ActivityInfo();
        ActivityUserIds ids = new ActivityUserIds(0, 0, 0);
        ids.setPpt(5);
        info.setUserIds(ids);
        fragment.onRefreshEvent(new RefreshEvent(null, info));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        // After the reload the pager sits on item 0, and element 7 is gone from page 1, so the
        // courseware restarts from a cleared cache, not from the page and strokes it had.
        assertEquals(0, pager.getCurrentItem());
        assertNull(adapter.getCacheVo().getElements(1).get(7));
    }

    /**
     * Builds a single-pointer event with its down time and event time both set to now and no meta
     * state. recycle() returns it to the pool, so it must not be used after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aStrokeDrawnOnAPageIsSentAndShownThereAndUndoTakesItBack() {
        CoursewareFragment fragment = courseware(952);
        CoursewareViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        // START at page 1 with two image pages; the stroke below is therefore expected on page 1.
        push(952, TGroupPptNotify.NotifyType.START, 1, new DemonstrateVo(0, new PptVo(Arrays.asList(
                "drawable://" + R.drawable.ad_close, "drawable://" + R.drawable.ad_close))));
        CoursewarePagerAdapter adapter = (CoursewarePagerAdapter) pager.getAdapter();

        // Opening the whiteboard shows the draw view over the pager.
        fragment.openWBDraw(true);
        WBDrawView drawView = fragment.getView().findViewById(R.id.drawView);
        assertEquals(View.VISIBLE, drawView.getVisibility());
        // Down, move and up form one stroke, so exactly one element is expected to be sent for
        // group 952, page 1, and the same map must sit in the adapter's cache.
        touch(drawView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(drawView, MotionEvent.ACTION_MOVE, 40, 30);
        touch(drawView, MotionEvent.ACTION_UP, 80, 60);

        Map<Integer, String> sent = InteractionManager.getInstance().getRequestManager().getElements(952, 1);
        assertEquals(1, sent.size());
        assertEquals(sent, adapter.getCacheVo().getElements(1));

        // `sent` was read before undo and is checked again after it, so this relies on the request
        // manager's map reflecting the removal, not on a fresh copy.
        fragment.undo();
        assertTrue(sent.isEmpty());
        assertTrue(adapter.getCacheVo().getElements(1).isEmpty());
        // Closing the whiteboard leaves the draw view INVISIBLE rather than GONE.
        fragment.closeWBDraw();
        assertEquals(View.INVISIBLE, drawView.getVisibility());
    }
}
