/*
 * Stand-in for the image-request SDK's load listener (com.quavivik.imagerequest), which can't be had:
 * a Universal-Image-Loader listener whose failure callback carries no reason.
 */
package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class HJImageLoaderListener implements ImageLoadingListener {

    public abstract void onLoadingFailed(String imageUri, View view);

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingFailed(imageUri, view);
    }
}
