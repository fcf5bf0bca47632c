/*
 * A dialog prompt for submitting an order, set up in the constructor. It has no title bar, an
 * empty ColorDrawable window background, and cannot be dismissed by touching outside it.
 * setNoteText changes the tip message.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/**
 * 提交订单提示弹窗
 */
public class OrderGenerateDailog extends Dialog {

	private TextView tipView;

	public OrderGenerateDailog(Context context) {
		super(context);
		setupView();
	}

	public void setupView() {
		// requestWindowFeature must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A default ColorDrawable is transparent, so only the inflated layout shows, without the
		// default dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable());
		this.setContentView(R.layout.dialog_order_generate);
		tipView = (TextView) this.findViewById(R.id.tv_note_toast);
		this.setCanceledOnTouchOutside(false);
	}

	public void setNoteText(String text) {
		// tipView is null only if the layout lacks tv_note_toast, and the guard stops setNoteText
		// from crashing in that case.
		if (tipView != null) {
			tipView.setText(text);
		}
	}

}
