/*
 * Fills the OCS player's corner slots: the top-right layout is left as it is, and the bottom-right
 * layout gets one inflated play-bottom view added to it. The class is also Serializable.
 */
package com.quavivik.hjclass.player;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;
import com.quavivik.ocs.OCSPlayerUIConfig;

import java.io.Serializable;

public class MyOCSPlayerConfig extends OCSPlayerUIConfig implements Serializable {
    @Override
    public void onTopRightLayoutConfig(Context context,
                                       LinearLayout topRightLayout) {
    }

    @Override
    public void onBottomRightLayoutConfig(Context context,
                                          LinearLayout bottomRightLayout) {
        // The view is inflated with a null root, so addView attaches it with bottomRightLayout's
        // default layout params.
        LinearLayout container = (LinearLayout) View.inflate(context,R.layout.layout_play_bottom,null);
        bottomRightLayout.addView(container);
    }

}
