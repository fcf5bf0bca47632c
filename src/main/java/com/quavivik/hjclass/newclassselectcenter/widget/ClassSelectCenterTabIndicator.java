/*
 * Builds a horizontally scrolling row of tabs from user label entries. Each tab is either an image
 * that opens a link or a text tab with an underline. setUserLabels rebuilds the row, choosing
 * image, text-with-scheme or plain text for each entry, and then selects the first tab.
 * setCurrentItem restyles every row, scrolls the chosen tab toward the centre and notifies the
 * OnTabSelectedListener. The scroll runs in a posted Runnable held in a field, so it can be
 * cancelled on detach and posted again on attach. One shared click listener either launches a link
 * or changes the selection.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.model.ClassSelectCenterUserLabelEntity;
import com.quavivik.hjclass.widgets.TabTextView;

import java.util.List;

import o.DisplayUtils;
import o.FreeClassLauncher;
import o.AppLogger;
import o.RequestOptions;
import o.ImageRequestManager;

public class ClassSelectCenterTabIndicator extends HorizontalScrollView {
    private static final String TAG = ClassSelectCenterTabIndicator.class.getSimpleName();
    /**
     * Tab kinds passed to addTabView; the values only need to differ from each other.
     */
    private static final int TYPE_IMAGE = 110;
    private static final int TYPE_TEXT = 111;
    private static final int TYPE_TEXT_WITH_SCHEME = 112;
    private LinearLayout container;
    private LayoutInflater inflater;
    /**
     * The pending centring scroll. The runnable clears it once it has run, so a non-null value
     * means a scroll is still due.
     */
    private Runnable scrollRunnable;
    private OnTabSelectedListener tabSelectedListener;
    private int currentIndex;
    private int pendingIndex;
    private int itemSpacing;

    public ClassSelectCenterTabIndicator(Context context) {
        this(context, null);
    }

    public ClassSelectCenterTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemSpacing = DisplayUtils.dip2px(context, 12.0F);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        inflater = LayoutInflater.from(context);
        // A WRAP_CONTENT width lets the row grow past the visible width so that the scroll view
        // can scroll it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    public void setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A scroll still pending at detach was removed there, and posting it again lets it run
        // once the view is back in a window.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    public void setUserLabels(List<ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelBean> userLabels) {
        // A null or empty list keeps the existing tabs instead of clearing them.
        if (null == userLabels || userLabels.size() == 0) {
            return;
        }
        container.removeAllViews();
        for (int i = 0; i < userLabels.size(); i++) {
            String tagName = userLabels.get(i).tagName;
            String imageUrl = userLabels.get(i).imgUrl;
            String courseUrl = userLabels.get(i).courseUrl;
            // A missing name becomes an empty string, so text tabs never get null text.
            if (TextUtils.isEmpty(tagName)) tagName = "";
            if (!TextUtils.isEmpty(imageUrl)) {
                // An image URL takes priority over the name. It travels in the tagName parameter,
                // which addTabView loads into the image view, and courseUrl is kept as the link
                // without any scheme check.
                addTabView(i, imageUrl, courseUrl, userLabels.size(), TYPE_IMAGE);
            } else {
                if (SchemeActivity.validateScheme(courseUrl)) {
                    addTabView(i, tagName, courseUrl, userLabels.size(), TYPE_TEXT_WITH_SCHEME);
                } else {
                    addTabView(i, tagName, "", userLabels.size(), TYPE_TEXT);
                }
            }
        }
        // Selects the first tab and reports it to the listener with fromUser true.
        setCurrentItem(0, true);
        requestLayout();
    }

    public void setCurrentItem(int position, boolean fromUser) {
        currentIndex = position;
        AppLogger.debug(TAG, "");
        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tabView = container.getChildAt(i);
            Object tag = tabView.getTag(R.id.class_select_center_tab_indicator_ttv);
            // addTabView tags every row with its text view, image rows included, so the hidden
            // text view and underline of an image row are restyled too.
            if (tag instanceof TabTextView) {
                TabTextView tab = (TabTextView) tag;
                Object line = tabView.getTag(R.id.class_select_center_tab_indicator_line);
                View v = (View) line;
                // Selected tab: green, disabled so clicks on it do nothing, 16sp (unit 2 is sp)
                // with the underline drawable. Other tabs: dark grey, enabled, 14sp, transparent
                // underline.
                if (currentIndex == i) {
                    tab.setTextColor(Color.parseColor("#49b849"));
                    tab.setEnabled(false);
                    tab.setTextSize(2, 16);
                    v.setBackgroundResource(R.drawable.bg_class_select_center_homepage_tag_underline);
                } else {
                    tab.setTextColor(Color.parseColor("#333D48"));
                    tab.setEnabled(true);
                    tab.setTextSize(2, 14);
                    v.setBackgroundColor(0);
                }
            }
        }

        scrollToTab(position);

        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, fromUser);
        }

    }


    private void scrollToTab(final int position) {
        // The child is captured now, but its left edge and width are read only when the runnable
        // runs, after layout.
        final View child = container.getChildAt(position);
        // Cancels an earlier pending scroll so that only the latest selection is centred.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Centres the tab. In a 1080-wide view, a 200-wide tab at left 1500 gives 1500 -
                // 440 = 1060, and smoothScrollTo clamps any value outside the scroll range.
                final int scrollPos = child.getLeft() - (getWidth() - child.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Clearing the field tells onAttachedToWindow that nothing is left to post.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // For text tabs, a link that passes validateScheme is launched and the selection is
            // left alone. Otherwise a different tab is selected with fromUser false, and clicking
            // the current tab does nothing.
            if (v instanceof TabTextView) {
                TabTextView tab = (TabTextView) v;
                final int index = tab.getIndex();
                final Object tag = tab.getTag();
                if (tag instanceof String && SchemeActivity.validateScheme((String) tag)) {
                    FreeClassLauncher.launchScheme(getContext(), (String) tag);
                } else if (currentIndex != index) {
                    setCurrentItem(index, false);
                }
            } else if (v instanceof TabImageView) {
                TabImageView tab = (TabImageView) v;
                final Object tag = tab.getTag(R.id.class_select_center_tab_indicator_iv_scheme_or_url);
                if (tag instanceof String) {
                    BIUtils.onEvent(MainApplication.getContext(), "lesson_label_ad");
                    FreeClassLauncher.launchScheme(getContext(), (String) tag);
                }
            }
        }
    };

    private void addTabView(int position, String tagName, String courseUrl, int lables, int type) {
        // Inflated without a parent, so the XML root's layout params are dropped and
        // container.addView supplies default ones.
        View v = inflater.inflate(R.layout.layout_class_select_center_homepage_tab, null);
        TabTextView ttv = (TabTextView) v.findViewById(R.id.ttv_tab_select_center);
        TabImageView tiv = (TabImageView) v.findViewById(R.id.iv_tab_select_center);
        View divider = v.findViewById(R.id.v_tab_select_center);
        // These tags let setCurrentItem find each row's text view and underline without looking
        // inside the layout.
        v.setTag(R.id.class_select_center_tab_indicator_iv, tiv);
        v.setTag(R.id.class_select_center_tab_indicator_ttv, ttv);
        v.setTag(R.id.class_select_center_tab_indicator_line, divider);
        if (type == TYPE_TEXT || type == TYPE_TEXT_WITH_SCHEME) {
            tiv.setVisibility(View.GONE);
            ttv.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            ttv.setIndex(position);
            ttv.setText(tagName);
            ttv.setTag(courseUrl);
            ttv.setOnClickListener(tabClickListener);
            final RelativeLayout.LayoutParams lineViewLayoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // Only the last tab gets the wider end padding and underline end margin, so the row
            // does not end flush; with 5 labels that is position 4.
            if (position == lables - 1) {
                ttv.setPadding(getResources().getDimensionPixelOffset(R.dimen.hj_dp_12), 0,
                        getResources().getDimensionPixelOffset(R.dimen.hj_dp_44),
                        getResources().getDimensionPixelOffset(R.dimen.hj_dp_2));
                lineViewLayoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.hj_dp_10),
                        getResources().getDimensionPixelOffset(R.dimen.hj_dp_2),
                        getResources().getDimensionPixelOffset(R.dimen.hj_dp_40), 0);
                divider.setLayoutParams(lineViewLayoutParams);
            }
        } else if (type == TYPE_IMAGE) {
            ttv.setVisibility(View.GONE);
            tiv.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            tiv.setIndex(position);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.class_blank);
            ImageRequestManager
                    .with(getContext())
                    .apply(options)
                    .load(tagName)
                    .into(tiv);
            // The link is stored under its own tag id, and the click listener reads it from there
            // rather than from the plain tag.
            tiv.setTag(R.id.class_select_center_tab_indicator_iv_scheme_or_url, courseUrl);
            tiv.setOnClickListener(tabClickListener);
            if (position == lables - 1) {
                tiv.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_12_normal), 0,
                        getResources().getDimensionPixelOffset(R.dimen.padding_44_normal),
                        getResources().getDimensionPixelOffset(R.dimen.hj_dp_2));
            }
        }

        container.addView(v);

    }

    public interface OnTabSelectedListener {
        /**
         * setUserLabels passes true and tab clicks pass false; other callers of setCurrentItem
         * choose their own value.
         */
        void onTabSelected(int position, boolean fromUser);
    }
}
