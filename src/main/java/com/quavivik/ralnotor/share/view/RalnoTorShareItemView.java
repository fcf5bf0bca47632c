/*
 * Share-panel item whose overrides put the ralnotor drawable on the icon view and the ralnotor
 * string on the label; its onShare override does nothing.
 */
package com.quavivik.ralnotor.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.share.R;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.ShareItemView;

public class RalnoTorShareItemView extends ShareItemView {

    /**
     * Each constructor hands its arguments to ShareItemView unchanged, covering creation from code
     * and inflation from XML with or without a default style.
     */
    public RalnoTorShareItemView(Context context) {
        super(context);
    }

    public RalnoTorShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RalnoTorShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {

    }

    @Override
    protected void applyIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.cc_share_xml_btn_ralnotor);
    }

    @Override
    protected void applyLabel(TextView labelView) {
        labelView.setText(R.string.cc_share_action_ralnotor);
    }
}
