/*
 * Hosts a web page in a JS-enabled web view fragment and answers the calls the page makes through
 * the LearningSystemJsEvent bridge, mainly by playing a loading animation dialog, requesting class
 * task data, and then opening the class home or finishing. Bridge methods only parse the JSON into
 * a LearningSystemWebTestModel tagged with its source and callback, then post a message;
 * handleBaseMessage does the dialog, loader and web view work on the handler made by
 * createBaseHandler. A single MediaPlayerDialog is shared: it is built lazily, carries the source
 * id and a title (a callback name or class id), and its dismiss listener picks the follow-up step
 * from that id before clearing the field. Replies reach the page as scripts built by JsCallScript
 * from the callback name and loaded into the web view.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.LearningSystemWebTestModel;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.MediaPlayerDialog;

import java.util.HashMap;

import common.AppLogger;
import o.BroadcastHelper;
import common.JsCallScript;
import common.JsonHelper;
import common.JsonParser;
import o.LearningSystemCache;
import o.LoaderParamBuilder;
import o.AccountManager2;
import o.NetworkUtils2;
import o.TaskLoadResult;
import common.UrlBuilder;

/**
 * Implements the loader callbacks for the single task request loader, id 56, so onLoadFinished can
 * decide how the loading dialog ends.
 */
public class LearningSystemWebActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult> {
    private static final String TAG = "LearningSystemWebActivity";

    /**
     * Intent extra key for the page address, read back in initViews.
     */
    private static final String URL = "url_key";

    private static final String KEY_NEED_GO_TO_CLASSINDEX = "key_need_go_to_classindex";

    private static final String KEY_FROM_LESSON = "key_from_lesson";

    //向网页回传来源
    private static final int CHECK_FROM_ACTION = 6;

    //跳转至主页
    private static final int JUMP_ACTION = 3;

    //显示loading
    private static final int SHOW_LOADING_ANIMATION = 7;

    //开始loading
    private static final int START_LOADING_ANIMATION = 8;

    //结束loading
    private static final int END_LOADING_ANIMATION = 9;

    //隐藏loading
    private static final int HIDE_LOADING_ANIMATION = 10;

    //更新任务
    private static final int UPDATE_TASK = 2;

    //来自网页test_guide_loading调用
    private static final int FROM_TEST_GUIDE_LOADING = 4;

    //来自网页goto_study_action调用
    private static final int FROM_GOTO_STUDY_ACTION = 5;

    //HTML5部分向原生传递的action为结束loading
    private static final int FROM_END_LOADING_ACTION = 10;

    /**
     * Fragment showing the page, created with a LearningSystemJsEvent bridge; callJS reaches its
     * web view to run reply scripts.
     */
    private X5JSWebViewFragment jsWebViewFragment;

    /**
     * Support loader manager used to restart and then destroy the task request loader.
     */
    private LoaderManager mLoaderManager;

    /**
     * 结束时是否跳转至班级主页
     */
    private boolean needToGoClassIndex;

    /**
     * Current animation dialog, or null. generatedMedia only builds one when this is null and the
     * dismiss listener sets it back to null, so at most one exists at a time.
     */
    private MediaPlayerDialog mediaPlayerDialog;

    /**
     * Outcome of the last task request, set in onLoadFinished and sent back to the page as status
     * 1 or 0 by refreshTopicReply.
     */
    private boolean request_status = false;

    /**
     * Sent to the page as from=1 or from=0 when it calls check_from_action.
     */
    private boolean fromLesson;

    /**
     * Starts the page without adding needBack and with fromLesson false.
     */
    public static void start(Activity activity, String url, boolean needToGoClassIndex) {
        start(activity, url, needToGoClassIndex, false);
    }

    public static void start(Activity activity, String url, boolean needToGoClassIndex, boolean needToBack) {
        start(activity, url, needToGoClassIndex, needToBack, false);
    }

    /**
     * Does nothing for a null activity or an empty address. A url that passes
     * SchemeActivity.validateScheme is replaced by its own url query parameter, so the page loaded
     * is the one wrapped inside the scheme link; if that parameter is absent the call returns.
     */
    public static void start(Activity activity, String url, boolean needToGoClassIndex, boolean needToBack, boolean fromLesson) {
        if (activity == null) {
            return;
        }

        if (SchemeActivity.validateScheme(url)) {
            url = Uri.parse(url).getQueryParameter("url");
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // "?" is added when there is no query, and "&" unless '?' is the last character, e.g.
        // "p?a=1" becomes "p?a=1&needBack=1" and "p?" becomes "p?needBack=1".
        if (needToBack) {
            int qIndex = url.indexOf("?");
            if (qIndex < 0) {
                url = url + "?";
            } else if (qIndex < url.length() - 1) {
                url = url + "&";
            }
            url = url + "needBack=1";
        }

        // The three extras are read back by initViews when the activity is created.
        Intent intent = new Intent(activity, LearningSystemWebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(KEY_NEED_GO_TO_CLASSINDEX, needToGoClassIndex);
        intent.putExtra(KEY_FROM_LESSON, fromLesson);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createBaseHandler runs before initViews so the handler behind sendBaseMessage exists
        // before the page can call the bridge.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learning_system_web);
        createBaseHandler();
        initViews();
    }

    private void initViews() {
        String url = getIntent().getStringExtra(URL);
        needToGoClassIndex = getIntent().getBooleanExtra(KEY_NEED_GO_TO_CLASSINDEX, false);
        fromLesson = getIntent().getBooleanExtra(KEY_FROM_LESSON, false);

        jsWebViewFragment = X5JSWebViewFragment.newInstanse(url, new LearningSystemJsEvent());
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of the change being lost if state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, jsWebViewFragment).commitAllowingStateLoss();
        mLoaderManager = getSupportLoaderManager();
    }

    /**
     * Builds the dialog with the v3 start and end animations.
     */
    private void generatedMedia() {
        generatedMedia(R.raw.learning_system_webtest_loading_start_v3, R.raw.learning_system_webtest_loading_end_v3);
    }

    /**
     * 初始化动画
     */
    private void generatedMedia(int starResId, int endResId) {
        // An existing dialog is kept, so a call asking for other animations has no effect until
        // the old dialog is dismissed and cleared.
        if (mediaPlayerDialog != null) {
            return;
        }

        mediaPlayerDialog = new MediaPlayerDialog(this, starResId, endResId);
        // Chooses the next step from the dialog id and passes the title: id 4 replies to the page
        // callback with the request status, id 5 jumps using the title as class id, id 10 replies
        // status 1; any other id only clears the field.
        mediaPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayerDialog == null) {
                    return;
                }

                switch (mediaPlayerDialog.getDialogId()) {
                    case FROM_TEST_GUIDE_LOADING: {
                        refreshTopicReply(mediaPlayerDialog.getTitle());
                        break;
                    }

                    case FROM_GOTO_STUDY_ACTION: {
                        handleJumpAction(mediaPlayerDialog.getTitle());
                        break;
                    }

                    case FROM_END_LOADING_ACTION: {
                        callWebWhenLoadingFinish(mediaPlayerDialog.getTitle());
                        break;
                    }
                }
                // Clearing here lets the next showLoading or startLoading build a fresh dialog.
                mediaPlayerDialog = null;
            }
        });
    }

    /**
     * The title depends on the source: the page callback for test guide, the class id otherwise,
     * so the dismiss listener has what it needs. New-version go-to-study calls use the v4
     * animations and every other case uses v3. If a dialog is already showing, its title and id
     * are left unchanged.
     */
    private void showLoading(LearningSystemWebTestModel model) {
        if (model == null) {
            return;
        }

        if (mediaPlayerDialog != null && mediaPlayerDialog.isShowing()) {
            return;
        }

        int from = model.getFrom();

        String title;

        if (model.getFrom() == FROM_TEST_GUIDE_LOADING) {
            title = model.getCallBack();
        } else {
            title = model.getClassId();
        }

        if (model.getFrom() == FROM_GOTO_STUDY_ACTION && model.isNewVersion()) {
            generatedMedia(R.raw.learning_system_webtest_loading_start_v4, R.raw.learning_system_webtest_loading_end_v4);
        } else {
            generatedMedia();
        }

        mediaPlayerDialog.setTitle(title);
        mediaPlayerDialog.setDialogId(from);
        mediaPlayerDialog.show();
    }

    /**
     * Runs 3000 ms after SHOW_LOADING_ANIMATION. If the dialog is still showing it calls
     * cancelDismiss on it; otherwise it goes straight to handleJumpAction with an empty class id,
     * which only finishes the activity.
     */
    private void hideLoading() {
        if (mediaPlayerDialog != null && mediaPlayerDialog.isShowing()) {
            mediaPlayerDialog.cancelDismiss();
        } else {
            handleJumpAction("");
        }
    }

    /**
     * Shows the v3 dialog without setting a title or id here; endLoading sets them later. It also
     * broadcasts close_pretest_activity.
     */
    private void startLoading() {
        if (mediaPlayerDialog != null && mediaPlayerDialog.isShowing()) {
            return;
        }

        generatedMedia();
        mediaPlayerDialog.show();

        BroadcastHelper.getInstance().send(new Intent("com.quavivik.hjclass.close_pretest_activity"));
    }

    /**
     * Only acts while a dialog is showing. Setting id 10 and the page callback makes the dismiss
     * listener reply status 1. A state of 1 calls cancelDismiss and any other value calls
     * requestDismiss.
     */
    private void endLoading(String callBack, int state) {
        if (mediaPlayerDialog == null || !mediaPlayerDialog.isShowing()) {
            return;
        }

        mediaPlayerDialog.setTitle(callBack);
        mediaPlayerDialog.setDialogId(FROM_END_LOADING_ACTION);
        if (state == 1) {
            mediaPlayerDialog.cancelDismiss();
        } else {
            mediaPlayerDialog.requestDismiss();
        }
    }

    /**
     * Loads the script string as a url in the fragment's web view. Empty input or a missing web
     * view is ignored.
     */
    private void callJS(String url) {
        AppLogger.info(TAG, "callJS, url: " + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (jsWebViewFragment != null && jsWebViewFragment.getWebView() != null) {
            jsWebViewFragment.getWebView().loadUrl(url);
        }
    }

    /**
     * Builds a status parameter on an empty base with UrlBuilder and wraps it with the callback
     * name into a script for callJS. The status is 1 only when the last request succeeded.
     */
    private void refreshTopicReply(String callBack) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }

        String status = "0";
        if (request_status) {
            status = "1";
        }
        String urlReply = UrlBuilder.create().withMode(0).withBase("").addParam("status", status).build();

        urlReply = new JsCallScript(callBack, urlReply).toScript();

        callJS(urlReply);
    }

    /**
     * Same reply as refreshTopicReply, but the status is always 1.
     */
    private void callWebWhenLoadingFinish(String callBack) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }

        String urlReply = UrlBuilder.create().withMode(0).withBase("").addParam("status", "1").build();

        urlReply = new JsCallScript(callBack, urlReply).toScript();

        callJS(urlReply);
    }

    /**
     * Only loader id 56, started by requestTaskData, is supported, and its Bundle must hold the
     * HashMap under loader_parameter. Any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 56) {
            return BusinessLoader.createBusinessLoader(LearningSystemWebActivity.this, (HashMap) args.get("loader_parameter"));
        }

        return null;
    }

    /**
     * Destroys the loader first so the next restartLoader starts fresh. A null result or result
     * code 0 counts as failure: request_status becomes false and requestDismiss is called. Any
     * other code counts as success: request_status becomes true, cancelDismiss is called and the
     * pretest page is told to close.
     */
    @Override
    public void onLoadFinished(Loader loader, TaskLoadResult result) {
        mLoaderManager.destroyLoader(loader.getId());

        if (result == null || result.resultCode == 0) {
            request_status = false;
            // The dialog may already be dismissed and cleared by the time the result arrives.
            if (mediaPlayerDialog != null) {
                mediaPlayerDialog.requestDismiss();
            }
        } else {
            request_status = true;
            if (mediaPlayerDialog != null) {
                mediaPlayerDialog.cancelDismiss();
            }

            //关闭学习计划彩排页
            BroadcastHelper.getInstance().send(new Intent("com.quavivik.hjclass.close_pretest_activity"));
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Back is ignored while the animation dialog is showing; otherwise the activity just finishes.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayerDialog != null && mediaPlayerDialog.isShowing()) {
            return;
        }

        finish();
    }

    /**
     * Runs each action posted by the bridge or by the activity itself. SHOW_LOADING_ANIMATION also
     * schedules HIDE_LOADING_ANIMATION 3000 ms later, so hideLoading runs whether or not anything
     * else happens. END_LOADING_ANIMATION carries the success state in arg1 and the callback in
     * obj.
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case JUMP_ACTION: {
                LearningSystemWebTestModel model = (LearningSystemWebTestModel) msg.obj;
                if (model != null) {
                    handleJumpAction(model.getClassId());
                }
                break;
            }

            case CHECK_FROM_ACTION: {
                String callBack = (String) msg.obj;
                // Answers from=1 when the activity was started with fromLesson, otherwise from=0.
                String url = UrlBuilder.create().withMode(0).withBase("").addParam("from", fromLesson ? 1 : 0).build();
                url = new JsCallScript(callBack, url).toScript();
                callJS(url);
                break;
            }

            case UPDATE_TASK: {
                LearningSystemWebTestModel testModel = (LearningSystemWebTestModel) msg.obj;
                requestTaskData(testModel);
                break;
            }

            case SHOW_LOADING_ANIMATION: {
                LearningSystemWebTestModel testModel = (LearningSystemWebTestModel) msg.obj;
                showLoading(testModel);
                sendHideLoadingMessage(3000);
                break;
            }

            case HIDE_LOADING_ANIMATION: {
                hideLoading();
                break;
            }

            case START_LOADING_ANIMATION: {
                startLoading();
                break;
            }

            case END_LOADING_ANIMATION: {
                endLoading((String) msg.obj, msg.arg1);
                break;
            }
        }
    }

    /**
     * Does nothing without a model or without network, and hasNet shows a toast in the offline
     * case. Otherwise it shows the dialog, restarts loader 56 with the class parameters and marks
     * the class as requested in LearningSystemCache for the current user. The mark is written when
     * the request starts, not when it succeeds.
     */
    private void requestTaskData(LearningSystemWebTestModel model) {
        if (model == null) {
            return;
        }

        if (!hasNet()) {
            return;
        }

        showLoading(model);

        Bundle bundle = new Bundle();
        bundle.putSerializable("loader_parameter", LoaderParamBuilder.forClass(model.getClassId()));
        mLoaderManager.restartLoader(56, bundle, this);
        LearningSystemCache.markRequested(AccountManager2.getUserId(), model.getClassId(), "1");
    }

    /**
     * Opens the class home only when the activity was started with needToGoClassIndex and a class
     * id is given; it finishes in every case.
     */
    private void handleJumpAction(String classId) {
        if (needToGoClassIndex && !TextUtils.isEmpty(classId)) {
            //跳转至主页
            NewClassIndex.startClassIndex(LearningSystemWebActivity.this, classId);
        }
        finish();
    }

    /**
     * Test guide calls always request task data. Go-to-study calls without needLoading jump at
     * once. With needLoading, the new version only shows the timed animation and the old version
     * requests task data. Calls from other sources are dropped.
     */
    private void handleWebCallBack(LearningSystemWebTestModel model) {
        if (model == null) {
            return;
        }

        if (model.getFrom() == FROM_TEST_GUIDE_LOADING) {
            sendUpdateTaskMessage(model);
        } else if (model.getFrom() == FROM_GOTO_STUDY_ACTION) {
            if (model.isNeedLoading()) {
                if (model.isNewVersion()) {
                    sendShowLoadingMessage(model);
                } else {
                    sendUpdateTaskMessage(model);
                }
            } else {
                sendJumpMessage(model);
            }
        }
    }

    private void sendJumpMessage(LearningSystemWebTestModel model) {
        Message message = obtainMessage();
        message.what = JUMP_ACTION;
        message.obj = model;
        sendBaseMessage(message);
    }

    private void sendUpdateTaskMessage(LearningSystemWebTestModel testModel) {
        if (testModel == null) {
            return;
        }

        Message message = obtainMessage();
        message.what = UPDATE_TASK;
        message.obj = testModel;
        sendBaseMessage(message);
    }

    private void sendShowLoadingMessage(LearningSystemWebTestModel testModel) {
        if (testModel == null) {
            return;
        }

        Message message = obtainMessage();
        message.what = SHOW_LOADING_ANIMATION;
        message.obj = testModel;
        sendBaseMessage(message);
    }

    private void sendHideLoadingMessage(long delay) {
        Message message = obtainMessage();
        message.what = HIDE_LOADING_ANIMATION;

        // The delay lets the animation play for the given time before hideLoading runs.
        sendBaseMessage(message, delay);
    }

    private void sendStartLoadingMessage() {
        // Posted with a 50 ms delay.
        sendBaseEmptyMessage(START_LOADING_ANIMATION, 50);
    }

    private void sendEndLoadingMessage(int state, String callBack) {
        Message message = obtainMessage();
        message.what = END_LOADING_ANIMATION;
        message.arg1 = state;
        message.obj = callBack;
        sendBaseMessage(message);
    }

    /**
     * Returns null for JSON that fails to parse, so bridge methods can ignore the call.
     */
    private LearningSystemWebTestModel handleJson(String json) {
        LearningSystemWebTestModel model = null;

        try {
            model = JsonParser.parse(json, LearningSystemWebTestModel.class);
        } catch (Exception exception) {
            model = null;
        }

        return model;
    }

    private boolean hasNet() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            HJToast.show(R.string.prompt_network_disconnect);
            return false;
        }

        return true;
    }

    /**
     * Methods marked JavascriptInterface can be called by name from page script. Each one parses,
     * tags the model with its source and callback, and posts the work to the handler.
     */
    class LearningSystemJsEvent extends WebBrowserJSEvent{
        private LearningSystemJsEvent() {
        }

        @JavascriptInterface
        public void test_guide_loading(String json, String callback) {
            AppLogger.info(TAG, "test_guide_loading, json = " + json + ", callback = " + callback);

            LearningSystemWebTestModel model = handleJson(json);
            if(model == null) {
                return;
            }

            model.setFrom(FROM_TEST_GUIDE_LOADING);
            model.setCallBack(callback);

            handleWebCallBack(model);
        }

        @JavascriptInterface
        public void goto_study_action(String json, String callback) {
            AppLogger.info(TAG, "goto_study_action, json = " + json + ", callback = " + callback);

            LearningSystemWebTestModel model = handleJson(json);
            if(model == null) {
                return;
            }

            model.setFrom(FROM_GOTO_STUDY_ACTION);
            model.setCallBack(callback);

            handleWebCallBack(model);
        }

        /**
         * Needs no JSON; only the callback name is passed on to the handler.
         */
        @JavascriptInterface
        public void check_from_action(String json, String callback) {
            AppLogger.info(TAG, "check_from_action, json = " + json + ", callback = " + callback);

            if (TextUtils.isEmpty(callback)) {
                return;
            }

            Message message = obtainMessage();
            message.what = CHECK_FROM_ACTION;
            message.obj = callback;
            sendBaseMessage(message);
        }

        @JavascriptInterface
        public void test_guide_start_Loading(String json, String callback) {
            AppLogger.info(TAG, "test_guide_start_Loading, json = " + json + ", callback = " + callback);

            sendStartLoadingMessage();
        }

        /**
         * The page's success field decides how the dialog ends: 1 calls cancelDismiss and other
         * values call requestDismiss.
         */
        @JavascriptInterface
        public void test_guide_end_Loading(String json, String callback) {
            AppLogger.info(TAG, "test_guide_end_Loading, json = " + json + ", callback = " + callback);

            int state = JsonHelper.getInt(JsonHelper.parse(json), "success");
            sendEndLoadingMessage(state, callback);
        }
    }

}
