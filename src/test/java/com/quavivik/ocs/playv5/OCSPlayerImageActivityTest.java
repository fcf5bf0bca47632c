/*
 * Checks the picture viewer activity from the intent built by its static start(ctx, path) through
 * to its back button. A real PNG is written to a temporary file, and the intent carrying its path
 * starts the activity. The test then checks that the image view shows the decoded picture and that
 * back finishes the activity with result code 5.
 */
package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OCSPlayerImageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsALocalPictureAndReturnsResult5OnBack() throws Exception {
        // A real 40×30 PNG, so the width check proves this file itself was decoded and shown.
        File file = tmp.newFile("page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the intent the player's start(ctx, path) builds
        Activity caller = Robolectric.setupActivity(Activity.class);
        OCSPlayerImageActivity.start(caller, file.getPath());
        // Robolectric records the intent instead of launching, and the activity is then built from
        // it so it receives the file path.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(OCSPlayerImageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<OCSPlayerImageActivity> c = Robolectric.buildActivity(OCSPlayerImageActivity.class, intent).setup();
        OCSPlayerImageActivity activity = c.get();
        ImageView image = activity.findViewById(R.id.imgViewer);
        // The picture is already set after setup, with no looper idling needed.
        assertNotNull(image.getDrawable());
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Back both finishes the activity and sets result code 5 for the caller.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(5, Shadows.shadowOf(activity).getResultCode());
    }
}
