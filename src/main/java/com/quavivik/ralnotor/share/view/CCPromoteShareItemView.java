/*
 * Share-panel item with the create-poster icon and label, supplied through the applyIcon and
 * applyLabel overrides of ShareItemView; its onShare override is empty. Like the poster item,
 * applyIcon adds a 4.5dp left margin to the icon, converted to pixels by dpToPx.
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
 * CC生成海报分享项
 */
public class CCPromoteShareItemView extends ShareItemView {

    public CCPromoteShareItemView(Context context) {
        super(context);
    }

    public CCPromoteShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CCPromoteShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {

    }

    @Override
    protected void applyIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.cc_share_xml_btn_create_poster);
        /** 图标左边距额外增加 4.5dp */
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)iconView.getLayoutParams();
        // The icon's params must be LinearLayout.LayoutParams for this cast; because the margin is
        // added rather than set, running applyIcon twice on the same view gives 9dp extra.
        param.leftMargin += dpToPx(4.5f);
        // Reassigning the params is what makes the view pick up the new margin.
        iconView.setLayoutParams(param);
    }

    @Override
    protected void applyLabel(TextView labelView) {
        labelView.setText(R.string.cc_share_action_create_poster);
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel using the system density: at density 2.75, 4.5dp is 12.375,
        // plus 0.5 is 12.875, truncated to 12.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }
}
