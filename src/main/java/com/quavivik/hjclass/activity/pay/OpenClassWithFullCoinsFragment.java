/*
 * Shows a class's title, lesson count, expiry date, price and the user's balance from a string
 * map; unlike the add-coins fragment, it computes nothing from them, and a missing value shows as
 * empty text. The map comes through init, or from saved state under "open_class_params" when init
 * has not set it. The instance is retained, so the map and inflated root survive configuration
 * changes, and updateInterface fills the views from onActivityCreated.
 */
package com.quavivik.hjclass.activity.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragment;

import java.util.Date;
import java.util.Hashtable;

import o.DateUtils;

public class OpenClassWithFullCoinsFragment extends BaseSherlockFragment {

	public static String FRAG_TAG = "OpenClassWithFullCoinsFragment";
	
	/**
	 * Filled by OpenClassActivity with class_title, class_price, total_lesson_num,
	 * class_valid_date and, only when a user row exists, user_coins.
	 */
	Hashtable<String, String> params = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflates only when there is no root yet; on recreation the root held by the retained
		// instance is returned.
		if(root == null){
			root = inflater.inflate(R.layout.frag_open_class_with_full_coins, null);
		}
		return root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when init has not already supplied a map and saved state exists.
		if(params == null && savedInstanceState != null){
			params = restoreParams(savedInstanceState);
		}
		setRetainInstance(true);
	}
	
	/**
	 * Bundle.getSerializable returns a plain Serializable, so the cast to the generic map type is
	 * unchecked; the warning is silenced for this method only.
	 */
	@SuppressWarnings("unchecked")
	private static Hashtable<String, String> restoreParams(Bundle state){
		return (Hashtable<String, String>) state.getSerializable("open_class_params");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null map is not written, so a later onCreate finds no key and params stays null.
		if(params != null){
			outState.putSerializable("open_class_params", params);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListeners();
		updateInterface(params);
	}
	
	/**
	 * Must be called before the fragment reaches onActivityCreated; OpenClassActivity calls it
	 * before committing the add transaction.
	 */
	public void init(Hashtable<String, String> params){
		this.params = params;		
	}
	
	/**
	 * 根据参数，更新界面
	 * @param params
	 */
	private void updateInterface(Hashtable<String, String> params){

		// 课程名称装入
		String clsName = "";
		if(params.containsKey("class_title")){
			clsName = params.get("class_title");
		}
		((TextView)root.findViewById(R.id.title_tv)).setText(clsName);
		
		// 课程内容提示信息
		String promptTxt = "";
		if(params.containsKey("total_lesson_num")){
			promptTxt = params.get("total_lesson_num");
		}
		((TextView)root.findViewById(R.id.class_prompt_tv_1)).setText(promptTxt);
		
		promptTxt = "";
		
		TextView sessionExpiredTv = ((TextView)root.findViewById(R.id.class_prompt_tv_2));
		try{
			// Without a valid-date key, 0 is passed to DateUtils.formatDate together with the
			// current date and a dot separator.
			int validDate = 0;
			if(params.containsKey("class_valid_date")){
				validDate = Integer.parseInt(params.get("class_valid_date"));
			}
			sessionExpiredTv.setText(DateUtils.formatDate(new Date(), validDate, "."));
		}catch(NumberFormatException e){
			e.printStackTrace();
			promptTxt = "";
			sessionExpiredTv.setText(promptTxt);
		}
		
		// 价格信息
		String priceTxt = "";
		if(params.containsKey("class_price")){
			priceTxt = params.get("class_price");
		}
		((TextView)root.findViewById(R.id.price_tv)).setText(priceTxt);
		
		// 用户余额
		String leftMoney = "";
		if(params.containsKey("user_coins")){
			leftMoney = params.get("user_coins");
		}
		((TextView)root.findViewById(R.id.price_left_tv)).setText(leftMoney);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
