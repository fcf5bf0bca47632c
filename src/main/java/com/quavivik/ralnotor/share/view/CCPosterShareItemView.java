/*
 * Share-panel item with the poster icon and label, set through the applyIcon and applyLabel
 * overrides of ShareItemView, while onShare is empty. applyIcon also pushes the icon right by
 * 4.5dp, using dpToPx to turn that into pixels.
 */
package com.quavivik.ralnotor.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.share.R;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.ShareItemView;

/**
 * CC分享海报
 */
public class CCPosterShareItemView extends ShareItemView {

    public CCPosterShareItemView(Context context) {
        super(context);
    }

    public CCPosterShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CCPosterShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {

    }

    @Override
    protected void applyIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.cc_share_xml_btn_poster);
        /** 图标左边距额外增加 4.5dp */
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)iconView.getLayoutParams();
        // The cast needs the icon's layout params to be LinearLayout.LayoutParams; the margin is
        // added to the current value, so each further applyIcon call on the same view shifts it
        // another 4.5dp.
        param.leftMargin += dpToPx(4.5f);
        // Setting the params again makes the changed margin take effect in layout.
        iconView.setLayoutParams(param);
    }

    @Override
    protected void applyLabel(TextView labelView) {
        labelView.setText(R.string.cc_share_action_poster);
    }

    public int dpToPx(float dp) {
        // Uses the system display density, not the view's context, and adds 0.5 before truncating
        // to round: at density 3.0, 4.5dp gives 13.5 + 0.5 = 14 px; at 2.0 it gives 9 + 0.5,
        // truncated to 9.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }
}
