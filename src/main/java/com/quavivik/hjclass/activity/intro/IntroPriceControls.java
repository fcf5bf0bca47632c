/*
 * Custom layout for the intro page that shows a class's name, subtitle, prices, discount and
 * free-book tags, an activity banner and a background image. Each constructor inflates
 * include_class_intro_price into the view itself and caches the child views. setData fills them
 * from a ClassModel: it picks the discount-code price layout or the normal one, binds the banner
 * and loads the background. showDiscountPrice and showNormalPrice read the stored classModel, so
 * they are only called after setData has checked that content and class_detail are non-null.
 * Banner errors are swallowed, and background errors are reported.
 */
package com.quavivik.hjclass.activity.intro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.message.MessageActivity;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import util.ErrorReporter;
import common.ImageLoaderUtils;
import common.ImageUtils;

/**
 * 课程简介页面价格显示控件
 *
 */
public class IntroPriceControls extends RelativeLayout {

	/**
	 * Kept for the inflater lookup, string resources and starting MessageActivity from the banner.
	 */
	private Context context;
	
	/** 课程副标题*/
	private TextView subtitle;
	
	/** 优惠活动信息*/
	private TextView preferentialText;
	
	/** 课程名称*/
	private TextView className;
	
	/** 优惠折扣信息*/
	private TextView discountsText;
	
	/** 是否有教材赠送*/
	private TextView materialsText;
	
	/** 第一行价格标签*/
	private TextView firstLineLabel;
	
	/** 第二行价格标签*/
	private TextView secondLineLabel;
	
	/** 第一行价格*/
	private TextView firstLinePrice;
	
	/** 原价*/
	private TextView originalPrice;
	
	/** 第二行价格*/
	private TextView secondLinePrice;
	
	/** 第三行价格*/
	private TextView thirdLinePrice;
	
	/** 第二行价格信息布局*/
	private LinearLayout secondPriceLayout;
	
	/** 价格信息布局*/
	private LinearLayout priceLayout;
	
	/** 优惠活动信息布局*/
	private LinearLayout preferentialLayout;
	
	/** 优惠活动图标*/
	private ImageView preferentialIcon;
	
	/** 活动标签信息布局*/
	private LinearLayout activityPriceLayout;
	
	private ClassModel classModel;
	
	/**
	 * Used for the banner icon, with the blank course drawable for an empty or failed URI.
	 */
	private DisplayImageOptions imageOptions = null;
	
	private ImageView introImage;
	
	public IntroPriceControls(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public IntroPriceControls(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public void init(){ 
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.common_course_blank)
				.showImageOnFail(R.drawable.common_course_blank)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflating with this view as root attaches the children directly, so the findViewById
		// calls in initViews find them.
		inflater.inflate(R.layout.include_class_intro_price, this);
		initViews();
	}
	
	public void setData(ClassModel classModel){
		// Stored before the null check so the price helpers can read it later.
		this.classModel = classModel;
		if(classModel != null && classModel.content != null
				&& classModel.content.class_detail != null){
			className.setText(classModel.content.class_detail.class_name);
			subtitle.setText(classModel.content.class_detail.sub_title);
			// The now price goes on the first line by default. showDiscountPrice may overwrite it
			// with the discount price.
			firstLinePrice.setText("￥" + classModel.content.class_detail.class_now_price);
			thirdLinePrice.setText("￥" + classModel.content.class_detail.class_origin_price);
			
			originalPrice.setText("￥" + classModel.content.class_detail.class_origin_price);
			// initViews hides this layout, so it only appears once data with a class_detail is
			// bound.
			activityPriceLayout.setVisibility(View.VISIBLE);
			
			try {
				// A missing value or one parsing to 0 hides the tag. Any other value, even unparseable
				// text, is shown with the 折 suffix; for example "8.5" becomes "8.5折".
				if(classModel.content.class_detail.discounts_info == null
						|| Float.parseFloat(classModel.content.class_detail.discounts_info) == 0){
					discountsText.setVisibility(View.GONE);
				} else {
					discountsText.setText(classModel.content.class_detail.discounts_info + "折");
					discountsText.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				discountsText.setText(classModel.content.class_detail.discounts_info + "折");
				discountsText.setVisibility(View.VISIBLE);
			}
			
			// Any nonzero value shows the free-materials tag.
			if(classModel.content.class_detail.has_free_book == 0){
				materialsText.setVisibility(View.GONE);
			}else{
				materialsText.setVisibility(View.VISIBLE);
			}
			
			// Only the presence of a discount code matters here; its value is not read.
			if(classModel.content.class_detail.mDiscountCode != null){
				showDiscountPrice();
			} else {
				showNormalPrice();
			}
			
			//活动banner信息
			bindActivityBanner(classModel);
			
			loadBackground(classModel.content.class_detail.price_background_img);
		}
	}
	
	private void bindActivityBanner(ClassModel classModel){
		// If Color.parseColor rejects activity_text_color, the text keeps its current colour and
		// the icon and click handler are still bound.
		try {
			if(classModel != null
					&& classModel.content != null
					&& classModel.content.class_detail != null){
				String title = classModel.content.class_detail.activity_title;
				// Final so the click listener below can capture it. It is passed as the message
				// URL when the banner is tapped.
				final String link = classModel.content.class_detail.activity_link;
				String icon = classModel.content.class_detail.activity_icon;
				String textColor = classModel.content.class_detail.activity_text_color;
				// A null or empty title hides the banner and returns before the text, icon or
				// click handler is bound.
				if(title == null || title.length() == 0){
					preferentialLayout.setVisibility(View.GONE);
					return;
				} else {
					preferentialLayout.setVisibility(View.VISIBLE);
				}
				preferentialText.setText(title);
				try {
					preferentialText.setTextColor(Color.parseColor(textColor));
				} catch (Exception e) {
				}
				
				ImageLoaderUtils.displayImage(icon, preferentialIcon, imageOptions);
				// Each call replaces the previous listener, so a tap always uses the link from the
				// latest bind.
				preferentialLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context , MessageActivity.class);
						intent.putExtra("message_url", link);
						intent.putExtra("message_title", context.getString(R.string.message_detail));
						intent.putExtra("message_is_activity", true);
						context.startActivity(intent);
						BIUtils.onIntroActivityBannerClick(context);
					}
				});
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Example: now price 100 and discount price 80 take the first branch, which labels the first
	 * line and shows ￥80 there while hiding the second line. Now price 80 and discount price 100
	 * take the other branch: ￥100 goes on the second line, and the third line, holding the origin
	 * price, is struck through.
	 */
	private void showDiscountPrice(){
		
		originalPrice.setVisibility(View.GONE);
		float credit = classModel.content.class_detail.class_now_price;
		float hcoin = classModel.content.class_detail.class_discount_price;
		
		subtitle.setVisibility(View.GONE);
		priceLayout.setVisibility(View.VISIBLE);
		
		if(credit >= hcoin){
			firstLineLabel.setText(getResources().getString(R.string.intro_card_volume_price));
			firstLinePrice.setText("￥" + hcoin);
			secondLineLabel.setVisibility(View.GONE);
			secondLinePrice.setVisibility(View.GONE);
			secondPriceLayout.setVisibility(View.GONE);
		}else{
			secondLinePrice.setText("￥" + hcoin);
			// setFlags replaces the paint's flags with strike-through alone instead of adding to
			// them.
			thirdLinePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
	
	/**
	 * The normal layout shows the subtitle and hides the price block. It strikes through the
	 * original price, and hides it when it exactly equals the now price; for example, 99 and 99
	 * leave only the now price visible.
	 */
	private void showNormalPrice(){
		subtitle.setVisibility(View.VISIBLE);
		firstLineLabel.setVisibility(View.GONE);
		priceLayout.setVisibility(View.GONE);
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if(classModel.content.class_detail.class_origin_price == classModel.content.class_detail.class_now_price){
			originalPrice.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		subtitle = (TextView) findViewById(R.id.subtitle);
		
		preferentialText = (TextView) findViewById(R.id.tx_preferential);

		className = (TextView) findViewById(R.id.class_name);

		discountsText = (TextView) findViewById(R.id.tx_discounts);

		materialsText = (TextView) findViewById(R.id.tx_materials);
		
		firstLineLabel = (TextView) findViewById(R.id.label_first_line_price);
		secondLineLabel = (TextView) findViewById(R.id.label_second_line);
		firstLinePrice = (TextView) findViewById(R.id.tx_first_line_price);
		originalPrice = (TextView) findViewById(R.id.tx_original_price);
		secondLinePrice = (TextView) findViewById(R.id.tx_second_line);
		thirdLinePrice = (TextView) findViewById(R.id.tx_third_line);
		secondPriceLayout = (LinearLayout) findViewById(R.id.lin_second_price);
		priceLayout = (LinearLayout) findViewById(R.id.lin_price);
		
		preferentialLayout = (LinearLayout) findViewById(R.id.lin_preferential);
		activityPriceLayout = (LinearLayout)findViewById(R.id.lin_activity_price);
		preferentialText = (TextView)findViewById(R.id.tx_preferential);
		preferentialIcon = (ImageView)findViewById(R.id.ico_preferential);
		
		// Stays hidden until setData binds a class_detail.
		activityPriceLayout.setVisibility(View.GONE);
		
		introImage = (ImageView) findViewById(R.id.introActIV);
	}
	
	private void loadBackground(String bgUrl){
		if(TextUtils.isEmpty(bgUrl)){
			return;
		}
		// No placeholder images are set, so a failed or empty load leaves introImage as it was.
		// Only a completed load triggers updateBackground.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		ImageLoaderUtils.displayImageWithListener(bgUrl, introImage, options, 
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						updateBackground(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
	
	private void updateBackground(Bitmap backgroundBitmap){
		try {
			
			if(backgroundBitmap == null){
				// INVISIBLE keeps the image's space in the layout while showing nothing.
				introImage.setVisibility(View.INVISIBLE);
				return;
			} else {
				// The scale makes the bitmap's height match the padding_124_normal dimension. For
				// example, a 372 px dimension and a 186 px high bitmap give a scale of 2.0.
				float scale = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_124_normal) 
						/ (float)backgroundBitmap.getHeight();
				backgroundBitmap = ImageUtils.scaleBitmap(backgroundBitmap, scale, true);
			}
			
			introImage.setVisibility(View.VISIBLE);
			introImage.setImageBitmap(backgroundBitmap);
			
		} catch (Exception e) {
			// Any failure is reported under this key, and the view keeps its previous image and
			// visibility.
			ErrorReporter.report("updateIntroPriceBackGround", e);
		}
	}
}
