package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a ViewPager (its pages' titles), each with a small tip mark (something unread) that
 * the screen shows or hides; a tab tap turns to its page, and the selected tab is marked.
 */
public class ClassTabPageTipIndicator extends ClassTabPageIndicator {
    private final List<View> tips = new ArrayList<>();

    public ClassTabPageTipIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        tips.clear();
        super.notifyDataSetChanged();
    }

    @Override
    protected View wrapTab(TextView tab) {
        FrameLayout cell = new FrameLayout(getContext());
        cell.addView(tab, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        View tip = new View(getContext());
        tip.setBackgroundResource(R.drawable.question_answer_tip);
        tip.setVisibility(GONE);
        cell.addView(tip, new FrameLayout.LayoutParams(16, 16, Gravity.TOP | Gravity.END));
        tips.add(tip);
        return cell;
    }

    @Override
    protected int selectedColor() {
        return 0xFF4A90E2;
    }

    public void setTipVisiable(int position) {
        tips.get(position).setVisibility(VISIBLE);
    }

    public void setTipInvisiable(int position) {
        tips.get(position).setVisibility(GONE);
    }
}
