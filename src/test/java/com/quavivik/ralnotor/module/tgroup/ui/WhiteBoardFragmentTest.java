/*
 * Robolectric tests for WhiteBoardFragment, which mirrors a group's whiteboard from notifications
 * and lets the local user draw on it. Each test builds the fragment with the group id in its
 * arguments and registers listeners that append to room. It then drives the board with
 * TGroupWBNotify pushes through the notify manager: START, ADD_ELEMENT, ADD_PAGE, PAUSE, RESUME
 * and STOP. Local drawing runs through openWBDraw, setDrawMode and touch events on the draw view,
 * and the strokes are read back from the request manager's element list for a group and page. No
 * push or touch is followed by a looper idle, so the assertions require synchronous handling.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBGroupView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import java.util.ArrayList;
import java.util.List;

import o.InteractionManager;
import o.LiveExceptionListener;
import o.LiveStateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardFragmentTest {
    /**
     * Ordered log of listener calls, with a fresh list for each test method.
     */
    private final List<String> room = new ArrayList<>();

    private WhiteBoardFragment board(int groupId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WhiteBoardFragment board = new WhiteBoardFragment();
        Bundle args = new Bundle();
        // The group id is stored as a long under "extra_group_id".
        args.putLong("extra_group_id", groupId);
        board.setArguments(args);
        // Only draw status and media open or close are logged; the four text-drawing callbacks are
        // left empty.
        board.registerListener(() -> room.add("tap"), new LiveExceptionListener() {
            @Override
            public void onDrawStatusChanged(boolean drawing) {
                room.add(drawing ? "drawing" : "drawn");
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
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
        return board;
    }

    /**
     * Builds a notify for one page id, attaches the element when one is given and delivers it at
     * once through pushWb.
     */
    private static void push(int groupId, TGroupWBNotify.NotifyType type, int wbId, WBElementVo element) {
        TGroupWBNotify notify = new TGroupWBNotify(type, wbId);
        notify.setWBElementVo(element);
        InteractionManager.getInstance().getNotifyManager().pushWb(groupId, notify);
    }

    /**
     * Down time and event time are both the current uptime and meta state is 0; the event is
     * recycled after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theTeachersBoardIsShownPageByPageAndAStrokeIsDrawnOnIt() {
        WhiteBoardFragment board = board(940);
        WBGroupView pages = board.getView().findViewById(R.id.whiteBoard);

        push(940, TGroupWBNotify.NotifyType.START, 5, null);
        // Nothing is logged when the board is attached, so the open from START is expected as the
        // first entry.
        assertEquals("open white_board", room.get(0));
        assertEquals(5, pages.getCurrentWbId());
        push(940, TGroupWBNotify.NotifyType.ADD_ELEMENT, 5, new WBElementVo(1, "{\"type\":\"pen\"}"));
        // Page 5's elements are keyed by element id, so id 1 maps to the pushed JSON text.
        assertEquals("{\"type\":\"pen\"}", pages.getElements(5).get(1));

        TGroupWBNotify addPage = new TGroupWBNotify(TGroupWBNotify.NotifyType.ADD_PAGE, 6);
        addPage.setAddAfterWbId(5);
        addPage.setTurnToWBId(6);
        // Page 6 is inserted after page 5 and turned to, so the current page becomes 6 and the
        // pager reads "2/2", the second of two pages.
        InteractionManager.getInstance().getNotifyManager().pushWb(940, addPage);
        assertEquals(6, pages.getCurrentWbId());
        assertEquals("2/2", ((TextView) board.getView().findViewById(R.id.pagerTextView)).getText().toString());
        assertFalse(board.isEmpty());

        // Drawing is opened with the pen mode before touching, and the draw view is then expected
        // to be visible.
        board.openWBDraw(false);
        board.setDrawMode(WBPaintMode.PEN);
        WBDrawView drawView = board.getView().findViewById(R.id.drawView);
        assertEquals(View.VISIBLE, drawView.getVisibility());
        // ACTION_DOWN alone puts the board in drawing state; the move and up that follow finish
        // one stroke and are expected to log both "drawing" and "drawn".
        touch(drawView, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(board.isDrawing());
        touch(drawView, MotionEvent.ACTION_MOVE, 40, 30);
        touch(drawView, MotionEvent.ACTION_UP, 80, 60);
        assertTrue(room.contains("drawing"));
        assertTrue(room.contains("drawn"));
        // The stroke is stored for group 940 under page 6, the page that ADD_PAGE turned to.
        assertEquals(1, InteractionManager.getInstance().getRequestManager().getElements(940, 6).size());

        // Undo removes that single stroke, leaving page 6 empty.
        board.undo();
        assertTrue(InteractionManager.getInstance().getRequestManager().getElements(940, 6).isEmpty());

        push(940, TGroupWBNotify.NotifyType.STOP, 6, null);
        // STOP is expected to log the close as the latest entry.
        assertEquals("close white_board", room.get(room.size() - 1));
    }

    @Test
    public void aPausedBoardIgnoresPushesUntilResumed() {
        WhiteBoardFragment board = board(941);
        WBGroupView pages = board.getView().findViewById(R.id.whiteBoard);
        push(941, TGroupWBNotify.NotifyType.START, 7, null);
        // While paused, element 2 is dropped rather than queued: after RESUME and element 3, page
        // 7 holds one element, not two.
        push(941, TGroupWBNotify.NotifyType.PAUSE, 7, null);
        push(941, TGroupWBNotify.NotifyType.ADD_ELEMENT, 7, new WBElementVo(2, "{}"));
        assertTrue(pages.getElements(7).isEmpty());
        push(941, TGroupWBNotify.NotifyType.RESUME, 7, null);
        push(941, TGroupWBNotify.NotifyType.ADD_ELEMENT, 7, new WBElementVo(3, "{}"));
        assertEquals(1, pages.getElements(7).size());
    }
}
