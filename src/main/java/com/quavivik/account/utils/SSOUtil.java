/*
 * Keeps a Weibo access token and uid in preferences and uses them to bind that account to the
 * current user through AccountAPI. The save, clear and read methods share two preference keys.
 * saveWeiboTokenAndUID must therefore run before bindWeibo, which reads both values back and
 * reports the outcome through BindCallback.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.common.preference.PreferenceHelper;

import com.quavivik.account.api.RequestCallback;

/**
 * 单点登录相关信息获取工具类
 * 
 */
@Deprecated
public class SSOUtil {

	/**
	 * 存储微博的token和uid
	 * 
	 * @param context
	 * @param uid
	 * @param accessToken
	 */
	public static void saveWeiboTokenAndUID(Context context, String uid,
			String accessToken) {
		PreferenceHelper.getInstance(context).put("weibo_access_token",
				accessToken);
		PreferenceHelper.getInstance(context).put("weibo_uid", uid);
	}

	/**
	 * 清除微博的token和uid
	 * 
	 * @param context
	 */
	public static void clearWeiboTokenAndUID(Context context) {
		PreferenceHelper.getInstance(context).remove("weibo_access_token");
		PreferenceHelper.getInstance(context).remove("weibo_uid");
	}

	/**
	 * 获取本地存储的微博access token
	 * 
	 * @param context
	 */
	public static String getWeiboAccessToken(Context context) {
		// Returns an empty string when nothing is stored, which bindWeibo treats as not
		// authorized.
		return PreferenceHelper.getInstance(context).getString(
				"weibo_access_token", "");
	}

	/**
	 * 获取本地存储的微博uid
	 * 
	 * @param context
	 */
	public static String getWeiboUID(Context context) {
		return PreferenceHelper.getInstance(context).getString("weibo_uid",
				"");
	}

	/**
	 * 回调接口 成功与失败回调方法
	 * 
	 */
	public interface BindCallback {
		/**
		 * 成功回调方法
		 */
		void onSuccess();

		/**
		 * 失败回调方法
		 * 
		 * @param code
		 * @param msg
		 */
		void onFail(int code, String msg);
	}

	/**
	 * 绑定微博
	 * 
	 * @param context
	 * @param callback
	 */
	public static void bindWeibo(Context context, final BindCallback callback) {
		String acccessToken = getWeiboAccessToken(context);
		String uid = getWeiboUID(context);

		// If either value is missing, the failure is reported with code 30001 and no network
		// request is made.
		if (TextUtils.isEmpty(acccessToken) || TextUtils.isEmpty(uid)) {
			if (callback != null) {
				callback.onFail(30001, "授权失败");
			}
		} else {

			// The request carries the current user token from AccountManager along with the stored
			// uid and access token.
			AccountAPI.bindThirdPart(1001, uid,
					acccessToken, AccountManager.instance().getUserToken(),
					new RequestCallback<BaseAccountModel>() {

						@Override
						public void onRequestSuccess(BaseAccountModel model,
								int resCode) {

							// A successful request can still carry an error code in its body. Only
							// codes accepted by isSuccessCode count as bound; any other code is
							// passed to onFail with the server's message.
							int status = model.getCode();

							if (model.isSuccessCode(status)) {
								if (callback != null) {
									callback.onSuccess();
								}
							} else {
								if (callback != null) {
									callback.onFail(status, model.getMessage());
								}
							}
						}

						@Override
						public boolean onRequestFail(BaseAccountModel model,
								int resCode) {
							// Request failures forward the model's code and message; every path
							// checks for a null callback first.
							if (callback != null) {
								callback.onFail(model.getCode(),
										model.getMessage());
							}
							return true;
						}
					});
		}
	}

}
