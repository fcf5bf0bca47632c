/*
 * Emoji picker view with three category buttons, a ViewPager of emoji grids and a row of page
 * dots. createEmojiView splits a category's emojis into pages of 17 plus a trailing delete item.
 * It stores each page's data in emojiSets, so a tap is resolved against the pager's current page,
 * and sets numOfPage for the dot row. A category button rebuilds the pages, re-sets the adapter
 * and redraws the dots from page 0. registerView must supply the EditText before any grid item is
 * tapped.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.business.message.vo.ChatEmojiVO;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.emotion.adapter.ChatEmojiViewPagerAdapter;

import java.util.ArrayList;

import common.EmojiGridAdapter;
import o.EmojiHelper;

public class ChatEmojiView extends LinearLayout implements View.OnClickListener {
	private ViewPager mVpEmojis;
	private LinearLayout mLlcurrPage;
	/**
	 * Each page shows up to this many emojis and then one more entry, the delete item.
	 */
	private static final int NUMBER_EMOJIS_ONEPAGE = 17;
	/**
	 * Static, so every instance shares the count last computed by createEmojiView.
	 */
	private static int numOfPage = 0;
	private Context mContext;
	/**
	 * Entry i holds the data of pager page i; it is cleared and rebuilt for each category.
	 */
	private ArrayList<ArrayList<ChatEmojiVO>> emojiSets = new ArrayList<>();
	private EditText mEtContent;
	private Button mBtnEmojCat;
	private Button mBtnEmojTiger;
	private Button mBtnEmojRabbit;
	private ChatEmojiViewPagerAdapter vpAdapter = new ChatEmojiViewPagerAdapter();

	enum EmoType {
		CCEMO, HHEMO, ZZEMO
	};
	
	public ChatEmojiView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ChatEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public ChatEmojiView(Context context, AttributeSet attrs) {
		// The three-argument constructor already runs initView, so this path inflates only once.
		this(context, attrs, 0);
		this.mContext = context;
	}

	public void registerView(EditText editText) {
		// The grid click handler reads this field without a null check.
		this.mEtContent = editText;
	}

	private void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.live_chat_emoji_view, null);
		mVpEmojis = (ViewPager) contentView.findViewById(R.id.viewpager_emojis);
		mLlcurrPage = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_emojipages_curr);
		mBtnEmojCat = (Button) contentView.findViewById(R.id.btn_emoj_cat);
		mBtnEmojCat.setOnClickListener(this);
		mBtnEmojTiger = (Button) contentView.findViewById(R.id.btn_emoj_tiger);
		mBtnEmojTiger.setOnClickListener(this);
		mBtnEmojRabbit = (Button) contentView.findViewById(R.id.btn_emoj_rabbit);
		mBtnEmojRabbit.setOnClickListener(this);
		
		// The picker starts on the CC category; button colours are not set here.
		ArrayList<View> chatEmojiViews = createEmojiView(EmojiHelper.getCcEmojis());
		// ViewPage Adapter
		vpAdapter.setChatEmojiViews(chatEmojiViews);
		mVpEmojis.setAdapter(vpAdapter);
		// ViewPage 监听
		mVpEmojis.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				showCurrPagePoint(position, numOfPage);
			}
		});
		showCurrPagePoint(0, numOfPage);
		this.addView(contentView);
	}

	/**
	 * 创建一个视图
	 * 
	 */
	private ArrayList<View> createEmojiView(ArrayList<ChatEmojiVO> datas) {
		emojiSets.clear();
		int length = datas.size();
		ArrayList<View> chatEmojiViews = new ArrayList<>();
		// Ceiling division: 40 emojis give 40 % 17 = 6 > 0, so 2 + 1 = 3 pages (17, 17, 6); 34
		// give 2 pages; an empty list gives 0 pages and no grids.
		if (0 < length % NUMBER_EMOJIS_ONEPAGE) {
			numOfPage = (length / NUMBER_EMOJIS_ONEPAGE + 1);
		} else {
			numOfPage = (length / NUMBER_EMOJIS_ONEPAGE);
		}
		// One delete entry is shared by all pages and always added last, at index size - 1.
		final ChatEmojiVO vo = new ChatEmojiVO("cancel",
				"btn_emoji_delete");
		for (int i = 0; i < numOfPage; i++) {
			View chatEmojiGridView = LayoutInflater.from(mContext).inflate(
					R.layout.live_chat_page_emojis, null);
			GridView gvEmojisPage = (GridView) chatEmojiGridView
					.findViewById(R.id.gridview_page_emojis);
			// Colour 0 is fully transparent, hiding the default press highlight.
			gvEmojisPage.setSelector(new ColorDrawable(0));
			// 表情图片数据，末尾加删除按钮
			ArrayList<ChatEmojiVO> pageData = new ArrayList<>();

			for (int m = 0; m < NUMBER_EMOJIS_ONEPAGE; m++) {
				int index = i * NUMBER_EMOJIS_ONEPAGE + m;
				// Stops once index passes the last emoji, so only the final page can be short.
				if (length < index + 1) {
					break;
				} else {
					pageData.add(datas.get(index));
				} 
			}
			pageData.add(vo);
			emojiSets.add(pageData);
			
			EmojiGridAdapter emojiGridAdp = new EmojiGridAdapter(mContext, pageData);
			gvEmojisPage.setAdapter(emojiGridAdp);
			gvEmojisPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The current pager item selects the page data, relying on emojiSets following
					// page order.
					ArrayList<ChatEmojiVO> currSet = emojiSets.get(mVpEmojis.getCurrentItem());
					Editable edtContent = mEtContent.getEditableText();
					int intSelectStart = mEtContent.getSelectionStart();
					String contentLeft = edtContent.toString().substring(0, intSelectStart);
					
					// The last position is always the delete entry.
					if (position == currSet.size()-1) {
						if (intSelectStart > 0) {
							// When the text left of the cursor passes EmojiHelper.isLongCode, six
							// characters are removed (cursor 10 deletes 4 to 10), and nothing when
							// fewer than six precede the cursor; otherwise one character is
							// removed.
							if (EmojiHelper.isLongCode(contentLeft)) {
								if (intSelectStart >= 6) {
									mEtContent.getText().delete(intSelectStart - 6, intSelectStart);
								}
							} else {
								mEtContent.getText().delete(intSelectStart-1, intSelectStart);
							}
						}
					} else {
						ChatEmojiVO vo = currSet.get(position);
						SpannableString ss = null;
						if (vo != null) {
							ss = EmojiHelper.getEmojiSpan(mContext, vo.getCode());
							// The span is inserted at the cursor as it is now; a null entry
							// inserts nothing.
							edtContent.insert(mEtContent.getSelectionStart(), ss);
						}
					}
				}
			});
			chatEmojiViews.add(chatEmojiGridView);
		}
		return chatEmojiViews;
	}

	/***
	 * 显示当前页面对应的ViewPager位置
	 * 
	 * @param pageIndex
	 * @param numOfPage
	 */
	private void showCurrPagePoint(int pageIndex, int numOfPage) {
		ImageView img;
		LinearLayout ll;
		// Cleared first so switching category does not pile up dots; zero pages leaves the row
		// empty.
		mLlcurrPage.removeAllViews();
		if (numOfPage <= 0) {
			return;
		}
		
		for (int i = 0; i < numOfPage; i++) {
			ll = new LinearLayout(mContext);
			img = new ImageView(mContext);
			// The dot for pageIndex uses point2 and all others point1.
			if (i == pageIndex) {
				img.setBackgroundResource(R.drawable.live_pic_point2);
			} else {
				img.setBackgroundResource(R.drawable.live_pic_point1);
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(layoutParams);
			ll.addView(img);
			// Padding values are pixels: 10 left, right and bottom.
			ll.setPadding(10, 0, 10, 10);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llp);
			mLlcurrPage.addView(ll);
		}
	}
	
	/**
	 * 
	 * @method 设置表情按钮的背景色
	 * @param select
	 * @param unSelect1
	 * @param unSelect2
	 */
	private void setEmojBtnBg(Button select, Button unSelect1, Button unSelect2) {
		select.setBackgroundColor(getResources().getColor(R.color.live_emoj_select));
		select.setTextColor(getResources().getColor(R.color.live_emoj_txt_select));
		unSelect1.setBackgroundColor(getResources().getColor(R.color.live_emoj_unselect));
		unSelect1.setTextColor(getResources().getColor(R.color.live_emoj_txt_unselect));
		unSelect2.setBackgroundColor(getResources().getColor(R.color.live_emoj_unselect));
		unSelect2.setTextColor(getResources().getColor(R.color.live_emoj_txt_unselect));
	}
	
	/**
	 * 
	 * @method 加载表情
	 * @param emoType
	 */
	private void initEmojisView(Enum emoType) {
		// Stays null when emoType matches none of the three constants, and that null is what the
		// adapter receives.
		ArrayList<View> chatEmojiViews = null;
		if (emoType == EmoType.CCEMO) {
			chatEmojiViews = createEmojiView(EmojiHelper.getCcEmojis());
		} else if (emoType == EmoType.HHEMO) {
			chatEmojiViews = createEmojiView(EmojiHelper.getHhEmojis());
		} else if (emoType == EmoType.ZZEMO) {
			chatEmojiViews = createEmojiView(EmojiHelper.getZzEmojis());
		}
		vpAdapter.setChatEmojiViews(chatEmojiViews);
		// Re-setting the adapter makes the pager show its new first page, matching the dots drawn
		// for page 0.
		mVpEmojis.setAdapter(vpAdapter);
		showCurrPagePoint(0, numOfPage);
	}

	@Override
	public void onClick(View v) {
		// Each button highlights itself, greys the other two and loads its own category.
		if (v.getId() == R.id.btn_emoj_cat) {
			setEmojBtnBg(mBtnEmojCat, mBtnEmojTiger, mBtnEmojRabbit);
			initEmojisView(EmoType.CCEMO);
		} else if (v.getId() == R.id.btn_emoj_tiger) {
			setEmojBtnBg(mBtnEmojTiger, mBtnEmojCat, mBtnEmojRabbit);
			initEmojisView(EmoType.HHEMO);
		} else if (v.getId() == R.id.btn_emoj_rabbit) {
			setEmojBtnBg(mBtnEmojRabbit, mBtnEmojCat, mBtnEmojTiger);
			initEmojisView(EmoType.ZZEMO);
		}
	}
}
