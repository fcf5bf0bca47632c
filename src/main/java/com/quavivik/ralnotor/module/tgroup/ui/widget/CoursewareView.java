/*
 * The constructor stacks a fit-centre image view and a centred whiteboard view, and calls
 * startPainter on the whiteboard at once. load fetches the page image through Universal Image
 * Loader and records the bitmap's size. Once that size is known, later loads answer from it
 * without fetching again. reLayoutWhiteBoard sizes the drawings to the image's shown area, and
 * release destroys the whiteboard.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** One page of a courseware: the page image, with the page's whiteboard drawings over it. */
public class CoursewareView extends RelativeLayout {
    /** The page image of a pager position loaded (with its size) or failed. */
    public interface OnPPTPreviewListener {
        void onPPTPreviewFailed(int pagerPosition);

        void onPPTPreviewSuccess(int position, int width, int height);
    }

    private final ImageView imageView;
    private final WBHolderView whiteBoardView;
    /**
     * The loaded bitmap's size in pixels. Both stay 0 until a load succeeds and are never reset
     * afterwards, so one success lasts for the view's life.
     */
    private int imageWidth;
    private int imageHeight;

    public CoursewareView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        whiteBoardView = new WBHolderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(whiteBoardView, lp);
        whiteBoardView.startPainter(null);
    }

    public WBHolderView getWhiteBoardView() {
        return whiteBoardView;
    }

    /** The image's size once loaded, else null. */
    public int[] getImageSize() {
        // Returns a new array on each call; a 0 in either side counts as not loaded.
        return imageWidth > 0 && imageHeight > 0 ? new int[]{imageWidth, imageHeight} : null;
    }

    /** Loads the page image (once it has loaded, again only after a failure). */
    public void load(String url, final int position, final OnPPTPreviewListener listener) {
        // Once the image has loaded, the listener hears success at once with the stored size, and
        // the url passed in is ignored.
        if (getImageSize() != null) {
            if (listener != null) {
                listener.onPPTPreviewSuccess(position, imageWidth, imageHeight);
            }
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap is treated as a failure, so the size stays unset and the next load
                // tries again.
                if (loadedImage == null) {
                    onLoadingFailed(imageUri, view, null);
                    return;
                }
                // This is the bitmap as decoded, which can differ from the size shown under
                // FIT_CENTER.
                imageWidth = loadedImage.getWidth();
                imageHeight = loadedImage.getHeight();
                if (listener != null) {
                    listener.onPPTPreviewSuccess(position, imageWidth, imageHeight);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failure leaves the size at 0, so the next call to load fetches the image
                // again.
                if (listener != null) {
                    listener.onPPTPreviewFailed(position);
                }
            }
        });
    }

    /** The drawings take the image's place on screen: width x height, centred. */
    public void reLayoutWhiteBoard(int width, int height) {
        // The cast holds because the whiteboard was added with RelativeLayout params. Since it is
        // centred, a 1000 x 600 board in a 1200 x 800 view leaves 100 px on every side.
        LayoutParams lp = (LayoutParams) whiteBoardView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        whiteBoardView.setLayoutParams(lp);
        whiteBoardView.updateRange(width, height);
    }

    public void release() {
        whiteBoardView.destroy();
    }
}
