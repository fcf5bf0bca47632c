/*
 * Shows a list of recommended apps from the Umeng exchange service, either as a dialog or as a
 * fragment on the back stack, chosen by the isDialog argument given to newInstance. onCreate reads
 * that flag and drops the dialog title. onCreateView inflates the layout, lets ExchangeViewManager
 * fill the list inside the parent layout, and restyles each entry through an adapter listener. The
 * back button closes the screen in the way the same flag selects.
 */
package com.quavivik.hjclass.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.umeng.newxp.Promoter;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;

/**
 * 精品应用推荐
 */
public class AppRecommendationFragment extends DialogFragment {

	/**
	 * Set from the arguments in onCreate; decides whether the back button dismisses a dialog or
	 * pops the back stack.
	 */
	private boolean mIsDialog;
	private ViewGroup mFatherLayout;
	private ListView mAppRecommendationListView;
	private ImageButton mBackButton;

	/**
	 * The flag travels in the arguments Bundle, so it is still available when the system recreates
	 * the fragment.
	 */
	public static AppRecommendationFragment newInstance(boolean isDialog) {
		AppRecommendationFragment f = new AppRecommendationFragment();
		Bundle args = new Bundle();
		args.putBoolean("isDialog", isDialog);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the current theme and removes the title bar the dialog would otherwise show.
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		// Needs the arguments set by newInstance to be present.
		mIsDialog = getArguments().getBoolean("isDialog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false, because the framework attaches the returned view
		// itself.
		View v = inflater.inflate(R.layout.app_recommendation_fragment,
				container, false);

		mBackButton = (ImageButton) v.findViewById(R.id.ivBack);
		mFatherLayout = (ViewGroup) v.findViewById(R.id.father_layout);
		mAppRecommendationListView = (ListView) v
				.findViewById(R.id.app_recommendation_listview);

		// 把推荐应用数据加载到列表中
		ExchangeDataService exchangeDataService = new ExchangeDataService("YOUR_UMENG_SLOT_ID");
		ExchangeViewManager exchangeViewManager = new ExchangeViewManager(
				getActivity(), exchangeDataService);

		// Called for each list entry as it is fitted: it restyles the name, description and action
		// button, then sets the button label from the entry's fit type.
		XpListenersCenter.AdapterListener listener = new XpListenersCenter.AdapterListener() {//可选，做一些建议范式之外的自定义
			@Override
			public void onFitType(View view, Promoter xpad, XpListenersCenter.FitType fType) {
				
				Button second = (Button)view.findViewById(R.id.umeng_xp_ad_action_btn);
				
				TextView name = (TextView)view.findViewById(R.id.umeng_xp_name);
				name.setTextSize(14);
				name.setTextColor(getResources().getColor(R.color.class_sort_pressed));
				
				TextView des = (TextView)view.findViewById(R.id.umeng_xp_des);
				des.setTextSize(10);
				des.setTextColor(getResources().getColor(R.color.class_sort_pressed));
				
				second.setBackgroundResource(R.drawable.combin_btn_green);
				second.setTextColor(Color.WHITE);
				second.setTextSize(12);
				second.setWidth(60);
				second.setHeight(24);
				
				// BROWSE gets the browse label and OPEN the open label; PHONE, DOWNLOAD and NEW
				// share the download label, and any other type keeps the button's existing text.
				switch (fType) {
					case BROWSE:
						second.setText("浏览");
						break;
					case OPEN:
						second.setText("打开");
						break;
					case PHONE:
						second.setText("下载");
						break;
					case DOWNLOAD:
						second.setText("下载");
						break;
					case NEW:
						second.setText("下载");
						break;
				}
			}
		};
		
		// The manager fills the list inside the parent layout and calls the listener above for
		// each entry.
		exchangeViewManager.addView(mFatherLayout, mAppRecommendationListView, listener);		

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In dialog mode the fragment dismisses itself; otherwise popping the activity's
				// back stack removes its top entry, which must be this fragment.
				if (mIsDialog) {
					dismiss();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});
		
		return v;
	}
}
