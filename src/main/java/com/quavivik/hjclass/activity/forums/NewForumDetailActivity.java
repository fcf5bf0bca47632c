/*
 * Shows a forum thread in a web view fragment and lets the user compose and post a reply made of
 * text, an optional sound recording and optional images. The thread URL arrives as an intent extra
 * and is loaded into an X5JSWebViewFragment whose JavaScript bridge calls doReplay to open the
 * reply bar for a specific answer. sendReplay reads the class and post ids from the URL path,
 * encodes the attachments on an IO thread, posts them, and sendReplayFinished either clears or
 * keeps the draft depending on the returned status. The reply ids, the recording path, the
 * `sending` flag and the visibility of the red-dot views are shared state that the listeners read
 * to decide whether sending is allowed.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SelectImageActivity;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.PhotoSelectView;
import com.quavivik.hjclass.widgets.SoundRecordView;
import com.quavivik.widget.ClassAlertDialog;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import java.util.List;

import common.ApiUrls;
import o.AccountManager2;
import common.AppLogger;
import o.AppPreferences;
import o.ActivityNavigator;
import common.AudioFileUtils;
import org.greenrobot.eventbus.EventBus;
import common.ForumJsonUtils;
import common.ForumPresenter;
import common.ForumRequestParams;
import o.ObserverAdapter;
import o.PreferenceKeys;
import common.RequestUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import o.SpannableUtils;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own listener for the reply field, the sound and picture buttons, the inflated record
 * and photo panels, and the forum presenter.
 */
public class NewForumDetailActivity extends BaseActivity implements OnClickListener,
        OnFocusChangeListener,TextWatcher,
        SoundRecordView.RecordListener, PhotoSelectView.AddImageListener, PhotoSelectView.ExtendViewStatusListener, ForumPresenter.KeyboardListener {

    public static final java.lang.String TAG = "NewForumDetailActivity";

    /**
     * Intent extra key for the thread URL; start() writes it and getData() reads it.
     */
    public static final String NEW_FORUM_DETAIL_URL = "new_forum_detail_url";
    private String urlString;
    private X5JSWebViewFragment jsWebViewFragment;

    private View btnBack;

    private View bbsSoundView, bbsPicView;
    private EditText replayEditText;
    private TextView sendReplay, picNumText;

    private View ll_reply_container;

    private PhotoSelectView pic;
    private SoundRecordView sound;
    private View webContainer;
    private View soundRedDot, picRedDot;

    /**
     * postsId and postsAnswerId start as "" so that isTwoLevelReply treats a fresh screen as a
     * top-level reply; doReplay fills them and resetSuccessUI clears them again.
     */
    private String postsText = "", postsId = "",postsAnswerId = "", classId, soundPath;

    /**
     * 每项为带引号的编码后图片内容
     */
    private String[] postsImages = new String[0];
    /**
     * Parallel to postsImages: index i holds the quoted file extension of image i.
     */
    private String[] postsImageTypes = new String[0];
    /**
     * Base64 of the recording, or "" when there is none; it is nulled after a successful send but
     * reset to "" by getReplyAudioAndPicsData before the next request is built.
     */
    private String postsAudio = "";
    private CommonLoadingWidget loadingView;
    /**
     * Static and false, so the logging blocks it guards in getReplyAudioAndPicsData and
     * soundRecordSusses do not run.
     */
    private static boolean DEBUG = false;
    /**
     * True from sendReplyBefore until sendReplayFinished; exit() asks before leaving while it is
     * set, and sendReplayFinished ignores results once it is false.
     */
    private boolean sending;
    private String replyLevel;

    private boolean isLzOnly;
    private boolean isBest;
    /**
     * Lets onResume skip the first call after onCreate, when the fragment has only just started
     * loading the page.
     */
    private boolean isOnCreate;
    private final int SHOW_LZONLY = 0x2b5c;
    /**
     * Never reassigned in this class, so the picture branch of onClick calls showPanel on every
     * click.
     */
    private int showWitchExtendView = SHOW_LZONLY;

    private boolean isFirstSetBest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before the URL check, so even an activity that finishes at
        // once is registered; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // getData returns true when it has already called finish(), so nothing else is set up.
        if (getData()) return;
        setContentView(R.layout.activity_new_forum_detail);
        initView();
        initLocalData();
        // Must run after initLocalData, because it attaches a touch listener to the fragment that
        // initLocalData creates.
        addListeners();
        isOnCreate = true;
    }



    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, NewForumDetailActivity.class);
        intent.putExtra(NEW_FORUM_DETAIL_URL, url);
        activity.startActivity(intent);
    }

    private void initLocalData() {
        // The ForumReplyJsEvent instance becomes the page's JavaScript bridge, which is how the
        // page opens a reply to a specific answer.
        jsWebViewFragment = X5JSWebViewFragment.newInstanse(urlString, new ForumReplyJsEvent());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_new_forum_detail_web_container, jsWebViewFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Returns true, after finishing the activity, when there is no intent or no URL extra;
     * otherwise stores the URL and returns false.
     */
    private boolean getData() {
        Intent intent = getIntent();
        if (intent == null || intent.getStringExtra(NEW_FORUM_DETAIL_URL) == null) {
            finish();
            return true;
        }
        urlString = intent.getStringExtra(NEW_FORUM_DETAIL_URL);

        return false;

    }


    private void initView() {

        replayEditText = (EditText) findViewById(R.id.forum_replay);
        sendReplay = (TextView) findViewById(R.id.send_replay);
        soundRedDot = findViewById(R.id.sound_red_dot);
        picRedDot = findViewById(R.id.pic_red_dot);
        ll_reply_container = findViewById(R.id.ll_reply_container);
        picNumText=(TextView)findViewById(R.id.pic_number_txt);
        bbsSoundView = findViewById(R.id.bbs_sound);
        bbsPicView = findViewById(R.id.bbs_pic);
        webContainer = findViewById(R.id.rl_new_forum_detail_web_container);
        btnBack=findViewById(R.id.header_left_back_ib);
        initLoadingView();
        disableSendReplay();
        // Starts in top-level mode with the sound and picture buttons enabled.
        oneLevelReply();

        // The presenter gets this activity as both context and keyboard listener; no reference to
        // it is kept here, and KeyBoardChange does nothing.
        new ForumPresenter(this, this, false);
    }
    public void addListeners(){
        replayEditText.setOnFocusChangeListener(this);
        replayEditText.setOnClickListener(this);
        replayEditText.addTextChangedListener(this);
        btnBack.setOnClickListener(this);
        bbsSoundView.setOnFocusChangeListener(this);
        bbsPicView.setOnFocusChangeListener(this);
        bbsPicView.setOnClickListener(this);
        bbsSoundView.setOnClickListener(this);
        webContainer.setOnClickListener(this);
        // The first touch on an unfocused web view closes the keyboard and both panels and moves
        // focus to the web view; returning false still lets the web view handle the touch.
        jsWebViewFragment.setWebViewOnOnTouchListener(new X5JSWebViewFragment.WebViewOnOnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!v.hasFocus()) {
                    hideSoftInput(replayEditText);
                    setSoundGone();
                    setPicGone();
                    v.requestFocus();
                }
                return false;
            }
        });
    }
    /**
     * Opens the reply bar for the answer named in the JSON. The bridge call lands here, so the
     * work is posted to the UI thread. If "postsId" or "postsAnswerId" is missing, getString
     * throws and the exception is only printed, leaving the bar visible with the ids unchanged.
     */
    public void doReplay(final String json) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String  tempReplyUserName= "";
                try {
                    ll_reply_container.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = ForumJsonUtils.parse(json);
                    postsId = jsonObject.getString("postsId");
                    postsAnswerId = jsonObject.getString("postsAnswerId");
                    if(jsonObject.has("replyUserName")){
                        tempReplyUserName = jsonObject.getString("replyUserName");
                    }
                    if(!TextUtils.isEmpty(tempReplyUserName)) {
                        // With replyUserName "Ann" the field becomes the forums_replay text
                        // followed by "Ann:", which is the prefix isTwoLevelReply later checks to
                        // keep these ids.
                        replayEditText.setText(getString(R.string.forums_replay) + tempReplyUserName + ":");
                    }else{
                        replayEditText.setText("");
                    }
                    replayEditText.requestFocus();
                    // Puts the cursor after the prefix so the user types after it.
                    replayEditText.setSelection(replayEditText.getEditableText().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(replayEditText, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The picture and sound panels are inflated from ViewStubs only on first use, so both helpers
     * tolerate a null panel.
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
                    setPicGone();
                    setSoundGone();
                    break;
                default:
                    break;
            }
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.d(TAG,"web Container hanFocus : "+v.hasFocus());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("mWebView", "----------1");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("mWebView", "----------2");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("mWebView", "----------3");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back_ib:
                exit();
                break;
            // A tap on the web area collapses the keyboard, both panels and the whole reply bar.
            case R.id.rl_new_forum_detail_web_container:
                hideSoftInput(replayEditText);
                setSoundGone();
                setPicGone();
                ll_reply_container.setVisibility(View.GONE);
                break;
            case R.id.send_replay:
                sendReplay();
                break;
            case R.id.forum_replay:
                setPicGone();
                setSoundGone();
                break;
            case R.id.bbs_sound:
                if (SpannableUtils.isKeyboardShowing(NewForumDetailActivity.this)) {
                    hideSoftInput(replayEditText);
                }
                if (sound == null) {
                    // A ViewStub can be inflated only once; the null check on `sound` makes later
                    // clicks reuse the inflated view.
                    sound = (SoundRecordView) ((ViewStub) findViewById(R.id.stub_sound_recoder)).inflate();
                    sound.setSoundRecordlistener(this);
                }
                setPicGone();
                sound.setVisibility(View.VISIBLE);
                BIUtils.onForumSoundClicked(this);
                break;
            case R.id.bbs_pic:
            	if ( SpannableUtils.isKeyboardShowing(NewForumDetailActivity.this)) {
                    hideSoftInput(replayEditText);               		            		
            	}
                if (pic == null) {
                    // Inflated once, like the sound panel; the activity receives both image-add
                    // requests and extend-option changes from it.
                    pic = (PhotoSelectView) ((ViewStub) findViewById(R.id.stub_pic_picker)).inflate();
                    pic.setAddImageListener(this);
                    pic.setExtendViewStatusListener(this);
                }
                switch (showWitchExtendView) {
                    case SHOW_LZONLY:
                    	pic.showPanel();
                    	break;

                    default:
                        break;
                }
                if (isFirstSetBest) {
                    picRedDot.setVisibility(View.GONE);
                    isFirstSetBest = false;
                    AppPreferences.getInstance(getApplicationContext()).putBoolean(PreferenceKeys.userKey(AccountManager2.getUserId(getApplicationContext())), false);
                }
                // The panel is refreshed before it is shown, and the sound panel is hidden so only
                // one panel is visible at a time.
                pic.refreshPanel();
                setSoundGone();
            	pic.setVisibility(View.VISIBLE);
                BIUtils.onForumPicClicked(this);
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through exit(), after a 100 ms sleep on the UI
        // thread.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemClock.sleep(100);
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses among three exits: a confirmation while a send is in progress, a drop-or-continue
     * dialog when trimmed text or a recording is left, and an immediate finish otherwise. Selected
     * images alone do not trigger the dialog.
     */
    private void exit() {
        // 发布中
        if (sending) {
            final ClassAlertDialog cancelDialog = new ClassAlertDialog(this);
            cancelDialog.setMessage(getString(R.string.forums_cancel_sending));
            cancelDialog.setLeftButton(getString(R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setRightButton(getString(R.string.confirm), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finished();
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.show();
        } else {
            // 发布未完成
            postsText = replayEditText.getEditableText().toString().trim();
            if (!TextUtils.isEmpty(postsText) || soundPath != null) {
                final ClassAlertDialog replyDialog = new ClassAlertDialog(this);
                replyDialog.setMessage(getString(R.string.forums_cancel_replay));
                replyDialog.setLeftButton(getString(R.string.forums_drop), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyDialog.dismiss();
                        finished();
                    }
                });
                replyDialog.setRightButton(getString(R.string.forums_continue), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyDialog.dismiss();
                    }
                });
                replyDialog.show();
            } else {
                finished();
            }
        }
    }

    /**
     * Finishes the activity and then calls ActivityNavigator.navigateBack with it.
     */
    private void finished() {
        finish();
        ActivityNavigator.navigateBack(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the recorder whenever the screen stops, if the sound panel was ever inflated.
        if (sound != null)
            sound.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate is skipped; later resumes, for example returning from
        // SelectImageActivity, reload the page.
        if (isOnCreate) {
            isOnCreate = false;
            return;
        }
        if (jsWebViewFragment != null) {
            jsWebViewFragment.refreshWebView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing `sending` makes a request that finishes after destruction return early in
        // sendReplayFinished; the recording file is deleted with the screen.
        sending = false;
        EventBus.getDefault().unregister(this);
        AudioFileUtils.delete(soundPath);
    }

    private void hideSoftInput(View v) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
                0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send is allowed when the trimmed text is non-empty or the sound red dot shows an
        // attached recording; for example, "   " with no recording disables it.
        if (!TextUtils.isEmpty(s.toString().trim()) || soundRedDot.getVisibility() == View.VISIBLE) {
            enableSendReplay();
        } else {
            disableSendReplay();
        }
    }

    private void oneLevelReply() {
        replyLevel = "0";
        bbsSoundView.setEnabled(true);
        bbsPicView.setEnabled(true);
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
     * Returns silently when there is no text, no recording and no selected image. The thread URL's
     * path segments supply the ids: for a path /A/B/C, classId is "A", and for a top-level reply
     * postsId and postsAnswerId are both "C".
     */
    private void sendReplay() {

        if (!AccountManager2.isNetworkConnected(NewForumDetailActivity.this)) {
            HJToast.makeText(NewForumDetailActivity.this, getResources().getString(R.string.networkIsUnavailable),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String content = replayEditText.getEditableText().toString().trim();
        // The sound red dot stands in for "a recording is attached" throughout this class.
        if (TextUtils.isEmpty(content) && soundRedDot.getVisibility() != View.VISIBLE && (pic == null || pic.getSelectedPaths().size() <= 0)) {
            return;
        }
        postsText = content;
        try {
            // With fewer than three path segments, list.get throws before sendReplyBefore runs, so
            // the exception is only printed and `sending` stays false.
            Uri uri = Uri.parse(urlString);
            List<String> list = uri.getPathSegments();
            Log.d(TAG, Arrays.toString(list.toArray()));
            classId = list.get(0);
            // A two-level reply keeps the ids set by doReplay, and only the class id is taken from
            // the URL.
            if (isTwoLevelReply()) {

            } else {
                postsId = list.get(2);
                postsAnswerId = postsId;
            }
            sendReplyBefore();
            // The request runs on an IO thread and the status is delivered on the main thread; a
            // failed post or a response without an integer "status" goes to onError.
            getCompositeDisposable().add(Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                            // Encoding runs on the IO thread and writes the fields that the params
                            // builder reads on the next line.
                            getReplyAudioAndPicsData();
                            String jsonParams = RequestUtils.buildParams(ForumRequestParams.build(NewForumDetailActivity.this, classId,
                                    postsId, postsAnswerId, postsText, postsImages,
                                    postsImageTypes, postsAudio, isLzOnly ? 1 : 0));
                            Log.d("z1", "taolunqu huifu jsonParams = " + jsonParams);
                            String result = RequestUtils.post(ApiUrls.FORUM_REPLY, jsonParams);
                            Log.d("z1", "taolunqu huifu result = " + result);
                            JSONObject json = new JSONObject(result);
                            // Emits a single status value and never calls onComplete.
                            emitter.onNext(json.getInt("status"));
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {

                        @Override
                        public void onNext(Object code) {
                            handleStatus((Integer) code);
                        }

                        public void handleStatus(Integer code) {
                            sendReplayFinished(code);
                        }

                        ;

                        @Override
                        public void onError(Throwable e) {
                            // -1 is not 0, so any error takes the failure path in
                            // sendReplayFinished.
                            sendReplayFinished(-1);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * This is true when the text still starts with the prefix doReplay writes and doReplay has
     * set both ids; they start as "" and are reset to "", never null.
     */
    private boolean isTwoLevelReply() {
        return replayEditText.getEditableText().toString().trim().startsWith(getString(R.string.forums_replay))
                && !TextUtils.isEmpty(postsId) && !TextUtils.isEmpty(postsAnswerId);
    }

    /**
     * Marks the send as in progress, shows the loading widget and disables the send button, so
     * another tap cannot start a second request.
     */
    private void sendReplyBefore() {
        sending = true;
        loadingView.setVisibility(View.VISIBLE);
        // sendReplayFinished later calls this with 0.
        loadingView.updateLoadingWidget(1);
        disableSendReplay();
    }

    private void getReplyAudioAndPicsData() {
        if (soundPath != null) {
            postsAudio = SpannableUtils.encodeFile(soundPath);
            if (DEBUG) {
                AppLogger.d(TAG, "postsAudio = " + postsAudio);
            }
        }
        // encodeFile may leave postsAudio null, and the request is then built with "" instead.
        if (postsAudio == null) {
            postsAudio = "";
        }

        if (pic != null) {
            List<String> paths = pic.getSelectedPaths();
            // With no selected paths, empty arrays are sent.
            if (paths != null && paths.size() > 0) {
                int size = paths.size();
                postsImages = new String[size];
                postsImageTypes = new String[size];
                for (int i = 0; i < size; i++) {
                    String originPath = Uri.parse(paths.get(i)).getPath();
                    String base64 = SpannableUtils.encodeFile(originPath);
                    postsImages[i] = "\"" + base64 + "\"";
                    // Takes the text after the last dot; a path with no dot gives lastIndexOf -1,
                    // so the whole path is used as the type.
                    postsImageTypes[i] = "\"" + originPath.substring(originPath.lastIndexOf(".") + 1) + "\"";
                }
            } else {
                postsImages = new String[0];
                postsImageTypes = new String[0];
            }
        }
    }

    /**
     * Drops the result if the activity is finishing, no send is in progress, or the status is
     * null. Called on the main thread, so runOnUiThread runs the block at once, before `sending`
     * is cleared below. Status 0 means success.
     */
    private void sendReplayFinished(final Object status) {
        if (isFinishing() || !sending || status == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A success reloads the page and clears the draft; any other code, including -1
                // from onError, keeps the draft for a retry.
                if (0 == (Integer) status) {
                    // 发布成功
                    if (jsWebViewFragment != null) {
                        jsWebViewFragment.refreshWebView();
                    }
                    HJToast.showText(R.string.forums_replay_succ);
                    resetSuccessUI();
                } else {
                    // 发布失败
                    HJToast.showText(getString(R.string.forums_replay_fail));
                    resetFailedUI();
                }
                loadingView.updateLoadingWidget(0);
            }
        });
        sending = false;
    }

    /**
     * Clears the text, the recording, the selected images and both reply ids, so the next send is
     * a top-level reply unless doReplay runs again; the recording file is deleted.
     */
    protected void resetSuccessUI() {
        replayEditText.setText("");
        soundRedDot.setVisibility(View.INVISIBLE);
        if (pic != null) {
            pic.clearSelected();
            pic.setVisibility(View.GONE);
        }
        AudioFileUtils.delete(soundPath);
        postsText = null;
        postsAudio = null;
        soundPath = null;
        postsAnswerId = "";
        postsId = "";
        postsImages = new String[0];
        postsImageTypes = new String[0];
        if (sound != null) {
            sound.reset();
            sound.setVisibility(View.GONE);
        }
        if (jsWebViewFragment != null) {
            jsWebViewFragment.refreshWebView();
        }
        hideSoftInput(replayEditText);
    }

    /**
     * Keeps the draft and re-enables send only if trimmed text or a recording is left; images
     * alone leave the button disabled.
     */
    protected void resetFailedUI() {
        if (!TextUtils.isEmpty(replayEditText.getText().toString().trim()) || !TextUtils.isEmpty(soundPath)) {
            enableSendReplay();
        }
    }

    @Override
    public void OnExtendViewStatusChange(boolean isLzOnly, boolean isChecked) {
        if (isLzOnly) {
            NewForumDetailActivity.this.isLzOnly = isChecked;
        } else {
            isBest = isChecked;
        }
        if (NewForumDetailActivity.this.isLzOnly || isBest || pic.getSelectedPaths().size() > 0) {
            picRedDot.setVisibility(View.VISIBLE);
        } else {
            picRedDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void KeyBoardChange(boolean isShow) {
    }


    private void initLoadingView() {
        loadingView = (CommonLoadingWidget) findViewById(com.quavivik.R.id.loadingView);
    }

    /**
     * Stores the recording path and shows the sound red dot, which onTextChanged, sendReplay and
     * onImageNumberChange read as "recording attached".
     */
    @Override
    public void soundRecordSusses(String path) {
        soundPath = path;
        if (DEBUG) {
            AppLogger.d(TAG, "soundPath = " + soundPath);
        }
        soundRedDot.setVisibility(View.VISIBLE);
        enableSendReplay();
    }

    @Override
    public void soundRecordReset() {
        soundPath = null;
        soundRedDot.setVisibility(View.INVISIBLE);
        // The text is checked trimmed here, so whitespace alone does not keep the send button enabled.
        if (TextUtils.isEmpty(replayEditText.getText().toString().trim())) {
            disableSendReplay();
        }
    }

    @Override
    public void soundRecordError(int stateCode, String message) {
        soundPath = null;
        soundRedDot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void addImageListener() {
        SelectImageActivity.start(this);
    }

    @Override
    public void onImageNumberChange(int number) {
        // Sending is disabled only when no images are selected, neither extend option is
        // checked, and no text or recording is left.
        if (number == 0 && !isLzOnly && !isBest) {
            picNumText.setVisibility(View.INVISIBLE);
            picRedDot.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(replayEditText.getText().toString().trim()) && soundRedDot.getVisibility() != View.VISIBLE) {
                disableSendReplay();
            }
        } else {
            // Any selected image or checked option shows the red dot and enables sending; the
            // number text stays hidden in both branches.
            picNumText.setVisibility(View.INVISIBLE);
            picRedDot.setVisibility(View.VISIBLE);
            enableSendReplay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectImageActivity.ImageEvent event) {
        if (event == null || TextUtils.isEmpty(event.path)) {
            return;
        }
        pic.addImagePath("file://" + event.path);
    }
    /**
     * JavaScript bridge handed to the web fragment; the page calls hjclass_forum_detail_reply with
     * the reply JSON, the callback argument is not used, and doReplay moves the UI work onto the
     * UI thread.
     */
    protected class ForumReplyJsEvent extends WebBrowserJSEvent {
        @JavascriptInterface
        public void hjclass_forum_detail_reply(final String json, String callback) {
            try {
                AppLogger.d(TAG, "hjclass_homework_do json : " + json);
                doReplay(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
