package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

/**
 * A row of small avatars (tutors, classmates), loaded from their URLs. A negative gap makes them
 * overlap. Style 1 draws round avatars with a border; orientation 3 lines them up from the right.
 */
public class ClassTaskIconView extends LinearLayout {

    private int iconWidth = 60;
    private int iconHeight = 60;
    private int iconGap;
    private int defaultPic;
    private int iconStyle;
    private int borderInsideColor;
    private int borderOutsideColor;
    private int borderThickness;

    public ClassTaskIconView(Context context) {
        super(context);
    }

    public ClassTaskIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconWidth(int width) {
        iconWidth = width;
    }

    public void setIconHeight(int height) {
        iconHeight = height;
    }

    public void setIconGap(int gap) {
        iconGap = gap;
    }

    public void setIconDefaultPic(int resId) {
        defaultPic = resId;
    }

    public void setIconStyle(int style) {
        iconStyle = style;
    }

    public void setIconOrientation(int orientation) {
        setGravity(orientation == 3 ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setmBorderInsideColor(int color) {
        borderInsideColor = color;
    }

    public void setmBorderOutsideColor(int color) {
        borderOutsideColor = color;
    }

    public void setmBorderThickness(int thickness) {
        borderThickness = thickness;
    }

    public void setIcons(String icons, String separator) {
        setIcons(TextUtils.isEmpty(icons) ? new String[0] : icons.split(separator));
    }

    public void setIcons(String[] urls) {
        setIconUrls(Arrays.asList(urls));
    }

    public void setIconUrls(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            ImageView icon = iconStyle == 1 ? new RoundImageView(getContext()) : new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (iconStyle == 1) {
                GradientDrawable border = new GradientDrawable();
                border.setShape(GradientDrawable.OVAL);
                border.setColor(borderInsideColor);
                border.setStroke(borderThickness, borderOutsideColor);
                icon.setBackground(border);
                icon.setPadding(borderThickness, borderThickness, borderThickness, borderThickness);
            }
            if (defaultPic != 0) {
                icon.setImageResource(defaultPic);
            }
            LayoutParams lp = new LayoutParams(iconWidth, iconHeight);
            if (i > 0) {
                lp.leftMargin = iconGap;
            }
            addView(icon, lp);
            ImageLoader.getInstance().displayImage(urls.get(i), icon);
        }
    }
}
