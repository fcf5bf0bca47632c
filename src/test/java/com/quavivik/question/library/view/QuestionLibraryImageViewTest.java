/*
 * Checks that the question image view loads a file URL into its picture. The picture is sized to
 * the display width less a padding, with the height scaled by the image's own aspect. A failed
 * load shows an error icon, and tapping the icon retries. setData does not finish the load at
 * once, so every check waits through a local polling helper before asserting. The first test also
 * expects a retry that fails again to toast 图片加载失败. The second writes the missing file before
 * retrying, and expects the picture to appear and the icon to hide.
 */
package com.quavivik.question.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A question's picture: shown at the page width keeping its shape; a failed one offers a retry that says when it fails again. */
@RunWith(RobolectricTestRunner.class)
public class QuestionLibraryImageViewTest {

    /**
     * Polls up to 100 times, 50 ms apart, which is about five seconds. It drains the main looper
     * on each round so posted callbacks run. On timeout it returns without a word and leaves the
     * next assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsThePictureOrOffersARetry() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File f = new File(activity.getCacheDir(), "question.png");
        // A 60 by 40 grey PNG has a 3:2 shape, so the expected height is two thirds of the width.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        final QuestionLibraryImageView view = new QuestionLibraryImageView(activity);
        final ImageView pic = view.findViewById(com.quavivik.hjclass.R.id.iv_question_bank_iv_pic);
        view.setData("file://" + f.getAbsolutePath());
        waitFor(() -> pic.getDrawable() != null);
        assertNotNull(pic.getDrawable());
        // The expected width is the screen width less padding_30_normal. For example, a 1080 px
        // screen with 60 px padding gives 1020, and the height is then 1020 * 40 / 60 = 680 in
        // integer arithmetic.
        int width = activity.getResources().getDisplayMetrics().widthPixels
                - activity.getResources().getDimensionPixelSize(com.quavivik.R.dimen.padding_30_normal);
        assertEquals(width, pic.getLayoutParams().width);
        assertEquals(width * 40 / 60, pic.getLayoutParams().height);

        final QuestionLibraryImageView broken = new QuestionLibraryImageView(activity);
        final View error = broken.findViewById(com.quavivik.hjclass.R.id.iv_question_bank_iv_error);
        broken.setData("file://" + new File(activity.getCacheDir(), "missing.png").getAbsolutePath());
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        // No toast yet: a first failure only shows the icon, and the toast is expected only once a
        // retry also fails.
        assertEquals(null, ShadowToast.getLatestToast());

        error.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRetryThatLoadsHidesTheErrorIcon() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File f = new File(activity.getCacheDir(), "later.png");
        final QuestionLibraryImageView view = new QuestionLibraryImageView(activity);
        final ImageView pic = view.findViewById(com.quavivik.hjclass.R.id.iv_question_bank_iv_pic);
        final View error = view.findViewById(com.quavivik.hjclass.R.id.iv_question_bank_iv_error);
        view.setData("file://" + f.getAbsolutePath());
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The file is written only after the first load has failed, so the retry tapped below
        // finds it where the first attempt did not.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        error.performClick();
        waitFor(() -> pic.getDrawable() != null);
        assertNotNull(pic.getDrawable());
        assertEquals(View.GONE, error.getVisibility());
    }
}
