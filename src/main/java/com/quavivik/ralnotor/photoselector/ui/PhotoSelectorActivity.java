/*
 * Starts a system camera or gallery screen for a photo, optionally passes the result to
 * CropImageActivity, and reports the final file path or an error to the PhotoCallbackManager
 * singleton before finishing itself. The static start overloads put the mode and crop settings
 * into the launch Intent. On a first launch, onCreate reads those settings and starts the camera
 * or gallery. onActivityResult then uses the request code to choose the next step.
 * onSaveInstanceState keeps the camera file path and crop settings, so a result that arrives after
 * the activity is recreated can still be handled.
 */
package com.quavivik.ralnotor.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.quavivik.ralnotor.photoselector.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import o.FileAuthorityHelper;
import o.PhotoCallbackManager;
import o.PhotoFileHelper;
import o.PhotoIntentHelper;

public class PhotoSelectorActivity extends FragmentActivity {
    private static final String TAG = PhotoSelectorActivity.class.getSimpleName();
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_NEED_CROP = "need_crop";
    private static final String KEY_CROP_RATIO_X = "crop_ratio_x";
    private static final String KEY_CROP_RATIO_Y = "crop_ratio_y";
    private static final String KEY_TEMP_PHOTO_PATH = "temp_photo_path";
    /**
     * Request codes let onActivityResult tell which screen returned: 1101 is the camera before
     * cropping, 1102 is the gallery before cropping, 1103 is the crop screen and 1105 is the
     * gallery without cropping.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
    public static final int REQUEST_CROP_PHOTO = 1103;
    public static final int REQUEST_TAKE_PHOTO = 1104;
    public static final int REQUEST_PHOTO_PICKED = 1105;
    /**
     * These are the defaults when no extras are present: crop on, with a 1:1 ratio.
     */
    private boolean mNeedCrop = true;
    private int mCropRatioX = 1;
    private int mCropRatioY = 1;
    /**
     * Set only in takePhoto, and read when the camera result arrives so it can be passed to the
     * crop screen; it is saved across recreation because the camera runs in another app.
     */
    private String tempPhotoPath; // 系统相机相片路径
    private Uri tempAvatarUri; // 系统相机相片uri
    private Uri outAvatarUri; // 裁剪的头像uri
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_ps_transparent_selector);
        mHandler = new Handler();
        // A null bundle means a fresh launch, so the camera or gallery is started; a restored
        // activity must not start it a second time.
        if (savedInstanceState == null) {
            handleIntentData(getIntent());
        } else {
            // Recreated while the camera, gallery or crop screen is open; wait for its result.
            tempPhotoPath = savedInstanceState.getString(KEY_TEMP_PHOTO_PATH);
            mNeedCrop = savedInstanceState.getBoolean(KEY_NEED_CROP, true);
            mCropRatioX = savedInstanceState.getInt(KEY_CROP_RATIO_X, 1);
            mCropRatioY = savedInstanceState.getInt(KEY_CROP_RATIO_Y, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values are everything onActivityResult reads from this activity's own state,
        // so saving them is enough to finish the flow after the process is recreated.
        outState.putString(KEY_TEMP_PHOTO_PATH, tempPhotoPath);
        outState.putBoolean(KEY_NEED_CROP, mNeedCrop);
        outState.putInt(KEY_CROP_RATIO_X, mCropRatioX);
        outState.putInt(KEY_CROP_RATIO_Y, mCropRatioY);
    }

    private void handleIntentData(Intent intent) {
        if (intent != null) {
            // Type 0 opens the camera and any other value opens the gallery, so a missing extra
            // (default 1) chooses the gallery.
            int type = intent.getIntExtra(KEY_TYPE, 1);
            mNeedCrop = intent.getBooleanExtra(KEY_NEED_CROP, true);
            // When cropping is off, the ratio extras are ignored and both ratios stay 1.
            if (mNeedCrop) {
                mCropRatioX = intent.getIntExtra(KEY_CROP_RATIO_X, 1);
                mCropRatioY = intent.getIntExtra(KEY_CROP_RATIO_Y, 1);
            }
            if (type == 0) {
                takePhoto();
            } else {
                choosePhoto();
            }
        }
    }

    private void choosePhoto() {
        try {
            // 启动系统相册
            Intent in = PhotoIntentHelper.createPickIntent(PhotoSelectorActivity.this, 100);
            if (in != null) {
                // The request code records whether cropping is needed, so the gallery result is
                // sent either to the crop branch or to the direct-file branch.
                startActivityForResult(in, mNeedCrop ? REQUEST_CODE_PHOTO_PICKED_WITH_DATA : REQUEST_PHOTO_PICKED);
            }
        } catch (Exception e) {
            // Any exception while building or starting the pick intent is reported as a missing
            // gallery app, both as a toast and through onError, and the activity closes.
            Toast.makeText(PhotoSelectorActivity.this, R.string.cc_ps_no_gallery_app, Toast.LENGTH_SHORT).show();
            PhotoCallbackManager.getInstance().onError(getString(R.string.cc_ps_no_gallery_app));
            finish();
        }
    }

    private void takePhoto() {
        // If a finish has already been requested through the callback manager, the activity closes
        // without opening the camera.
        if (PhotoCallbackManager.getInstance().isFinishRequested()) {
            finish();
            return;
        }
        if (mNeedCrop) {
            // temp file named JPEG_yyyyMMdd_HHmmss_<suffix>.jpg, using the local date and time
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = PhotoFileHelper.getPhotoDir(PhotoSelectorActivity.this);
            try {
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                // createTempFile puts generated characters between the prefix and ".jpg", so two
                // captures within the same second still get different files.
                File photo = File.createTempFile(imageFileName, ".jpg", storageDir);
                tempPhotoPath = photo.getPath();
                if (Build.VERSION.SDK_INT <= 23) {
                    tempAvatarUri = Uri.fromFile(photo);
                } else {
                    tempAvatarUri = FileProvider.getUriForFile(PhotoSelectorActivity.this, FileAuthorityHelper.getAuthority(PhotoSelectorActivity.this), photo);
                }
            } catch (IOException e) {
                // If file creation fails, tempAvatarUri stays null and the else branch below
                // reports the storage-permission error.
                e.printStackTrace();
            }
            if (tempAvatarUri != null) {
                Intent in = PhotoIntentHelper.createCaptureIntent(PhotoSelectorActivity.this, tempAvatarUri);
                // resolveActivity checks that some app can handle the capture intent before it is
                // started; without a camera app, the user gets a toast and onError is called
                // instead.
                if (in != null && in.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(in, REQUEST_CODE_TAKE_PHOTO);
                } else if (in != null) {
                    Toast.makeText(PhotoSelectorActivity.this, R.string.cc_ps_no_camera, Toast.LENGTH_SHORT).show();
                    PhotoCallbackManager.getInstance().onError(getString(R.string.cc_ps_no_camera));
                    finish();
                }
            } else {//没有读写外存权限
                PhotoCallbackManager.getInstance().onError(getString(R.string.cc_ps_no_permission_read_external_storage));
                finish();
            }
        } else {
            // Without cropping, the camera flow is handed entirely to the callback manager along
            // with this activity.
            PhotoCallbackManager.getInstance().handleDirect(PhotoSelectorActivity.this, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for any request code, is treated as a cancel: cancel()
        // is called and the activity closes.
        if (resultCode != Activity.RESULT_OK) {
            PhotoCallbackManager.getInstance().cancel();
            finish();
            return;
        }
        // The crop screen receives the camera file through the saved tempPhotoPath, not through
        // the returned Intent.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {//take photo, return file&uri
            outAvatarUri = PhotoIntentHelper.getOutputUri(PhotoSelectorActivity.this);
            if (outAvatarUri != null) {
                Intent intent = new Intent(PhotoSelectorActivity.this, CropImageActivity.class);
                intent.putExtra("intent_extra_crop_image_path", tempPhotoPath);
                intent.putExtra("intent_extra_crop_ratio_x", mCropRatioX);
                intent.putExtra("intent_extra_crop_ratio_y", mCropRatioY);
                startActivityForResult(intent, REQUEST_CROP_PHOTO);
            } else {//无读写外存权限
                PhotoCallbackManager.getInstance().onError(getString(R.string.cc_ps_no_permission_read_external_storage));
                finish();
            }
        }
        // The gallery returns a content URI, which is turned into a file path for the crop screen.
        if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {//choose photo, return Uri, convert file
            outAvatarUri = PhotoIntentHelper.getOutputUri(PhotoSelectorActivity.this);
            if (outAvatarUri != null && data != null) {
                Intent intent = new Intent(PhotoSelectorActivity.this, CropImageActivity.class);
                String path = PhotoIntentHelper.getPathFromUri(PhotoSelectorActivity.this, data.getData());
                intent.putExtra("intent_extra_crop_image_path", path);
                intent.putExtra("intent_extra_crop_ratio_x", mCropRatioX);
                intent.putExtra("intent_extra_crop_ratio_y", mCropRatioY);
                startActivityForResult(intent, REQUEST_CROP_PHOTO);
            } else {//无读写外存权限
                PhotoCallbackManager.getInstance().onError(getString(R.string.cc_ps_no_permission_read_external_storage));
                finish();
            }
        }
        if (requestCode == REQUEST_CROP_PHOTO) {
            //crop photo, return Uri, convert file(Uri)
            outAvatarUri = data.getData();
            PhotoCallbackManager.getInstance().onResult(outAvatarUri.getPath());
            finish();
        }
        if (requestCode == 1000) {
            // direct capture result is read from a fixed file
            String path = PhotoFileHelper.getPickTempDir(PhotoSelectorActivity.this) + File.separator + "pick_tmp_pic.jpg";
            PhotoCallbackManager.getInstance().onResult(path);
            finish();
        }
        if (requestCode == REQUEST_PHOTO_PICKED) {
            //choose photo not need to crop , return Uri, convert Uri -> file
            if (data != null) {
                File file = PhotoIntentHelper.getFileFromUri(PhotoSelectorActivity.this, data.getData());
                if (file != null && file.exists()) {
                    // The check is case-sensitive, so "a.gif" is rejected with "FILE_FORMAT" while
                    // "a.GIF" is passed to onResult.
                    if (file.getPath().endsWith(".gif")) {
                        PhotoCallbackManager.getInstance().onError("FILE_FORMAT");
                    } else {
                        PhotoCallbackManager.getInstance().onResult(file.getPath());
                    }
                }
            }
            // The activity closes even when the file could not be resolved or does not exist; in
            // that case neither onResult nor onError is called.
            finish();
        }
    }

    /**
     * open photo selector
     *
     * @param type    [0]take photo, [1] choose from gallery
     */
    public static void start(Context context, int type) {
        // This overload turns cropping off, while a launch Intent with no crop extra defaults to
        // cropping on.
        start(context, type, false);
    }

    public static void start(Context context, int type, boolean needCrop) {
        start(context, type, needCrop, 1, 1);
    }

    public static void start(Context context, int type, boolean needCrop, int cropRatioX, int cropRatioY) {
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        // setFlags replaces all existing flags, so it must come before addFlags, or the read-URI
        // grant would be lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_NEED_CROP, needCrop);
        intent.putExtra(KEY_CROP_RATIO_X, cropRatioX);
        intent.putExtra(KEY_CROP_RATIO_Y, cropRatioY);
        context.startActivity(intent);
    }
}
