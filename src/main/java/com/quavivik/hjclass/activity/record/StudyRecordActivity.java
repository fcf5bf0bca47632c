/*
 * Shows two tabs in a ViewPager linked to a tab indicator, each backed by a StudyRecordFragment
 * built with a different integer argument. The fragments are created once in onCreate and held in
 * fragList, and the inner adapter returns them by position, so getItem never creates a fragment.
 * Tab titles and per-tab navigation flags come from the static TITLES and SHOW_NAVIS arrays, whose
 * positions must line up with fragList.
 */
package com.quavivik.hjclass.activity.record;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.viewpagerindicator.ClassFragmentPagerAdapter;
import com.viewpagerindicator.ClassTabPageIndicator;

import java.util.ArrayList;

import o.ActivityAnimator;

@Deprecated
public class StudyRecordActivity extends BaseSherlockFragmentActivity {

  // 各个tab的文本信息
  public static String[] TITLES = { "预约中", "已毕业"};

  // 各tab是否需要右上角显示我的关联
  public static int[] SHOW_NAVIS = {0, 0};

  // fragmentlist
  ArrayList<Fragment> fragList = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT > 9) {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
          .permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }

    setContentView(R.layout.activity_study_record);

    fragList = new ArrayList<Fragment>();
    // Arguments 0 and 2 go to the first and second tab in that order, since a list position equals
    // a pager position.
    fragList.add(new StudyRecordFragment(0));
    fragList.add(new StudyRecordFragment(2));

    ViewPager pager = (ViewPager) findViewById(R.id.pagers);
    ClassFragmentPagerAdapter adapter = new CustomFragmentAdapter(
        getSupportFragmentManager());
    pager.setAdapter(adapter);
    ClassTabPageIndicator indicator = (ClassTabPageIndicator) findViewById(R.id.titles);
    indicator.setViewPager(pager);

    addListeners();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quavivik.hjclass.framework.BaseSherlockFragmentActivity#addListeners ()
   */
  @Override
  public void addListeners() {
    // The base listeners are attached first; then the top bar's back button closes the activity
    // and runs ActivityAnimator's finish animation.
    super.addListeners();

    // 顶栏左上角返回键的功能
    findViewById(R.id.drop_navi_ib).setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            finish();
            ActivityAnimator.finishAnimated(StudyRecordActivity.this);
          }
        });
  }

  /**
   * adapter
   * 
   */
  class CustomFragmentAdapter extends ClassFragmentPagerAdapter {

    /**
     * Fixed when the adapter is built, from the title array's length, which is 2 here.
     */
    public final int NUM_TITLES = TITLES.length;

    public CustomFragmentAdapter(FragmentManager fm) {
      super(fm);
    }

    public Fragment getItem(int position) {
      return fragList.get(position);
    }

    @Override
    public int getCount() {
      return NUM_TITLES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Titles are upper-cased; the Chinese labels here come out unchanged.
      return StudyRecordActivity.TITLES[position].toUpperCase();
    }

    @Override
    public int getShowNaviStatus(int position) {
      return StudyRecordActivity.SHOW_NAVIS[position];
    }
  }

}
