/*
 * Horizontal strip of equal-width text tabs with a bar drawn under the selected tab that glides to
 * a newly chosen tab over several frames. setData rebuilds the tab views from TabItem flags, a tab
 * click updates selectedIndex, restyles every tab, invalidates and notifies the
 * OnTabSelectedListener, and onDraw then moves the bar from its stored edges toward the selected
 * tab. Style setters only store values, which reach existing tabs on the next restyle or draw.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Horizontal tab strip with an animated indicator below the selected tab.
 */
public class SelectedTabLayout extends HorizontalScrollView {

    private int indicatorColor = 0xff666666;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorRadius;

    /**
     * Index of the styled and underlined tab; it starts at 0 and is kept across setData when no
     * item is flagged selected.
     */
    private int selectedIndex = 0;

    private int selectedTextSize = 12;

    private int normalTextColor = 0xff666666;
    private int normalTextSize = 12;
    private int selectedTextColor = 0xff666666;

    private int tabCount;
    private TabItem selectedItem;
    private List<TabItem> items;

    private Paint paint;
    private LinearLayout tabContainer;
    private LinearLayout.LayoutParams tabParams;

    /**
     * Fraction of the way from the stored edges to the target, stepped once per drawn frame rather
     * than by elapsed time.
     */
    private float animationProgress;
    /**
     * NaN until the first indicator draw, then the edges reached at the end of the last animation
     * run.
     */
    private float prevIndicatorLeft = Float.NaN;
    private float prevIndicatorRight = Float.NaN;

    /**
     * Setters return this for chaining and only store the value; text styles change on the next
     * updateTabStyles, the indicator on the next draw.
     */
    public SelectedTabLayout setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public SelectedTabLayout setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        return this;
    }

    public SelectedTabLayout setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public SelectedTabLayout setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
        return this;
    }

    public SelectedTabLayout setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public SelectedTabLayout setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        return this;
    }

    public SelectedTabLayout setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        return this;
    }

    private OnTabSelectedListener tabListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public SelectedTabLayout setOnTabSelectedListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
        return this;
    }

    public SelectedTabLayout setIndicatorRadius(int indicatorRadius) {
        this.indicatorRadius = indicatorRadius;
        return this;
    }

    public SelectedTabLayout(Context context) {
        this(context, null);
    }

    public SelectedTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the tab row to at least this view's width, and drawing is
        // enabled because a ViewGroup skips onDraw by default.
        setFillViewport(true);
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // One params instance shared by all tabs: zero width with weight 1 gives each tab an equal
        // share of the row.
        tabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * Only redraws; tab text is not restyled.
     */
    public void refresh() {
        postInvalidate();
    }

    public void setTabText(int index, String tabText) {
        if (TextUtils.isEmpty(tabText)) {
            return;
        }

        if (tabContainer.getChildCount() <= index) {
            return;
        }

        ((TextView) tabContainer.getChildAt(index)).setText(tabText);
    }

    public void setData(List<TabItem> tabItems) {
        items = tabItems;
        rebuildTabs();
    }

    /**
     * When several items are flagged selected the last one wins; when none is, selectedIndex and
     * selectedItem keep their earlier values.
     */
    private void rebuildTabs() {
        tabContainer.removeAllViews();
        if (items == null || items.size() <= 0) {
            tabCount = 0;
        } else {
            tabCount = items.size();

            for (int i = 0; i < tabCount; i++) {
                TabItem item = items.get(i);
                if (item.selected) {
                    selectedItem = item;
                    selectedIndex = i;
                }

                addTab(i, item);
            }
            // Restyles once all tabs exist, because addTab styled each tab against selectedIndex
            // as it stood before later flagged items were seen.
            updateTabStyles();
        }
    }

    private void addTab(final int index, final TabItem item) {
        TextView v = createTabView(item);

        v.setFocusable(true);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected tab does nothing, so the listener is not called
                // again.
                if (selectedIndex != index) {
                    if (selectedItem != null) {
                        selectedItem.selected = false;
                    }

                    selectedIndex = index;
                    item.selected = true;
                    selectedItem = item;

                    updateTabStyles();

                    // Invalidation leads to onDraw, which starts the indicator moving.
                    postInvalidate();

                    if (tabListener != null) {
                        tabListener.onTabSelected(index);
                    }
                }
            }
        });

        applyTabStyle(selectedIndex == index, v);

        tabContainer.addView(v,
                index,
                tabParams);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);

            boolean isSelected = i == selectedIndex;
            applyTabStyle(isSelected, v);
        }
    }

    @NonNull
    private TextView createTabView(TabItem item) {
        TextView v = new TextView(getContext());
        v.setText(item.label);
        v.setGravity(Gravity.CENTER);
        v.setSingleLine();
        return v;
    }

    private void applyTabStyle(boolean isSelected, View v) {
        if (v instanceof TextView) {
            TextView tv = ((TextView) v);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? selectedTextSize : normalTextSize);
            tv.setTextColor(isSelected ? selectedTextColor : normalTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor and when there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        int height = getHeight();

        paint.setColor(indicatorColor);

        // default: line below current tab
        View currentTab = tabContainer.getChildAt(selectedIndex);
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();

        // A fixed width centers the bar on the tab; zero uses the full tab width. Example: tab
        // 100..300 with width 40 gives center 200 and bar 180..220; the halves use integer
        // division, so a width of 41 still draws 40 pixels.
        if (indicatorWidth != 0) {
            float offset = (right - left) / 2.0f + left;
            left = offset - indicatorWidth / 2;
            right = offset + indicatorWidth / 2;
        }

        // A stored edge of NaN counts as no previous position. The indicator is then drawn in place
        // without animating.
        if (Float.isNaN(prevIndicatorLeft) || Float.isNaN(prevIndicatorRight)) {
            prevIndicatorLeft = left;
            prevIndicatorRight = right;

            // Edges are truncated to whole pixels for the rounded rectangle; the bar fills the
            // bottom indicatorHeight pixels of the view.
            if (indicatorRadius > 0) {
                RectF rectF = new RectF();
                rectF.set((int) left, height - indicatorHeight, (int) right, height);
                canvas.drawRoundRect(rectF, indicatorRadius, indicatorRadius, paint);
            } else {
                canvas.drawRect(left, height - indicatorHeight, right, height, paint);
            }
        } else {
            // Linear interpolation: at progress 0.4 from 180..220 toward 380..420 the bar spans
            // 260..300.
            float moveLeftProgress = left * animationProgress;
            moveLeftProgress += prevIndicatorLeft * (1 - animationProgress);
            float moveRightProgress = right * animationProgress;
            moveRightProgress += prevIndicatorRight * (1 - animationProgress);
            if (indicatorRadius > 0) {
                RectF rectF = new RectF();
                rectF.set((int) moveLeftProgress, height - indicatorHeight, (int) moveRightProgress, height);
                canvas.drawRoundRect(rectF, indicatorRadius, indicatorRadius, paint);
            } else {
                canvas.drawRect(moveLeftProgress, height - indicatorHeight, moveRightProgress, height, paint);
            }

            // Below 1, each frame schedules another draw and adds 0.2, giving about five steps; at
            // 1 the progress resets to 0, the reached edges become the new start and no draw is
            // scheduled. A later draw for any reason starts a new run, which stays still when the
            // edges already match.
            if (animationProgress < 1.0f) {
                postInvalidate();
                animationProgress += 0.2f;
            } else {
                animationProgress = 0.0f;
                prevIndicatorLeft = moveLeftProgress;
                prevIndicatorRight = moveRightProgress;
            }
        }
    }

    /**
     * Out-of-range positions are ignored. The click is posted to the main thread, so selectedIndex
     * and the listener change after this method returns, and choosing the current tab does
     * nothing.
     */
    public void setSelectedPosition(final int position) {
        if (tabContainer == null) {
            return;
        }

        if (position >= tabContainer.getChildCount()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                tabContainer.getChildAt(position).performClick();
            }
        });
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * The selected flag is read by rebuildTabs and rewritten in place on a click, for both the
     * newly chosen item and the previous one.
     */
    public static class TabItem {
        public String label;
        public String key;
        public boolean selected;

        public TabItem(String key, String label, boolean selected) {
            this.key = key;
            this.label = label;
            this.selected = selected;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
