/*
 * Covers two study-home blocks. MainPullToRefreshHeader must show a running AnimationDrawable
 * between onUIRefreshBegin and onUIRefreshComplete, then rest on the loading_00000 frame.
 * NoviceActLayout must add one tile per activity to its linearLayout and pass the tapped
 * activity's model to its callback.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassSelectNoviceActModel;
import com.quavivik.hjclass.model.ClassSelectNoviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The pull-to-refresh header animates while refreshing; the new-user banner lists its activities. */
@RunWith(RobolectricTestRunner.class)
public class StudyHomeBlocksTest {

    @Test
    public void refreshHeaderAnimatesDuringRefreshAndRestsAfter() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MainPullToRefreshHeader header = new MainPullToRefreshHeader(host);
        ImageView image = (ImageView) header.findViewById(R.id.iv_ptr_anim);

        // A null frame is passed to both refresh callbacks.
        header.onUIRefreshBegin(null);
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());

        header.onUIRefreshComplete(null);
        // After completion the image is expected to be the drawable created from loading_00000,
        // not the animation.
        assertEquals(R.drawable.loading_00000, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noviceBannerShowsOneTileAnActivityAndReportsTheTappedOne() {
        Activity host = Robolectric.setupActivity(Activity.class);
        NoviceActLayout banner = new NoviceActLayout(host);
        ClassSelectNoviceModel model = new ClassSelectNoviceModel();
        model.activeImg = "http://127.0.0.1:9/banner.png";
        model.activeInfo = new ArrayList<>();
        // Two activities give two tiles, and the tile at index 1 belongs to b.png.
        for (String img : new String[]{"a.png", "b.png"}) {
            ClassSelectNoviceActModel act = new ClassSelectNoviceActModel();
            act.activeNewImg = "http://127.0.0.1:9/" + img;
            model.activeInfo.add(act);
        }
        final List<String> tapped = new ArrayList<>();
        banner.setCallback(new NoviceActLayout.OnActiveItemClickListener() {
            @Override
            public void onActiveItemClick(ClassSelectNoviceActModel actModel) {
                tapped.add(actModel.activeNewImg);
            }
        });
        banner.setData(model);

        LinearLayout tiles = (LinearLayout) banner.findViewById(R.id.linearLayout);
        assertEquals(2, tiles.getChildCount());
        tiles.getChildAt(1).performClick();
        // The main looper is drained after the click, before the callback's record is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[http://127.0.0.1:9/b.png]", tapped.toString());
    }
}
