/*
 * Builds a four-tab order screen: a ViewPager of lesson, coupon, HJCurrency and material order
 * list fragments, kept in step with a CommonTopIndicator in both directions. onCreateView finds
 * the views first, then builds the fragment list, then attaches the adapter, because the adapter
 * takes the list when it is built and addListeners needs the indicator. The starting tab comes
 * from the KEY_SHOW_PAGE argument and is applied only if it is a valid index. Choosing tab 2 on
 * the indicator also sends a BIUtils event.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.widgets.CommonTopIndicator;
import com.quavivik.hjclass.widgets.CommonTopIndicator.OnTopIndicatorListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseSherlockFragment implements OnClickListener,
		OnTopIndicatorListener {
	
	public static String FRAG_TAG = "OrderListFragment";

	private ViewPager vp;

	private CommonTopIndicator tid_orderlist;

	private MaterialOrderListFragment mMaterialOrderListFragment;
	private LessonOrderListFragment mLessonOrderListFragment;
    private HJCurrencyOrderListFragment mHJCurrencyOrderListFragment;
    private CouponOrderListFragment mCouponOrderListFragment;

	private ArrayList<Fragment> fragments;

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle savedInstanceState) {
		root = arg0.inflate(R.layout.fragment_orderlist, null);
		initView(root);
		initViewPagerElements();
		initViewPager();
		addListeners();
		Bundle bundle = getArguments();
		int showPage = bundle.getInt(OrderListActivtiy.KEY_SHOW_PAGE);
		// getInt yields 0 when the key is absent; values outside 0..3 leave the pager on its first
		// page.
		if (showPage > -1 && showPage < fragments.size()) {
            vp.setCurrentItem(showPage);
        }
		return root;
	}

	/**
	 * 初始化Fragments
	 */
	private void initViewPagerElements () {
		mHJCurrencyOrderListFragment = new HJCurrencyOrderListFragment();
		mLessonOrderListFragment = new LessonOrderListFragment();
		mMaterialOrderListFragment = new MaterialOrderListFragment();
		mCouponOrderListFragment = new CouponOrderListFragment();
		
		fragments = new ArrayList<Fragment>();

		// Insertion order fixes the tab indexes: 0 lesson, 1 coupon, 2 HJCurrency, 3 material;
		// onIndicatorSelected relies on index 2.
		fragments.add(mLessonOrderListFragment);
		fragments.add(mCouponOrderListFragment);
		fragments.add(mHJCurrencyOrderListFragment);
		fragments.add(mMaterialOrderListFragment);
	}

	/**
	 * 初始化视图
	 */
	private void initView(View vRoot) {
		vp = (ViewPager) vRoot.findViewById(R.id.vp_orderlist);
        tid_orderlist = (CommonTopIndicator)vRoot.findViewById(R.id.tid_orderlist);
	}

	private void initViewPager() {
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		OrderListPagerAdapter adapter = new OrderListPagerAdapter(getChildFragmentManager() , fragments);
        vp.setAdapter(adapter);
		vp.invalidate();
		// Keeps the pages within two positions of the current one alive, so nearby tabs are not
		// destroyed and recreated as the user switches.
		vp.setOffscreenPageLimit(2);
		vp.setOnPageChangeListener(new OnPageChangeListener() {

		    @Override
			public void onPageSelected(int i) {
		        // Pager swipes update the indicator; onIndicatorSelected handles the other
		        // direction.
		        tid_orderlist.setCurrentItem(i);
			}
		    
		    @Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
		    @Override
			public void onPageScrollStateChanged(int arg0) {}
			
		});
	}

	/** 添加监听事件 */
	@Override
	public void addListeners() {
	    super.addListeners();
		tid_orderlist.setOnTopIndicatorListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	/** ViewPager的Adapter，用来显示Fragment的切换 */
    public class OrderListPagerAdapter extends
	        FragmentPagerAdapter {
		/**
		 * The same list built by initViewPagerElements, so each pager position is a direct index
		 * into it.
		 */
		private List<Fragment> fragments;

		public OrderListPagerAdapter(FragmentManager fm,
		        List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onIndicatorSelected(int position) {
		vp.setCurrentItem(position);
		// Index 2 is the HJCurrencyOrderListFragment in the list built by initViewPagerElements.
		if (position == 2) {
			BIUtils.onCurrencyOrderTabSelected(getActivity());
		}
	}

    /**
     * Null until onCreateView runs; the hosting activity reads its current item to decide whether
     * to handle swipes.
     */
    public ViewPager getVp() {
        return vp;
    }
    
}
