/*
 * Shows one forum thread in a Cordova web view and lets the user reply to it from a bar holding
 * text, one sound recording and pictures. The page URL is built from the user's encoded token and
 * the thread URL taken from the intent. A topic id of "-1" sends the reply through SendReplyTask
 * to REPLY_URL; any other id sends it through an STReplayLoader. Both send paths read the shared
 * posts* fields, call sendReplyBefore, and finish in sendReplayFinished, which resets the draft on
 * success. The picture and sound panels are inflated from ViewStubs on first use and resize the
 * web view in place of the soft keyboard. EventBus is registered in onCreate and unregistered in
 * onDestroy, and delivers the images picked in SelectImageActivity.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SelectImageActivity;
import com.quavivik.hjclass.activity.message.HJCordovaChromeClient;
import com.quavivik.hjclass.adapter.model.BaseModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.STReplayLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.LoadingBar;
import com.quavivik.hjclass.widgets.PhotoSelectView;
import com.quavivik.hjclass.widgets.SoundRecordView;
import com.quavivik.widget.ClassAlertDialog;
import com.mato.sdk.proxy.Proxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.AccountManager2;
import o.ActivityNavigator;
import common.ApiUrls;
import o.AppLogger;
import o.CdnConfig;
import org.greenrobot.eventbus.EventBus;
import common.FileUtils;
import common.HttpUtils;
import o.ReplyRequestBuilder;
import o.SpannableUtils;
import org.greenrobot.eventbus.Subscribe;
import common.SwipeTouchListener;
import o.UserAgentUtils;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the CordovaInterface for its own web view and as the listener for its views, text box,
 * recorder, picture panel and loader, so most callbacks end up in this one object and share its
 * fields.
 */
public class ForumsDetailActivity extends BaseSherlockFragmentActivity implements CordovaInterface, View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, TextWatcher, SoundRecordView.RecordListener, PhotoSelectView.AddImageListener,
        LoaderManager.LoaderCallbacks<BaseModel>, PhotoSelectView.ExtendViewStatusListener {

    /**
     * Intent extra holding the thread URL; if it is missing, getData finishes the activity before
     * any layout is set.
     */
    public static final String DISCUSS_DETAIL_URL = "discuss_detail_url";

    /**
     * Intent extra holding the topic id as a long; when it is absent the default -1 becomes the
     * string "-1", which selects the plain reply path everywhere topicId is tested.
     */
    public static final String DISCUSS_DETAIL_ST_TOPICID = "discuss_detail_st_topicid";

    public final static String TAG = "ForumsDetailActivity";

    /**
     * Static and false, so every block it guards only logs when it is changed in code.
     */
    private static boolean DEBUG = false;

    /**
     * Handed to Cordova through getThreadPool; the pool grows with demand and reuses idle threads.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * When true, setWebAndReplyViewVisibility never shows the reply bar, and initView skips the
     * sending tip and the initial send and reply-level setup.
     */
    private boolean isExperience;

    /**
     * Thread URL from the intent; sendReplay reads path segment 0 as the class id and segment 2 as
     * the posts id.
     */
    private String urlString;

    private CordovaWebView cwv;

    private LoadingBar loadingBar;

    private EditText replayEditText;

    private TextView sendReplay;

    private SoundRecordView sound;

    private PhotoSelectView pic;

    private View soundRedDot;

    private TextView loadingView;

    private TextView picNumText;

    private View picRedDot;

    private View refresh;

    private View error_page;

    private View loading_page;

    /**
     * Trimmed reply text captured when sending; set to null after a successful reply.
     */
    private String postsText = "";

    /**
     * Post being answered; filled by doReplay, doSTReplay or sendReplay and cleared to "" on
     * success, and an empty value or "0" keeps the reply at level one.
     */
    private String postsId = "";

    private String topicId = "";

    private String classId;

    private String postsAnswerId = "";

    /**
     * Base64 content of each picked image wrapped in double quotes; index i matches the quoted
     * file extension at index i of postsImageTypes.
     */
    private String[] postsImages = new String[0];

    private String[] postsImageTypes = new String[0];

    /**
     * Base64 of the recorded sound, or "" when there is none.
     */
    private String postsAudio = "";

    /**
     * True from sendReplyBefore until a result is handled; while true, exit asks before leaving,
     * and sendReplayFinished drops any result that arrives once it is false.
     */
    private boolean sending;

    /**
     * Path of the finished recording, or null when there is none; the file is deleted after a
     * successful send and in onDestroy.
     */
    private String soundPath;

    /**
     * Keyboard height measured just before a panel replaces the keyboard.
     */
    private int keyboadHeight;

    /**
     * Web view height measured while the keyboard was showing; stays 0 until a panel has opened
     * once over the keyboard.
     */
    private int contentHeight;

    private int minHeight;

    private View ll_reply_container;

    private View bbsSoundView;

    private View bbsPicView;

    /**
     * Set by onReceivedError and reset only by loadWebsite, so onPageFinished, which still runs
     * after an error, keeps showing the error page.
     */
    private boolean isLoadingError;

    /**
     * "0" for a reply to the topic and "1" for a reply to a post; passed to STReplayLoader.
     */
    private String replyLevel;

    /**
     * EventBus is registered before getData, so even when getData finishes the activity early, the
     * unregister in onDestroy has a matching registration.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        if (getData()) {
            return;
        }
        // initView must run first, because addListeners attaches to the views it finds and
        // initLocalData loads the page into the web view it configured.
        setContentView(R.layout.activity_forums_detail);
        initView();
        addListeners();
        initLocalData();
    }

    /**
     * The proxy is hooked into the web view only when CdnConfig reports it enabled for the
     * application context.
     */
    private void initCdnConfig() {
        if (CdnConfig.isEnabled(MainApplication.getContext())) {
            Proxy.supportWebview(getActivity());
        }
    }

    private void initLocalData() {
        initCdnConfig();
        loadWebsite();
        // 250dp in pixels
        minHeight = (int) (getResources().getDisplayMetrics().density * 250.0F + 0.5);
    }

    /**
     * Builds the page URL by putting the encoded token and the encoded thread URL into
     * FORUM_DETAIL_FORMAT and loads it, or shows the error page straight away when there is no
     * network; the refresh button calls it again.
     */
    private void loadWebsite() {
        isLoadingError = false;
        String tokenString = "";
        try {
            // UTF-8 is a charset Java must support, so the catch only satisfies the checked
            // exception; if it did fire, the token would stay "".
            tokenString = URLEncoder.encode(AccountManager2.getToken(this), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String loadString = "";
        try {
            loadString = URLEncoder.encode(urlString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This local urlString shadows the field, so the field keeps the raw thread URL that
        // sendReplay parses later.
        String urlString = String.format(ApiUrls.FORUM_DETAIL_FORMAT, tokenString, loadString);
        if (DEBUG) {
            Log.e(TAG, "loadString = " + loadString);
        }
        if (AccountManager2.isNetworkAvailable(getActivity())) {
            cwv.loadUrl(urlString);
        } else {
            setWebAndReplyViewVisibility(View.INVISIBLE);
            setLoadingViewsVisibility(View.GONE);
            error_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the activity must stop, that is when there is no intent or no URL extra,
     * and has already called finish in that case. It also reads the experience flag and topic id,
     * and initialises the Cordova Config before initView creates the web view.
     */
    private boolean getData() {
        Intent intent = getIntent();
        if (intent == null || intent.getStringExtra(DISCUSS_DETAIL_URL) == null) {
            finish();
            return true;
        }
        urlString = intent.getStringExtra(DISCUSS_DETAIL_URL);
        isExperience = intent.getBooleanExtra("isExperience", false);
        topicId = "" + intent.getLongExtra(DISCUSS_DETAIL_ST_TOPICID, -1);
        Config.init(this);
        return false;
    }

    private void initWebViewSetting() {
        cwv.setWebViewClient(new CordovaWebViewClient(this, cwv) {

            // Every page start, including the reload after a successful reply, hides the web view
            // and reply bar behind the loading views.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoadingViewsVisibility(View.VISIBLE);
                setWebAndReplyViewVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            // Shows the error page at once and sets the flag that onPageFinished checks, because
            // WebView still reports the page as finished after an error.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setWebAndReplyViewVisibility(View.INVISIBLE);
                setLoadingViewsVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);
                isLoadingError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            // The loading views go away in both cases, and isLoadingError picks whether the page
            // or the error page is shown.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoadingViewsVisibility(View.GONE);
                if (isLoadingError) {
                    setWebAndReplyViewVisibility(View.INVISIBLE);
                    error_page.setVisibility(View.VISIBLE);
                } else {
                    setWebAndReplyViewVisibility(View.VISIBLE);
                    error_page.setVisibility(View.GONE);
                }
            }
        });
        cwv.setWebChromeClient(new HJCordovaChromeClient(this, cwv) {

            // Mirrors the progress on the loading bar and hides the loading views once progress
            // passes 90, so a value of 95 removes them before onPageFinished runs.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loadingBar.setProgress(newProgress);
                if (newProgress > 90) {
                    setLoadingViewsVisibility(View.GONE);
                }
            }

        });
        WebSettings settings = cwv.getSettings();
        String ua = settings.getUserAgentString();
        try {
            // The user agent becomes the prefix, the original agent, then "/cordova/token=" with
            // the encoded token and a closing slash; if encoding throws, the original agent is
            // kept.
            ua = UserAgentUtils.getUserAgentPrefix() +  ua + "/cordova/token=" + URLEncoder.encode(AccountManager2.getToken(this), "UTF-8") + "/";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        settings.setUserAgentString(ua);
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling of mixed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    protected void setLoadingViewsVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
        loading_page.setVisibility(visibility);
    }

    /**
     * Only a VISIBLE request touches the reply bar, and only outside experience mode, where it
     * also focuses the text box; hiding affects the web view alone and leaves the bar as it was.
     */
    protected void setWebAndReplyViewVisibility(int visibility) {
        if (!isExperience && View.VISIBLE == visibility) {
            ll_reply_container.setVisibility(visibility);
            replayEditText.requestFocus();
        }
        cwv.setVisibility(visibility);
    }

    /**
     * Binds every view, then hides the reply bar until the first page finishes; initWebViewSetting
     * runs last because it needs cwv and loadingBar.
     */
    private void initView() {
        cwv = (CordovaWebView)findViewById(R.id.webview);
        loadingBar = (LoadingBar)findViewById(R.id.loading_bar);
        replayEditText = (EditText)findViewById(R.id.forum_replay);
        sendReplay = (TextView)findViewById(R.id.send_replay);
        soundRedDot = findViewById(R.id.sound_red_dot);
        picRedDot = findViewById(R.id.pic_red_dot);
        error_page = findViewById(R.id.error_page);
        loading_page = findViewById(R.id.loading_page);
        refresh = findViewById(R.id.refresh);
        ll_reply_container = findViewById(R.id.ll_reply_container);
        picNumText = (TextView)findViewById(R.id.pic_number_txt);
        bbsSoundView = findViewById(R.id.bbs_sound);
        bbsPicView = findViewById(R.id.bbs_pic);
        if (!isExperience) {
            // loadingView exists only outside experience mode, and sendReplyBefore relies on it.
            initLoadingView();
            disableSendReplay();
            oneLevelReply();
        }
        ll_reply_container.setVisibility(View.GONE);
        initWebViewSetting();
    }

    @Override
    public void addListeners() {
        super.addListeners();
        replayEditText.setOnFocusChangeListener(this);
        replayEditText.setOnClickListener(this);
        cwv.setOnTouchListener(this);
        cwv.setOnClickListener(this);
        replayEditText.addTextChangedListener(this);
        bbsSoundView.setOnFocusChangeListener(this);
        bbsPicView.setOnFocusChangeListener(this);
        bbsPicView.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    /**
     * Adds the sending tip straight to the window's decor FrameLayout, centred, so it floats above
     * the whole layout instead of sitting inside it.
     */
    private void initLoadingView() {
        loadingView = (TextView)LayoutInflater.from(this).inflate(R.layout.bbs_loading_tip, null);
        FrameLayout root = (FrameLayout)ForumsDetailActivity.this.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        root.addView(loadingView, params);
    }

    /**
     * Expects the post id at index 0, the answer id at index 1 and a name at index 2. The text box
     * becomes the reply prefix, the name and a colon, the form that isTwoLevelreply recognises,
     * with the caret at the end and the keyboard shown. The work is posted to the UI thread, and a
     * missing element or other exception is only printed.
     */
    public void doReplay(final JSONArray params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    postsId = params.getString(0);
                    postsAnswerId = params.getString(1);
                    String argeString = params.getString(2);
                    replayEditText.setText(getString(R.string.forums_replay) + argeString + ":");
                    replayEditText.requestFocus();
                    replayEditText.setSelection(replayEditText.getEditableText().length());
                    InputMethodManager imm = (InputMethodManager)ForumsDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(replayEditText, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setTopicId(String topicid) {
        this.topicId = topicid;
    }

    /**
     * Like doReplay, but index 0 also replaces topicId and the name moves to index 3;
     * twoLevelReply runs before setText, and setText then triggers onTextChanged, which checks the
     * level again.
     */
    public void doSTReplay(final JSONArray params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    topicId = params.getString(0);
                    postsId = params.getString(1);
                    postsAnswerId = params.getString(2);
                    Log.d("z1", "二级回复参数:topicId:" + topicId + ",postsId:" + postsId + ",postsAnswerId:" + postsAnswerId);
                    String argeString = params.getString(3);
                    twoLevelReply();
                    replayEditText.setText(getString(R.string.forums_replay) + argeString + ":");
                    replayEditText.requestFocus();
                    replayEditText.setSelection(replayEditText.getEditableText().length());
                    InputMethodManager imm = (InputMethodManager)ForumsDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(replayEditText, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both panels are null until their ViewStub is first inflated, hence the null checks here and
     * in setSoundGone.
     */
    private void setPicGone() {
        if (pic != null) {
            pic.setVisibility(View.GONE);
        }
    }

    private void setSoundGone() {
        if (sound != null) {
            sound.setVisibility(View.GONE);
        }
    }

    /**
     * Focus on the sound or picture button acts as a click on it; focus on the text box gives the
     * web view back its flexible height and closes both panels so the keyboard can take their
     * place.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.bbs_sound:
                    onClick(bbsSoundView);
                    break;
                case R.id.bbs_pic:
                    onClick(bbsPicView);
                    break;
                case R.id.forum_replay:
                    unLockContainerHeight();
                    setSoundGone();
                    setPicGone();
                    break;
            }
        }
    }

    /**
     * A touch on an unfocused view hides the keyboard and both panels and moves focus to that
     * view; returning false lets the web view still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (DEBUG) {
            Log.d(TAG, "v = " + v.hasFocus());
        }
        if (!v.hasFocus()) {
            unLockContainerHeight();
            hideSoftInput(replayEditText);
            setSoundGone();
            setPicGone();
            v.requestFocus();
        }
        return false;
    }

    /**
     * The send button picks the path by topicId: "-1" uses sendReplay, and any other id logs an
     * analytics event and uses sendSTReplay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back_ib:
                exit();
                break;
            case R.id.send_replay:
                if ("-1".equals(topicId)) {
                    sendReplay();
                } else {
                    BIUtils.onForumSTReplySend(this);
                    sendSTReplay();
                }
                break;
            case R.id.refresh:
                loadWebsite();
                break;
            case R.id.forum_replay:
                unLockContainerHeight();
                setSoundGone();
                setPicGone();
                break;
            case R.id.bbs_pic:
                doOnPicBtnClicked();
                break;
            case R.id.bbs_sound:
                doOnSoundBtnClicked();
                break;
        }
    }

    /**
     * Shows the picture panel where the keyboard was. If the keyboard is up, its height and the
     * web view's height are stored and the keyboard is hidden. With minHeight 750, a 900 pixel
     * keyboard locks the web view to the stored height and lets the panel fill the rest. A 600
     * pixel keyboard gives the panel 750 pixels instead.
     */
    private void doOnPicBtnClicked() {
        if (pic == null) {
            ViewStub viewstub = (ViewStub)findViewById(R.id.stub_pic_picker);
            pic = (PhotoSelectView)viewstub.inflate();
            pic.setAddImageListener(this);
            pic.setExtendViewStatusListener(this);
        }
        // The panel is reset on every open, then set to two-level or one-level mode to match the
        // current draft.
        pic.reset();
        if (isTwoLevelreply()) {
            pic.setTwoLevelMode();
        } else {
            pic.setOneLevelMode();
        }
        setSoundGone();
        if (!"-1".equals(topicId)) {
            BIUtils.onForumSTPicClick(this);
        }
        if (SpannableUtils.isKeyboardShowing(this)) {
            keyboadHeight = SpannableUtils.getKeyboardHeight(this);
            hideSoftInput(replayEditText);
            contentHeight = cwv.getHeight();
        }
        // contentHeight is 0 until a panel has once opened over the keyboard, and then this falls
        // to the fixed-height branch.
        if (contentHeight != 0 && keyboadHeight > minHeight) {
            lockContainerHeight(contentHeight);
            ((LinearLayout.LayoutParams)pic.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
            pic.getParent().requestLayout();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pic.getLayoutParams();
            params.height = minHeight;
            // If the keyboard still reports showing, the web view is held at the stored height and
            // the panel appears 200 ms later. This return also skips the picture-shown analytics
            // event.
            if (SpannableUtils.isKeyboardShowing(this)) {
                lockContainerHeight(contentHeight);
                pic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unLockContainerHeight();
                        pic.setVisibility(View.VISIBLE);
                        pic.getParent().requestLayout();
                    }
                }, 200);
                return;
            }
        }
        pic.setVisibility(View.VISIBLE);
        BIUtils.onForumPicShow(this);
    }

    /**
     * Same keyboard and height handling as doOnPicBtnClicked, applied to the sound recorder panel,
     * which is created once and then reused without a reset.
     */
    private void doOnSoundBtnClicked() {
        if (sound == null) {
            ViewStub viewstub = (ViewStub)findViewById(R.id.stub_sound_recoder);
            sound = (SoundRecordView)viewstub.inflate();
            sound.setSoundRecordlistener(this);
        }
        if (!"-1".equals(topicId)) {
            BIUtils.onForumSTSoundClick(this);
        }
        setPicGone();
        if (SpannableUtils.isKeyboardShowing(this)) {
            keyboadHeight = SpannableUtils.getKeyboardHeight(this);
            hideSoftInput(replayEditText);
            contentHeight = cwv.getHeight();
        }
        if (contentHeight != 0 && keyboadHeight > minHeight) {
            lockContainerHeight(contentHeight);
            ((LinearLayout.LayoutParams)sound.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
            sound.getParent().requestLayout();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)sound.getLayoutParams();
            params.height = minHeight;
            if (SpannableUtils.isKeyboardShowing(this)) {
                lockContainerHeight(contentHeight);
                sound.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unLockContainerHeight();
                        sound.setVisibility(View.VISIBLE);
                        sound.getParent().requestLayout();
                    }
                }, 200);
                return;
            }
        }

        sound.setVisibility(View.VISIBLE);
        BIUtils.onForumSoundShow(this);
    }

    /**
     * Back goes through exit, which may ask for confirmation, and the key is reported as handled;
     * the UI thread sleeps 100 ms before that.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemClock.sleep(100);
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While sending, asks whether to leave anyway. With an empty draft, leaves at once. With any
     * draft, asks whether to drop it; "drop" finishes and "continue" only closes the dialog.
     */
    private void exit() {
        if (sending) {
            final ClassAlertDialog cancelSendingDialog = new ClassAlertDialog(this);
            cancelSendingDialog.setMessage(getString(R.string.forums_cancel_sending));
            cancelSendingDialog.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSendingDialog.dismiss();
                }
            });
            cancelSendingDialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finished();
                    cancelSendingDialog.dismiss();
                }
            });
            cancelSendingDialog.show();
            return;
        } else {
            // A draft counts as empty when the trimmed text is blank, no recording exists and the
            // picture panel is absent or holds no images.
            if (TextUtils.isEmpty(replayEditText.getEditableText().toString().trim()) && soundPath == null
                    && (pic == null || pic.getImagePaths() == null || pic.getImagePaths().size() <= 0)) {
                finished();
                return;
            } else {
                final ClassAlertDialog cancelReplyDialog = new ClassAlertDialog(this);
                cancelReplyDialog.setMessage(getString(R.string.forums_cancel_replay));
                cancelReplyDialog.setLeftButton(getString(R.string.forums_drop), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelReplyDialog.dismiss();
                        finished();
                    }
                });
                cancelReplyDialog.setRightButton(getString(R.string.forums_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelReplyDialog.dismiss();
                    }
                });
                cancelReplyDialog.show();
                return;
            }
        }
    }

    /**
     * Finishes with the navigator's exit animation, which every exit path here uses.
     */
    private void finished() {
        finish();
        ActivityNavigator.exitAnimation(this);
    }

    /**
     * The recorder is released whenever the activity stops, not only on destroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (sound != null) {
            sound.release();
        }
    }

    /**
     * Clearing sending makes a late result from the task or loader return early in
     * sendReplayFinished. Errors from tearing down the Cordova view are only printed, so the
     * unregister and the deletion of the recording still run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sending = false;
        try {
            if (cwv != null) {
                cwv.handleDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        FileUtils.deleteFile(soundPath);
    }

    /**
     * A fixed height with weight 0 pins the web view so a panel below gets the remaining space;
     * callers request the layout pass themselves.
     */
    private void lockContainerHeight(int paramInt) {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.cwv.getLayoutParams();
        localLayoutParams.height = paramInt;
        localLayoutParams.weight = 0.0F;
    }

    /**
     * Weight 1 lets the web view stretch again; the height set by lockContainerHeight is left in
     * place.
     */
    private void unLockContainerHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.cwv.getLayoutParams();
        params.weight = 1.0F;
    }

    private void hideSoftInput(View paramView) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
    }

    /**
     * Empty, so a Cordova plugin that starts an activity for a result gets no callback;
     * setActivityResultCallback below is empty as well.
     */
    @Override
    public void startActivityForResult(CordovaPlugin arg0, Intent arg1, int arg2) {
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin arg0) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Answers every Cordova message with null, logging it only in debug builds.
     */
    @Override
    public Object onMessage(String arg0, Object arg1) {
        if (DEBUG) {
            Log.d(TAG, "onMessage " + arg1);
        }
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Send is enabled when the trimmed text is non-blank or a recording exists; pictures are not
     * checked here. On the topic path the text also sets the level: text starting with the reply
     * prefix and a postsId other than "" or "0" means level two, so deleting the prefix returns to
     * level one.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s.toString().trim()) && !(soundRedDot.getVisibility() == View.VISIBLE)) {
            disableSendReplay();
        } else {
            enableSendReplay();
        }
        if (!"-1".equals(topicId)) {
            if (!(s.toString().startsWith(getString(R.string.forums_replay))) || TextUtils.isEmpty(postsId)
                    || "0".equals(postsId)
) {
                oneLevelReply();
            } else {
                twoLevelReply();
            }
        }
    }

    private void oneLevelReply() {
        replyLevel = "0";
        bbsSoundView.setEnabled(true);
        bbsPicView.setEnabled(true);
    }

    /**
     * Level-two replies turn off the sound and picture buttons, and sendSTReplay then needs only
     * text or a recording.
     */
    private void twoLevelReply() {
        replyLevel = "1";
        bbsSoundView.setEnabled(false);
        bbsPicView.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void enableSendReplay() {
        sendReplay.setTextColor(Color.WHITE);
        sendReplay.setEnabled(true);
    }

    private void disableSendReplay() {
        sendReplay.setTextColor(getResources().getColor(R.color.bbs_send_replay_disable));
        sendReplay.setEnabled(false);
    }

    /**
     * Needs a network and either text or a recording. restartLoader with id 0 throws away any
     * earlier loader, so onCreateLoader runs again and takes the current draft on every send.
     */
    private void sendSTReplay() {
        if (!AccountManager2.isNetworkAvailable(getActivity())) {
            HJToast.makeText(getActivity(), getResources().getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        String replyText = replayEditText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(replyText) && !(soundRedDot.getVisibility() == View.VISIBLE)) {
            return;
        }
        postsText = replyText;
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Needs a network and text, a recording or at least one picture. For a thread URL with the
     * path "/12/x/34", classId becomes "12", and unless the draft is a level-two reply, postsId
     * and postsAnswerId both become "34". Too few segments throws, which is printed, and nothing
     * is sent.
     */
    private void sendReplay() {
        if (!AccountManager2.isNetworkAvailable(getActivity())) {
            HJToast.makeText(getActivity(), getResources().getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        String replyText = replayEditText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(replyText) && !(soundRedDot.getVisibility() == View.VISIBLE) && (pic == null || pic.getImagePaths().size() <= 0)) {
            return;
        }
        postsText = replyText;
        try {
            Uri uri = Uri.parse(urlString);
            List<String> segments = uri.getPathSegments();
            Log.d(TAG, Arrays.toString(segments.toArray()));
            classId = segments.get(0);
            if (!isTwoLevelreply()) {
                postsId = postsAnswerId = segments.get(2);
            }
            new SendReplyTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the trimmed text starts with the reply prefix and both postsId and
     * postsAnswerId are non-empty.
     */
    private boolean isTwoLevelreply() {
        String replyText = replayEditText.getEditableText().toString().trim();
        return replyText.startsWith(getString(R.string.forums_replay)) && !TextUtils.isEmpty(postsId) && !TextUtils.isEmpty(postsAnswerId);
    }

    /**
     * Encodes the audio and images and marks the send as started before the loader is built,
     * because the loader receives the field values as they are at this point.
     */
    @Override
    public Loader<BaseModel> onCreateLoader(int id, Bundle bundle) {
        getAudioAndPicsData();
        sendReplyBefore();
        return new STReplayLoader(this, topicId, postsId, postsAnswerId, postsText, replyLevel, postsImages, postsImageTypes, postsAudio);
    }

    /**
     * Only non-null results reach sendReplayFinished.
     */
    @Override
    public void onLoadFinished(Loader<BaseModel> loader, BaseModel data) {
        if (data == null) {
            return;
        }
        sendReplayFinished(data);
    }

    @Override
    public void onLoaderReset(Loader<BaseModel> loader) {
    }

    /**
     * Reports result code 102 to the caller and closes the screen.
     */
    public void doSTTopicDelete(JSONArray params) {
        this.setResult(102);
        finish();
    }

    /**
     * The owner-only flag changes only when the panel reports input. The picture dot then shows
     * while owner-only is set or any image is picked.
     */
    @Override
    public void OnExtendViewStatusChange(boolean somethingInput, boolean changeOwnerOnlyIcon) {
        if (somethingInput)
            isOwnerOnly = changeOwnerOnlyIcon;
        if (!isOwnerOnly && pic.getImagePaths().size() <= 0) {
            picRedDot.setVisibility(View.INVISIBLE);
        } else {
            picRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the send as in progress, shows the sending tip and disables the button so the reply
     * cannot be sent twice.
     */
    private void sendReplyBefore() {
        sending = true;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setText(R.string.forums_sending);
        disableSendReplay();
    }

    /**
     * A null from the Base64 encoder becomes "" so the request never carries a null audio field.
     * When the picture panel was never opened, the image arrays keep whatever they last held.
     */
    private void getAudioAndPicsData() {
        if (soundPath != null) {
            postsAudio = SpannableUtils.encodeFileToBase64(soundPath);
            if (DEBUG) {
                Log.d(TAG, "postsAudio = " + postsAudio);
            }
        }
        if (postsAudio == null) {
            postsAudio = "";
        }
        if (pic != null) {
            List<String> picsPaths = pic.getImagePaths();
            if (picsPaths != null && picsPaths.size() > 0) {
                localImages(picsPaths);
            } else {
                postsImages = new String[0];
                postsImageTypes = new String[0];
            }
        }
    }

    private void localImages(List<String> paths) {
        int number = paths.size();
        postsImages = new String[number];
        postsImageTypes = new String[number];
        for (int i = 0; i < number; i++) {
            String uri = Uri.parse(paths.get(i)).getPath();
            String base = SpannableUtils.encodeFileToBase64(uri);
            postsImages[i] = "\"" + base + "\"";
            postsImageTypes[i] = "\"" + uri.substring(uri.lastIndexOf(".") + 1) + "\"";
        }
    }

    /**
     * Accepts a BaseModel from the loader or an Integer status from the task, and status 0 is
     * success in both. Success reloads the page, shows the success tip and clears the draft.
     * Failure shows the fail tip, with the server message for a BaseModel, and re-enables send
     * when a draft remains. The tip hides after 1000 ms.
     */
    private void sendReplayFinished(final Object result) {
        if (isFinishing()) {
            return;
        }
        if (!sending) {
            return;
        }
        if (result != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result instanceof BaseModel) {
                        if (((BaseModel)result).status == 0) {
                            cwv.reload();
                            loadingView.setText(R.string.forums_replay_succ);
                            resetSuccessUI();
                        } else {
                            loadingView.setText(getResources().getString(R.string.forums_replay_fail) + ":" + ((BaseModel)result).message);
                            resetFailedUI();
                        }
                    } else {
                        if (0 == (Integer)result) {
                            cwv.reload();
                            loadingView.setText(R.string.forums_replay_succ);
                            resetSuccessUI();
                        } else {
                            loadingView.setText(R.string.forums_replay_fail);
                            resetFailedUI();
                        }
                    }
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
            sending = false;
        }
    }

    /**
     * Clears text, recording, pictures and reply target. Emptying the text box makes onTextChanged
     * disable send again.
     */
    protected void resetSuccessUI() {
        replayEditText.setText("");
        soundRedDot.setVisibility(View.INVISIBLE);
        if (pic != null) {
            pic.clearImages();
        }
        FileUtils.deleteFile(soundPath);
        postsText = null;
        postsAudio = null;
        soundPath = null;
        postsAnswerId = "";
        postsId = "";
        postsImages = new String[0];
        postsImageTypes = new String[0];
        if (sound != null) {
            sound.reset();
        }
        hideSoftInput(replayEditText);
    }

    /**
     * Send is re-enabled only while text or a recording remains to retry with.
     */
    protected void resetFailedUI() {
        if (TextUtils.isEmpty(replayEditText.getText().toString().trim()) && TextUtils.isEmpty(soundPath)) {
            return;
        }
        enableSendReplay();
    }

    /**
     * A finished recording alone is enough to enable send, and the red dot marks it.
     */
    @Override
    public void soundRecordSusses(String soundPath) {
        this.soundPath = soundPath;
        if (DEBUG) {
            AppLogger.log(TAG, "soundPath = " + this.soundPath);
        }
        soundRedDot.setVisibility(View.VISIBLE);
        enableSendReplay();
    }

    /**
     * Send is disabled only if the text box is blank, because typed text still allows sending.
     */
    @Override
    public void soundRecordReset() {
        soundPath = null;
        soundRedDot.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(replayEditText.getText().toString().trim())) {
            disableSendReplay();
        }
    }

    @Override
    public void soundRecordError(int errorCode, String description) {
        soundPath = null;
        soundRedDot.setVisibility(View.INVISIBLE);
    }

    /**
     * Plain reply path. onPreExecute runs on the UI thread and marks the send as started, the
     * request runs in the background, and the status comes back to sendReplayFinished on the UI
     * thread.
     */
    private class SendReplyTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendReplyBefore();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return requestReply(params);
        }

        protected void onPostExecute(Integer result) {
            notifyReplyResult(result);
        };

        /**
         * Reads the shared draft fields from the background thread and posts them with the
         * owner-only flag as 1 or 0. Any failure, including a response that is not JSON or has no
         * integer "status", yields -1, which sendReplayFinished treats as failure.
         */
        protected Integer requestReply(Void... arg0) {
            try {
                getAudioAndPicsData();
                String paramsJson = HttpUtils.encodeParams(ReplyRequestBuilder.build(ForumsDetailActivity.this, classId, postsId, postsAnswerId, postsText,
                        postsImages, postsImageTypes, postsAudio, isOwnerOnly ? 1 : 0));
                Log.d("z1", "taolunqu huifu jsonParams = " + paramsJson);
                String result = HttpUtils.post(ApiUrls.REPLY_URL, paramsJson);
                Log.d("z1", "taolunqu huifu result = " + result);
                if (DEBUG) {
                    Log.d(TAG, "jsonParams = " + paramsJson);
                    Log.d(TAG, "result = " + result);
                }
                JSONObject ins = new JSONObject(result);
                return ins.getInt("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        protected void notifyReplyResult(final Integer result) {
            super.onPostExecute(result);
            sendReplayFinished(result);
        }
    }

    /**
     * Every touch reaches the swipe detector before normal dispatch, so swipes are seen even when
     * a child view such as the web view consumes the events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    // Swiping right leaves the page unless the picture picker is open
    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        // The swipe leaves through exit, so a draft or an active send still triggers the
        // confirmation dialog.
        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            if (pic == null || pic.getVisibility() != View.VISIBLE) {
                exit();
            }
        }

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }
    };
    /**
     * Set by the picture panel, sent as 1 or 0 with a plain reply, and keeps the picture dot and
     * send button on even with no images.
     */
    private boolean isOwnerOnly;

    /**
     * Opens the image picker; the chosen image returns through EventBus to onEvent rather than
     * through an activity result.
     */
    @Override
    public void addImageListener() {
        SelectImageActivity.start(this);
    }

    /**
     * The count text is hidden in both branches. With no images and owner-only off, send is
     * disabled only if there is also no text and no recording; otherwise it is enabled.
     */
    @Override
    public void onImageNumberChange(int imageNum) {
        if (imageNum == 0 && !isOwnerOnly) {
            picNumText.setVisibility(View.INVISIBLE);
            picRedDot.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(replayEditText.getText().toString().trim()) && soundRedDot.getVisibility() != View.VISIBLE) {
                disableSendReplay();
            }
        } else {
            picNumText.setVisibility(View.INVISIBLE);
            picRedDot.setVisibility(View.VISIBLE);
            enableSendReplay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectImageActivity.ImageSelectEvent event) {
        if (event == null || TextUtils.isEmpty(event.path)) {
            return;
        }
        pic.addImage("file://" + event.path);
    }

}
