package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.widget.PagerSlidingTabStripSenior;

/**
 * The group screen's top bar: the title of the tab shown and the tabs. Its colours follow the tab's mode (dark over
 * the live room, white elsewhere); a double tap on the title and a tap on the tab shown are told to the callback.
 */
public class GroupComponentMenu extends LinearLayout {

    public enum Mode {
        DARK, WHITE
    }

    /** What the bar asks of the tabs, and what it tells them. */
    public interface TabModeCallback {
        void changeMode(int position, Mode mode);

        void onDoubleTapTitle(int position);

        void onRepeatSelected(int position);

        Mode getMode(int position);

        Fragment getSpaceFragment();

        String getTitle(int position);
    }

    private final TextView titleView;
    private final PagerSlidingTabStripSenior tabStrip;
    private ViewPager pager;
    private TabModeCallback callback;

    public GroupComponentMenu(Context context) {
        this(context, null);
    }

    public GroupComponentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setTextSize(17);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabStrip = new PagerSlidingTabStripSenior(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback != null && pager != null) {
                    callback.onDoubleTapTitle(pager.getCurrentItem());
                }
                return true;
            }
        });
        titleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    public void setup(ViewPager pager, TabModeCallback callback) {
        this.pager = pager;
        this.callback = callback;
        tabStrip.setViewPager(pager);
        tabStrip.setOnTabReselectedListener(new PagerSlidingTabStripSenior.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                GroupComponentMenu.this.callback.onRepeatSelected(position);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        refresh();
    }

    /** The tabs changed: they are built again and the bar follows the tab shown. */
    public void notifyDataSetChanged() {
        tabStrip.notifyDataSetChanged();
        refresh();
    }

    /** Title and colours of the tab shown. */
    public void refresh() {
        int position = pager.getCurrentItem();
        boolean dark = callback.getMode(position) == Mode.DARK;
        setBackgroundColor(dark ? Color.rgb(0x22, 0x22, 0x22) : Color.WHITE);
        titleView.setTextColor(dark ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
        String title = callback.getTitle(position);
        titleView.setText(title == null ? "" : title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public PagerSlidingTabStripSenior getTabStrip() {
        return tabStrip;
    }
}
