/*
 * Robolectric tests that start the picture-book screen through its companion start method, let it
 * load from a shared stub server, and check the rendered list or the empty text. Each test seeds
 * the server under its own class id (or leaves it empty), opens the screen with open, then polls
 * with waitFor before asserting, because results arrive only after the main looper runs.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The picture-book list shows the class's books of the kid's level, and its empty state when there are none. */
@RunWith(RobolectricTestRunner.class)
public class SpokenKidsPictureBookActivityTest {

    /**
     * Goes through the real start helper so the test screen receives the same Intent extras a
     * caller would build, then creates and fully sets up the activity from that Intent.
     */
    private static SpokenKidsPictureBookActivity open(String classId, String level) {
        Activity host = Robolectric.setupActivity(Activity.class);
        SpokenKidsPictureBookActivity.Companion.start(host, classId, level);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SpokenKidsPictureBookActivity.class, started).setup().get();
    }

    /**
     * Runs pending main-looper tasks and sleeps, up to 200 rounds of 25 ms (about 5 seconds),
     * stopping early once the condition holds; it never fails itself, so the following assertion
     * reports a timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void showsTheBooksOfTheLevel() throws Exception {
        StubServer server = StubServer.shared();
        KidsspokenEndpoints.putPictureBook(server, "pb-c1", "L2", "b1", "小熊过河", true);
        KidsspokenEndpoints.putPictureBook(server, "pb-c1", "L2", "b2", "月亮船", false);
        // Same class but level L3, so it must be filtered out, leaving exactly two rows.
        KidsspokenEndpoints.putPictureBook(server, "pb-c1", "L3", "b3", "别的等级", false);

        SpokenKidsPictureBookActivity screen = open("pb-c1", "L2");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小熊过河", ((TextView) list.getChildAt(0).findViewById(R.id.tv_picture_book_name)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_picture_book_finished).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_picture_book_finished).getVisibility());
        // Checks that the most recent request to the picture-book endpoint carried the level
        // passed to open.
        assertEquals("L2", server.requestsTo("/api/kids/picturebooks").get(server.requestsTo("/api/kids/picturebooks").size() - 1)
                .param("level", null));
    }

    @Test
    public void noBooksShowsTheEmptyText() throws Exception {
        // Nothing is seeded for this class id, so the load returns no books.
        SpokenKidsPictureBookActivity screen = open("pb-empty", "L1");
        View root = screen.findViewById(R.id.common_loading_widget);
        String empty = screen.getString(R.string.spoken_kids_picture_book_empty);
        waitFor(() -> hasText(root, empty));
        assertTrue(hasText(root, empty));
    }

    /**
     * Depth-first search of the view tree for a shown TextView whose text equals the given string.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
