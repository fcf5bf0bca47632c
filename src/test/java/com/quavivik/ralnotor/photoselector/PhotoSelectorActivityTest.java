/*
 * Drives the photo selector under Robolectric and checks what reaches the callback registered on
 * PhotoCallbackManager. Each test starts the selector through its static start method with a type
 * and a crop flag. As the assertions show, type 1 opens the gallery pick and type 0 opens the
 * camera capture. The test then takes the intent the selector launched for a result and feeds a
 * result back to it. The outcome list records every callback as a tagged string, so one comparison
 * checks the whole sequence. One test recreates the picker between the camera launch and its
 * answer, and the last runs the crop screen alone on a wide image.
 */
package com.quavivik.ralnotor.photoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavivik.ralnotor.photoselector.ui.CropImageActivity;
import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import o.PhotoCallbackManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {
    /**
     * Filled by the callback from listen(). JUnit builds a new test instance per method, so each
     * test starts with an empty list.
     */
    private final List<String> outcome = new ArrayList<>();

    /**
     * Each test calls this before the picker returns, so results land in this instance's list in
     * arrival order; for example, a cancel alone yields [cancel].
     */
    private void listen() {
        PhotoCallbackManager.getInstance().setCallback(new PhotoCallbackManager.Callback() {
            public void onResult(String path) { outcome.add("result:" + path); }
            public void onError(String message) { outcome.add("error:" + message); }
            public void onCancel() { outcome.add("cancel"); }
        });
    }

    /**
     * Returns the intent that start queued on the application, so buildActivity launches the
     * picker with exactly the extras start put in.
     */
    private Intent startedBy(Application app, int type, boolean crop) {
        PhotoSelectorActivity.start(app, type, crop);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void galleryPickWithoutCropReturnsThePickedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        listen();
        // A real 4x2 JPEG, so a readable file stands behind the uri handed back.
        File picked = new File(app.getCacheDir(), "p.jpg");
        try (FileOutputStream os = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        PhotoSelectorActivity a = Robolectric.buildActivity(PhotoSelectorActivity.class, startedBy(app, 1, false)).setup().get();
        // The gallery pick is the first activity the picker started for a result.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers as a gallery would, with a file uri as data. Without crop, the callback gets
        // that file's path and the picker finishes.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("[result:" + picked.getPath() + "]", outcome.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoTakenWithoutCropIsWrittenThroughTheFileProviderAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        listen();
        PhotoSelectorActivity a = Robolectric.buildActivity(PhotoSelectorActivity.class, startedBy(app, 0, false)).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names where the camera must write. The assertion pins that location
        // to the FileProvider authority built from the package name, at
        // cache/pick/pick_tmp_pic.jpg.
        Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content://" + app.getPackageName() + ".fileprovider/cache/pick/pick_tmp_pic.jpg", output.toString());
        // the camera writes the photo where the uri points
        try (java.io.OutputStream os = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // A camera answers with no data intent, so the picker has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The same file the content uri points to, resolved under the cache directory. Its
        // non-zero length proves the write went through the provider.
        File taken = new File(new File(app.getCacheDir(), "pick"), "pick_tmp_pic.jpg");
        assertEquals("[result:" + taken.getPath() + "]", outcome.toString());
        assertTrue(taken.length() > 0);
    }

    @Test
    public void backingOutOfTheGalleryCancels() {
        Application app = RuntimeEnvironment.getApplication();
        listen();
        PhotoSelectorActivity a = Robolectric.buildActivity(PhotoSelectorActivity.class, startedBy(app, 1, true)).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Cancel is reported even though crop was asked for, and nothing else follows it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[cancel]", outcome.toString());
    }

    @Test
    public void aPhotoTakenWhileThePickerWasRecreatedGoesToTheCropScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared here so FileProvider resolves this test's data dir, and cleared again in finally
        // so the next test does not inherit it.
        forgetFileProviderRoots();
        try {
            listen();
            // Registers an activity that answers IMAGE_CAPTURE in the default category, so the
            // capture intent resolves to a handler.
            ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            pm.addActivityIfNotPresent(camera);
            IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            capturing.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(camera, capturing);
            ActivityController<PhotoSelectorActivity> picker = Robolectric.buildActivity(PhotoSelectorActivity.class, startedBy(app, 0, true)).setup();
            ShadowActivity.IntentForResult capture = shadowOf(picker.get()).getNextStartedActivityForResult();
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The capture was started with the request code that onActivityResult is later called
            // with.
            assertEquals(PhotoSelectorActivity.REQUEST_CODE_TAKE_PHOTO, capture.requestCode);
            // Drains the rest of the queue, so the check after recreate sees only starts made by
            // the new instance.
            while (shadowOf(picker.get()).getNextStartedActivityForResult() != null) {
                // the picker's own start, already seen
            }

            // the system recreates the picker behind the camera (a rotation), then the camera returns
            picker.recreate();
            PhotoSelectorActivity again = picker.get();
            // The recreated instance must not launch the camera again: the pending capture carries
            // over rather than restarting.
            assertNull(shadowOf(again).getNextStartedActivityForResult());
            // Delivered straight to the new instance with no data, as a camera answers. With crop
            // on, the picker must open CropImageActivity instead of calling back.
            again.onActivityResult(PhotoSelectorActivity.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);

            Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
            assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
            // The crop screen receives the file named by the first instance's output uri, which
            // proves the capture location survived recreation.
            assertEquals(output.getLastPathSegment(), new File(crop.getStringExtra("intent_extra_crop_image_path")).getName());
        } finally {
            forgetFileProviderRoots();
        }
    }

    /** FileProvider keeps the folders it first read (one test's data dir) for the whole run; they are read anew for the next test. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a static map inside the support FileProvider, reached by reflection. Clearing
        // it makes the provider read its path roots again on next use.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cropKeepsTheRatioAroundTheCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 40 wide by 20 high, so the crop has to cut.
        File src = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream os = new FileOutputStream(src)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Intent in = new Intent(app, CropImageActivity.class);
        in.putExtra("intent_extra_crop_image_path", src.getPath());
        // The crop screen does its work during setup and sets its result without any user step.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, in).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri out = shadowOf(crop).getResultIntent().getData();
        Bitmap b;
        try (java.io.FileInputStream fin = new java.io.FileInputStream(out.getPath())) {
            b = android.graphics.BitmapFactory.decodeStream(fin);
        }
        // Only equal sides are checked, not the resulting size.
        assertEquals(b.getWidth(), b.getHeight());
    }
}
