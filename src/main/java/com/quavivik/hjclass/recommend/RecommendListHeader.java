/*
 * Shows, above the recommended-lessons list, a coupon picture and a line stating how many lessons
 * may be accepted; the constructor inflates the layout into this view.
 */
package com.quavivik.hjclass.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import o.ImageLoaderHelper;

/** The recommended-lessons list header: the gift coupon picture and how many lessons may be taken. */
public class RecommendListHeader extends LinearLayout {

    private final TextView limitText;
    private final ImageView couponImage;

    public RecommendListHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.recommend_list_header, this);
        limitText = (TextView) findViewById(R.id.tv_recommend_accept_limit);
        couponImage = (ImageView) findViewById(R.id.iv_recommend_coupon);
    }

    public void setAcceptLimit(int limit) {
        // The limit fills the format argument of the string resource.
        limitText.setText(getContext().getString(R.string.recommend_lesson_accept_limit, limit));
    }

    public void setCouponInfo(String couponPicUrl) {
        // Loading goes through the shared image helper, which gets the target view and options
        // built from the class_blank drawable.
        ImageLoaderHelper.loadImage(couponPicUrl, couponImage, ImageLoaderHelper.options(R.drawable.class_blank));
    }
}
