package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post: a row of thumbnails and an "add" tile. The add tile asks the
 * listener to pick one; each added picture changes the count the listener shows.
 */
public class PhotoSelectView extends LinearLayout {

    public interface OnAddImageListener {
        /** The add tile was tapped: the screen opens the picture picker. */
        void addImageListener();

        void onImageNumberChange(int count);
    }

    private final List<String> images = new ArrayList<String>();
    private final ImageView addTile;
    private OnAddImageListener listener;

    public PhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addTile = new ImageView(context);
        addTile.setId(R.id.psv_add_image);
        addTile.setImageResource(R.drawable.psv_add_tile);
        addTile.setContentDescription(context.getString(R.string.psv_add_image_desc));
        addTile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addImageListener();
                }
            }
        });
        addView(addTile, tileParams());
    }

    private LayoutParams tileParams() {
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = size / 8;
        return params;
    }

    public void setAddImageListener(OnAddImageListener listener) {
        this.listener = listener;
    }

    /** The picked pictures' addresses (file:// URIs), in the order they were added. */
    public List<String> getImageList() {
        return images;
    }

    public void addImage(String uri) {
        images.add(uri);
        ImageView thumb = new ImageView(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setImageURI(Uri.parse(uri));
        addView(thumb, getChildCount() - 1, tileParams());
        if (listener != null) {
            listener.onImageNumberChange(images.size());
        }
    }
}
