/*
 * Shows a three-page swipeable pager whose pages are each inflated from the same single-image
 * layout, opening on the middle page. onCreate calls initViews, which builds the view list once
 * and then attaches the inner adapter. The adapter reads that list for its page count and adds or
 * removes the same cached view instances as pages come and go, so the list must be filled before
 * the adapter is set.
 */
package com.quavivik.hjclass.activity.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
@Deprecated
public class GuideNewActivity extends BaseSherlockFragmentActivity{

	private ViewPager viewPager;
	private List<View> imageViewList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_new);

		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.splash_viewPager);

		imageViewList = new ArrayList<View>();
		ImageView imageView;
		imageView = (ImageView) View.inflate(this, R.layout.image_item, null);
		imageViewList.add(imageView);
		imageView = (ImageView) View.inflate(this, R.layout.image_item, null);
		imageViewList.add(imageView);
		imageView = (ImageView) View.inflate(this, R.layout.image_item, null);
		imageViewList.add(imageView);
		
		// The adapter is set only after all three views are in the list, because getCount reads
		// the list size as soon as the pager asks.
		viewPager.setAdapter(new SplashPagerAdapter());
		
		// Index 1 is the middle of the three pages, so the pager opens with one page on each side.
		viewPager.setCurrentItem(1);

	}

	class SplashPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough to match a key to its page.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViewList.get(position));
			return imageViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same cached instance that instantiateItem added; views are reused across
			// visits, never re-inflated.
			container.removeView(imageViewList.get(position));
		}
	}

}
