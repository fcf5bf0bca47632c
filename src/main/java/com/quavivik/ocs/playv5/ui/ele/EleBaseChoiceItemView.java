/*
 * Base row for choice options that subclasses fill in. It holds a radio button, icon and image
 * views, a selected flag, a list position and a ChoiceOptions listener. applyState passes a flag
 * to the OCSManager singleton.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import common.OCSManager;
import common.ChoiceOptions;

public class EleBaseChoiceItemView extends RelativeLayout {

    protected RadioButton radioButton = null;

    protected ImageView iconView = null;

    protected ImageView imageView = null;

    protected Boolean selected = false;

    /**
     * -1 until a subclass assigns the row's index.
     */
    protected int position = -1;

    protected ChoiceOptions.ChoiceListener choiceListener = null;

    public EleBaseChoiceItemView(Context context) {
        super(context);
    }

    protected void applyState(boolean flag) {
        OCSManager.getInstance().setState(flag);
    }

    protected boolean isChosen() {
        return selected;
    }

    protected View getRadioButton() {
        return radioButton;
    }

    protected ImageView getImageView() {
        return imageView;
    }
}
