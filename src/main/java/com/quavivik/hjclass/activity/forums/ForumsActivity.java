/*
 * Hosts a Cordova web view that shows one of three web pages (class discussion, class homework or
 * a community page), chosen by the integer extra passed at launch, and makes the activity itself
 * the CordovaInterface the web view needs. onCreate reads the ids, configures the web view
 * (JavaScript, mixed content, a user agent carrying the encoded account token) and installs
 * clients that switch between the loading views, the error page and the web view. openWebsite then
 * builds the URL and loads it, and the refresh button runs it again. The isLoadingError flag is
 * shared: openWebsite clears it, and the client callbacks set and read it. For the community page
 * a one-time welcome dialog appears after a load without error, and the two topic buttons open
 * child activities whose result 102 triggers a reload.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.message.HJCordovaChromeClient;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.widgets.HjBaseDialog;
import com.quavivik.hjclass.widgets.LoadingBar;
import com.mato.sdk.proxy.Proxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.ActivityNavigator;
import o.AccountManager2;
import common.ActivityTransition;
import common.ApiUrls;
import common.LogUtils;
import common.PreferenceUtils;
import common.ProxySettings;
import common.SwipeTouchListener;
import o.UserAgentUtils;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.Config;

public class ForumsActivity extends BaseSherlockFragmentActivity implements CordovaInterface, OnClickListener {
	private static final String TAG = "ForumsActivity";

	private static final boolean DEBUG = false ;

	/**
	 * Progress percentage above which the loading views are hidden before the page finishes;
	 * ForumsMyActivity uses it too. For example, 91 hides them and 90 keeps them.
	 */
	public static final int PROGRESS_DISAPPEAR = 90;
	public static final String KEY_CLASS_ID = "key_class_id";
	public static final String KEY_COMMUNITY_ID = "key_community_id";
	public static final String FROM_WHICH_PAGE = "from_which_page";

	/**
	 * Values of the FROM_WHICH_PAGE extra; openWebsite switches on them to pick the title, the
	 * visibility of the topic buttons and the URL.
	 */
	public static final int FROM_DISCUSSION = 110;
	public static final int FROM_HOMEWORK = 111;
	public static final int FROM_ST = 112;

	private String classId;
	private String communityId;
	private TextView title;
	private TextView tv_st_my_topic;
	private TextView tv_st_new_topic;
	private HjBaseDialog alertDialog;
	private final String GUIDE_WELCOME = "guide_welcome";

	/**
	 * Only KEY_CLASS_ID is set here; the community page reads KEY_COMMUNITY_ID, which a caller
	 * must put into its own intent.
	 */
	public static void start(Context context, String classId, int fromWhichPage) {
		Intent intent = new Intent(context, ForumsActivity.class);
		intent.putExtra(KEY_CLASS_ID, classId);
		intent.putExtra(FROM_WHICH_PAGE, fromWhichPage);
		context.startActivity(intent);
	}

	CordovaWebView cwv;
	LoadingBar loadingBar;
	View error_page;
	private View loading_page;
	private View refresh;
	int fromWhichPage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		isExperience = intent.getBooleanExtra("isExperience",false);

		// At least one of the two ids must be non-empty; when both are missing or empty, the
		// activity closes before any view is set up.
		if (intent == null || ( TextUtils.isEmpty(intent.getStringExtra(KEY_CLASS_ID)) && TextUtils.isEmpty(intent.getStringExtra(KEY_COMMUNITY_ID)))) {
			finish();
			return;
		}
		// -1 marks a missing page type. The refresh button then ignores clicks, and openWebsite
		// matches no case, so url stays null.
		fromWhichPage = intent.getIntExtra(FROM_WHICH_PAGE, -1);
		Config.init(this);
		classId = intent.getStringExtra(KEY_CLASS_ID);
		communityId = intent.getStringExtra(KEY_COMMUNITY_ID);

		setContentView(R.layout.activity_forums);
		addListeners();

		cwv = (CordovaWebView) this.findViewById(R.id.webview);
		loadingBar = (LoadingBar) this.findViewById(R.id.loading_bar);
		error_page = findViewById(R.id.error_page);
		loading_page = findViewById(R.id.loading_page);
		refresh = findViewById(R.id.refresh);
		title = (TextView) this.findViewById(R.id.header_mid_ib);
		this.tv_st_my_topic = (TextView)findViewById(R.id.tv_st_my_topic);
		this.tv_st_new_topic = (TextView)findViewById(R.id.tv_st_new_topic);

		this.tv_st_my_topic.setOnClickListener(this);
		this.tv_st_new_topic.setOnClickListener(this);

		WebSettings webSettings = cwv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// setMixedContentMode exists only from Lollipop on, so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 在 UserAgent 中附加 token
		String useraget = webSettings.getUserAgentString();
		try {
			// The result is prefix + stock user agent + "/cordova/token=<encoded token>/". If
			// encoding throws, the stock user agent is kept unchanged.
			useraget = UserAgentUtils.getUserAgentPrefix() + useraget + "/cordova/token=" + URLEncoder.encode(AccountManager2.getToken(ForumsActivity.this), "UTF-8") + "/";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		webSettings.setUserAgentString(useraget);

		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fromWhichPage == -1) {
					return;
				}
				openWebsite();
			}
		});
		cwv.setWebViewClient(new CordovaWebViewClient(this, cwv) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every navigation hides the web view behind the loading views. Progress above 90
				// only hides the loading views; the web view becomes visible again only in
				// onPageFinished.
				setLoadingViewsVisibility(View.VISIBLE);
				cwv.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				LogUtils.log("shouldOverrideUrlLoading: " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				cwv.setVisibility(View.GONE);
				setLoadingViewsVisibility(View.GONE);
				error_page.setVisibility(View.VISIBLE);
				// onPageFinished reads this flag and keeps the error page instead of showing the
				// web view.
				isLoadingError = true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setLoadingViewsVisibility(View.GONE);
				// The loading views are hidden on every finish, whether or not the load failed.
				if (isLoadingError) {
					cwv.setVisibility(View.GONE);
					error_page.setVisibility(View.VISIBLE);
				} else {
					// The welcome dialog is tried only for the community page and only after a
					// load without error.
					if (fromWhichPage == FROM_ST) {
						initClassmatesDialog();
					}
					cwv.setVisibility(View.VISIBLE);
					error_page.setVisibility(View.GONE);
				}

			}
		});

		cwv.setWebChromeClient(new HJCordovaChromeClient(this, cwv) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				loadingBar.setProgress(newProgress);
				if (newProgress > PROGRESS_DISAPPEAR) {
					setLoadingViewsVisibility(View.GONE);
				}
			}
		});

		// 检测是否开启高速模式
		if (ProxySettings.isProxyEnabled(MainApplication.getContext())) {
			// When the high-speed setting is on, the proxy library is given this activity's web
			// view support.
			Proxy.supportWebview(getActivity());
		}

		openWebsite();
	}

	boolean isLoadingError;
	private boolean isExperience;

	/**
	 * The loading bar and loading page always change visibility together.
	 */
	protected void setLoadingViewsVisibility(int visibility) {
		loadingBar.setVisibility(visibility);
		loading_page.setVisibility(visibility);
	}

	final void openWebsite() {

		// Cleared here so an error from an earlier attempt does not carry over when refresh
		// retries.
		isLoadingError = false;
		String url = null;
		String token = "";
		try {
			// Encoded once and reused by the discussion and homework URLs; the community URL does
			// not use it.
			token = URLEncoder.encode(AccountManager2.getToken(ForumsActivity.this), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		switch (fromWhichPage) {
			case FROM_DISCUSSION:
				title.setText(getString(R.string.forums));
				tv_st_my_topic.setVisibility(View.INVISIBLE);
				tv_st_new_topic.setVisibility(View.INVISIBLE);

				if (isExperience){
					// Experience mode loads the class's experience page directly, without the
					// login URL that the normal discussion page goes through.
					url = String.format(ApiUrls.EXPERIENCE_URL_FORMAT,classId);
				}else {
					String disUrl = String.format(ApiUrls.DISCUSS_URL_FORMAT, classId);
					try {
						// The discussion URL is URL-encoded before it is placed, together with the
						// token, into the login URL format, so it can be nested as a parameter.
						url = String.format(ApiUrls.DISCUSS_LOGIN_URL_FORMAT, token, URLEncoder.encode(disUrl, "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case FROM_HOMEWORK:
				title.setText(getString(R.string.homework1));
				tv_st_my_topic.setVisibility(View.INVISIBLE);
				tv_st_new_topic.setVisibility(View.INVISIBLE);


				// Built by concatenation: the token and the target (class prefix + classId +
				// "/job/?platform=android") are appended as query values, and the target is not
				// encoded.
				url = ApiUrls.LOGIN_REDIRECT_PREFIX + "token=" + token + "&url=" + ApiUrls.CLASS_URL_PREFIX + classId + "/job/?platform=android";
				break;

			case FROM_ST:
				title.setText("同学会");
				tv_st_my_topic.setVisibility(View.VISIBLE);
				tv_st_new_topic.setVisibility(View.VISIBLE);

				// Uses communityId, not classId. The token reaches this page only through the user
				// agent set in onCreate.
				url = String.format(ApiUrls.COMMUNITY_URL_FORMAT, communityId);
				Log.i("z1", "s  t: url: " + url);
				break;

		}
		// With no network, the error page is shown directly and nothing is loaded; the refresh
		// button retries through openWebsite.
		if (AccountManager2.isNetworkAvailable(getActivity())) {
			error_page.setVisibility(View.GONE);
			cwv.loadUrl(url);
		} else {
			cwv.setVisibility(View.GONE);
			setLoadingViewsVisibility(View.GONE);
			error_page.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 101 is the request code both topic buttons use. 102 is the result a child returns to ask
		// for a reload, and ForumsMyActivity passes it on.
		if (requestCode == 101 && resultCode == 102) {
			cwv.reload();
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the activity, with the finish transition, instead of stepping back
		// through the web view's history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
			if (cwv != null) {
				// cwv is null when onCreate returned early. Exceptions are printed so that
				// destruction still completes.
				cwv.handleDestroy();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty: a plugin's request to start an activity for a result does nothing, and no result
	 * callback is kept.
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

	/**
	 * A cached pool handed to Cordova through getThreadPool; it creates threads on demand.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	public String getClassId() {
		return classId;
	}

	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			// Swiping right closes the activity with the same transition as the back key; a left
			// swipe does only the default.
			super.onSwipeRight();
			finish();
			ActivityNavigator.finishTransition(ForumsActivity.this);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the swipe detector first, and normal dispatch then continues, so the
		// web view still receives it.
		onSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_st_my_topic://我的讨论

				Intent intent = new Intent(ForumsActivity.this, ForumsMyActivity.class);
				try {


					BIUtils.trackMyTopicClick(this);


					// Opens the "my topics" page through the login redirect with the encoded
					// token. Request code 101 makes a 102 result reload this page.
					intent.putExtra(ForumsMyActivity.DISCUSS_MY_URL,ApiUrls.LOGIN_REDIRECT_PREFIX + "token=" + URLEncoder.encode(AccountManager2.getToken(ForumsActivity.this), "UTF-8") + "&url=" + ApiUrls.MY_TOPIC_URL_PATH);
					startActivityForResult(intent, 101);
					ActivityTransition.applyTransition(ForumsActivity.this);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_st_new_topic://新讨论
				BIUtils.trackNewTopicClick(this);
				// The new-topic screen gets the community id and FROM_ST; it also uses request
				// code 101.
				intent = new Intent(ForumsActivity.this, ForumsStartActivity.class);
				intent.putExtra(KEY_COMMUNITY_ID, communityId);
				intent.putExtra(FROM_WHICH_PAGE, FROM_ST);
				startActivityForResult(intent, 101);
				ActivityTransition.applyTransition(ForumsActivity.this);
				break;
		}
	}

	final void initClassmatesDialog() {
		// onPageFinished can arrive after the activity started finishing; no dialog is shown then.
		if (isFinishing())
			return;
		// A persisted flag: once it is set, the dialog never appears again on later launches.
		boolean isGuided = PreferenceUtils.getBoolean(MainApplication.getContext(), GUIDE_WELCOME, false);


		if (isGuided) {
			return;
		}

		// 排除弹框还没消失，然后再弹出的情况
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}

		View layout = View.inflate(this, R.layout.classmates_welcome, null);
		ImageView iv_exit = (ImageView) layout.findViewById(R.id.classmates_welcome_exit);
		iv_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});
		alertDialog = new HjBaseDialog(this);
		alertDialog.setContentView(layout);
		alertDialog.show();
		// Stored as soon as the dialog is shown, so closing it in any way still counts as seen.
		PreferenceUtils.putBoolean(MainApplication.getContext(), GUIDE_WELCOME, true);
	}
}
