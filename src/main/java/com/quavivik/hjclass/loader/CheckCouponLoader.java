/*
 * Checks a coupon code against the server. It returns the parsed CouponModel only when its content
 * and coupon_list are both present, and null in every other case.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.adapter.model.CouponModel;

import common.ApiUrls;
import o.RequestBuilder;
import o.HttpHelper;

/**
 * 
 * @description 检查优惠券是否有效
 */
public class CheckCouponLoader extends AsyncTaskLoader<Object> {

	private String mCode;

	public CheckCouponLoader(Context context, String code) {
		super(context);
		mCode = code;
	}

	@Override
	public Object loadInBackground() {
		// A null or blank code returns null without any network call.
		if (mCode == null || mCode.trim().length() == 0){
			return null;
		}
		String requestStr = RequestBuilder.buildCouponCheckRequest(ApiUrls.baseUrl, mCode);
		Log.d("z1", "coupon check data : " + requestStr);
		String result = HttpHelper.send(requestStr);
		Log.d("z1", "coupon check result : " + result);
		try {
			CouponModel couponModel = new Gson().fromJson(result, new TypeToken<CouponModel>(){}.getType());
			// Gson returns null for a null or empty reply, so reading content throws, and the
			// catch turns that into null.
			if (couponModel.content != null && couponModel.content.coupon_list != null) {
				return couponModel;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onStartLoading() {
		// No result is kept between starts; each start runs the check again.
		forceLoad();
	}

}
