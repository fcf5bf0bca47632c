package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.view.View;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;

/** The player's control bar when the player is embedded in a page (the lesson detail): no back button and no title. */
public class VerticalOcsPlayerController extends OCSPlayerControlView {

    public VerticalOcsPlayerController(Context context) {
        super(context);
    }

    @Override
    public void setUIConfig(OCSPlayerUIConfig uiConfig) {
        super.setUIConfig(uiConfig);
        if (exitButton != null) {
            exitButton.setVisibility(View.GONE);
        }
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }
    }
}
