/* Stand-in for the share SDK (social sharing): the share-panel entry for 新浪微博. */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

public class WeiboShareItemView extends ShareItemView {

    public WeiboShareItemView(Context context) {
        super(context);
    }

    public WeiboShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {
        ShareManager.instance(activity).shareToSinaWeibo(activity, shareModel);
    }

    @Override
    protected void applyIcon(ImageView iconView) {
    }

    @Override
    protected void applyLabel(TextView labelView) {
        labelView.setText("新浪微博");
    }
}
