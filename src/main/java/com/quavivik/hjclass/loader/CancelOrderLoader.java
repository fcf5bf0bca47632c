/*
 * Cancels an order in the background. It builds the request, passes it through HttpHelper.send,
 * posts that output to the secondary base URL, and returns true only when the reply's JSON
 * "status" is the string "0".
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import common.ApiUrls;
import o.AppLogger;
import o.HttpHelper;
import o.RequestBuilder;

import org.json.JSONObject;

public class CancelOrderLoader extends AsyncTaskLoader<Boolean>{
	
	private Context ctx;
	private String orderId;

	public CancelOrderLoader(Context context, String orderId) {
		super(context);
		this.ctx = context;
		this.orderId = orderId;
	}

	@Override
	public Boolean loadInBackground() {
		try {
			String requestStr = HttpHelper.send(RequestBuilder.buildCancelOrderRequest(ctx, orderId));
			AppLogger.log("z1", "cancel order request data: " + requestStr);
			String resultStr = HttpHelper.post(ApiUrls.baseUrlSecondary, requestStr);
			AppLogger.log("z1", "cancel order request result: " + resultStr);
			if(!TextUtils.isEmpty(resultStr)){
				JSONObject  json = new JSONObject(resultStr);
				// A reply without "status" makes getString throw, and the catch below turns that
				// into false.
				if("0".equals(json.getString("status"))){
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Every start forces a new load, so the cancel request is sent again each time the loader
		// starts.
		forceLoad();
	}

}
