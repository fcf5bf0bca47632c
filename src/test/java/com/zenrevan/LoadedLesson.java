/*
 * Helpers for the lesson player tests. load runs LessonLoader2 on a lesson folder and pumps the
 * main looper until the loader reports a message code. idleUntil is the polling loop behind it,
 * also used directly by tests. find collects every view of a given type in a view tree.
 */
package com.zenrevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.ContentNode;
import core.LessonLoader2;

/** Loads a lesson folder the way the player does, and finds views in a tree. */
public final class LoadedLesson {
    private LoadedLesson() {
    }

    /** Runs LessonLoader2 on dir/index.xml and waits for its answer on the main thread. */
    public static ContentNode load(Context ctx, File dir) throws Exception {
        // -1 means no answer yet; the attached handler stores the what of any message it receives.
        final int[] what = {-1};
        LessonLoader2 loader = new LessonLoader2(ctx);
        loader.attach(msg -> what[0] = msg.what);
        // The second argument "7" is passed as-is.
        loader.load(dir.getPath() + "/index.xml", "7");
        idleUntil(() -> what[0] >= 0);
        // Only code 2 yields the parsed data. Any other code, or no message within the idle budget
        // (what stays -1), returns null.
        return what[0] == 2 ? loader.getData() : null;
    }

    public static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 300 rounds of a 10 ms sleep followed by a main-looper idle, about 3 s in all. It
        // returns silently on timeout, so callers must assert the condition afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Pre-order depth-first search: the root comes first, then each child subtree in index order.
     * Tests that take get(0) or get(1) depend on this order.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
