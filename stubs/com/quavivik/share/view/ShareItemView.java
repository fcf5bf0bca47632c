/*
 * Stand-in for the share SDK (social sharing): one entry of a share panel, an icon over a label
 * that subclasses fill in.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;

public abstract class ShareItemView extends LinearLayout {

    public ShareItemView(Context context) {
        this(context, null);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(context);
        addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyIcon(icon);
        applyLabel(label);
    }

    protected abstract void onShare(Activity activity, ShareModel shareModel);

    protected abstract void applyIcon(ImageView iconView);

    protected abstract void applyLabel(TextView labelView);
}
