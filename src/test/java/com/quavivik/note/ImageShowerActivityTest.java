/*
 * Saves a 40 by 30 bitmap with BitmapLoader under the name "n1origin". It then opens
 * ImageShowerActivity with that name as the "origin" extra, and checks that the picture view holds
 * that bitmap and that a click finishes the activity.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.quavivik.note.widget.PinchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.BitmapLoader;

/** A note's own picture opens full size from its saved file; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageShowerActivityTest {
    @Test
    public void showsTheSavedPictureAndClosesOnTap() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        assertTrue(BitmapLoader.saveFile(picture, "n1origin"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowerActivity.class);
        intent.putExtra("origin", "n1origin");
        // With this flag the viewer asks for landscape, as the orientation assertion checks.
        intent.putExtra("isFromPlayer", true);
        ImageShowerActivity activity = Robolectric.buildActivity(ImageShowerActivity.class, intent).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        PinchImageView view = (PinchImageView) activity.findViewById(R.id.iv_notedetail_show);
        // The cast fails if the view holds any other kind of drawable.
        BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
        assertNotNull(shown);
        // 40 is the saved picture's width, which ties the shown drawable to the file saved above.
        assertEquals(40, shown.getBitmap().getWidth());

        view.performClick();
        assertTrue(activity.isFinishing());
    }
}
