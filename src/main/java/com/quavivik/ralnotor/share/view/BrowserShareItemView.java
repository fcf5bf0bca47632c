/*
 * Share-panel item for the browser action: its ShareItemView overrides set the icon view to the
 * browser drawable and the label to the browser string, and its onShare override is empty.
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

public class BrowserShareItemView extends ShareItemView {

    /**
     * The three constructors match the standard View constructors, so the item can be created in
     * code or inflated from XML; each passes its arguments straight to ShareItemView.
     */
    public BrowserShareItemView(Context context) {
        super(context);
    }

    public BrowserShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BrowserShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {

    }

    @Override
    protected void applyIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.cc_share_xml_btn_browser);
    }

    @Override
    protected void applyLabel(TextView labelView) {
        labelView.setText(R.string.cc_share_action_browser);
    }
}
