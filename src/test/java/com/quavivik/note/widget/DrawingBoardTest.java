/*
 * Checks the drawing board's undo and redo bookkeeping and its save path on a 200×100 background
 * picture. One stroke is drawn with synthetic touch events, then undone and redone, while a
 * listener records whether undo and redo are available. A save callback records the outcome, so
 * the test can see that a save with no strokes fails and a save after a stroke succeeds and writes
 * the picture under its file name.
 */
package com.quavivik.note.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.BitmapLoader;

/** The picture board: a stroke can be undone and redone; an unchanged picture is not saved. */
@RunWith(RobolectricTestRunner.class)
public class DrawingBoardTest {
    /**
     * One-slot holder that the anonymous callback writes into: "saved <picEdited>" on success,
     * otherwise the error text from the board.
     */
    private final String[] result = new String[1];

    private DrawingBoard.SaveCallback callback() {
        return new DrawingBoard.SaveCallback() {
            @Override
            public void onSaveSuccess(boolean picEdited) {
                result[0] = "saved " + picEdited;
            }

            @Override
            public void onSaveFailed(String error) {
                result[0] = error;
            }
        };
    }

    /**
     * Down time and event time are the same instant and meta state is 0, which is enough for the
     * board to read action and position.
     */
    private static void touch(DrawingBoard board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        board.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokesUndoRedoAndSave() {
        DrawingBoard board = new DrawingBoard(RuntimeEnvironment.getApplication(), null);
        // The layout matches the 200×100 bitmap, so the stroke from (10,10) to (60,40) falls
        // inside the picture.
        board.layout(0, 0, 200, 100);
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        board.setBgBitmap(picture);
        board.setFileName("b1origin");
        // state[0] holds canRedo and state[1] holds canUndo, as last reported by the listener.
        final boolean[] state = new boolean[2];
        board.setOnPaintActionDoneListener(new DrawingBoard.PaintActionDoneListener() {
            @Override
            public void onActionStateChanged(boolean canRedo, boolean canUndo) {
                state[0] = canRedo;
                state[1] = canUndo;
            }
        });

        // With no strokes, saving reports the unchanged-picture message and the change count stays
        // at -1.
        board.save(callback());
        assertEquals("图片没有修改", result[0]);
        assertEquals(-1, board.getChangeCount());

        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_MOVE, 60, 40);
        touch(board, MotionEvent.ACTION_UP, 60, 40);
        // The count goes -1 → 0 after one stroke; undo takes it back to -1, which is also when
        // redo becomes available and undo does not.
        assertEquals(0, board.getChangeCount());
        assertTrue(state[1]);
        board.undo();
        assertEquals(-1, board.getChangeCount());
        assertTrue(state[0]);
        assertFalse(state[1]);
        board.redo();
        assertEquals(0, board.getChangeCount());

        // After redo the stroke counts again, so the save reports an edited picture and stores it
        // under the name given to setFileName.
        board.save(callback());
        assertEquals("saved true", result[0]);
        assertTrue(BitmapLoader.exists("b1origin"));
    }
}
