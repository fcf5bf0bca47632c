/*
 * Shows a single web page in a Cordova web view, with the URL taken from the DISCUSS_MY_URL extra;
 * ForumsActivity builds that URL for its "my topics" button. onCreate sets a user agent carrying
 * the token, turns on JavaScript and mixed content, and installs clients that drive the loading
 * bar and show a tips panel on failure. It loads the page only when a network is available. The
 * activity acts as its own CordovaInterface with a cached thread pool, and after reloading on a
 * child's result 102 it returns 102 to its own caller.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.message.HJCordovaChromeClient;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.widgets.LoadingBar;
import com.mato.sdk.proxy.Proxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.ActivityNavigator;
import o.AccountManager2;
import common.ActivityTransition;
import common.ProxySettings;
import common.SwipeTouchListener;
import o.UserAgentUtils;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class ForumsMyActivity extends BaseSherlockFragmentActivity implements CordovaInterface {

	public static final String DISCUSS_MY_URL = "discuss_my_url";

	/**
	 * Started with startActivity, so this path returns no result to the caller; ForumsActivity
	 * uses startActivityForResult instead.
	 */
	public static void start(Activity context,String url){
		Intent intent = new Intent(context,ForumsMyActivity.class);
		intent.putExtra(DISCUSS_MY_URL,url);
		context.startActivity(intent);
		ActivityTransition.applyTransition(context);
	}

	private CordovaWebView cwv;
	LoadingBar loadingBar;

	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Only a missing extra closes the activity; an empty string is still passed to loadUrl.
		if (intent == null || intent.getStringExtra(DISCUSS_MY_URL) == null) {
			finish();
			return;
		}
		String url = intent.getStringExtra(DISCUSS_MY_URL);

		setContentView(R.layout.activity_forums_my);
		cwv = (CordovaWebView) findViewById(R.id.webview);
		loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		WebSettings webSettings = cwv.getSettings();
		String userAgent = webSettings.getUserAgentString();

		try {
			// Unlike ForumsActivity, a "/" separates the prefix from the stock user agent: prefix
			// + "/" + stock + "/cordova/token=<encoded>/".
			userAgent = UserAgentUtils.getUserAgentPrefix() + "/" + userAgent + "/cordova/token=" + URLEncoder.encode(AccountManager2.getToken(ForumsMyActivity.this), "UTF-8") + "/";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webSettings.setUserAgentString(userAgent);
		webSettings.setJavaScriptEnabled(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}


		// 检测是否开启高速模式
		if (ProxySettings.isProxyEnabled(MainApplication.getContext())) {
			Proxy.supportWebview(getActivity());
		}

		cwv.setWebViewClient(new CordovaWebViewClient(this, cwv) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// INVISIBLE keeps the web view's space in the layout while the tips panel shows
				// the load-failure text.
				view.setVisibility(View.INVISIBLE);
				loadingBar.setVisibility(View.GONE);
				findViewById(R.id.layout_tips).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txt_tips)).setText(R.string.forums_load_fail);
			}
		});
		cwv.setWebChromeClient(new HJCordovaChromeClient(this, cwv) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				loadingBar.setProgress(newProgress);
				// Shares the threshold with ForumsActivity: above 90 the bar is hidden, even
				// before the page finishes.
				if (newProgress > ForumsActivity.PROGRESS_DISAPPEAR) {
					loadingBar.setVisibility(View.GONE);
				}
			}
		});



		// When offline, the tips panel shows the network-failure text and nothing is loaded; this
		// activity has no retry.
		if (AccountManager2.isNetworkAvailable(getActivity())) {
			cwv.loadUrl(url);
		}else {
			findViewById(R.id.layout_tips).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txt_tips)).setText(R.string.forums_newwork_fail);
		}

		addListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Blocks the UI thread for 100 ms before closing.
			SystemClock.sleep(100);
			finish();
			ActivityNavigator.finishTransition(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// cwv is null if onCreate closed early; exceptions are printed so that destruction
			// still completes.
			if (cwv != null) {
				cwv.handleDestroy();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so plugins cannot start activities for a result or register a callback.
	 */
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {

	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			// A right swipe closes the activity with the same transition as the back key.
			super.onSwipeRight();
			finish();
			ActivityNavigator.finishTransition(ForumsMyActivity.this);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any request code counts. On 102 the page reloads, and 102 is set as this activity's own
		// result, so ForumsActivity also reloads when this one finishes.
		if(resultCode==102){
			cwv.reload();
			setResult(102);
		}

	}
}
