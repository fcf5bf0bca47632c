/*
 * Shows the class ranking web page for one class in a Cordova web view, switching between a
 * loading bar, the page and an error page. onCreate initialises Cordova's Config before the base
 * onCreate and reads the class id and optional token from the intent. It then wires the web and
 * chrome clients and loads the URL built in initData. isLoadingError is set by the web client on a
 * load error, read when the page finishes to choose between the page and the error page, and
 * cleared by the refresh button. The activity also acts as the view's CordovaInterface, returning
 * itself as the activity and sharing one cached thread pool.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.widgets.LoadingBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.ActivityTransitions;
import common.DebugLog;
import common.NetworkUtil;
import o.UrlConstants;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * 班级排行
 * 
 * @ClassName ClassRankActivity
 */
public class ClassRankActivity extends BaseSherlockFragmentActivity implements CordovaInterface{
	
	/**
	 * The token may be null or empty; initData then falls back to NetworkUtil.getToken. The
	 * transition is applied after startActivity.
	 */
	public static void start(Activity fromActivity, String token, String classId) {
		Intent intent = new Intent(fromActivity, ClassRankActivity.class);
		intent.putExtra("class_id", classId);
		intent.putExtra(KEY_TOKEN, token);
		fromActivity.startActivity(intent);
		ActivityTransitions.applyAnimation(fromActivity);
	}
	
	private LoadingBar mLoadingBar;
	private CordovaWebView mCwv;
	
	/**
	 * Progress percentage above which the loading bar is hidden before the page has finished.
	 */
	private static final int PROGRESS_DISAPPEAR = 90;
	private static final String KEY_TOKEN = "KEY_TOKEN";
	private boolean isLoadingError;
	private String mUrl = UrlConstants.CLASS_RANK_URL_FORMAT;
	//classId
	private String mClassId;
	private String mToken;
	
	// 页面
	private View refresh;
	private View error_page;
	private View loading_page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Config.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_rank);
		getData();
		initView();
		initData();
		addListeners();
	}
	
	private void getData(){
		mClassId = getIntent().getStringExtra("class_id");
		mToken = getIntent().getStringExtra(KEY_TOKEN);
	}
	
	private void initData(){
		try {
			// The class id is formatted into CLASS_ID_URL_FORMAT, then URL-encoded as a whole so
			// it travels as one value inside the rank URL. That URL receives the token first and
			// this value second. Java always supports UTF-8, so the catch does not run in
			// practice.
			String content = URLEncoder.encode(String.format(UrlConstants.CLASS_ID_URL_FORMAT, mClassId), "UTF-8");
			String token = mToken;
			if (TextUtils.isEmpty(mToken)) {
				token = NetworkUtil.getToken(this);
			}
			String url = String.format(mUrl, token, content);
			// 日志中不输出 token
			DebugLog.log("class rank url : " + String.format(mUrl, "***", content));
			mCwv.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		mCwv = (CordovaWebView) findViewById(R.id.wv_class_rank);
		mLoadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		
		refresh = findViewById(R.id.refresh);
		error_page = findViewById(R.id.error_page);
		loading_page = findViewById(R.id.loading_page);
		
		mCwv.getSettings().setJavaScriptEnabled(true);
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the flag lets the reloaded page show unless another error arrives.
				mCwv.reload();
				isLoadingError = false;
			}
		});
		
		mCwv.setWebViewClient(new CordovaWebViewClient(this, mCwv){
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				setLoadingViewsVisibility(View.VISIBLE);
				mCwv.setVisibility(View.VISIBLE);
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The superclass applies the Cordova whitelist and decides where the link opens.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The web view is hidden and the error page shown at once. The onPageFinished that
				// follows keeps this state because the flag is set.
				isLoadingError = true;
				mCwv.setVisibility(View.GONE);
				error_page.setVisibility(View.VISIBLE);
				setLoadingViewsVisibility(View.GONE);
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setLoadingViewsVisibility(View.GONE);
				if (!isLoadingError) {
					mCwv.setVisibility(View.VISIBLE);
					error_page.setVisibility(View.GONE);
				}else {
					mCwv.setVisibility(View.GONE);
					error_page.setVisibility(View.VISIBLE);
				}
			}
		});
		mCwv.setWebChromeClient(new CordovaChromeClient(this, mCwv){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mLoadingBar.setProgress(newProgress);
				// newProgress runs from 0 to 100, so at 91 the bar is hidden even though the page
				// has not finished.
				if (newProgress > PROGRESS_DISAPPEAR) {
					setLoadingViewsVisibility(View.GONE);
				}
			}
		});
	}
	
	private void setLoadingViewsVisibility(final int visibility){
		// loading_page is hidden on every call, even for VISIBLE. The full-screen loading page is
		// therefore seen only until the first callback, and afterwards only the bar is toggled.
		loading_page.setVisibility(View.GONE);
		mLoadingBar.setVisibility(visibility);
	}
	
	@Override
	public void startActivityForResult(CordovaPlugin plugin, Intent intent, int i) {
		
	}
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		
	}
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Given to Cordova plugins through getThreadPool; a cached pool creates threads as needed and
	 * reuses idle ones.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
