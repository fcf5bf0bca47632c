/*
 * Turns the class center portal into a two-page experience center: a hot-class list on page 0 and
 * a category page on page 1. The tab indicator and the ViewPager keep each other in step through
 * two listeners, and both report the same BI tab events, passing true for a tab tap and false for
 * a swipe. A category tap opens the per-category class list, the left button closes the screen,
 * and the right one opens class search.
 */
package com.quavivik.hjclass.activity.experience;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.classselect.ClassCenterPortalFragment;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.SearchActivity;
import com.quavivik.hjclass.enums.ClassFlagEnum;
import com.quavivik.hjclass.model.ClassCategoryModel;
import com.quavivik.hjclass.widgets.CommonTopIndicator;

import java.util.ArrayList;

import common.ActivityTransitionUtils;
import common.AppLogger;
import common.ClickTracker;

/**
 * @function 新版体验课中心Fragment
 */
public class NewExperienceCenterPortalFragment extends ClassCenterPortalFragment {

	protected CommonTopIndicator.OnTopIndicatorListener tabSelectedListener = new CommonTopIndicator.OnTopIndicatorListener() {

		// Positions 0 and 1 match the page order set in initViewPager; any other position only
		// moves the pager.
		@Override
		public void onIndicatorSelected(int position) {
			vpPages.setCurrentItem(position);
			if (position == 0) {
				BIUtils.onExperienceHotTabSelected(getActivity(), true);
			} else if (position == 1) {
				BIUtils.onExperienceCategoryTabSelected(getActivity(), true);
			}
		}
	};

	protected ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator in step after a swipe; false marks a swipe, where tab taps pass
			// true.
			indTabs.setCurrentItem(position);
			if (position == 0) {
				BIUtils.onExperienceHotTabSelected(getActivity(), false);
			} else if (position == 1) {
				BIUtils.onExperienceCategoryTabSelected(getActivity(), false);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	protected ExperienceClassCategoryFragment.CategoryEventListener categoryEventListener = new ExperienceClassCategoryFragment.CategoryEventListener() {

		@Override
		public void onCategoryClick(ClassCategoryModel model) {
			// 点击分类，切换到分类列表页
			Intent it = new Intent(getActivity(), ExperienceClassListByCategoryActivity.class);
			// The chosen category model reaches the list activity as the category_obj extra.
			it.putExtra("category_obj", model);
			startActivity(it);
			ActivityTransitionUtils.enterAnimation(getActivity());
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		return ret;
	}

	@Override
	protected void setTitleText() {
		txt_title.setText(getResources().getString(R.string.experience_lesson_center));
	}

	@Override
	protected void initIndicator() {
		// Both init methods return quietly when their view is absent, leaving tabs or pages unset.
		if (indTabs == null) {
			return;
		}
		indTabs.setTabLabels(TAGS);
		indTabs.setOnTopIndicatorListener(tabSelectedListener);
		AppLogger.log("OK");
	}

	@Override
	protected void initViewPager() {
		if (vpPages == null) {
			return;
		}
		// The pages live inside this fragment, so they are managed by the child fragment manager.
		mPageAdapter = new ClassCenterPortalFragment.CustomFragmentAdapter(getChildFragmentManager());
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		NewExperienceCenterListFragment listFragment = new NewExperienceCenterListFragment();
		// The hot list must stay first and the category page second, because both listeners map
		// positions 0 and 1 to those events.
		listFragment.setCondition(ClassFlagEnum.HOT);
		fragments.add(listFragment);
		ExperienceClassCategoryFragment categoryFragment = new ExperienceClassCategoryFragment();
		categoryFragment.setCategoryEventListener(categoryEventListener);
		fragments.add(categoryFragment);
		mPageAdapter.setData(fragments);
		vpPages.setAdapter(mPageAdapter);
		vpPages.setOnPageChangeListener(pageChangedListener);
		AppLogger.log("OK");
	}

	@Override
	protected void setLeftBtnOnclickListener() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageDrawable(getResources().getDrawable(R.drawable.xml_btn_close));
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tracked even when the fragment is already detached.
				ClickTracker.track(getActivity());

				if (getActivity() == null) {
					return;
				}

				// Inside MainActivity only the close event is reported and nothing is finished;
				// any other host activity is finished.
				if (getActivity() instanceof MainActivity) {
					BIUtils.onClassCenterClose(getActivity());
				} else {
					getActivity().finish();
				}
			}
		});
	}

	@Override
	protected void setRightBtnOnClickListener() {
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.startClassSearchActivity(getActivity(), false);
				ActivityTransitionUtils.enterAnimation(getActivity());
				BIUtils.onClassSearchClick(getActivity());
			}
		});
	}
}
