/*
 * Shows a class's question-and-answer web page in a web view fragment and lets that page open a
 * native text box to post answers, follow-ups and comments. onCreate reads the intent extras and
 * finishes at once if both the class id and the detail URL are empty. Otherwise it binds views,
 * loads either the detail URL or a list URL built from the class id, and registers AnswerJSEvent
 * as the page's JavaScript bridge. A bridge call runs AnswerActionProcessor, which checks the ids
 * it needs, tags the submit button with the parsed model, sets the hint, opens the edit panel and
 * records currentAction. A submit click then picks one of four CheckInApi requests by
 * currentAction, using the tagged model and the typed text. On success it tells the page to
 * refresh and clears the text box.
 */
package com.quavivik.hjclass.activity.question;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.network.model.BaseDataBean;

import common.ApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import o.AppLogger;
import o.CheckInApi;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;
import o.ObserverAdapter;

/**
 * 答案v2
 */
public class QuestionAnswerV2Activity extends BaseTopBarActivity implements View.OnClickListener {
    @Bind(R.id.btn_submit_qa)
    TextView btnSubmit;
    @Bind(R.id.ll_edit_widget_container_qa)
    View editWidgetContainer;
    @Bind(R.id.et_edit_qa)
    EditText editView;
    @Bind(R.id.rl_web_container_qa)
    View webViewContainer;
    @Bind(R.id.top_bar_qa)
    TopBarWidget topBar;

    private static final String TAG = QuestionAnswerV2Activity.class.getSimpleName();

    /**
     * Created in initData with the URL chosen there; it stays null when onCreate finishes early,
     * which is why onResume checks it.
     */
    private X5JSWebViewFragment jsWebViewFragment;

    /**
     * Substituted into the list URL template when no detail URL was passed.
     */
    private String mClassId;
    /**
     * 是否是问答设置隐藏
     */
    private boolean mHideQA;

    /**
     * 弹出键盘后提交时执行的动作
     */
    private int currentAction = -1;

    /**
     * When non-empty, this is loaded as is and the class-id list URL is not built.
     */
    private String mQuestionDetailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_v2);

        // Runs before ButterKnife.bind, so an invalid launch finishes without touching any views.
        if (checkLocalDataIsNotValid()) {
            finish();
            return;
        }

        ButterKnife.bind(this);

        // Started before addListeners installs handlers that ask isSoftKeyBoardShowing.
        openKeyBoardChangeListener();

        // initData must come before addListeners, because it creates jsWebViewFragment, which
        // addListeners dereferences.
        initData();

        addListeners();
    }

    /**
     * 初始化传递过来的参数值
     *
     * @return 是否无效
     */
    private boolean checkLocalDataIsNotValid() {
        // With no intent there are no extras to read, so the launch counts as invalid.
        if (getIntent() == null) {
            return true;
        }
        mClassId = getIntent().getStringExtra("question_answer_class_id");
        mQuestionDetailUrl = getIntent().getStringExtra("question_answer_question_detail_url");
        mHideQA = getIntent().getBooleanExtra("question_answer_hide_qa", false);

        // The launch is invalid only when both values are empty. For example, start(context, "")
        // with no detail URL returns true and the activity finishes, while start(context, "", url)
        // is accepted.
        return TextUtils.isEmpty(mClassId) && TextUtils.isEmpty(mQuestionDetailUrl);
    }

    public void addListeners() {
        // While the keyboard is up, a touch on the page only closes the edit panel. Returning true
        // consumes that touch so it does not also reach the web content.
        jsWebViewFragment.setWebViewOnOnTouchListener(new X5JSWebViewFragment.WebViewOnOnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isSoftKeyBoardShowing()) {
                    hideEditView();
                    return true;
                }
                return false;
            }
        });
        btnSubmit.setOnClickListener(this);
        editView.addTextChangedListener(new TextWatcher() {
            private String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                // This only warns and does not cut the text. Once the length is 600 or more, every
                // further change, including deletions that leave 600 or more, shows the toast
                // again.
                if (s.length() >= 600) {
                    HJToast.showToast(getString(R.string.words_number_limit));
                }

            }
        });
    }


    private void initData() {
        topBar.setTitle(R.string.class_question_answer);
        topBar.setTopBarBtnClickListener(this);
        topBar.init();

        //默认加载问答列表，有详情页地址时加载详情页
        String url;
        // A detail URL takes precedence. Without one, the class id is substituted into the hidden
        // or normal list template, depending on mHideQA.
        if (TextUtils.isEmpty(mQuestionDetailUrl)) {
            url = String.format(mHideQA ? ApiUrls.QA_HIDE_URL : ApiUrls.QA_URL, mClassId);
        } else {
            url = mQuestionDetailUrl;
        }

        AppLogger.debug(TAG, "QuestionAnswerV2 url : " + url);

        // AnswerJSEvent is passed in here, so the hjclass_* methods below become callable from the
        // loaded page.
        jsWebViewFragment = X5JSWebViewFragment.newInstanse(url, new AnswerJSEvent());
        // commitAllowingStateLoss avoids the exception a plain commit throws after state has been
        // saved, at the cost of the transaction possibly not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_web_container_qa
                , jsWebViewFragment).commitAllowingStateLoss();

        createBaseHandler();

    }

    /**
     * Shared by the system back key and the top-bar back button. It dismisses the dialog and the
     * keyboard panel before finishing, and it always finishes rather than just closing an open
     * edit panel.
     */
    private void backPressed() {
        hideLoadingDialogIfPossible();
        hideEditView();
        finish();
    }

    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, QuestionAnswerV2Activity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("question_answer_class_id", classId);
        context.startActivity(intent);
    }

    /**
     * The hide flag selects the hidden-list URL template in initData. It has no effect if a detail
     * URL is also present.
     */
    public static void start(Context context, String classId, boolean hide) {
        Intent intent = new Intent(context, QuestionAnswerV2Activity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("question_answer_hide_qa", hide);
        intent.putExtra("question_answer_class_id", classId);
        context.startActivity(intent);
    }

    /**
     * Opens the detail page directly, because initData prefers a non-empty questionDetailUrl over
     * building the list URL from classId.
     */
    public static void start(Context context, String classId, String questionDetailUrl) {
        Intent intent = new Intent(context, QuestionAnswerV2Activity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("question_answer_class_id", classId);
        intent.putExtra("question_answer_question_detail_url", questionDetailUrl);
        context.startActivity(intent);
    }

    private void showEditView() {
        // When the keyboard is already up, a second page event only changes the hint and the
        // button tag, which process sets before calling this.
        if (isSoftKeyBoardShowing()) {
            return;
        }
        editWidgetContainer.setVisibility(View.VISIBLE);
        editView.requestFocus();
        showSoftInputMethod(editView);
    }

    private void hideEditView() {
        // The container is hidden only when the keyboard is reported as showing.
        if (!isSoftKeyBoardShowing()) {
            return;
        }
        hideSoftInputMethod(editView);
        editWidgetContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onTopLeftBackBtnClick() {
        backPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page each time the activity resumes, for example on return from the
        // add-question screen.
        if (jsWebViewFragment != null && !isFinishing()) {
            jsWebViewFragment.refreshWebView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_qa:
                // The initial value -1 and ADD_QUESTION (0) both fall through to default, so
                // submit does nothing until the page has sent an answer, comment or follow-up
                // event.
                switch (currentAction) {
                    case AnswerJSEvent.AnswerActionProcessor.ANSWER_ASK:
                        doQuestionClosely(v);
                        break;
                    case AnswerJSEvent.AnswerActionProcessor.ADD_ANSWER:
                        doAddAnswer(v);
                        break;
                    case AnswerJSEvent.AnswerActionProcessor.ANSWER_COMMENT:
                        doAnswerComment(v);
                        break;
                    case AnswerJSEvent.AnswerActionProcessor.ASK_ANSWER:
                        doAnswerAskAnswer(v);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 追问追答
     *
     * @param v 产生提交动作的视图
     */
    private void doAnswerAskAnswer(View v) {
        // All three ids must be present on the model that process stored as the button's tag;
        // otherwise the submit is silently ignored.
        Object tag = v.getTag();
        if (!(tag instanceof AnswerJSEvent.AnswerJSModel) ||
                TextUtils.isEmpty(((AnswerJSEvent.AnswerJSModel) tag).questionId) ||
                TextUtils.isEmpty(((AnswerJSEvent.AnswerJSModel) tag).answerId) ||
                TextUtils.isEmpty(((AnswerJSEvent.AnswerJSModel) tag).askId)) {
            return;
        }

        String questionId = ((AnswerJSEvent.AnswerJSModel) tag).questionId;
        String answerId = ((AnswerJSEvent.AnswerJSModel) tag).answerId;
        String askId = ((AnswerJSEvent.AnswerJSModel) tag).askId;

        // A null result means the box was empty and checkContent has already shown the toast.
        String content = checkContent();
        if (content == null) {
            return;
        }
        showLoadingDialog();

        // The request runs on the io scheduler and its result is handled on the main thread. The
        // disposable is kept in the activity's composite.
        getCompositeDisposable().add(CheckInApi.addAnswerAskAnswer(questionId, answerId, askId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(@Nullable BaseDataBean baseDataBean) {
                        handleAnswerResult(baseDataBean);
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable) {
                        handleAnswerError();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }

    private void handleAnswerResult(@Nullable BaseDataBean baseDataBean) {
        // Outcomes are checked in order. Success shows a toast, refreshes the page and clears the
        // input. A status of 1015 with a non-empty message shows the server's message. Anything
        // else, including a null bean, shows the generic failure text.
        if (baseDataBean != null && baseDataBean.isSuccess()) {
            HJToast.showToast(getString(R.string.extension_commit_success));
            refreshDetailData();
            resetEditView();
        } else if (baseDataBean != null && baseDataBean.status == 1015 && !TextUtils.isEmpty(baseDataBean.message)) {
            HJToast.showToast(baseDataBean.message);
        } else {
            HJToast.showToast(R.string.send_fail_tip);
        }
        // Reached on every branch, so the loading dialog opened before the request is always
        // dismissed.
        hideLoadingDialogIfPossible();
    }

    /**
     * 刷新详情页数据
     */
    private void refreshDetailData() {
        // Runs the page's window.refreshData() function so it shows the newly posted content.
        callJS("javascript:window.refreshData()");
    }

    /**
     * 刷新列表页数据
     */

    private void refreshListData() {
        callJS("javascript:window.refreshListData()");
    }

    /**
     * A comment only needs answerId, which process has already required before tagging the button.
     */
    private void doAnswerComment(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof AnswerJSEvent.AnswerJSModel) ||
                TextUtils.isEmpty(((AnswerJSEvent.AnswerJSModel) tag).answerId)) {
            return;
        }

        final String answerId = ((AnswerJSEvent.AnswerJSModel) tag).answerId;

        String content = checkContent();
        if (content == null) {
            return;
        }
        showLoadingDialog();

        getCompositeDisposable().add(CheckInApi.addAnswerComment(answerId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(@Nullable BaseDataBean baseDataBean) {
                        handleAnswerResult(baseDataBean);
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable) {
                        handleAnswerError();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));


    }

    /**
     * Posts a follow-up question on an answer and needs both questionId and answerId from the
     * tagged model.
     */
    private void doQuestionClosely(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof AnswerJSEvent.AnswerJSModel) ||
                TextUtils.isEmpty(((AnswerJSEvent.AnswerJSModel) tag).questionId) ||
                TextUtils.isEmpty(((AnswerJSEvent.AnswerJSModel) tag).answerId)) {
            return;
        }

        final String questionId = ((AnswerJSEvent.AnswerJSModel) tag).questionId;
        final String answerId = ((AnswerJSEvent.AnswerJSModel) tag).answerId;

        String content = checkContent();
        if (content == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            HJToast.showToast(getString(R.string.reply_question_not_null_tip));
            return;
        }
        showLoadingDialog();

        getCompositeDisposable().add(CheckInApi.addAnswerAsk(questionId, answerId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(@Nullable BaseDataBean baseDataBean) {
                        handleAnswerResult(baseDataBean);
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable) {
                        handleAnswerError();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }

    /**
     * Posts a new answer to the question whose id came from the page's hjclass_add_answer event.
     */
    private void doAddAnswer(View v) {

        Object tag = v.getTag();
        if (!(tag instanceof AnswerJSEvent.AnswerJSModel) ||
                TextUtils.isEmpty(((AnswerJSEvent.AnswerJSModel) tag).questionId)) {
            return;
        }

        final String questionId = ((AnswerJSEvent.AnswerJSModel) tag).questionId;

        String content = checkContent();
        if (content == null) {
            return;
        }
        showLoadingDialog();


        getCompositeDisposable().add(CheckInApi.addAnswer(questionId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(@Nullable BaseDataBean baseDataBean) {
                        handleAnswerResult(baseDataBean);
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable) {
                        handleAnswerError();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Handles request failures the same way as a non-success bean: generic toast, then dismiss the
     * dialog. The typed text is kept so it can be resubmitted.
     */
    private void handleAnswerError() {
        HJToast.showToast(getString(R.string.send_fail_tip));
        hideLoadingDialogIfPossible();
    }

    /**
     * Returns null, after showing the empty-reply toast, when there is no text; otherwise it
     * returns the full text with no trimming.
     */
    @Nullable
    private String checkContent() {
        String content = getContent();
        if (TextUtils.isEmpty(content)) {
            HJToast.showToast(getString(R.string.reply_question_not_null_tip));
            return null;
        }
        return content;
    }

    /**
     * Clearing the text triggers afterTextChanged with an empty value, which returns before the
     * length check.
     */
    private void resetEditView() {
        editView.setText("");
        hideEditView();
    }

    /**
     * Returns an empty string when the field is unbound or empty, so callers never get null.
     */
    private String getContent() {
        if (editView == null || TextUtils.isEmpty(editView.getText())) {
            return "";
        }

        return editView.getText().toString();
    }

    /**
     * Created lazily on the first submit and reused for later ones.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The message is built only when the dialog is created, from the committing string plus "...".
     */
    private void showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.extension_commiting) + "...");
        }
        mProgressDialog.show();
    }

    private void hideLoadingDialogIfPossible() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 供Native调用js方法
     *
     * @param jsFunction js方法
     */
    private void callJS(String jsFunction) {
        if (TextUtils.isEmpty(jsFunction)) {
            return;
        }
        if (jsWebViewFragment != null &&
                jsWebViewFragment.getWebView() != null) {
            AppLogger.debug(TAG, "callJS:" + jsFunction);
            // Loading a "javascript:" URL runs the script in the current page. When there is no
            // fragment or web view, the call is dropped.
            jsWebViewFragment.getWebView().loadUrl(jsFunction);
        } else {
            return;
        }
    }

    /**
     * 答案JavaScript事件
     */
    public class AnswerJSEvent extends WebBrowserJSEvent {

        @JavascriptInterface
        public void hjclass_add_question(String json, String callBack) {
            runJSEvent(json, callBack, new AnswerJSModel(), new AnswerActionProcessor(AnswerActionProcessor.ADD_QUESTION));
            AppLogger.debug(TAG, "hjclass_add_answercomment json : " + json);
        }

        @JavascriptInterface
        public void hjclass_add_answer(String json, String callBack) {
            runJSEvent(json, callBack, new AnswerJSModel(), new AnswerActionProcessor(AnswerActionProcessor.ADD_ANSWER));
            AppLogger.debug(TAG, "hjclass_add_answer json : " + json);
        }

        @JavascriptInterface
        public void hjclass_add_answerask(String json, String callBack) {
            runJSEvent(json, callBack, new AnswerJSModel(), new AnswerActionProcessor(AnswerActionProcessor.ANSWER_ASK));
            AppLogger.debug(TAG, "hjclass_add_answerask json : " + json);
        }

        @JavascriptInterface
        public void hjclass_add_answeraskanswer(String json, String callBack) {
            runJSEvent(json, callBack, new AnswerJSModel(), new AnswerActionProcessor(AnswerActionProcessor.ASK_ANSWER));
            AppLogger.debug(TAG, "hjclass_add_answeraskanswer json : " + json);
        }

        @JavascriptInterface
        public void hjclass_add_answercomment(String json, String callBack) {
            runJSEvent(json, callBack, new AnswerJSModel(), new AnswerActionProcessor(AnswerActionProcessor.ANSWER_COMMENT));
            AppLogger.debug(TAG, "hjclass_add_answercomment json : " + json);
        }

        /**
         * 按动作类型处理JS事件
         */
        class AnswerActionProcessor implements JSEventProcessor {

            /**
             * onClick switches on these same values. ADD_QUESTION has no submit branch because it
             * opens a separate screen.
             */
            static final int ADD_QUESTION = 0;
            static final int ADD_ANSWER = 1;
            static final int ANSWER_ASK = 2;
            static final int ASK_ANSWER = 4;
            static final int ANSWER_COMMENT = 3;
            int action;

            AnswerActionProcessor(int action) {
                this.action = action;
            }

            /**
             * Validates the ids that the matching submit method will need. It then stores the
             * model as the submit button's tag and opens the edit panel, so the later click reads
             * the same model.
             */
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
                AnswerJSModel JSModel = ((AnswerJSModel) data);
                // A null model returns before currentAction is changed, so the previous action
                // stays in effect.
                if (JSModel == null) {
                    return;
                }

                switch (action) {
                    case ADD_QUESTION:
                        if (TextUtils.isEmpty(JSModel.classId)) {
                            return;
                        }
                        // Opens the add-question screen instead of the inline editor. onResume
                        // reloads the page when that screen returns.
                        QuestionAnswerAddQuestionActivity.start(QuestionAnswerV2Activity.this,JSModel.classId);
                        break;
                    case ADD_ANSWER:
                        if (TextUtils.isEmpty(JSModel.questionId)) {
                            return;
                        }
                        // Each input action sets its own hint, so the same text box serves
                        // answers, comments and both follow-up kinds.
                        editView.setHint("回答问题");
                        btnSubmit.setTag(JSModel);
                        showEditView();
                        break;
                    case ANSWER_COMMENT:
                        if (TextUtils.isEmpty(JSModel.answerId)) {
                            return;
                        }
                        // Only the comment action asks the input method service directly.
                        // showEditView then focuses the box and asks again.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editView, 0);
                        editView.setHint("评论");
                        btnSubmit.setTag(JSModel);
                        showEditView();
                        break;
                    case ANSWER_ASK:
                        if (TextUtils.isEmpty(JSModel.questionId) ||
                                TextUtils.isEmpty(JSModel.answerId)) {
                            return;
                        }
                        editView.setHint("添加追问");
                        btnSubmit.setTag(JSModel);
                        showEditView();
                        break;
                    case ASK_ANSWER:
                        if (TextUtils.isEmpty(JSModel.questionId) ||
                                TextUtils.isEmpty(JSModel.answerId) ||
                                TextUtils.isEmpty(JSModel.askId)) {
                            return;
                        }
                        editView.setHint("回答追问");
                        btnSubmit.setTag(JSModel);
                        showEditView();

                        break;
                    default:
                        break;
                }
                // Reached only after the chosen case passed its checks, since every failed check
                // returns earlier.
                currentAction = action;
                AppLogger.debug(TAG, "currentAction = " + currentAction);
            }


        }

        /**
         * JS事件模型
         */
        public class AnswerJSModel implements BaseJSModelData {
            /**
             * Ids sent by the page. Which ones must be non-empty depends on the action: classId to
             * add a question, questionId to answer, answerId to comment, questionId and answerId
             * for a follow-up, and all three to answer a follow-up.
             */
            public String classId;
            public String questionId;
            public String answerId;
            public String askId;
            public String content;

            @Override
            public String toString() {
                return "AnswerJSModel{" +
                        "classId='" + classId + '\'' +
                        ", questionId='" + questionId + '\'' +
                        ", answerId='" + answerId + '\'' +
                        ", askId='" + askId + '\'' +
                        ", content='" + content + '\'' +
                        '}';
            }
        }
    }
}
