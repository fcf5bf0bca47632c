/*
 * Shows a single message-centre page inside a Cordova web view, driven by the launching intent's
 * URL, title, id and layout flag. initContent vets the URL first: custom-scheme links are handed
 * to SchemeActivity, non-network addresses send the user to MainActivity, and either way this
 * activity finishes. For a valid URL it picks a layout, wires the views and web view, marks the
 * message read in the background, then loads the page. The web client callbacks share the
 * isLoadingError flag to switch between the loading, error and content views. Page JavaScript can
 * call setShareData through the exposed interface, which enables the share button via a
 * main-thread Handler.
 */
package com.quavivik.hjclass.activity.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.widgets.LoadingBar;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import o.ActivityNavigator;
import o.ActivityAnimator;
import common.MessageContract;
import o.UserAgentUtils;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * 消息中心页面
 */
public class MessageActivity extends BaseMessageActivity implements View.OnClickListener {
    /**
     * Name under which this activity is exposed to page JavaScript, registered only on API 17 and
     * above.
     */
    private static final String MESSAGE_CENTER = "messageCenter";
    // UI
    private LoadingBar loadingBar;
    private ImageButton headerRightShare;
    private TextView titleTextView;
    /**
     * error_page and loading_page are assigned only in setupView, so the web callbacks that touch
     * them rely on setupView running before loadUrl.
     */
    private View error_page;
    private View loading_page;
    private Button bt_refresh;
    private NotificationManager notificationManager;

    private String urlString;
    /**
     * Holds -1 when the intent carries no message id, which skips the read-marking task.
     */
    private int id;
    private String title ;
    /**
     * Set to true by both error callbacks and cleared by onPageStarted and refresh. onPageFinished
     * reads it to choose between the error page and the content.
     */
    private boolean isLoadingError = false;
    /**
     * Stays null until page JavaScript supplies share data, and the share button stays disabled
     * until then.
     */
    private ShareModel mShareModel;

    /**
     * Mirrors the web view's load progress, 0 to 100, onto the loading bar.
     */
    HJCordovaChromeClient mCordovaChromeClient = new HJCordovaChromeClient(this, appView) {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            loadingBar.setProgress(newProgress);
        }
    };

    CordovaWebViewClient webViewClient = new CordovaWebViewClient(this, appView) {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setLoadingViewsVisibility(View.VISIBLE);
            MessageActivity.this.appView.setVisibility(View.GONE);
            error_page.setVisibility(View.GONE);
            isLoadingError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setLoadingViewsVisibility(View.GONE);
            if (isLoadingError) {
                MessageActivity.this.appView.setVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);
            } else {
                MessageActivity.this.appView.setVisibility(View.VISIBLE);
                error_page.setVisibility(View.GONE);
            }
            //打开图片加载图片
            if(!MessageActivity.this.appView.getSettings().getLoadsImagesAutomatically()){
                MessageActivity.this.appView.getSettings().setLoadsImagesAutomatically(true);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if(url.startsWith("hujiangclass3")){
                    Intent intent = new Intent(MessageActivity.this, SchemeActivity.class);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }else{
                    loadUrl(url);
                }

            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            MessageActivity.this.appView.setVisibility(View.GONE);
            setLoadingViewsVisibility(View.GONE);
            error_page.setVisibility(View.VISIBLE);
            isLoadingError = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            setLoadingViewsVisibility(View.GONE);
            error_page.setVisibility(View.VISIBLE);
            MessageActivity.this.appView.setVisibility(View.GONE);
            isLoadingError = true;
        }
    };


    /**
     * Sets the header title from the String in msg.obj, and skips it if the header view has not
     * been looked up yet.
     */
    Handler titleHandler = new Handler() {
        public void handleMessage(Message msg) {
            String titleStr = (String)msg.obj;
            if (titleTextView != null) {
                titleTextView.setText(titleStr);
                titleTextView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * JavaScript interface calls do not arrive on the UI thread, so setShareData posts here
     * instead of touching the button itself.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            headerRightShare.setVisibility(View.VISIBLE);
            headerRightShare.setEnabled(true);

        }
    };

    @Override
    protected void initContent() {
        setupData();
        if(notificationManager != null){
            notificationManager.cancelAll();
        }

        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("message_url"))) {
            //如果有地址则获取地址
            urlString = intent.getStringExtra("message_url");
            // By the time checkURL returns false it has already finished this activity or started
            // another, so finishActivity only repeats finish.
            if(!checkURL(urlString)){
                finishActivity();
                return;
            }
            title = intent.getStringExtra("message_title");

            id = intent.getIntExtra("message_id", -1);
            // Chooses between two layouts. setupView must follow setContentView, because it looks
            // up views in the chosen layout.
            boolean isActivity = intent.getBooleanExtra("message_is_activity", false);
            if(isActivity){
                setContentView(R.layout.activity_message_activity);
            }else{
                setContentView(R.layout.activity_message);
            }
            setupView();
            if(id != -1){
                new UpdateReadTask().execute(id);
            }
            loadUrl(urlString);

        } else {
            finish();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(appView != null){
            appView.onNewIntent(intent);
        }

    }

    /**
     * 检查地址，如果为scheme协议地址的话则直接跳转到Scheme处理，非网络地址则返回首页，否则的话就去webview打开
     */
    private boolean checkURL(String url) {
        if(url == null || url.length() == 0){
            return false;
        }
        if(url.indexOf("hujiangclass3://") == 0){
            try{
                Intent intent = new Intent(MessageActivity.this, SchemeActivity.class);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                ActivityAnimator.applyTransition(MessageActivity.this);
            }catch (Exception e){

            }
            finish();
            return false;
        }
        if(!isNetworkAddress(url)){
            MainActivity.start(this);
            finish();
            ActivityNavigator.navigate(this);
            return false;
        }
        return true;
    }

    /**
     * 判断是否是网络地址
     */
    private boolean isNetworkAddress(String path) {
        try {
            if (path.trim().toLowerCase().indexOf("http://") == 0) {
                return true;
            }
            if (path.trim().toLowerCase().indexOf("https://") == 0) {
                return true;
            }
            if (path.trim().toLowerCase().indexOf("ftp://") == 0) {
                return true;
            }
            return false;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * 数据初始化方法
     */
    private void setupData() {
        notificationManager= (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
    }

    /**
     * 控件初始化方法
     */
    private void setupView() {
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        headerRightShare= (ImageButton)findViewById(R.id.header_right_share);
        headerRightShare.setEnabled(false);
        titleTextView = (TextView) findViewById(R.id.header_text);
        error_page = findViewById(R.id.error_page);
        loading_page = findViewById(R.id.loading_page);
        bt_refresh =(Button) findViewById(R.id.refresh);

        if (TextUtils.isEmpty(title)) {
            titleTextView.setText(R.string.message_detail);
        } else {
            titleTextView.setText(title);
        }

        appView = (CordovaWebView) findViewById(R.id.webview);
        initCordovaWebView();
        bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        //控件注册监听事件
        headerRightShare.setOnClickListener(this);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initCordovaWebView() {
        if (appView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            appView.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings webSettings = appView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(UserAgentUtils.getUserAgent(MainApplication.getContext()));
        init(appView, webViewClient, mCordovaChromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            appView.addJavascriptInterface(this, MESSAGE_CENTER);
        }
    }

    @Override
    protected void refresh() {
        appView.reload();
        error_page.setVisibility(View.GONE);
        isLoadingError = false;
    }

    /**
     * 设置进度与加载角标Visibility
     */
    private void setLoadingViewsVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
        loading_page.setVisibility(visibility);
    }

    /**
     * 设置分享数据，作为 Javascript 的接口函数回调
     */
    public void setShareData(String str) {
        try {
            mShareModel = new Gson().fromJson(str, ShareModel.class);
            if(mShareModel != null){
                shareHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 物理Back键事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
        if(appView.canGoBack()){
            appView.goBack();
            return true;
        }else{
            finishActivity();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.header_left_back_ib){
            finishActivity();
        }
        if(view.getId() == R.id.header_right_share){
        ShareManager.instance(this).showFullScreenSharePanel(this, mShareModel);
        ActivityAnimator.applyTransition(this);
        }
    }

    private void finishActivity(){
           finish();
     }

    /**
     * Marks one message as read through the content provider. params[0] is the message id passed
     * by initContent.
     */
    class UpdateReadTask extends AsyncTask<Integer,Void,Void> {

        @Override
        protected Void doInBackground(Integer... params) {
           try {
               ContentValues values = new ContentValues();
               // The update sets is_read to 1 on the row whose _id equals the given id, for
               // example "_id = 42". Failures are only logged.
               values.put("is_read", Integer.valueOf(1));
               getContentResolver().update(
                       MessageContract.CONTENT_URI,
                       values,
                       "_id = " + params[0],
                       null
               );
           }catch (Exception e){
               e.printStackTrace();
           }
            return null;
        }
    }

}
