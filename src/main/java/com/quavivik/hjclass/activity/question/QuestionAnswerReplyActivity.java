/*
 * Shows a question page in a Cordova web view and lets the user post a reply to it, a follow-up,
 * or a comment on an answer. onCreate reads the page URL and question id from the intent, finds
 * the views, attaches listeners, then calls setData. setData installs web and chrome clients that
 * switch between the loading, error and content views, and loads the URL only if it is
 * whitelisted. The public addAnswer* methods store a reply type and a parameter array, which
 * replyQuestion reads to choose the request body. SendReplyTask posts that body off the UI thread
 * and, on success, resets both fields so the next send is a plain reply.
 */
package com.quavivik.hjclass.activity.question;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.LoadingBar;
import com.mato.sdk.proxy.Proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.ClassStatistics;
import o.DeviceChecker;
import o.HttpHelper;
import o.KeyboardHelper;
import o.ActivityAnimator;
import o.ActivityTransitions;
import common.NetworkUtil;
import o.ReplyRequestBuilder;
import o.SwipeTouchListener;
import common.ToastUtils;
import o.UrlConstants;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复问题类
 *
 */
public class QuestionAnswerReplyActivity extends FragmentActivity implements View.OnClickListener, CordovaInterface{
    
    private static final String TAG = "QuestionAnswerReplyActivity";
    private CordovaWebView mWebView;
    private EditText mQuestionEditText;
    private ImageButton mBackImageButton;
    /**
     * Replaced in onCreate by the "url" extra, which may be null; setData checks for null before
     * loading.
     */
    private String mBaseUrl = "";
    private String mQuestionId;
    private ProgressDialog mProgressDialog;
    private View mSendImageButton;
    private View error_page;

    /**
     * Handed to Cordova through getThreadPool; a cached pool creates threads on demand and reuses
     * idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private LoadingBar loadingBar;
    /**
     * Set by onReceivedError, or by setData when the URL is refused, and read in onPageFinished to
     * choose the error page; only refresh() clears it.
     */
    private boolean isLoadingError;
    private View loading_page;
    private View refresh;
    /**
     * 回复的类型
     */
    private static final int ANSWER_TYPE_DEFAULT = 0;
    /**
     * Each type picks a different request builder in replyQuestion and decides which mJsonArray
     * indexes it reads: 1 reads 0 and 1, 2 reads 0 to 2, and 3 reads only 1.
     */
    private static final int ANSWER_TYPE_ADD_ANSWERASK = 1;
    private static final int ANSWER_TYPE_ADD_ANSWERASKANSWER = 2;
    private static final int ANSWER_TYPE_ADD_ANSWERCOMMENT = 3;
    
    /**
     * Changed by the addAnswer* methods and set back to default after a successful send or
     * whenever mJsonArray is null.
     */
    private int mAnswerType = ANSWER_TYPE_DEFAULT;
    
    /**
     * 追问或评论时带的参数
     */
    private JSONArray mJsonArray;


	/**
	 * Order matters: the extras must be read and Config initialised before setData, because
	 * setData checks mBaseUrl against the Config whitelist and loads it. findViews must run before
	 * setListeners, which attaches to the views it found.
	 */
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_reply);

        mBaseUrl = getIntent().getStringExtra("url");
        mQuestionId = getIntent().getStringExtra("question_id");

        Config.init(this);
        
        findViews();

        setListeners();
        
        setData();

    }
    

    /**
     * 找到各个视图
     */
    private void findViews() {
        mWebView = (CordovaWebView) findViewById(R.id.webview);
        mQuestionEditText = (EditText)findViewById(R.id.question);
        mSendImageButton = findViewById(R.id.send);
        mBackImageButton = (ImageButton)findViewById(R.id.back);
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        error_page = findViewById(R.id.error_page);
        loading_page = findViewById(R.id.loading_page);
        refresh = findViewById(R.id.refresh);
        
        
        // When the device check asks for it, the proxy library is attached to this activity's web
        // view.
        if (DeviceChecker.needsProxy(MainApplication.getContext())) {
            Proxy.supportWebview(getActivity());
        }
    }
    

    /**
     * 注册各种监听器
     */
    private void setListeners() {
        // This activity handles all three clicks itself, and onClick tells them apart by view id.
        mSendImageButton.setOnClickListener(this);
        mBackImageButton.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    /**
     * 发送关于问题的回复信息
     * @param content 回复内容
     */
    private void replyQuestion(String content) {

        // Stays null if the type is unknown or a builder throws, and in that case nothing is sent
        // and the user gets no message.
        String replyContentJSon = null;
        // A follow-up type without parameters falls back to a plain reply on mQuestionId.
        if (mJsonArray == null) {
            mAnswerType = ANSWER_TYPE_DEFAULT;
        }
        JSONObject object = null;
        switch(mAnswerType){
        case ANSWER_TYPE_DEFAULT:
            object = ReplyRequestBuilder.buildQuestionReply(this,mQuestionId, content);
            replyContentJSon = HttpHelper.toRequestBody(object);
            break;
        case ANSWER_TYPE_ADD_ANSWERASK:
            try {
                // Needs at least two entries; with a shorter array getString throws, the exception
                // is caught and logged, and no request is made.
                object = ReplyRequestBuilder.buildAskAnswerReply(this,mJsonArray.getString(0), mJsonArray.getString(1), content);
                replyContentJSon = HttpHelper.toRequestBody(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case ANSWER_TYPE_ADD_ANSWERASKANSWER:
            try {
                // Reads three entries, at indexes 0, 1 and 2, before the content.
                object = ReplyRequestBuilder.buildAskAnswerAnswerReply(this,mJsonArray.getString(0), mJsonArray.getString(1), mJsonArray.getString(2), content);
                replyContentJSon = HttpHelper.toRequestBody(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case ANSWER_TYPE_ADD_ANSWERCOMMENT:
            try {
                // Only index 1 is read here; index 0 is ignored for comments.
                object = ReplyRequestBuilder.buildCommentReply(this,mJsonArray.getString(1),  content);
                replyContentJSon = HttpHelper.toRequestBody(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

        // The task is started only when a body was built.
        if(replyContentJSon != null){
            SendReplyTask sendReplyTask = new SendReplyTask();
            sendReplyTask.execute(new String[]{replyContentJSon});
        }
        

    }
    
    /**
     * 填充各种数据
     * 
     */
    private void setData() {
    	
    	 mWebView.setVisibility(View.VISIBLE);
        final CordovaWebViewClient webViewClient = new CordovaWebViewClient(this, mWebView) {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// While a page loads, the web view is hidden and the loading bar and page are
				// shown.
				setLoadingViewsVisibility(View.VISIBLE);
				setWebAndReplyViewVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setLoadingViewsVisibility(View.GONE);
				// The flag set earlier by onReceivedError decides whether the finished load shows
				// the error page or the content.
				if (isLoadingError) {
					setWebAndReplyViewVisibility(View.INVISIBLE);
					error_page.setVisibility(View.VISIBLE);
				} else {
					setWebAndReplyViewVisibility(View.VISIBLE);
					error_page.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isLoadingError = true;
				setWebAndReplyViewVisibility(View.INVISIBLE);
				setLoadingViewsVisibility(View.GONE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
			    // A whitelisted URL is loaded in this same web view, and returning true skips the
			    // default handling; any other URL goes to the Cordova client's own logic.
			    if (url != null && Config.isUrlWhiteListed(url)) {
			        mWebView.loadUrl(url);
			        return true;
			    }
			    return super.shouldOverrideUrlLoading(view, url);
			}

		};
		mWebView.setWebChromeClient(new CordovaChromeClient(this, mWebView) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				loadingBar.setProgress(newProgress);
				// Hides the loading views before onPageFinished: progress 91 hides them, while 90
				// leaves them shown.
				if (newProgress > 90) {
					setLoadingViewsVisibility(View.GONE);
				}
			}
		});

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(webViewClient);
        // With a missing or non-whitelisted URL nothing is loaded, and the error page is shown at
        // once.
        if (mBaseUrl != null && Config.isUrlWhiteListed(mBaseUrl)) {
            mWebView.loadUrl(mBaseUrl);
        } else {
            isLoadingError = true;
            setLoadingViewsVisibility(View.GONE);
            setWebAndReplyViewVisibility(View.INVISIBLE);
            error_page.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only the web view's visibility changes; the reply input is left as it is.
     */
    private void setWebAndReplyViewVisibility(int visibility){
    	mWebView.setVisibility(visibility);
    }
    
    /**
     * The loading bar and loading page are always shown or hidden together.
     */
    private void setLoadingViewsVisibility(int visibility){
    	loadingBar.setVisibility(visibility);
    	loading_page.setVisibility(visibility);
    }
    


    /**
     * 异步提交回复内容
     */
    public class SendReplyTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            // execute is passed a String[] as its varargs array, so params really is a String[]
            // and the cast works; its first element is the request body.
            return sendReply((String[])params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            
            // The result may be null or empty if the post fails, and showSendResult treats that as
            // a failure.
            showSendResult((String)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The send button is disabled so the user cannot send twice; showSendResult turns it
            // back on.
            runOnUiThread(new Runnable() {

                public void run() {
                    mSendImageButton.setEnabled(false);
                    mProgressDialog = new ProgressDialog(QuestionAnswerReplyActivity.this);
                    mProgressDialog.setMessage("发送中…");
                    mProgressDialog.show();
                }
            });
            
            
        }
        
        /**
         * 显示发送后的结果信息
         * @param result 服务器的返回结果
         */
        protected void showSendResult(final String result) {
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                public void run() {

                    if (!TextUtils.isEmpty(result)) {

                        try {
                            // A status of "0" means success, and any other value shows the failure
                            // toast. A missing status key or a body that is not JSON throws, which
                            // is caught and shows no toast, but the button and dialog are still
                            // restored below.
                            String resultString = new JSONObject(result).getString("status");

                            if (TextUtils.equals(resultString, "0")) {
                                ToastUtils.makeText(QuestionAnswerReplyActivity.this,
                                        getString(R.string.send_reply_ok), Toast.LENGTH_LONG)
                                        .show();

                                KeyboardHelper.hideKeyboard(QuestionAnswerReplyActivity.this);
                                // The page is reloaded to show the new reply. The input and hint
                                // are reset, and the type and parameters are cleared so the next
                                // send is a plain reply.
                                mWebView.reload();
                                mQuestionEditText.setText("");
                                mQuestionEditText.setHint(R.string.answer_question);
                                
                                mAnswerType = ANSWER_TYPE_DEFAULT;
                                mJsonArray = null;
                            } else {
                                ToastUtils.makeText(QuestionAnswerReplyActivity.this,
                                        getString(R.string.send_fail_tip), Toast.LENGTH_LONG)
                                        .show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.makeText(QuestionAnswerReplyActivity.this,
                                getString(R.string.send_fail_tip), Toast.LENGTH_LONG).show();
                    }
                    
                    // Runs on every path, so the button never stays disabled and the dialog never
                    // stays open after a response.
                    mSendImageButton.setEnabled(true);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

            });

        }

        /**
         * 发送回复的问题内容
         * @param content 回复的问题内容
         * @return 服务端结果
         */
        protected String sendReply(String... content) {
            // Runs on the background thread and posts only the first argument to the reply URL.
            return HttpHelper.post(UrlConstants.REPLY_URL, content[0]);
        }
    }

    
    /**
     * The CordovaInterface callbacks below do nothing or return null, so plugin messages and
     * activity results are not handled here.
     */
    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // not used
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // not used
    }

    @Override
    public Activity getActivity() {
        // Returns the activity itself, so Cordova plugins and the proxy setup all work with this
        // screen.
        return this;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }
    
    /**
     * 对问题进行追问，并回复
     * @param jsonArray
     */
    public void addAnswerask(JSONArray jsonArray) {
        
        // The state is stored before any UI work, so a send that follows uses this type even if
        // the hint update fails.
        mAnswerType = ANSWER_TYPE_ADD_ANSWERASK;
        mJsonArray = jsonArray;
        
        if (getActivity() == null) {
            return;
        }
        
        // The hint and keyboard change is posted with runOnUiThread, so the views are touched on
        // the UI thread whichever thread calls this.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    mQuestionEditText.setHint(R.string.discount_add_answerask);
                    showKeyBoard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 对回复进行追问
     * @param jsonArray
     */
    public void addAnsweraskanswer(JSONArray jsonArray) {
        // The array must hold three strings, read by replyQuestion at indexes 0, 1 and 2.
        mAnswerType = ANSWER_TYPE_ADD_ANSWERASKANSWER;
        mJsonArray = jsonArray;
        
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    mQuestionEditText.setHint(R.string.discount_add_answeraskanswer);
                    showKeyBoard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 对评论进行评论，并回复
     * @param jsonArray
     */
    public void addAnswercomment(JSONArray jsonArray) {
        // Only the entry at index 1 is used when the comment is sent.
        mAnswerType = ANSWER_TYPE_ADD_ANSWERCOMMENT;
        mJsonArray = jsonArray;
        
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    mQuestionEditText.setHint(R.string.discount_add_answercomment);
                    showKeyBoard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 展示键盘
     */
    private void showKeyBoard(){
        // The field takes focus first, because the input method shows the keyboard for the focused
        // view.
        mQuestionEditText.requestFocus();
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mQuestionEditText, 0);
    }
    
    @Override
    public void onBackPressed() {
        // After the base class finishes the activity, the keyboard is hidden and the exit
        // transition is applied.
        super.onBackPressed();
        KeyboardHelper.hideKeyboard(this);
        ActivityTransitions.finishTransition(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.back:
            onBackPressed();
            break;
        case R.id.send:
            // If a pending class id exists and is no longer valid, it is handled and the send
            // stops before the input is read.
            final String pendingClassId = ClassStatistics.getPendingClassId();
            if (!TextUtils.isEmpty(pendingClassId) && !ClassStatistics.isClassValid(pendingClassId)) {
                ClassStatistics.handleInvalidClass(this, pendingClassId);
                return;
            }
            
            // Input is trimmed, so text made only of spaces counts as empty: the field is cleared
            // and the tip is shown.
            String str = mQuestionEditText.getText().toString().trim();
            if(TextUtils.isEmpty(str)) {
                mQuestionEditText.setText("");
                ToastUtils.makeText(this, getString(R.string.reply_question_not_null_tip), Toast.LENGTH_LONG).show();
            }else{
                if(!NetworkUtil.isNetworkAvailable(this)){
                    ToastUtils.makeText(this, getString(R.string.networkIsUnavailable),Toast.LENGTH_LONG).show();
                }else{
                    replyQuestion(str);
                    // The transition is applied right after the async send starts, without waiting
                    // for its result.
                    ActivityAnimator.applyTransition(this);  
                }
                
            }
            break;
        case R.id.refresh:
        	refresh();
        	break;
        }
    }


	/**
	 * The error flag is cleared before the reload, so onPageFinished shows the content unless a
	 * new error comes in.
	 */
	private void refresh() {
		isLoadingError = false;
		error_page.setVisibility(View.GONE);
		setLoadingViewsVisibility(View.VISIBLE);
		mWebView.reload();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the error page is shown, but isLoadingError is not set, so a later
        // successful load still shows the content.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            error_page.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Lets the Cordova web view release its resources; any exception is logged so
			// destruction still completes.
			if(mWebView != null ){
				mWebView.handleDestroy();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * A right swipe works like the back button, and a left swipe does nothing beyond the base
	 * behaviour.
	 */
	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener(){
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            onBackPressed();
        }

    };
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event is fed to the swipe detector first, then passed on as normal, so child
        // views still receive it.
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    };
    
    
}
