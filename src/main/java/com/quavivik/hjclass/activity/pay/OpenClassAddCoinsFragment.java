/*
 * Shows a class's title, lesson count, expiry date, price and balance from a string map, plus the
 * amount still to be topped up, computed as price minus balance. The map arrives through init, or
 * from saved state under "params" when init has not set it. The instance is retained, so the map
 * and the inflated root survive configuration changes. updateInterface runs from onActivityCreated
 * and writes each value into a TextView under the held root.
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

@Deprecated
public class OpenClassAddCoinsFragment extends BaseSherlockFragment {

	public static String FRAG_TAG = "OpenClassAddCoinsFragment";
	
	/**
	 * Keyed by class_title, total_lesson_num, class_valid_date, class_price and user_coins; it
	 * must be set before onActivityCreated, which passes it to updateInterface.
	 */
	Hashtable<String, String> params = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only when no root is held yet; otherwise the root already held by this
		// retained instance is returned again.
		if(root == null){
			root = inflater.inflate(R.layout.frag_open_class_add_coins, null);
		}
		return root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is read only when init has not set the map, so a map given through init is
		// never replaced.
		if(params == null && savedInstanceState != null){
			params = (Hashtable<String, String>) savedInstanceState.getSerializable("params");
		}
		// Retaining keeps params and root across configuration changes, which is why onCreateView
		// can return the same root again.
		setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListeners();
		updateInterface(params);
	}
	
	public void init(Hashtable<String, String> params){
		this.params = params;		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key onCreate reads back; Hashtable is Serializable, so it goes
		// into the Bundle as is.
		outState.putSerializable("params", params);
	}
	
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
		String priceTxt = "0";
		if(params.containsKey("class_price")){
			priceTxt = params.get("class_price");
		}
		((TextView)root.findViewById(R.id.price_tv)).setText(priceTxt);
		
		// 用户余额
		String leftMoney = "0";
		if(params.containsKey("user_coins")){
			leftMoney = params.get("user_coins");
		}
		((TextView)root.findViewById(R.id.price_left_tv)).setText(leftMoney);
		
		// 购买此课程需要充值的金额
		Float addMount = Float.parseFloat(priceTxt) - Float.parseFloat(leftMoney);
		
		((TextView)root.findViewById(R.id.add_price_tv)).setText(""+addMount);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
