/*
 * Shows three sort tabs and keeps the chosen sort code in sortType. A tab click in
 * tabClickListener changes the code, and notifySortChanged then restyles the tabs and passes the
 * new code to the listener. The progress tab toggles between its two codes, while the other tabs
 * ignore repeat clicks. show and hide expand or collapse the whole bar.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

// 我的班级排序widget
public class MyClassSortView extends FrameLayout {
	private Context context = null;

	// 声明控件
	private View sortContainer; // 视图容器
	private View learningLine; // 学习进度线
	private View lastStudyLine; // 最近学习线
	private View graduationLine; // 班级结业时间线
	private TextView learningTab; // 学习进度
	private TextView lastStudyTab; // 最近学习
	private TextView graduationTab; // 班级结业时间
	private SortChangeListener sortChangeListener; // 回调
	/**
	 * Pixel size of the padding_42_normal dimension; hide uses it as a negative top padding.
	 */
	private int collapseOffset;

	private int sortType; // 排序类型

	private int selectedColor;
	private int unselectedColor;
	private int lineColor;

	public int getCollapseOffset() {
		return collapseOffset;
	}

	/**
	 * One of 0 to 3 as set by this class; 0 until the user picks another tab.
	 */
	public int getSortType() {
		return sortType;
	}

	public MyClassSortView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MyClassSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	// 定义排序回调接口
	public interface SortChangeListener {
		void onSortChanged(int sortType);
	}

	public void setSortChangeListener(SortChangeListener l) {
		this.sortChangeListener = l;
	}
    
	/**
	 * 展开排序栏
	 */
	public void show() {
		sortContainer.setVisibility(View.VISIBLE);
		// Padding is reset to zero so a bar collapsed by hide shows its full height again.
		sortContainer.setPadding(0, 0, 0, 0);
	} 
	
	/**
	 * 收起排序栏
	 */
	public void hide() {
		sortContainer.setVisibility(View.GONE);
		// The container is removed from layout and also given a top padding of -collapseOffset;
		// show undoes both.
		sortContainer.setPadding(0, -collapseOffset, 0, 0);
	}

	private void initView() {
		// 引入布局文件fragment_my_class_sort
		LayoutInflater.from(context).inflate(R.layout.fragment_my_class_sort,
				this);
		// 查找控件
		sortContainer = findViewById(R.id.myClassSortView);
		learningLine = findViewById(R.id.line_learning_progress);
		lastStudyLine = findViewById(R.id.line_last_study);
		graduationLine = findViewById(R.id.line_graduation_time);
		learningTab = (TextView) findViewById(R.id.tab_learning_progress);
		lastStudyTab = (TextView) findViewById(R.id.tab_last_study);
		graduationTab = (TextView) findViewById(R.id.tab_graduation_time);
		// 绑定点击事件
		learningTab.setOnClickListener(tabClickListener);
		lastStudyTab.setOnClickListener(tabClickListener);
		graduationTab.setOnClickListener(tabClickListener);

		collapseOffset = getResources().getDimensionPixelSize(
				R.dimen.padding_42_normal); // 收缩偏移量
		// 设置标签颜色
		// 2与3分别标识学习进度顺/逆序;1为班级结业时间顺序;0为最近学习顺序
		sortType = 0;
		selectedColor = Color.parseColor("#49B849");// 绿色
		unselectedColor = Color.parseColor("#999999");// 灰色
		lineColor = Color.parseColor("#ffffff");// 底线颜色
		// The default tab is styled directly without calling the listener, which the constructor
		// has not set yet.
		updateTabStyles(sortType);
	}

	private void setArrowDrawable(int id) {
		// 添加箭头图片
		Drawable drawable = getResources().getDrawable(id);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// The arrow always goes on the learning-progress tab, whichever tab is selected; cases 0
		// and 1 give it the plain up arrow.
		learningTab.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Every line and tab is first reset to the unselected colours, then only the tab for sortType
	 * is highlighted. An unknown code leaves all tabs unselected and the arrow unchanged.
	 */
	private void updateTabStyles(int sortType) {

		// 还原所有状态
		learningLine.setBackgroundColor(lineColor);
		lastStudyLine.setBackgroundColor(lineColor);
		graduationLine.setBackgroundColor(lineColor);
		learningTab.setTextColor(unselectedColor);
		lastStudyTab.setTextColor(unselectedColor);
		graduationTab.setTextColor(unselectedColor);

		// 更新选中状态
		switch (sortType) {
		// 按照学习时间排序
		case 0: {
			lastStudyLine.setBackgroundColor(selectedColor);
			lastStudyTab.setTextColor(selectedColor);
			// 添加向上箭头
			setArrowDrawable(R.drawable.myclass_rank_up);
			break;
		}
		// 按照结业时间排序
		case 1: {
			graduationLine.setBackgroundColor(selectedColor);
			graduationTab.setTextColor(selectedColor);
			setArrowDrawable(R.drawable.myclass_rank_up);
			break;
		}
		// 按照进度排序
		case 2: {
			learningLine.setBackgroundColor(selectedColor);
			learningTab.setTextColor(selectedColor);
			// 添加向上箭头
			setArrowDrawable(R.drawable.myclass_rank_up_green);
			break;
		}
		case 3: {
			learningLine.setBackgroundColor(selectedColor);
			learningTab.setTextColor(selectedColor);
			// 添加向下箭头
			setArrowDrawable(R.drawable.myclass_rank_down_green);
			break;
		}
		default:
			break;
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_learning_progress: {
				// Coming from 0 or 1 the first click gives 2, and each further click flips between
				// 2 and 3, notifying the listener every time.
				if (sortType == 2) {
					sortType = 3;
				} else {
					sortType = 2;
				}
				notifySortChanged();
				break;
			}
			case R.id.tab_last_study: {
					// A click on the already selected tab returns before notifying, so the
					// listener hears only real changes; the graduation tab below does the same.
					if (sortType == 0)
						return;
					sortType = 0;
					notifySortChanged();
				break;
			}
			case R.id.tab_graduation_time: {
				if (sortType == 1)
					return;
				sortType = 1;
				notifySortChanged();
				break;
			}
			default:
				break;
			}
		}
	};

	private void notifySortChanged() {
		updateTabStyles(sortType);
		// Without a listener the tabs are still restyled; only the callback is skipped.
		if (sortChangeListener != null) {
			sortChangeListener.onSortChanged(sortType);
		}
	}
}
