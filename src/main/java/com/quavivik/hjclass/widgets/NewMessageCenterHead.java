package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.MessageTypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;

import o.AccountManager2;
import o.ImageLoaderHelper;
import o.MessageCountUtils;
import common.NetworkUtils;

public class NewMessageCenterHead extends LinearLayout {
	private DisplayImageOptions imageOptions = null;
	private HashMap<String, View> categoryViews = new HashMap<String, View>();
	private String userId;
	private Context context;

	public NewMessageCenterHead(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public NewMessageCenterHead(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// The user id is read once, so later counts use the account present when this view was
		// built.
		userId = AccountManager2.getUserId();
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.message_center_icon_default)
				.showImageOnFail(R.drawable.message_center_icon_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	private View createItemView(MessageTypeModel model, View.OnClickListener clickListener) {
		View item = LayoutInflater.from(context).inflate(R.layout.activity_new_message_center_head_item, null);
		ImageView ivCategoryIcon = (ImageView) item.findViewById(R.id.categoryIcon);
		// The default icon is set first, so it shows while loading and stays when the URL is not
		// valid.
		ivCategoryIcon.setImageResource(R.drawable.message_center_icon_default);
		if (NetworkUtils.isValidUrl(model.type_iconurl)) {
			ImageLoaderHelper.displayImage(model.type_iconurl, ivCategoryIcon, imageOptions);
		}
		ImageView newMsgFlag = (ImageView) item.findViewById(R.id.newMsgFlag);
		newMsgFlag.setVisibility(View.GONE);
		TextView tvCategoryName = (TextView) item.findViewById(R.id.categoryName);
		tvCategoryName.setText(model.type_name);
		TextView tvSummary = (TextView) item.findViewById(R.id.categorySummary);
		if (TextUtils.isEmpty(model.summary)) {
			tvSummary.setText(R.string.message_center_no2);
		} else {
			tvSummary.setText(Html.fromHtml(model.summary));
		}
		item.setTag(model);
		item.setOnClickListener(clickListener);
		return item;
	}
	
	private View createDivider() {
		LinearLayout line = new LinearLayout(context);
		line.setBackgroundColor(Color.parseColor("#f0f0f0"));
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		return line;
	}

	public void setData(List<MessageTypeModel> data, OnClickListener clickListener) {
		// Old rows and map entries are cleared before the empty check, so null or empty data
		// leaves an empty header.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		categoryViews.clear();
		if (data == null || data.size() == 0) {
			return;
		}
		for (MessageTypeModel model : data) {
			View item = createItemView(model, clickListener);
			// A duplicate type_id replaces the earlier map entry, so updateNewFlag reaches only
			// the last view for that type, though both views stay in the list.
			categoryViews.put(model.type_id, item);
			//判断是该显示新消息，还是new
			updateNewFlag(model.type_id);
			addView(item);
			addView(createDivider());
		}
	}

	public void updateNewFlag(String messageType) {
		if (categoryViews == null) {
			return;
		}
		View item = categoryViews.get(messageType);
		if (item == null) {
			return;
		}
		ImageView newMsgFlag = (ImageView) item.findViewById(R.id.newMsgFlag);
		if (newMsgFlag == null) {
			return;
		}
		TextView tvSummary = (TextView) item.findViewById(R.id.categorySummary);
		if (tvSummary == null) {
			return;
		}
		//判断是该显示新消息，还是new
		int unreadNumber = MessageCountUtils.getUnreadCount(userId, messageType);
		// With no unread messages the summary is reset to the placeholder text, replacing the
		// model's summary. With unread messages the summary is left as it is.
		if (unreadNumber <= 0) {
			tvSummary.setText(R.string.message_center_no2);
			newMsgFlag.setVisibility(View.GONE);
			return;
		}
		// The flag depends on a second count, separate from the unread count, and shows only when
		// both are positive.
		int newMsgNumber = MessageCountUtils.getNewMessageCount(userId, messageType);
		if (newMsgNumber > 0) {
			newMsgFlag.setVisibility(View.VISIBLE);
		} else {
			newMsgFlag.setVisibility(View.GONE);
		}
		
	}
}
