/*
 * Seeds the favourites stored in the "emoticon" preferences with two stickers, opens
 * AddEmoticonStickersActivity through its companion's startActivity from a plain activity, and
 * checks the title count and the delete button. Selecting the first cell and deleting it must
 * leave only s2. The test polls the repository before asserting, then idles the main looper so the
 * screen can update.
 */
package com.quavivik.ralnotor.emoticon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.EmoticonRepository;

@RunWith(RobolectricTestRunner.class)
public class AddEmoticonStickersActivityTest {

    @Test
    public void selectedStickerIsDeletedFromTheFavourites() throws Exception {
        // commit() writes synchronously, so the JSON is stored before the page reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("emoticon", Context.MODE_PRIVATE).edit()
                .putString("favorites", "[{\"id\":\"s1\",\"url\":\"/stickers/s1.gif\"},{\"id\":\"s2\",\"url\":\"/stickers/s2.gif\"}]")
                .commit();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AddEmoticonStickersActivity.Companion.startActivity(chat);
        Intent started = shadowOf(chat).getNextStartedActivity();
        AddEmoticonStickersActivity page = Robolectric.buildActivity(AddEmoticonStickersActivity.class, started).setup().get();

        TextView title = page.findViewById(R.id.cc_emoticon_add_sticker_top_title);
        TextView delete = page.findViewById(R.id.cc_emoticon_add_sticker_bottom_delete);
        assertEquals("添加的表情(2)", title.getText().toString());
        // With nothing selected the delete button is disabled.
        assertFalse(delete.isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.cc_emoticon_add_sticker_empty_view).getVisibility());

        GridView grid = page.findViewById(R.id.cc_emoticon_add_sticker_gird);
        // getView(0, null, grid) builds a new cell for the first sticker, s1, and clicking it
        // selects that sticker.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("删除(1)", delete.getText().toString());
        assertTrue(delete.isEnabled());

        delete.performClick();
        // Waits up to 100 × 20 ms, about 2 s, for the repository to drop to one favourite; it does
        // not fail on timeout, and the assertions below do.
        for (int i = 0; i < 100 && EmoticonRepository.instance.favoriteEmoticons().size() != 1; i++) {
            Thread.sleep(20);
        }
        // A short extra sleep, then a looper idle, lets the update posted to the main thread reach
        // the title, button and grid.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加的表情(1)", title.getText().toString());
        assertEquals("s2", EmoticonRepository.instance.favoriteEmoticons().get(0).getId());
        assertEquals("删除", delete.getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
