/*
 * Builds the white, vertically padded tab strip for the reservation list, where each tab is a date
 * item. BaseTabIndicator asks createTabItemView for one view per index and passes the tab's data
 * object. Each DateTabItem spaces itself by its position, inflates a week-and-date layout, and
 * recolours itself from its DateTabModel whenever updateViewState is called.
 */
package com.quavivik.hjclass.kids.reserve;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.BaseTabIndicator;

import o.DateTabModel;
import o.DisplayUtils;

/**
 * 预约列表tab页
 */
public class KidsReserveTabIndicator extends BaseTabIndicator{

	public KidsReserveTabIndicator(Context context) {
		// Calls the superclass directly, so the white background and the 4dp vertical padding set
		// in the two-argument constructor are not applied to strips built this way.
		super(context, null);
	}

	public KidsReserveTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.WHITE);
		this.setPadding(0, DisplayUtils.dp2px(context, 4), 0, DisplayUtils.dp2px(context, 4));
	}
	
	@Override
	public TabItemtView createTabItemView(int index, int total, Object tabData) {	
		return new DateTabItem(this.getContext(), index, total, tabData);
	}
	
	/**
	 * 日期（周）tab
	 */
	class DateTabItem extends BaseTabIndicator.TabItemtView{
		
		public DateTabItem(Context context, int index, int total,  Object tabData) {
			super(context);
			this.setIndex(index);
			// tabData must be set before initViews runs, because initViews calls updateViewState,
			// which casts tabData to DateTabModel.
			this.setTabData(tabData);
			
			int paddingLeft = 0, paddingRight = 0;
			if(index == 0){
				paddingLeft = DisplayUtils.dp2px(context, 12f);
			}
			else if(index == total - 1){
				// Middle and last tabs get a left gap of a quarter of the screen width left after
				// 282dp; for example, a 360px-wide screen at density 1 gives (360 - 282) / 4 =
				// 19px.
				paddingLeft = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 282f))/4;
				paddingRight = DisplayUtils.dp2px(context, 12f);
			}
			else{
				paddingLeft = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 282f))/4;
			}
			this.setPadding(paddingLeft, 0, paddingRight, 0);
			
			this.initViews();
		}
		
		private TextView weekText;
		private TextView dateText;
		private View rootView;
		
		private void initViews(){
			this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_kids_reserve_date_tab, null);
			this.weekText = (TextView)this.rootView.findViewById(R.id.week);
			this.dateText = (TextView)this.rootView.findViewById(R.id.date);
			this.updateViewState(false);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(this.getContext(), 60), DisplayUtils.dp2px(this.getContext(), 42));
			layoutParams.gravity = Gravity.CENTER;
			this.addView(this.rootView, layoutParams);
		}
		
		@Override
		public void updateViewState(boolean isSelected) {
			// Any tabData that is not a DateTabModel throws ClassCastException here.
			DateTabModel model = (DateTabModel)this.tabData;
			this.setEnabled(model.enabled);
			this.weekText.setText(model.week);
			this.dateText.setText(model.date);
			
			String colorWeek = "#cccccc";
			String colorDate = "#cccccc";
			// The background is cleared to transparent on every call, so a tab that was selected
			// loses its highlight when it is later drawn unselected.
			this.rootView.setBackgroundColor(Color.parseColor("#00000000"));
			boolean selected = isSelected;
			
			// Selection is checked before enabled, so a selected tab shows white text and the
			// highlight even when its model is disabled.
			if(selected){
				colorWeek = "#ffffff";
				colorDate = "#ffffff";
				this.rootView.setBackgroundResource(R.drawable.bg_kids_reserve_tab);
			}else if(model.enabled){
				colorWeek = "#999999";
				colorDate = "#666666";
			}
			
			this.weekText.setTextColor(Color.parseColor(colorWeek));
			this.dateText.setTextColor(Color.parseColor(colorDate));
		}
		
	}

}
