/*
 * Shows a prompt with a running loading animation and a hint text, inflating a portrait or
 * landscape layout chosen by the orientation string. Both constructors store orientation, and the
 * first also type and listener, before initView, because initView reads those fields once to pick
 * the layout and the hint; changing them later does not rebuild the view. stopLoading halts the
 * animation started during inflation.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

public class WBPromptView extends LinearLayout implements View.OnClickListener {

    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LAND = "land";

    private RelativeLayout container;

    private TextView description;
    private ImageView loadingImage;
    private OnPromptClickListener clickListener;

    /**
     * Any value other than ORIENTATION_PORTRAIT, null included, selects the landscape layout.
     */
    private String orientation = ORIENTATION_PORTRAIT;
    /**
     * Stays 0 with the two-argument constructor, which yields the write-board hint.
     */
    private int type;

    private AnimationDrawable loadingAnimation;

    public interface OnPromptClickListener {
        void onPromptClicked();
    }

    public WBPromptView(Context context, OnPromptClickListener l, String teacherId,
            int type, String orientation) {
        super(context);
        setOrientation(orientation);
        setTeacher(teacherId);
        setType(type);
        setOnClickPromptListener(l);
        initView(context);
    }

    public WBPromptView(Context context, String orientation) {
        super(context);
        setOrientation(orientation);
        initView(context);
    }

    private void initView(Context context) {
        View root = null;
        if (ORIENTATION_PORTRAIT.equals(orientation)) {
            root = LayoutInflater.from(context).inflate(R.layout.live_wb_prompt_layout, null);
        } else {
            root = LayoutInflater.from(context).inflate(R.layout.live_wb_prompt_layout_land, null);
        }
        container = (RelativeLayout) root.findViewById(R.id.relative_container);

        description = (TextView) root.findViewById(R.id.write_description);

        loadingImage = (ImageView) root.findViewById(R.id.image_loading);
        // The image in the inflated layout must hold an AnimationDrawable, or this cast fails.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();

        String hint = context.getString(R.string.live_invite_write_board_text);
        // Type 2 selects the PPT invitation; type 1 and every other value keep the write-board
        // text.
        if (type == 2) {
            hint = context.getString(R.string.live_invite_ppt_text);
        } else if(type == 1){
            hint = context.getString(R.string.live_invite_write_board_text);
        }
        description.setText(hint);

        container.setOnClickListener(this);
        // The root was inflated with no parent, so its XML layout params are dropped; -1 for both
        // sizes is MATCH_PARENT.
        addView(root, -1, -1);
    }

    public void setOnClickPromptListener(OnPromptClickListener l) {
        clickListener = l;
    }

    public void setTeacher(String teacherId) {
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void stopLoading() {
        loadingAnimation.stop();
        loadingAnimation = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_container:
                break;
        }
    }
}
