/*
 * Public entry point of the account SDK: a singleton that stores the Application, the default
 * AccountOption and host-supplied listeners, and offers static shortcuts that start the login,
 * register, my-account and secure-setting screens. init must run first. It keeps the Application,
 * starts one-key login, records the offline package name, applies the option on a background task,
 * and registers config and hybrid resources when the first Activity is created. getAccountOption
 * prefers a temporary option held by AccountManager over the stored default. Listener getters
 * return whatever the host last set, which may be null.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.register.RegisterActivity;
import com.quavivik.account.constant.AccountDefaultValue;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.account.utils.SSOUtil;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;

import common.AsyncTaskUtil;
import common.EnvironmentProvider;

/**
 * 对外暴露的账号SDK的API接口
 */
public class HJAccountSDK implements IAccount {

	/**
	 * Offline package name used when the two-argument init is called.
	 */
	public static final String ACCOUNT_OFFLINE_PACKAGE_NAME = "hjPassport";
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static HJAccountSDK sInstance = new HJAccountSDK();

	/**
	 * 默认的passport配置
	 */
	private AccountOption mDefaultAccountOption;

	/***
	 * 外部获取Application
	 */
	private Application application;

	/**
	 * 第三方登录完成监听，第三方登录完成需要处理账户重复绑定等信息
	 */

	private OnLoginCompleteListener mOnLoginCompleteListener;

	/**
	 * 在关闭登录界面前，在SDK外面处理一些监听事件
	 */
	private OnLoginActivityFinishListener mOnLoginActivityFinishListener;

	/**
	 * Generic event listener supplied by the host; this class only stores and returns it.
	 */
	private OnAccountEventListener mOnAccountEventListener;

	private HJAccountSDK() {
		// Stays the default until initAccountOption replaces it on a background thread, so reads
		// made right after init returns may still see this value.
		mDefaultAccountOption = AccountDefaultValue.DEFAULT_ACCOUNT_OPTION;
	}

	public static HJAccountSDK getInstance() {
		return sInstance;
	}

	@Override
	public AccountOption getAccountOption() {
		AccountOption option = mDefaultAccountOption;
		// A temporary option held by AccountManager takes priority; it is passed through the
		// builder and rebuilt before being returned, otherwise the stored default is returned as
		// is.
		if (getTempAccountOption() != null) {
			AccountOption.AccountOptionBuilder builder = new AccountOption.AccountOptionBuilder(
					getTempAccountOption());
			option = builder.build();
		}
		return option;
	}

	public AccountOption getTempAccountOption() {
		return AccountManager.instance().getTemporaryAccountOption();
	}

	/**
	 * 初始化账号SDK配置
	 *
	 * @param application
	 *            获取Application
	 * @param accountOption
	 *            账号SDK默认的配置，如果未手动配置，请使用{@link AccountDefaultValue#DEFAULT_ACCOUNT_OPTION}
	 */
	public void init(Application application,
			AccountOption accountOption) {
		init(application, accountOption, ACCOUNT_OFFLINE_PACKAGE_NAME);
	}

	/**
	 * @param offlinePackageName
	 *            登录使用的离线包名
	 */
	public void init(Application application,
                     final AccountOption defaultAccountOption, @NonNull String offlinePackageName) {
		// A null Application makes init a no-op, leaving getApplication null for the helpers that
		// use it.
		if (application == null) {
			return;
		}
		this.application = application;
		OnekeyLoginHelper.initOnekey(application);
		AccountManager.instance().setOfflinePackageName(offlinePackageName);
		// Storing the option and writing the preference run off the main thread; the foreground
		// step has nothing to do.
		AsyncTaskUtil.execute(new AsyncTaskUtil.BackgroundTask<Void, Void>(null) {

			@Override
			protected Void onDoInBackground(Void param) {
				initAccountOption(getApplication(), defaultAccountOption);
				return null;
			}

			@Override
			protected void onPostExecuteForeground(Void param) {
			}
		});
		// 首个Activity创建时注册登录需要的配置和离线包
		application
				.registerActivityLifecycleCallbacks(new SimpleActivityLifeCycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity,
							Bundle savedInstanceState) {
						// Resource registration waits until the first Activity is created: the
						// dialog config JSON is registered as CONFIG and the offline package as
						// HYBRID.
						DoraemonSDK
								.getInstance()
								.registerResource(
										getApplication(),
										new HJKitResource(
												"registdialog.json",
												HJKitResourceType.CONFIG));

						DoraemonSDK
								.getInstance()
								.registerResource(
										getApplication(),
										new HJKitResource(
												offlinePackageName,
												HJKitResourceType.HYBRID));
						// The callback unregisters itself, so resources are registered once per
						// init rather than for every Activity.
						getApplication()
								.unregisterActivityLifecycleCallbacks(this);
					}
				});
	}

	private void initAccountOption(final Context context,
			AccountOption accountOption) {
		// A null option leaves the current default in place, just as if init had not supplied one.
		if (accountOption == null) {
			return;
		}
		mDefaultAccountOption = accountOption;
		// The full-screen flag is persisted under "is_support_full_screen" through the environment
		// context, not the context passed in.
		PreferenceHelper
				.getInstance(EnvironmentProvider.getInstance().getContext())
				.putBoolean("is_support_full_screen",
						accountOption.isSupportFullScreen());
		AppUtils.setInternationalization(context,
				accountOption.isInternationalization());
	}

	/**
	 * 获取Application
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * 处理第三方登录 ，第三方登录完成需要处理账户重复绑定等信息
	 * 
	 * @param listener
	 *            登录完成监听
	 */
	public void setOnLoginCompleteListener(
			OnLoginCompleteListener listener) {
		mOnLoginCompleteListener = listener;
	}

	public OnLoginCompleteListener getOnLoginCompleteListener() {
		return mOnLoginCompleteListener;
	}

	/**
	 * 在关闭登录界面前，在SDK外面处理一些监听事件
	 * 
	 * @param listener
	 *            关闭登录界面前的监听
	 */
	public void setOnLoginActivityFinishListener(
			OnLoginActivityFinishListener listener) {
		mOnLoginActivityFinishListener = listener;
	}

	public OnLoginActivityFinishListener getOnLoginActivityFinishListener() {
		return mOnLoginActivityFinishListener;
	}

	/**
	 * 一键登录预取号
	 */
	public void preLoginForOneKey() {
		// Before init, getApplication is null, and preLoginForOneKey returns early on a null
		// context.
		OnekeyLoginHelper.preLoginForOneKey(getApplication());
	}

	/****************************** 登录、注册对外接口 ***************************************/

	/**
	 * 启动登录页面
	 * 
	 * @param context
	 *            启动Activity的Context
	 */
	@Deprecated
	public static void startLogin(Context context) {
		LoginActivity.start(context, getInstance().getAccountOption());
	}

	/**
	 * 启动登录页面
	 * 
	 * @param context
	 *            启动Activity的Context
	 * @param source
	 *            登录页面的来源
	 */
	@Deprecated
	public static void startLogin(Context context, String source) {
		// Copies the current effective option into a builder, overrides only the source, then
		// delegates to the option overload; startRegister with a source follows the same steps.
		AccountOption accountOption = getInstance().getAccountOption();
		AccountOption.AccountOptionBuilder builder = new AccountOption.AccountOptionBuilder(
				accountOption);
		builder.setSource(source);
		startLogin(context, builder.build());
	}

	/**
	 * 启动登录页面
	 * 
	 * @param context
	 *            启动Activity的Context
	 * @param accountOption
	 *            可选的账号设置信息
	 */
	public static void startLogin(Context context,
			AccountOption accountOption) {
		LoginActivity.start(context, accountOption);
	}

	/**
	 * 启动注册、简易注册页面
	 * 
	 * @param context
	 *            启动Activity的Context
	 */
	@Deprecated
	public static void startRegister(Context context) {
		RegisterActivity.start(context, getInstance().getAccountOption());
	}

	/**
	 * 启动注册、简易注册页面
	 * 
	 * @param context
	 *            启动Activity的Context
	 * @param accountOption
	 *            可选的账号设置信息
	 */
	public static void startRegister(Context context,
			AccountOption accountOption) {
		RegisterActivity.start(context, accountOption);
	}

	/**
	 * 启动注册、简易注册页面
	 * 
	 * @param context
	 *            启动Activity的Context
	 * @param source
	 *            注册页面的来源
	 */
	@Deprecated
	public static void startRegister(Context context, String source) {
		AccountOption accountOption = getInstance().getAccountOption();
		AccountOption.AccountOptionBuilder builder = new AccountOption.AccountOptionBuilder(
				accountOption);
		builder.setSource(source);
		startRegister(context, builder.build());
	}

	/**
	 * 启动我的账号列表页面
	 */
	public static void startMyAccount(Context context) {
		MyAccountActivity.start(context);
	}

	/**
	 * 启动我的账号列表页面
	 */
	public static void startMyAccount(Context context, MyAccountPageOption option) {
		MyAccountActivity.start(context, option);
	}

	/**
	 * 微博客户端授权登录
	 * 
	 * @param callback
	 *            处理微博授权code回调
	 */
	@Deprecated
	public static void bindWeibo(Context context, final SSOUtil.BindCallback callback) {
		SSOUtil.bindWeibo(context, callback);
	}

	@Override
	public void setSupportCDNLogin(boolean supportCDNLogin) {
		// The static flag on AccountAPI is set first, then the same value is pushed into the
		// AccountSDKAPI singleton so both API layers agree.
		AccountAPI.openCDN = supportCDNLogin;
		AccountSDKAPI.getInstance().setOpenCDN(AccountAPI.openCDN);
	}

	@Deprecated
	@Override
	public void startSecureSettingActivity(@NonNull Context context,
			boolean isBindPhoneVisible, boolean isPasswordVisible) {
		SecureSettingActivity
				.start(context, isBindPhoneVisible, isPasswordVisible);
	}

	public OnAccountEventListener getOnAccountEventListener() {
		return mOnAccountEventListener;
	}

	public void setOnAccountEventListener(
			OnAccountEventListener onAccountEventListener) {
		this.mOnAccountEventListener = onAccountEventListener;
	}

	/**
	 * 第三方登录回调
	 * @see HJAccountSDK#setOnLoginCompleteListener(OnLoginCompleteListener)
	 */
	public interface OnLoginCompleteListener {

		/**
		 * 登录完成回调，返回用户信息
		 * 
		 * @param userInfo
		 *            用户信息
		 * @param loginType
		 *            登录方式
		 */
		void onSuccess(UserInfo userInfo, int loginType,
				HandleLoginResultCallback callback);

		/**
		 * 登录失败回调
		 */
		void onFailure(HandleLoginResultCallback callback);

	}

	/**
	 * 关闭登录界面前的监听
	 */
	public interface OnLoginActivityFinishListener {

		/**
		 * 关闭登录窗口前处理的一些操作
		 * 
		 * @param callback
		 *            回调，可以在适当的地方调用
		 *            {@link CloseWindowCallback#closeLoginWindow()}
		 */
		void beforeCloseWindow(CloseWindowCallback callback);

	}

	/**
	 * Receives events as plain strings; which events are sent is decided by code that calls
	 * getOnAccountEventListener.
	 */
	public interface OnAccountEventListener {

		void onEvent(String event);

	}

	/**
	 * 登录结果回调
	 */
	public interface HandleLoginResultCallback {

		/**
		 * 登录结果处理成功
		 * 
		 * @param userInfo
		 *            用户信息
		 */
		void onSuccess(UserInfo userInfo);

		/**
		 * 登录结果处理失败
		 * 
		 * @param failureMessage
		 *            失败信息
		 */
		void onFailure(String failureMessage);

	}

	public interface CloseWindowCallback {

		/**
		 * 关闭登录页
		 */
		void closeLoginWindow();

	}

}
