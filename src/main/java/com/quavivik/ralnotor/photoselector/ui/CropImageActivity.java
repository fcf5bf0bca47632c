/*
 * Crops an image file to a width:height ratio around its centre and writes the result as JPEG to
 * the uri from PhotoIntentHelper, all within onCreate and without any layout. The path and the
 * ratio come from the starting intent. A missing or unreadable file, a missing output uri or a
 * failed write ends with RESULT_CANCELED. Success returns the output uri as the result intent's
 * data.
 */
package com.quavivik.ralnotor.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import o.PhotoIntentHelper;

/** Crops the image at intent_extra_crop_image_path to the given ratio around its centre and returns the file's uri. */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("intent_extra_crop_image_path");
        // Ratio parts below 1, or absent ones, become 1, so the divisions below never divide by
        // zero.
        int rx = Math.max(1, getIntent().getIntExtra("intent_extra_crop_ratio_x", 1));
        int ry = Math.max(1, getIntent().getIntExtra("intent_extra_crop_ratio_y", 1));
        Bitmap src = null;
        if (path != null) {
            try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
                src = BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                src = null;
            }
        }
        Uri out = PhotoIntentHelper.getOutputUri(this);
        if (src == null || out == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // Compares w/h with rx/ry by cross-multiplying. At 1:1, a 400x300 image gives 400 > 300,
        // so its width is cut to 300. A 300x400 image instead has its height cut to 300.
        if (w * ry > h * rx) {
            w = h * rx / ry;
        } else {
            h = w * ry / rx;
        }
        // The offsets centre the crop: 400x300 cut to 300x300 starts at x = (400-300)/2 = 50, y =
        // 0. Math.max keeps each side at least 1 when integer division rounds a thin side down to
        // 0.
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, Math.max(1, w), Math.max(1, h));
        // The uri's path is opened as a local file. Any exception while writing turns the result
        // into RESULT_CANCELED.
        try (FileOutputStream os = new FileOutputStream(new File(out.getPath()))) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            setResult(RESULT_OK, new Intent().setData(out));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
