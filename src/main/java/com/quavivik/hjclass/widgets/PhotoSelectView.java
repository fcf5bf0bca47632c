package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post: a row of thumbnails and an "add" tile. The add tile asks the
 * listener to pick one; each added picture changes the count the listener shows. The forum reply
 * bar shows it with a panel under the row: "only the topic's owner sees it" (one-level replies only).
 */
public class PhotoSelectView extends LinearLayout {

    public interface OnAddImageListener {
        /** The add tile was tapped: the screen opens the picture picker. */
        void addImageListener();

        void onImageNumberChange(int count);
    }

    /** The forum reply screens' name of the same listener. */
    public interface AddImageListener extends OnAddImageListener {
    }

    /** The panel's option changed: isOwnerOnlyBox (the owner-only box, else another option) and its state. */
    public interface ExtendViewStatusListener {
        void OnExtendViewStatusChange(boolean isOwnerOnlyBox, boolean isChecked);
    }

    private final List<String> images = new ArrayList<String>();
    private final ImageView addTile;
    private OnAddImageListener listener;
    private ExtendViewStatusListener extendListener;
    private LinearLayout row;
    private CheckBox ownerOnly;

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

    public void setExtendViewStatusListener(ExtendViewStatusListener listener) {
        this.extendListener = listener;
    }

    /** Shows the panel under the pictures: the row moves into a vertical layout over the owner-only box. */
    public void showPanel() {
        if (ownerOnly != null) {
            ownerOnly.setVisibility(VISIBLE);
            return;
        }
        row = new LinearLayout(getContext());
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            row.addView(child);
        }
        setOrientation(VERTICAL);
        addView(row);
        ownerOnly = new CheckBox(getContext());
        ownerOnly.setId(R.id.psv_owner_only);
        ownerOnly.setText(R.string.psv_owner_only);
        ownerOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (extendListener != null) {
                    extendListener.OnExtendViewStatusChange(true, checked);
                }
            }
        });
        addView(ownerOnly);
    }

    /** Tells the listener the panel's state again (after the screen reset its marks). */
    public void refreshPanel() {
        if (ownerOnly != null && extendListener != null) {
            extendListener.OnExtendViewStatusChange(true, ownerOnly.isChecked());
        }
    }

    /** Back to the panel as first shown (before the reply level is set). */
    public void reset() {
        showPanel();
    }

    /** A reply to the topic: the owner-only option is offered. */
    public void setOneLevelMode() {
        showPanel();
    }

    /** A reply to a reply: no owner-only option. */
    public void setTwoLevelMode() {
        showPanel();
        ownerOnly.setChecked(false);
        ownerOnly.setVisibility(GONE);
    }

    public List<String> getImagePaths() {
        return images;
    }

    public List<String> getSelectedPaths() {
        return images;
    }

    public void addImagePath(String uri) {
        addImage(uri);
    }

    /** Removes the pictures (after a reply was sent). */
    public void clearImages() {
        while (group().getChildCount() > 1) {
            group().removeViewAt(0);
        }
        images.clear();
        if (listener != null) {
            listener.onImageNumberChange(0);
        }
    }

    /** Removes the pictures and clears the owner-only mark. */
    public void clearSelected() {
        clearImages();
        if (ownerOnly != null) {
            ownerOnly.setChecked(false);
        }
    }

    /** Where the thumbnails and the add tile stand. */
    private android.view.ViewGroup group() {
        return row != null ? row : this;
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
        group().addView(thumb, group().getChildCount() - 1, tileParams());
        if (listener != null) {
            listener.onImageNumberChange(images.size());
        }
    }
}
