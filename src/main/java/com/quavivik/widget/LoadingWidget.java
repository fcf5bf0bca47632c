/*
 * Inflates a loading layout into this RelativeLayout and starts the spinner's frame animation
 * straight away. If the view's android:text attribute names a string resource, that string
 * replaces the layout's prompt.
 */
package com.quavivik.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.R;

public class LoadingWidget extends RelativeLayout {
    // 显示提示语句
    int mPromptStrResId = 0;

    Context context = null;

    /**
     * Can only be built from XML, because attrs must be non-null. An android:text given as a
     * literal string rather than a resource yields 0, which keeps the layout's default prompt.
     */
    public LoadingWidget(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        // 获取当前界面提示语资源id
        mPromptStrResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "text", 0);
        init();
    }

    private void init() {
        //加载框布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_loading, this);

        // 如果资源id有效，则更新显示提示语句
        if (mPromptStrResId != 0) {
            TextView promptTextView = (TextView) findViewById(R.id.loading_prompt);
            if (promptTextView != null) {
                promptTextView.setText(mPromptStrResId);
            }
        }
        //动画
        ImageView sfImageView = (ImageView) findViewById(R.id.loading_rotate);
        // loading_rotate must have an AnimationDrawable background, or this cast fails.
        AnimationDrawable animation = (AnimationDrawable) sfImageView.getBackground();
        animation.start();
    }
}
