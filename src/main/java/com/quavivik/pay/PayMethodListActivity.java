/*
 * Shows the payment methods for one order received in the start intent, lets the user pick one,
 * and passes the order to the payment class that matches the picked method id. onCreate sets up
 * the views and reads the last picked id from the default shared preferences. It then runs
 * onNewIntent to store the order in the PayContext singleton and starts a cache read whose
 * callback calls requestPayMethodList. mPayMethodInfos, mCurMethodId and PayContext are shared by
 * list binding, the selection mark, the already-paid check and payEvent. Results arrive through
 * onActivityResult, the pay_result broadcast receiver and onPayFinished.
 */
package com.quavivik.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import common.AliPay;
import common.AliPayConfig;
import common.AnalyticsAgent;
import common.ApiCallback;
import common.BaseListAdapter;
import o.CacheManager;
import o.CollectionUtils;
import common.CupPay;
import common.CupPayConfig;
import common.CupSocialPay;
import common.CupSocialPayConfig;
import common.IcbcPay;
import common.IcbcPayConfig;
import common.LoadingDialog;
import common.LogUtils;
import common.NetworkUtils;
import common.OnPayFinishedListener;
import common.OrderInfo;
import common.PayApi;
import common.PayContext;
import common.PayMethodInfo;
import common.PayMethodListResult;
import common.PayMethodUtils;
import common.PayResultNotifier;
import common.PaySuccessTask;
import common.ToastUtils;
import common.UpdatePayMethodResult;
import common.WxPay;
import common.WxPayConfig;
import common.WxPayOrder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Acts as its own item-click, view-click and pay-finished listener, so payEvent can hand `this` to
 * each payment class as the OnPayFinishedListener.
 */
public class PayMethodListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		OnPayFinishedListener
{
	private static final String TAG = PayMethodListActivity.class.getSimpleName();

	/**
	 * 缓存key键
	 */
	private static final String CACHE_KEY_PAY_METHOD_LIST = "cache_key_pay_method_list";

	/**
	 * The smallest gap in milliseconds between two accepted pay taps, measured from mPayClickTime;
	 * onClick uses this 260 ms for every method id except 404.
	 */
	private static final long INTEVAL_CLICK = 260L;
	/**
	 * The gap used instead of INTEVAL_CLICK when the current method id is 404.
	 */
	private static final long INTEVAL_CLICK_CUP = 1000L;

	/**
	 * 默认选中的支付方式 key 值
	 */
	private static final String PREF_KEY_LAST_PAY_METHOD_ID = "com.quavivik.pay.key_last_pay_metohd_id";

	// 加载状态常量###########开始################
	/**
	 * 开始状态
	 */
	private static final int LOADING_STATUS_START = 1;

	/**
	 * 加载出错
	 */
	private static final int LOADING_STATUS_ERROR = 2;

	/**
	 * 网络错误
	 */
	private static final int LOADING_STATUS_ERROR_NETWORK = 3;

	/**
	 * 加载成功
	 */
	private static final int LOADING_STATUS_SUCCESS = 4;

	// 加载状态常量##########结束##########

	// 缓存相关##########开始###########
	/**
	 * 内存缓存空间
	 */
	private static final int MEM_CACHE_SIZE = 5 * 1024 * 1024;
	/**
	 * 可用存储空间
	 */
	// 100 MB
	private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

	/**
	 * FILE_COUNT goes to diskCacheFileCount and PERCENT to memoryCacheSizePercentage in the
	 * ImageLoader builder in onCreate.
	 */
	private static final int FILE_COUNT = 300;
	private static final int PERCENT = 13;

	// 缓存相关##########结束##########

	/**
	 * 支付点击时刻
	 */
	private long mPayClickTime = 0;

	/**
	 * 支付按钮
	 */
	private Button mPayButton;

	/**
	 * 支付金额
	 */
	private TextView mPayPriceTextView;

	/**
	 * 子页面返回按钮，
	 */
	private ImageView mBackIcon;

	/**
	 * 支付列表页面
	 */
	private ListView mPayMethodListView;

	/**
	 * 默认选中项的折叠列表布局
	 */
	private LinearLayout mCollapseLayout;

	/**
	 * 数据为空或者加载中的提示页面
	 */
	private View mEmptyView;

	/**
	 * 支付列表适配器
	 */
	private PayMethodAdapter mPayMethodListAdapter;

	/**
	 * 提示指示符的 Drawable
	 */
	private AnimationDrawable mLoadingAniDrawable;

	/**
	 * 当前选中的支付方式 ID
	 */
	private int mCurMethodId = 83;

	/**
	 * 支付方式提示加载指示符
	 */
	private ImageView mLoadingIcon;

	/**
	 * 列表提示文字
	 */
	private TextView mLoadingTextView;

	/**
	 * 折叠布局中支付方式 图标
	 */
	private ImageView mCollapseIcon;

	/**
	 * 折叠状态下，更改支付方式
	 */
	private Button mCollapseEnable;

	/**
	 * 存储配置使用
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * 当前的加载状态
	 */
	private int mLoadingStatus = LOADING_STATUS_START;

	/**
	 * 支付列表加载对话框
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * 订单信息
	 */
	private OrderInfo mOrderInfo;

	/**
	 * The list bound to the adapter; it is null until the cache or the network delivers one, and
	 * requestPayMethodList and getPayMethodInfo treat null or empty as nothing loaded yet.
	 */
	private List<PayMethodInfo> mPayMethodInfos;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_channel_list_activity);
		mBackIcon = (ImageView) findViewById(R.id.icon_page_back);
		mBackIcon.setOnClickListener(this);

		// 获取价格ui对象
		mPayPriceTextView = (TextView) findViewById(R.id.pay_price);
		// 设置支付按钮ui
		mPayButton = (Button) findViewById(R.id.button_pay);
		mPayButton.setOnClickListener(this);
		// 获取数据列表ui
		mPayMethodListView = (ListView) findViewById(R.id.pay_channel_listview);

		mEmptyView = findViewById(R.id.empty_panel);
		mEmptyView.setOnClickListener(this);

		// 获取加载ui
		mLoadingIcon = (ImageView) findViewById(R.id.icon_pay_loading);
		// 获取文本ui
		mLoadingTextView = (TextView) findViewById(R.id.txt_loading);
		// The cast expects the loading icon in the layout to hold an AnimationDrawable, which
		// updateLoadingStatus starts and stops.
		mLoadingAniDrawable = (AnimationDrawable) mLoadingIcon.getDrawable();

		// 实例化Adapter
		mPayMethodListAdapter = new PayMethodAdapter(this);

		// 设置Adapter
		mPayMethodListView.setAdapter(mPayMethodListAdapter);

		// 设置ItemClick LIstener
		mPayMethodListView.setOnItemClickListener(this);

		// 折叠布局，ui初始化
		mCollapseLayout = (LinearLayout) findViewById(R.id.pay_channel_recommend);
		mCollapseIcon = (ImageView) mCollapseLayout.findViewById(R.id.pay_method_icon);
		mCollapseEnable = (Button) findViewById(R.id.pay_channel_collapse);
		mCollapseEnable.setOnClickListener(this);

		// 初始化存储部分
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// 从存储中获取默认值
		mCurMethodId = mSharedPreferences.getInt(PREF_KEY_LAST_PAY_METHOD_ID, 83);

		// 初始化Loading Dialog
		mLoadingDialog = new LoadingDialog(this, R.string.loading_message_default);

		// Running onNewIntent here makes the first launch intent set mOrderInfo,
		// PayContext.orderInfo and the price text the same way later intents do; it must come
		// after mPayPriceTextView is looked up, because it writes to it.
		onNewIntent(getIntent());

		// 判断ImageLoader是否实例化过，如果没有实例化则执行
		if (!ImageLoader.getInstance().isInited())
		{
			// 获得ImageLoader的配置构造器
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(
					new LruMemoryCache(MEM_CACHE_SIZE))
					.memoryCacheSize(MEM_CACHE_SIZE).memoryCacheSizePercentage(PERCENT).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(DISK_CACHE_SIZE).diskCacheFileCount(FILE_COUNT)
					.diskCacheExtraOptions(getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels, null)
					.tasksProcessingOrder(QueueProcessingType.FIFO);
			// 执行实例化操作
			ImageLoader.getInstance().init(builder.build());
		}

		// 获取缓存管理实例对象
		CacheManager cacheManager = CacheManager.getInstance();

		// The cache manager is initialised with this context before the async read. The callback
		// either fetches from the network when nothing is cached, or binds the cached list at once
		// and still fetches so the cache is refreshed.
		cacheManager.init(this);
		cacheManager.getAsync(CACHE_KEY_PAY_METHOD_LIST, new CacheManager.Callback<List<PayMethodInfo>>()
		{

			@Override
			public void onLoaded(List<PayMethodInfo> cache)
			{
				if (CollectionUtils.isEmpty(cache))
				{
					// 如果没有加载过缓存，则执行网络获取数据
					requestPayMethodList();
				}
				else
				{
					// 如果获取过缓存信息，则直接绑定数据
					bindMethodList(cache);
					// bindMethodList 内部执行数据赋值
					// 再次执行网络获取数据，目的是更新缓存用的
					requestPayMethodList();
				}
			}
		});

		// The receiver stays registered for the activity's lifetime and onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavivik.pay.pay_result");
		// From API 33 the overload with flags is used, and RECEIVER_NOT_EXPORTED stops broadcasts
		// from other apps reaching the receiver; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33)
		{
			registerReceiver(mPayBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(mPayBroadcastReceiver, filter);
		}
	}

	/**
	 * 页面入口方法定义
	 * 
	 * @param activity
	 * @param orderInfo
	 */
	public static void start(Activity activity, OrderInfo orderInfo)
	{
		// The order travels as a Serializable extra under "extra_order_info", the key onNewIntent
		// reads back; onNewIntent reads its price, so the order passed in must not be null.
		activity.startActivity(new Intent(activity, PayMethodListActivity.class)
				.putExtra("extra_order_info", orderInfo));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// AnalyticsAgent is given each resume and pause of this activity.
		AnalyticsAgent.getInstance().onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AnalyticsAgent.getInstance().onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("", "resultCode:" + resultCode + "| requestCode:" + requestCode);
		// A result with no Intent is dropped before any code is checked, so nothing is reported
		// for it.
		if (data == null)
		{
			return;
		}
		// Result and request codes are matched as pairs: 190 with 505 or 504, and 191 with 515.
		// Any other pair falls through to parsing the "pay_result" string.
		if (resultCode == 505 && requestCode == 190)
		{

			Log.i("", "Successed pay in CMB");
			ToastUtils.show(this, "支付成功");
			// Status 6 is reported and then PaySuccessTask runs; 6 is also the code the broadcast
			// receiver treats as really paid.
			PayResultNotifier.notifyResult(this, PayContext.getInstance().orderInfo, 6, getString(R.string.pay_msg_order_paying));
			new PaySuccessTask(this).execute();
		}
		else if (resultCode == 504 && requestCode == 190)
		{
			Log.i("", "Failed pay in CMB");
			ToastUtils.show(this, "支付失败");
		}
		else if (resultCode == 515 && requestCode == 191)
		{
			Log.i("", "Successed pay in ICBC");
			// This pair reports status 2 with the default loading message instead of 6, and shows
			// no toast.
			PayResultNotifier.notifyResult(this, PayContext.getInstance().orderInfo, 2, getString(R.string.loading_message_default));
			new PaySuccessTask(this).execute();
		}
		else
		{
			String str = "";
			/**
			 * 解析支付结果
			 */
			String result = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(result))
			{
				if (result.equalsIgnoreCase("success"))
				{
					str = "支付成功！";
					PayResultNotifier.notifyResult(this, PayContext.getInstance().orderInfo, 6, getString(R.string.pay_msg_order_paying));
					new PaySuccessTask(this).execute();
				}
				else if (result.equalsIgnoreCase("fail"))
				{
					str = "支付失败！";
				}
				else if (result.equalsIgnoreCase("cancel"))
				{
					str = "用户取消了支付";
				}

				// The toast appears only when the result string is non-empty.
				ToastUtils.show(this, "支付结果通知:" + str);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// 获取待支付订单信息
		mOrderInfo = (OrderInfo) intent
				.getSerializableExtra("extra_order_info");
		// The order in PayContext is what the receiver, onPayFinished, onBackPressed and
		// hasBeenPayed all read; each new intent replaces it.
		PayContext.getInstance().orderInfo = mOrderInfo;
		// 设置支付金额ui
		mPayPriceTextView.setText(String.format("￥%.02f", mOrderInfo.price));
	}

	/**
	 * 绑定支付方式列表，并选中默认项
	 * 
	 * @param methodls
	 *            支付方式列表
	 */
	private void bindMethodList(List<PayMethodInfo> methodls)
	{
		// The list passed in becomes mPayMethodInfos, so the network list replaces a cached one.
		// The loop scrolls to the first entry whose id equals mCurMethodId; for example, ids [83,
		// 404, 405] with 404 selected scroll to position 1. No match means no scroll.
		mPayMethodInfos = methodls;
		mPayMethodListAdapter.setData(mPayMethodInfos);
		int len = mPayMethodInfos.size();
		for (int i = 0; i < len; ++i)
		{
			if (mCurMethodId == mPayMethodInfos.get(i).getPayMethodId())
			{
				mPayMethodListView.smoothScrollToPosition(i);
				break;
			}
		}
	}

	private BroadcastReceiver mPayBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// A broadcast without the extra yields 9999, which matches no branch, so the dialog is
			// dismissed. The code is saved in PayContext before the action is checked.
			int payResultCode = intent.getIntExtra("extra_result_code", 9999);
			PayContext.getInstance().setPayResultCode(payResultCode);
			if ("com.quavivik.pay.pay_result".equals(action))
			{
				// Code 6 sets isReallyPayed and shows the dialog. Code 2 shows it only while
				// PayContext.payMethodId is 407, as set in payEvent. Code 1 dismisses the dialog
				// and finishes this activity. Any other code just dismisses it.
				if (6 == payResultCode)
				{
					PayContext.getInstance().setIsReallyPayed(true);
					mLoadingDialog.show();
				}
				else if (2 == payResultCode && PayContext.getInstance().payMethodId == 407)
				{
					mLoadingDialog.show();
				}
				else if (1 == payResultCode)
				{
					mLoadingDialog.dismiss();
					PayMethodListActivity.this.finish();
				}
				else
				{
					mLoadingDialog.dismiss();
				}
			}
		}
	};

	/**
	 * 发送网络请求，获取支付列表数据
	 */
	private void requestPayMethodList()
	{
		// 如果没有缓存数据并且没有网络连接
		if (CollectionUtils.isEmpty(mPayMethodInfos) && !NetworkUtils.isNetworkAvailable(this))
		{
			// The network error state is set only when nothing is bound yet; with a cached list on
			// screen the request is sent anyway.
			this.updateLoadingStatus(LOADING_STATUS_ERROR_NETWORK);
		}
		else
		{
			// The loading state is shown only when nothing is bound, so a refresh behind a cached
			// list runs without a visible spinner.
			if (CollectionUtils.isEmpty(mPayMethodInfos))
			{
				updateLoadingStatus(LOADING_STATUS_START);
			}
			PayApi.getPayMethodList(new ApiCallback()
			{

				@Override
				public void onRequestFailed(Serializable error, int httpCode)
				{
					onFailure((PayMethodListResult) error, httpCode);
				}

				@Override
				public void onRequestSucceeded(Serializable result, int httpCode)
				{
					onSuccess((PayMethodListResult) result, httpCode);
				}

				public void onSuccess(PayMethodListResult result, int httpCode)
				{
					// A null result is ignored, so whatever loading state was set before stays on
					// screen.
					if (null != result)
					{

						// Binding runs first, so the list written to the cache is the same list
						// that was just bound. The SUCCESS state then fills the collapse panel
						// from it.
						bindMethodList(result.getItems());

						// update cache content
						CacheManager.getInstance().put(CACHE_KEY_PAY_METHOD_LIST, mPayMethodInfos);

						updateLoadingStatus(LOADING_STATUS_SUCCESS);
					}
				}

				public void onFailure(PayMethodListResult result, int httpCode)
				{
					// When a cached list is already bound, a failed refresh changes nothing and
					// the cached list stays in use.
					if (CollectionUtils.isEmpty(mPayMethodInfos))
					{
						updateLoadingStatus(LOADING_STATUS_ERROR);
					}
				}
			});
		}
	}

	/**
	 * 更新提示加载的指示状态
	 * 
	 * @param status
	 *            加载状态
	 */
	private void updateLoadingStatus(int status)
	{

		mLoadingStatus = status;
		switch (status)
		{

		case LOADING_STATUS_START:
			// The empty panel is shown at once; the icon becomes visible and starts animating 200
			// ms after this call.
			mEmptyView.setVisibility(View.VISIBLE);
			// 延迟显示加载动画
			mLoadingIcon.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					mLoadingAniDrawable.start();
					mLoadingIcon.setVisibility(View.VISIBLE);
				}
			}, 200);

			mLoadingTextView.setText(getString(R.string.loading_hint_start));
			break;

		case LOADING_STATUS_ERROR:
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingAniDrawable.stop();
			mLoadingIcon.setVisibility(View.GONE);
			mLoadingTextView.setText(getString(R.string.pay_msg_get_pay_list_failed));
			break;

		case LOADING_STATUS_ERROR_NETWORK:

			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingAniDrawable.stop();
			mLoadingIcon.setVisibility(View.GONE);
			mLoadingTextView.setText(getString(R.string.pay_msg_netword_error));
			break;

		case LOADING_STATUS_SUCCESS:
			mEmptyView.setVisibility(View.GONE);
			mLoadingAniDrawable.stop();
			mLoadingIcon.setVisibility(View.GONE);
			mLoadingTextView.setText(getString(R.string.loading_hint_success));

			// The collapse panel shows the currently selected method. If its id is not in the
			// list, the panel keeps whatever it showed before.
			PayMethodInfo info = getPayMethodInfo(mCurMethodId);
			if (info != null)
			{
				ImageLoader.getInstance().displayImage(info.getIconUrl(), mCollapseIcon);
				((TextView) mCollapseLayout.findViewById(R.id.pay_method_title)).setText(info.getPayMethodName());
				((TextView) mCollapseLayout.findViewById(R.id.pay_method_summary)).setText(info.getSummary());
			}
			break;
		}
	}

	/**
	 * A tap makes that row the current method, writes its id with commit so the next onCreate
	 * preselects it, and redraws the list so bindItemView moves the selection mark.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 获取当前选中的PayMethodInfo对象
		PayMethodInfo info = (PayMethodInfo) mPayMethodListAdapter.getItem(position);
		// 获取选中的支付方式Method ID
		mCurMethodId = info.getPayMethodId();

		// 记录选中方式的Method ID
		mSharedPreferences.edit().putInt(PREF_KEY_LAST_PAY_METHOD_ID, mCurMethodId).commit();

		// 触发界面刷新方法
		mPayMethodListAdapter.notifyDataSetChanged();
	}

	/**
	 * 向服务器更新订单的支付方式
	 * 
	 * @param orderNo
	 *            订单编号
	 * @param methodId
	 *            支付方式ID
	 */
	private void updatePayMethod(String orderNo, int methodId)
	{
		// Sends the chosen method for the order to the server; success and failure are only
		// logged.
		PayApi.updatePayMethod(orderNo, methodId, new ApiCallback()
		{

			@Override
			public void onRequestFailed(Serializable error, int httpCode)
			{
				onFailure((UpdatePayMethodResult) error, httpCode);
			}

			@Override
			public void onRequestSucceeded(Serializable result, int httpCode)
			{
				onSuccess((UpdatePayMethodResult) result, httpCode);
			}

			public void onSuccess(UpdatePayMethodResult result, int httpCode)
			{
				// 打印成功支付回执
				LogUtils.d(TAG, "updatePayMethod-success:" + result.isSuccess());
			}

			public void onFailure(UpdatePayMethodResult result, int httpCode)
			{
				// 打印错误信息
				LogUtils.d(TAG, "updatePayMethod-fail:" + result.getMessage());
			}
		});
	}

	@Override
	public void onPayFinished(OrderInfo order, int resultStatus, String resultDesc)
	{
		// Reports the order held in PayContext, not the order argument, with the status and text
		// from the payment class.
		PayResultNotifier.notifyResult(this, PayContext.getInstance().orderInfo, resultStatus, resultDesc);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The activity is closed by super first, then status 4 is reported with the canceled
		// message; the back icon also comes through here.
		PayResultNotifier.notifyResult(this, PayContext.getInstance().orderInfo, 4, getString(R.string.pay_msg_order_be_canceled));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, and dismisses the dialog if it is still
		// showing so it does not outlive the activity.
		unregisterReceiver(mPayBroadcastReceiver);
		if (mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.icon_page_back)
		{
			this.onBackPressed();
		}
		else if (viewId == R.id.button_pay)
		{
			// The first tap is always accepted, since mPayClickTime starts at 0. For example, with
			// id 83, taps at t and t+300 ms both pass (300 > 260), but with id 404 the second is
			// dropped. A dropped tap does not reset the timer.
			if (mCurMethodId == 404)
			{
				if (System.currentTimeMillis() - mPayClickTime > INTEVAL_CLICK_CUP)
				{
					mPayClickTime = System.currentTimeMillis();
					// 发送支付请求
					payEvent(getPayMethodInfo(mCurMethodId));
				}
			}
			else
			{
				if (System.currentTimeMillis() - mPayClickTime > INTEVAL_CLICK)
				{
					mPayClickTime = System.currentTimeMillis();
					// 发送支付请求
					payEvent(getPayMethodInfo(mCurMethodId));
				}
			}

		}
		else if (viewId == R.id.empty_panel)
		{
			// 更新数据
			requestPayMethodList();
		}
		else if (viewId == R.id.pay_channel_collapse)
		{
			// Hides the panel with the preselected method and shows the full list instead.
			mCollapseLayout.setVisibility(View.GONE);
			mPayMethodListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据支付Ｉｄ获取相应的支付信息
	 * 
	 * @param methodId
	 *            支付方式 Id
	 * @return 返回支付信息
	 */
	private PayMethodInfo getPayMethodInfo(int methodId)
	{
		// Returns the first entry with a matching id, or null when no list is loaded or the id is
		// missing; payEvent turns null into an error toast.
		PayMethodInfo result = null;
		// 列表尚未加载时没有可选的支付方式
		if (mPayMethodInfos == null)
		{
			return null;
		}
		for (PayMethodInfo info : mPayMethodInfos)
		{
			if (info.getPayMethodId() == methodId)
			{
				result = info;
				break;
			}
		}
		return result;
	}

	private boolean hasBeenPayed(String orderNum)
	{
		// Treats the order as paid when PayContext holds the same order id and the stored result
		// code is 6 or 1, or the receiver has set isReallyPayed. For example, after a code 6
		// broadcast, a second pay tap only shows pay_msg_order_be_payed.
		if (PayContext.getInstance().orderInfo.orderId.equals(orderNum)
				&& (PayContext.getInstance().payResultCode == 6 || PayContext.getInstance().payResultCode == 1 || PayContext.getInstance().isReallyPayed))
		{
			return true;
		}
		return false;
	}

	private void payEvent(PayMethodInfo payMethodInfo)
	{
		// The null-method check comes before the paid check, so a missing method shows only the
		// method error toast.
		if (payMethodInfo == null)
		{
			ToastUtils.show(PayMethodListActivity.this, getString(R.string.msg_error_pay_method));
			return;
		}

		if (hasBeenPayed(mOrderInfo.orderId))
		{
			ToastUtils.show(PayMethodListActivity.this, R.string.pay_msg_order_be_payed);
			return;
		}

		// The id is stored before dispatch, so the receiver's 407 test can see which method is in
		// flight.
		PayContext.getInstance().setPayMethodId(payMethodInfo.getPayMethodId());
		// Ids 83, 404, 405, 406 and 407 each create their payer and call pay with this activity as
		// listener. 404 builds a WxPayOrder from the order id, price and subject instead of
		// passing OrderInfo. Any other id starts no payment but still reaches the server update
		// and analytics below.
		switch (payMethodInfo.getPayMethodId())
		{
		case 83:
			AliPay alpay = new AliPay();
			alpay.pay(PayMethodListActivity.this, mOrderInfo, new AliPayConfig(payMethodInfo), this);
			break;
		case 404:
			WxPay wxpay = new WxPay();
			WxPayOrder orderInfo = WxPayOrder.newBuilder(mOrderInfo.orderId, mOrderInfo.price)
					.setSubject(mOrderInfo.subject).build();
			wxpay.pay(PayMethodListActivity.this, orderInfo, new WxPayConfig(payMethodInfo), this);
			break;
		case 405:
			IcbcPay icbcPay = new IcbcPay();
			icbcPay.pay(PayMethodListActivity.this, mOrderInfo, new IcbcPayConfig(payMethodInfo), this);
			break;
		case 406:
			CupPay cupPay = new CupPay();
			cupPay.pay(PayMethodListActivity.this, mOrderInfo, new CupPayConfig(payMethodInfo), this);
			break;
		case 407:
			CupSocialPay cup4SPay = new CupSocialPay();
			cup4SPay.pay(PayMethodListActivity.this, mOrderInfo, new CupSocialPayConfig(payMethodInfo), this);
			break;
		}

		// Runs right after pay is called, without waiting for the payment outcome.
		updatePayMethod(mOrderInfo.orderId, payMethodInfo.getPayMethodId());

		// 统计支付
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("paymethod", PayMethodUtils.getMethodName(payMethodInfo.getPayMethodId()));
		// Event "33" carries the method name that PayMethodUtils gives for the id.
		AnalyticsAgent.getInstance().onEvent(PayMethodListActivity.this, "33", attrs);
	}

	/**
	 * 支付方式列表adapter定义
	 * 
	 * 
	 */
	class PayMethodAdapter extends BaseListAdapter<PayMethodInfo>
	{

		/**
		 * Inner, not static, so bindItemView reads the activity's mCurMethodId directly and the
		 * mark follows each notifyDataSetChanged.
		 */
		public PayMethodAdapter(Context context)
		{
			super(context);
		}

		@Override
		protected View createItemView(LayoutInflater inflater, ViewGroup parent)
		{
			// A holder is stored as the view's tag on creation, and bindItemView reads it back
			// instead of looking up the views again.
			View view = inflater.inflate(R.layout.list_item_pay_channel, null, false);
			view.setTag(new ItemViewHolder(view));
			return view;
		}

		@Override
		protected void bindItemView(View convertView, PayMethodInfo info, int position, ViewGroup parent)
		{
			ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
			holder.title.setText(info.getPayMethodName());
			holder.summary.setText(info.getSummary());
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay the same width
			// whether or not they are selected.
			holder.selectionIcon.setVisibility(mCurMethodId == info.getPayMethodId() ? View.VISIBLE : View.INVISIBLE);

			// use ImageLoader operation
			ImageLoader.getInstance().displayImage(info.getIconUrl(), holder.icon);
			LogUtils.d(info.getPayMethodName());
		}

		/**
		 * 每一项view元素布局持有者
		 * 
		 * 
		 */
		class ItemViewHolder
		{

			/**
			 * 支付方式名称及描述
			 */
			TextView title, summary;

			/**
			 * 缩略图
			 */
			ImageView icon;

			/**
			 * 选择类型 ICON
			 */
			ImageView selectionIcon;

			/**
			 * Looks up the four row views once per inflated row; the ids must exist in
			 * list_item_pay_channel.
			 */
			public ItemViewHolder(View view)
			{
				title = (TextView) view.findViewById(R.id.pay_method_title);
				summary = (TextView) view.findViewById(R.id.pay_method_summary);
				icon = (ImageView) view.findViewById(R.id.pay_method_icon);
				selectionIcon = (ImageView) view.findViewById(R.id.icon_selection);
			}
		}

	}
}
