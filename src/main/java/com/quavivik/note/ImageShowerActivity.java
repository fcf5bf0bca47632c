/*
 * Shows one image full screen from the origin extra, and tapping the image closes the page. The
 * screen is locked to landscape when opened from the player and to portrait otherwise. Network
 * URLs go through the shared image loader with cache and placeholder options. Any other value is
 * treated as a local path and decoded directly.
 */
package com.quavivik.note;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.quavivik.note.widget.ImageLoadingDialog;
import com.quavivik.note.widget.PinchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import core.BitmapLoader;
import o.ImageLoaderHelper;
import common.NetworkUtils;

/**
 * 原图显示页
 */
public class ImageShowerActivity extends BaseNoteActivity
{

    private DisplayImageOptions imageLoadOptionL;
    private ImageLoadingDialog dialog;
    
    public ImageShowerActivity()
    {
        // The options are built once per instance. They cache in memory and on disk, show the
        // blank placeholder for an empty URI or a failed load, and decode as RGB_565, which uses
        // two bytes per pixel and has no alpha.
        imageLoadOptionL = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.note_blankpic_l).showImageOnFail(R.drawable.note_blankpic_l)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshower);

        Intent intent = getIntent();
        String origin = intent.getStringExtra("origin");
        if(intent.getBooleanExtra("isFromPlayer",false)){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        PinchImageView pinchImage = (PinchImageView) findViewById(R.id.iv_notedetail_show);
        loadImage(origin, pinchImage);

        pinchImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });

    }

    private void loadImage(String origin, PinchImageView image)
    {
        if (NetworkUtils.isNetworkUrl(origin))
        {
            ImageLoaderHelper.displayImage(origin, image, imageLoadOptionL);
        }
        else
        {
            // The local branch decodes the bitmap within this call, so the dialog is shown and
            // dismissed before loadImage returns.
            showDialog();
            image.setImageBitmap(BitmapLoader.loadBitmap(origin));
            dissmissDialog();
        }
    }
    private void showDialog()
    {
        dialog = new ImageLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void dissmissDialog()
    {
        if (null != dialog)
        {
            dialog.dismiss();
        }
    }
}
