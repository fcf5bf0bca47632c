/*
 * Limits the height this LinearLayout measures to 80% of the value Tools.getHeight returns for its
 * context, by rewriting the height spec before the normal measure pass.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavivik.supermenu.utils.Tools;

public class CustomMaxHeightLinearLayout extends LinearLayout {
    private Context mContext;

    public CustomMaxHeightLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CustomMaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomMaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 最大高度为屏幕高度的80%
        int maxHeight = (int) (Tools.getHeight(mContext) * 0.8);

        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int hsize = MeasureSpec.getSize(heightMeasureSpec);

        //EXACTLY 模式下高度超过最大高度时进行限制
        if (hmode == MeasureSpec.EXACTLY && hsize > maxHeight) {
            hsize = maxHeight;
        }

        // An UNSPECIFIED spec would let children grow without bound, so it becomes AT_MOST at the
        // cap; with a cap of 1600, an unbounded parent yields AT_MOST 1600.
        if (hmode == MeasureSpec.UNSPECIFIED) {
            hsize = maxHeight;
            hmode = MeasureSpec.AT_MOST;
        }

        //wrap_content 时为 AT_MOST 模式，同样限制在最大高度内
        if (hmode == MeasureSpec.AT_MOST && hsize > maxHeight) {
            // With a cap of 1600, AT_MOST 1800 becomes 1600, while AT_MOST 1200 is left as it is.
            hsize = maxHeight;
        }

        // The mode is kept (UNSPECIFIED becomes AT_MOST) and only the size is capped. An EXACTLY 2400 spec under a 1600 cap
        // becomes EXACTLY 1600.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hsize, hmode));
    }

}
