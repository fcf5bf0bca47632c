package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import o.DisplayUtils;
import o.ImageLoader;

/** A row of learners' avatars (each picture loaded from its address); the last one, the user's own, can slide in. */
public class AvatarLayout extends LinearLayout {

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One avatar per address, in order; the disposables are the caller's, kept for its lifetime. */
    public void setData(List<String> avatars, CompositeDisposable disposables) {
        removeAllViews();
        int size = DisplayUtils.dpToPx(getContext(), 24);
        for (String url : avatars) {
            ImageView avatar = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            if (getChildCount() > 0) {
                lp.leftMargin = -size / 4;
            }
            avatar.setLayoutParams(lp);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setImageResource(com.quavivik.hjclass.R.drawable.ocs_lesson_avatar_default);
            if (url != null && !url.isEmpty()) {
                ImageLoader.with(getContext()).load(url, avatar);
            }
            addView(avatar);
        }
    }

    /** The last avatar slides in from the right. */
    public void playAnimation() {
        if (getChildCount() == 0) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        TranslateAnimation slide = new TranslateAnimation(last.getWidth(), 0, 0, 0);
        slide.setDuration(300);
        last.startAnimation(slide);
    }
}
