/*
 * Drives the chat emoji panel through its pager's grid pages and checks the text it writes into a
 * registered EditText. currentPage flushes the main looper so the pager has built its page, and
 * tap fires an item click with a freshly made cell view. The tests show that a tapped emoji
 * inserts its bracketed code at the cursor and that the last cell of a page deletes.
 */
package com.quavivik.ralnotor.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.quavivik.ralnotor.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatEmojiViewTest {

    private static GridView currentPage(ChatEmojiView view) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_emojis);
        // Idling runs pending main-looper work; without it the pager may have no child to return
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        // the pager adds the current page first
        return (GridView) pager.getChildAt(0);
    }

    private static void tap(GridView grid, int position) {
        // performItemClick needs a view, so getView with a null convertView builds one; the
        // position is also passed as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void tappedEmojisGoIntoTheTextAndDeleteTakesOneWholeCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatEmojiView view = new ChatEmojiView(activity);
        activity.setContentView(view);
        EditText input = new EditText(activity);
        view.registerView(input);

        GridView page = currentPage(view);
        tap(page, 0);
        tap(page, 2);
        assertEquals("[cc01][cc03]", input.getText().toString());

        // The last cell acts as delete: one tap removes the whole [cc03], not just its final
        // character.
        tap(page, page.getAdapter().getCount() - 1);
        assertEquals("[cc01]", input.getText().toString());
    }

    @Test
    public void switchingToTheRabbitSetInsertsItsCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatEmojiView view = new ChatEmojiView(activity);
        activity.setContentView(view);
        EditText input = new EditText(activity);
        input.setText("好");
        // The cursor is placed after the existing character, so the inserted code lands there.
        input.setSelection(1);
        view.registerView(input);

        ((Button) view.findViewById(R.id.btn_emoj_rabbit)).performClick();
        // Position 1 of the rabbit set's first page gives [zz02], so the codes follow cell order.
        tap(currentPage(view), 1);
        assertEquals("好[zz02]", input.getText().toString());

        GridView page = currentPage(view);
        tap(page, page.getAdapter().getCount() - 1);
        // The second delete removes the plain character too, so delete also works on ordinary
        // text.
        tap(page, page.getAdapter().getCount() - 1);
        assertEquals("", input.getText().toString());
    }
}
