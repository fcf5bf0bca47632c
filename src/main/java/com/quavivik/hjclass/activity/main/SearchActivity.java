/*
 * Runs a keyword search across two tabs in a ViewPager: the local classes fragment at index 0 and
 * the server classes fragment at index 1. Typing switches between the delete/search buttons and
 * the cancel button. The search key or the search icon calls toSearch, which checks the keyword
 * and the network before search() hides the tabs behind the empty view, starts both fragments and
 * saves the keyword to history. The fragments report back through onResult, which shows the tabs
 * again, and through onFragmentInteraction, which picks the tab. Two listeners keep the top
 * indicator and the pager on the same page.
 */
package com.quavivik.hjclass.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.widgets.CommonEmptyView;
import com.quavivik.hjclass.widgets.CommonTopIndicator;
import com.viewpagerindicator.ClassFragmentPagerAdapter;

import java.util.ArrayList;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import o.CacheManager;
import com.quavivik.hjclass.enums.ClassFlagEnum;
import o.KeyboardHelper;
import common.ToastUtils;
import common.UserHelper;

/**
 * 关键字搜索Activity
 */
@Deprecated
public class SearchActivity extends BaseSherlockFragmentActivity implements
		MyLocalClassesFragment.OnFragmentInteractionListener,
		MyServerClassesFragment.ResultListener {

	/**
	 * Intent extra key that startClassSearchActivity writes as a boolean.
	 */
	public static final String FROM_SELECT_CLASS_CENTER = "from_select_class_center";
	private static final String KEY_WORDS = "key_words";

	private CommonTopIndicator commonIndicator;
	/**
	 * These labels set both the indicator tabs and the pager's page count, and their order matches
	 * fragList: local first, then server.
	 */
	private String[] TAGS = { "我的班级", "其他课程" };
	private ViewPager searchViewPager;
	private MyServerClassesFragment classCenterListFragment;
	private CommonEmptyView searchEmptyView;
    private MyLocalClassesFragment myLocalClassesFragment;
	private EditText edtKeyword;
	private ImageButton btnDelete;

	private View tv_cancel;
	private View ib_search;

	private static final int LOAD_LOCAL_DATA = 100;
	private static final int LOAD_SERVER_DATA = 101;

	private String historyCacheKey = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// initView must run before addListeners, because setListeners uses the views that initView
		// finds; in the other order the listener calls would hit null fields.
		initView();
		addListeners();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the input method to show the soft keyboard for the keyword field when the screen
		// opens.
		imm.showSoftInput(edtKeyword, 0);
	}

	private String getKeyWords() {
		if (edtKeyword == null) {
			return null;
		}
		// Returns the trimmed text, or null if the field has not been found yet.
		return edtKeyword.getText().toString().trim();
	}

	/**
	 * start find course activity
	 * @param activity
	 * @param fromSelectClassCenter
	 */
	public static void startClassSearchActivity(Activity activity, boolean fromSelectClassCenter) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra(FROM_SELECT_CLASS_CENTER, fromSelectClassCenter);
		activity.startActivity(intent);
	}

	/**
	 * 设置监听事件
	 */
	@Override
	public void addListeners() {
		super.addListeners();
		// 设置按钮事件
		setListeners();
	}

	private void setListeners() {
		// 相应软键盘输入
		edtKeyword.setOnEditorActionListener(editorActionListener);
		// 关键字监听
		edtKeyword.addTextChangedListener(watcher);
		// 关键字删除
		btnDelete.setOnClickListener(deleteClickListener);
		// 搜索动作
		ib_search.setOnClickListener(searchClickListener);
		// 取消按钮事件
		tv_cancel.setOnClickListener(cancelClickListener);
	}

	private void initView() {
		searchEmptyView = (CommonEmptyView) findViewById(R.id.search_empty_view);
		// Retry on this empty view reruns toSearch with whatever text is in the field at that
		// moment.
		searchEmptyView.setEventListener(emptyViewListener);

		commonIndicator = (CommonTopIndicator) findViewById(R.id.activity_search_indicator);
		commonIndicator.setTabLabels(TAGS);
	    commonIndicator.setOnTopIndicatorListener(onTopIndicatorListener);

		myLocalClassesFragment = new MyLocalClassesFragment();
		classCenterListFragment = new MyServerClassesFragment();
        // With auto loading off, the server fragment does not query when it is created; its first
        // load comes from loadOtherClasses.
        classCenterListFragment.setAutoLoading(false);
        classCenterListFragment.initTextTips("  "); // 搜索网络服务器时的空提示
        classCenterListFragment.disableListView();

        // The order of this list is the tab order that the TAGS labels and the indicator listener
        // rely on.
        ArrayList<Fragment> fragList = new ArrayList<Fragment>();
        fragList.add(myLocalClassesFragment);
        fragList.add(classCenterListFragment);

		searchViewPager = (ViewPager) findViewById(R.id.viewpager_search);
		// Swipes reach the indicator through this listener, and indicator taps reach the pager
		// through onTopIndicatorListener.
		searchViewPager.setOnPageChangeListener(pageChangedListener);
		SearchPagerAdapter adapter = new SearchPagerAdapter(getSupportFragmentManager());
		adapter.setData(fragList);
		searchViewPager.setAdapter(adapter);
		searchViewPager.setCurrentItem(0);

		tv_cancel = findViewById(R.id.tv_search_cancel);
		ib_search = findViewById(R.id.ib_search);
		btnDelete = (ImageButton) findViewById(R.id.btn_search_delete);
		edtKeyword = (EditText) findViewById(R.id.edt_keyword);
	}

    /**
     * 设置可见属性
     * @param visiblity {@link View#VISIBLE} or {@link View#GONE}
     */
	private void visible(int visiblity) {
        commonIndicator.setVisibility(visiblity);
        searchViewPager.setVisibility(visiblity);
    }

	public class SearchPagerAdapter extends ClassFragmentPagerAdapter {
        
		private ArrayList<Fragment> fragList;
		
        public SearchPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
        	// The index is checked against the TAGS length (2), not the list size, and null is
        	// returned before setData or past the last tab.
        	if (fragList != null && i <= getCount() - 1) {
        		return fragList.get(i);
        	}
        	return null;
        }

        @Override
        public int getCount() {
            return TAGS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAGS[position].toUpperCase();
        }
        
        public void setData(ArrayList<Fragment> fragList) {
        	this.fragList = fragList;
        }

    }

	/*
	 * 软键盘中的搜索键或者右侧的搜索图标可以进行搜索，在搜索之前进行搜索关键字和网络判断
	 */
	private void toSearch() {
		// The keyboard is hidden first, so it closes even when the keyword check fails.
		KeyboardHelper.hide(SearchActivity.this);
		String keyword = edtKeyword.getText().toString().trim();
		// Text such as "   " trims to empty: only the toast is shown, with no tracking and no
		// search.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.makeText(this,
					getResources()
							.getString(R.string.search_tip_please_input_keyword),
					Toast.LENGTH_SHORT).show();
		} else {
			ActivityStatsTracker.trackSearch(SearchActivity.this, keyword);
			// Offline, the empty view shows status 2 with the network-error text and the tabs are
			// hidden. Neither fragment is refreshed, and retry goes back through
			// emptyViewListener.
			if (!UserHelper.isNetworkAvailable(SearchActivity.this)) {
                searchEmptyView.setVisibility(View.VISIBLE);
                searchEmptyView.setStatus(2,
                        getResources().getString(R.string.net_error));
				visible(View.GONE);
			} else {
				search(keyword);
			}
		}

	}

	private void search(String keyword) {
        // The empty view covers the tabs until the server fragment's onResult shows them again.
        searchEmptyView.setVisibility(View.VISIBLE);
		// 显示加载中
        searchEmptyView.setStatus(0);
		visible(View.GONE);
		// 本地搜索
		loadLocalMyclasses(keyword);

		// 网络课程搜索
		loadOtherClasses(keyword);
		// save keywords
		CacheManager.getInstance().saveHistory(keyword, historyCacheKey,
				SearchActivity.this);
	}

	@Override
	public void onFragmentInteraction(boolean isLocals) {
		// Acts only when online. For example, isLocals false on tab 0 switches to tab 1, isLocals
		// false on tab 1 does nothing, and isLocals true goes to tab 0 from either tab.
		if (UserHelper.isNetworkAvailable(SearchActivity.this)) {
			int currentItem = commonIndicator.getCurrentItem();
			if (!isLocals && 0 == currentItem) {
				// 本地课程搜索结果为空时，切换到其他课程
				commonIndicator.setCurrentItem(1);
				searchViewPager.setCurrentItem(1);
			} else if (isLocals) {
				// 本地课程搜索结果不为空时，默认显示第一项
				commonIndicator.setCurrentItem(0);
				searchViewPager.setCurrentItem(0);
			}
		}
	}

	/**
	 * 加载网络课程
	 * 
	 * @param keyword
	 *            搜索关键字
	 */
	private void loadOtherClasses(String keyword) {

		if (classCenterListFragment == null) {
			return;
		}

		// Category 0, the SEARCH flag and the keyword form a new filter, and refresh() then
		// restarts the server loader with it. setFragmentVisibility needs the fragment's view to
		// exist by this point.
		classCenterListFragment.setCondition(0, ClassFlagEnum.SEARCH, keyword);
        classCenterListFragment.setFragmentVisibility(View.VISIBLE);
		classCenterListFragment.refresh();
	}

	/**
	 * 加载我的班级
	 * 
	 * @param keyword
	 *            搜索关键字
	 */
	private void loadLocalMyclasses(String keyword) {
		if (myLocalClassesFragment != null) {
			myLocalClassesFragment.refresh(keyword);
		}
	}

    CommonTopIndicator.OnTopIndicatorListener onTopIndicatorListener = new CommonTopIndicator.OnTopIndicatorListener() {
        
        @Override
        public void onIndicatorSelected(int currentItem) {
        	// A tap on a tab moves the pager to that page, and the tap is tracked as a local or
        	// server tab choice.
        	searchViewPager.setCurrentItem(currentItem);
    		if (currentItem == 0) {
    			// 我的班级
    			ActivityStatsTracker.trackLocalTab(SearchActivity.this);
    		} else if (currentItem == 1) {
    			// 其他课程
    			ActivityStatsTracker.trackServerTab(SearchActivity.this);
    		}
        }
    };
    
    protected ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener() {

    	@Override
    	public void onPageScrolled(int arg0, float arg1, int arg2) {}

    	@Override
        public void onPageSelected(int position) {
    	    // Keeps the indicator on the page the user swiped to.
    	    commonIndicator.setCurrentItem(position);
    		if (position == 0) {
    			// 我的班级
    			ActivityStatsTracker.trackLocalTab(SearchActivity.this);
    		} else if (position == 1) {
    			// 其他课程
    			ActivityStatsTracker.trackServerTab(SearchActivity.this);
    		}
        }

    	@Override
    	public void onPageScrollStateChanged(int arg0) {}

    };
    
    protected CommonEmptyView.EventListener emptyViewListener = new CommonEmptyView.EventListener() {

		@Override
		public void onRetry() {
			toSearch();
		}
	};

	@Override
	public void onResult(boolean hasResult) {
		// The server fragment calls this after every finished load, with or without rows.
		// hasResult is not read, so the tabs reappear either way with the empty view set to status
		// 3.
		searchEmptyView.setStatus(3);
		visible(View.VISIBLE);
	}

	
	/*
	 * 点击搜索事件
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toSearch();
		}
	};
	/*
	 * 点击取消按钮事件
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The screen is finished, then the exit animation plays, then the cancel is tracked.
			finish();
			ActivityAnimator.playExitAnimation(SearchActivity.this);
			ActivityStatsTracker.trackCancel(SearchActivity.this);
		}
	};

	/*
	 * 关键字删除事件
	 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the text fires the watcher below, which hides the delete and search buttons
			// and shows cancel.
			edtKeyword.setText("");
		}
	};

	/*
	 * 软键盘搜索事件
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// A null event ends here unless it is the search action, which may come without a key event.
			if (null == event && actionId != EditorInfo.IME_ACTION_SEARCH) {
				return false;
			}
			// When event is null, only the search action gets here, and the || stops before
			// event.getKeyCode(), so a null event is never dereferenced.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				toSearch();
			}
			// false is returned even after a search, so the editor action is not consumed.
			return false;
		}
	};

	/*
	 * 关键字监听
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text shows only cancel, and any text shows delete and search in its place.
			if (TextUtils.isEmpty(edtKeyword.getText().toString())) {
				btnDelete.setVisibility(View.GONE);
				ib_search.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.VISIBLE);
			} else {
				btnDelete.setVisibility(View.VISIBLE);
				ib_search.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.GONE);
			}
		}
	};

}
