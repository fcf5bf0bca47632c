/*
 * Puts an HJActionBar, built in code, above each screen's content: both setContentView overloads
 * end in the View one, which stacks the bar and the content in a vertical layout. The bar's title
 * starts as the activity title and follows later title changes. The back button finishes the
 * screen or calls onBackPressed, as a flag says at tap time. The bar exists only after
 * setContentView, so the setters do nothing before then.
 */
package com.quavivik.acionbar;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen whose content sits under the app's action bar: a back (or close) button and the title.
 * The back button goes back one step, or closes the screen when it is set to close.
 */
public class ActionBarActivity extends AbsActionBarActivity {

    /** The action bar view: back button and title. */
    public static class HJActionBar extends LinearLayout {
        private final ImageView backView;
        private final TextView titleView;

        HJActionBar(android.content.Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(Color.WHITE);
            // 48dp in pixels, for example 144 on a screen with density 3. It is both the bar's
            // minimum height and the back button's width and height.
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            setMinimumHeight(h);
            backView = new ImageView(context);
            addView(backView, new LayoutParams(h, h));
            titleView = new TextView(context);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setSingleLine(true);
            // Width 0 with weight 1 gives the title all the width left after the back button.
            addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getBackView() {
            return backView;
        }
    }

    private HJActionBar actionBar;
    private boolean backButtonIsClose;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // View overload then gives it full width and the height under the bar.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new HJActionBar(this);
        actionBar.getTitleView().setText(getTitle());
        actionBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at each tap, so setIsBackButtonBeCloseStatus takes effect even
                // after the bar is built.
                if (backButtonIsClose) {
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
        root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title can change before setContentView has made the bar, so a null bar is skipped;
        // setContentView then reads the title itself.
        if (actionBar != null) {
            actionBar.getTitleView().setText(title);
        }
    }

    public HJActionBar getHJActionBar() {
        return actionBar;
    }

    public void setActionBarVisible(boolean visible) {
        if (actionBar != null) {
            actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBack(int iconResId) {
        if (actionBar != null) {
            actionBar.getBackView().setImageResource(iconResId);
        }
    }

    public void setIsBackButtonBeCloseStatus(boolean isClose) {
        backButtonIsClose = isClose;
    }
}
