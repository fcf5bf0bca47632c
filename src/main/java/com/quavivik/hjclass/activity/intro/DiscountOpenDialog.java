/*
 * Shows a dialog that compares a class's current price, discount and card-coupon price, and
 * reports which of two buy buttons was pressed. The ClassModel arrives as the serializable "data"
 * argument, is read in onCreate and is bound in onCreateView. The caller registers an
 * OpenActionListener. Either button notifies it and then dismisses, while the placeholder view
 * dismisses without notifying.
 */
package com.quavivik.hjclass.activity.intro;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;

public class DiscountOpenDialog extends DialogFragment {

	private TextView tx_first_line_price;           //现价
	
	private TextView tx_discounts;  //专题折扣
	
	private TextView tx_materials; //是否包含资料
	
	private LinearLayout lin_buy,lin_discount_buy;
	
	private TextView discount_open_tips;//还需支付开通

	private ClassModel mClassModel;
	
	/**
	 * May stay null, in which case sendLisener skips the callback and the buttons only dismiss the
	 * dialog.
	 */
	private OpenActionListener mOpenActionListener;
	
	private View placeholder;

	public static final int KEY_EVENT_OPEN = 2;   //原价购买
	
	public static final int KEY_DISCOUNT_OPEN = 1; //折扣价格

	/**
	 * 事件处理
	 */
	public interface OpenActionListener{
		void onActionSelected(int key);
	}
	
	/**
	 * Must be set before a button is tapped. It is a plain field and not part of the arguments
	 * bundle, so only the instance the caller set up carries it.
	 */
	public void setmOpenActionListener(OpenActionListener mOpenActionListener) {
		this.mOpenActionListener = mOpenActionListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.intro_discount_dialog_style);
		Bundle bundle = getArguments();
		if(null != bundle) {
			mClassModel = (ClassModel) bundle.getSerializable("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.card_volume_open_dialog,
				container, false);
		findViews(rootView);
		// Sets the window background to half-transparent black (alpha 0x80), dimming what lies
		// behind the inflated layout.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
		// Without a complete model the views keep their layout defaults, and the buttons still
		// report and dismiss.
		if(null != mClassModel && null != mClassModel.content && null != mClassModel.content.class_detail) {
			bindData();
		}
		return rootView;
	}

	private void bindData() {
		// For example, a class_now_price of 99 shows as ￥99, and the discount text gets 折
		// appended.
		tx_first_line_price.setText("￥"+mClassModel.content.class_detail.class_now_price);
		tx_discounts.setText(mClassModel.content.class_detail.discounts_info + "折");
		discount_open_tips.setText("卡券开通还需支付：￥"+mClassModel.content.class_detail.class_discount_price);
		// A has_free_book of 0 hides the materials line; any other value shows it.
		if (0 == mClassModel.content.class_detail.has_free_book) {
			tx_materials.setVisibility(View.GONE);
		} else {
			tx_materials.setVisibility(View.VISIBLE);
		}
	}

	private void findViews(View rootView) {
		tx_first_line_price = (TextView) rootView.findViewById(R.id.tx_first_line_price);
		tx_discounts = (TextView) rootView.findViewById(R.id.tx_discounts);
		tx_materials = (TextView) rootView.findViewById(R.id.tx_materials);
		lin_buy = (LinearLayout) rootView.findViewById(R.id.lin_buy);
		lin_discount_buy = (LinearLayout) rootView.findViewById(R.id.lin_discount_buy);
		discount_open_tips = (TextView) rootView.findViewById(R.id.discount_open_tips);
		placeholder = rootView.findViewById(R.id.placeholder);
		placeholder.setOnClickListener(placeholderOnclickListener);
		lin_buy.setOnClickListener(openListener);
		lin_discount_buy.setOnClickListener(openListener);
	}

	View.OnClickListener openListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.lin_discount_buy:
				//拥有折扣卷，折扣价购买
				sendLisener(KEY_DISCOUNT_OPEN);
				break;
				
			case R.id.lin_buy:
				//原价购买
				sendLisener(KEY_EVENT_OPEN);
				break;
				
			default:
				break;
			}
			// Dismisses after every tap handled here, including an id that matched no case.
			dismiss();
		}
	};
	
	View.OnClickListener placeholderOnclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			DiscountOpenDialog.this.dismiss();
		}
	};
	
	private void sendLisener(int key) {
		// Null-safe, so a dialog with no listener still closes normally.
		if(null != mOpenActionListener) {
			mOpenActionListener.onActionSelected(key);
		}
	}

}
