/*
 * Hosts one OrderListFragment and passes it the start tab from the launching intent. A right swipe
 * pops the fragment back stack, or finishes with an exit animation when the stack is empty. Touch
 * events reach the swipe detector only while the pager shows its first tab, so swipes on later
 * tabs are left to the pager.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import o.ActivityAnimator;
import common.SwipeTouchListener;

/**
 * 订单列表界面 已过期，请使用 {@link OrderListFragment}
 * 
 */
@Deprecated
public class OrderListActivtiy extends BaseSherlockFragmentActivity {

    /**
     * Intent extra and fragment argument key for the starting tab index; a missing extra falls
     * back to PAGE_LESSON, the first tab.
     */
    public final static String KEY_SHOW_PAGE = "show_page";

    public final static int PAGE_LESSON = 0;

    public final static int PAGE_XB = 1;

    private static final String TAG_ORDER_LIST = "order_list_fragment";

    private OrderListFragment orderListFragment;

    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            // With back-stack entries the top entry is popped; with none the activity closes and
            // plays the exit animation.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack();
            else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
                ActivityAnimator.playExitAnimation(OrderListActivtiy.this);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        Intent intent = getIntent();
        int showPage = intent.getIntExtra(KEY_SHOW_PAGE, PAGE_LESSON);

        // After recreation the fragment manager has already restored the tagged fragment, so it is
        // looked up here; a new one is added only when none is found, which avoids a second copy.
        if (savedInstanceState != null) {
            orderListFragment = (OrderListFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAG_ORDER_LIST);
        }
        if (orderListFragment == null) {
            orderListFragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_SHOW_PAGE, showPage);
            orderListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ll_orderlist_container, orderListFragment, TAG_ORDER_LIST).commit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getVp is null until the fragment has created its view, so early events skip swipe
        // detection; every event still goes on to super.
        if (orderListFragment.getVp() != null
                && orderListFragment.getVp().getCurrentItem() == 0)
            onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
