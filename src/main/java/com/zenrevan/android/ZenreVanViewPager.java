/*
 * Extends the bundled ViewPager so the user cannot move past a page the adapter reports as
 * unfinished, and so touches on marked child views reach those views instead of paging. Forward
 * moves are checked in setCurrentItem, allowedPosition, canScroll and the page-change listener.
 * The first three refuse the move; each of the four asks the adapter to post its do-task-first
 * message when canNext is false. A drag or arrow key sets the adapter's user-scroll flag, which
 * the adapter reads in setPrimaryItem to decide whether to seek playback.
 */
package com.zenrevan.android;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenrevan.ui.view.page.PageView;
import com.zenrevan.utils.thirdparty.viewpager.ViewPager;

import core.Logger2;

public class ZenreVanViewPager extends ViewPager {
    private ZenreVanPagerAdapter   mAdapter;
    private boolean             mTouchOnSwipeView = true;
    private boolean				mTouchOnPageView = true;
    
    public ZenreVanViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setPageTransformer(false, null);
        initListener();
    }
    
    private void initListener() 
    {
    	setOnPageChangeListener(mPageChangeListener);
    }
    
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only a ZenreVanPagerAdapter is stored; with another adapter mAdapter is not updated, and
        // blocking and hit tests use whatever it held.
        if ( adapter instanceof ZenreVanPagerAdapter )
            mAdapter = (ZenreVanPagerAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The hit tests run only on ACTION_DOWN against the current page. Returning false there
        // keeps the down event with the touched child, and later actions go to the base class.
        switch (ev.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
            mTouchOnSwipeView = isTouchOnSwipeView(ev);
            mTouchOnPageView = isTouchOnPageView(ev);
            
            if ( mTouchOnSwipeView || mTouchOnPageView )
                return false;
            break;
        }
        
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean ret = super.canScroll(v, checkV, dx, x, y);
        // A true result means a child can scroll, so the pager does not start a drag. Reporting
        // true for a PageView when dx is negative, a move toward the next page, while canNext is
        // false blocks swiping forward.
        if ( dx < 0 && v instanceof PageView 
        		&& !canGoNext() ) {
            return true;
        }
        
        return ret;
    }
    
    @Override
    public boolean arrowScroll(int direction) {
        // Arrow-key page turns count as user scrolls, the same as drags.
        if ( mAdapter != null )
            mAdapter.setUserScrollFlag(true);
        
        return super.arrowScroll(direction);
    }

    @Override
    public int allowedPosition(int position) {
    	int mc = getCurrentItem();
    	
        // A position beyond getCurrentItem() is clamped back to it while the next page is blocked.
        if ( position > mc && !canGoNext() ) 
        {
        	// The do-task-first request is sent each time a forward target is clamped.
        	requestDoTaskFirst();
            return mc;
        }        
        
        return position;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {        
        // Without a ZenreVanPagerAdapter every call is ignored, including moves backward.
        if ( mAdapter == null ) {
            return;
        }
        
        if ( item > getCurrentItem() && !canGoNext() ) {
        	requestDoTaskFirst();
            return;
        }
        
        super.setCurrentItem(item, smoothScroll);        
    }
    
    private boolean canGoNext() {
        // False when no adapter is set, so every forward move is then refused.
        return mAdapter != null && mAdapter.canNext();
    }
	
	private void requestDoTaskFirst() 
	{
        if (mAdapter != null) {
        	Logger2.log("notifyDoTaskFirst");
            mAdapter.notifyDoTaskFirst();
        }
	}
    
    private boolean isTouchOnPageView(MotionEvent event)
    {
    	if ( event == null )
            return false;
    	
        float x = event.getRawX();
        float y = event.getRawY();
    	
        
        if ( mAdapter != null ) {
            PageView page = mAdapter.getCurrentPageView();
            return hitTestPageView(page, x, y);
        }
        
        return false;
    }

    /**
     * Walks children from last to first, the top of the drawing order, comparing raw screen
     * coordinates with each child's global visible rect. Disabled children and their subtrees are
     * skipped. The walk descends into every enabled child whether or not the point lies inside it,
     * and any PageTouchTarget under the point, at any depth, gives true.
     */
    private boolean hitTestPageView(View target, float x, float y) 
    {
        if ( target instanceof ViewGroup ) 
        {
            int count = ((ViewGroup)target).getChildCount();
            for (int i=(count - 1); i>=0; i-- ) 
            {
                View child = ((ViewGroup)target).getChildAt(i);
                if ( child != null && child.isEnabled() ) 
                {
                    Rect rect = new Rect();
                    child.getGlobalVisibleRect(rect);
                    if ( x >= rect.left && x < rect.right
                            && y >= rect.top && y < rect.bottom ) 
                    {
                        // hit child, item or not ?
                        if ( child instanceof PageTouchTarget)
                            return true;
                    }
                    
                    if ( hitTestPageView(child, x, y) )
                        return true;
                }
            }
        }
        
        return false;
    }

    private boolean isTouchOnSwipeView(MotionEvent event) 
    {
    	if ( event == null )
            return false;
    	
        float x = event.getRawX();
        float y = event.getRawY();
        
        if ( mAdapter != null ) {
            PageView page = mAdapter.getCurrentPageView();
            return hitTestSwipeView(page, x, y);
        }
        
        return false;
    }

    /**
     * Same walk as hitTestPageView, but disabled children are included and the match is a
     * SwipeTouchTarget.
     */
    private boolean hitTestSwipeView(View target, float x, float y) 
    {
        if ( target instanceof ViewGroup ) {
            int count = ((ViewGroup)target).getChildCount();
            for (int i=(count - 1); i>=0; i-- ) 
            {
                View child = ((ViewGroup)target).getChildAt(i);
                if ( child != null ) 
                {
                    // Here the bounds come from the child's global visible rect, in screen space.
                    Rect rect = new Rect();
                    child.getGlobalVisibleRect(rect);
                    if ( x >= rect.left && x < rect.right
                            && y >= rect.top && y < rect.bottom ) 
                    {
                        if ( child instanceof SwipeTouchTarget )
                            return true;
                    }
                    
                    if ( hitTestSwipeView(child, x, y) )
                        return true;
                }
            }
        }
        
        return false;
    }
    
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){

		// Blocks nothing itself; it only posts the do-task-first request when a later page is
		// selected while canNext is false.
		@Override	public void onPageSelected(int position) 
		{
			int mc = getCurrentItem();
	        if ( position > mc && !canGoNext() ) {
	        	requestDoTaskFirst();
	        }        
		}
		@Override public void onPageScrolled(int arg0, float arg1, int arg2) 
		{ }

		@Override
		public void onPageScrollStateChanged(int state) 
		{
			// 1: dragging
			if(1 == state)
			{
				//与鼠标相关的滑动，才需要触发视频播放
				if ( mAdapter != null ) 
					mAdapter.setUserScrollFlag(true);
			}
		}
	};
	
    /**
     * Marker interface: an enabled view implementing it inside the current page keeps a touch-down
     * from the pager.
     */
    public interface PageTouchTarget {
    
    }
    
    /**
     * Marker interface with the same effect, matched even on disabled views.
     */
    public interface SwipeTouchTarget {
    
    }
}
