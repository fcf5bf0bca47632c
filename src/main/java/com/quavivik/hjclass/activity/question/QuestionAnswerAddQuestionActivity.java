/*
 * An Android screen for composing a question with a required title, optional detail text and
 * optional images, then posting it to the server. The caller supplies a class id and optionally a
 * lesson id through intent extras. Images chosen in SelectImageActivity arrive as EventBus events
 * and are added to a PhotoSelectView. Pressing send checks the input and runs SendQuestionTask,
 * which reads the image list, builds the request and posts it off the main thread. On a status of
 * "0" the screen toasts success and closes; otherwise it shows a tip. Leaving with unsaved input
 * asks for confirmation first.
 */
package com.quavivik.hjclass.activity.question;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SelectImageActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.ClassAlertOneButtonDialog;
import com.quavivik.hjclass.widgets.PhotoSelectView;
import com.quavivik.widget.ClassAlertDialog;

import java.util.List;

import common.ActivityTransition;
import common.ApiUrls;
import o.QuestionRequestBuilder;
import o.HttpHelper;
import o.SpannableUtils;
import o.AccountManager2;
import o.ActivityCloseHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswerAddQuestionActivity extends FragmentActivity implements View.OnClickListener, PhotoSelectView.OnAddImageListener {
    /**
     * Cap on the trimmed title length. The text watcher truncates past it and the send check
     * refuses past it.
     */
    private final static int INTEGER_MAX_WORDS_NUMBER = 150;
    private String mClassId;
    private String mLessonId;
    private ImageButton mBackImageButton;
    private EditText mEtTitle;
    private EditText mEtContent;
    private PhotoSelectView mPsv;//选择图片
    private View mIvAddPic;//添加图片按钮
    private ClassAlertOneButtonDialog dialog;
    private TextView mPicNumText;//已选图片个数
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private TextView mSendImageButton;
    /**
     * Parallel arrays with one entry per selected image, each value wrapped in double quotes. An
     * empty array means no images. Both are rebuilt on a background thread in getAudioAndPicsData.
     */
    private String[] postsImages = new String[0];
    private String[] postsImageTypes = new String[0];
    private View mPicRedDot;//图片红点

    /**
     * Without a lesson id, the extra is absent and mLessonId stays null when read in getData.
     */
    public static void start(Context paramContext, String classId) {
        Intent localIntent = new Intent(paramContext, QuestionAnswerAddQuestionActivity.class);
        localIntent.putExtra("question_answer_class_id", classId);
        paramContext.startActivity(localIntent);
    }

    public static void start(Context paramContext, String classId, String lessonId) {
        Intent localIntent = new Intent(paramContext, QuestionAnswerAddQuestionActivity.class);
        localIntent.putExtra("question_answer_class_id", classId);
        localIntent.putExtra("question_answer_lesson_id", lessonId);
        paramContext.startActivity(localIntent);
    }


    /**
     * The order matters: getData fills the ids before anything uses them, and findViews must run
     * before setListeners and setData dereference the views. The EventBus registration here is
     * paired with the unregister in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_add_question);
        mContext = this;
        getData();
        findViews();
        setListeners();
        setData();
        mEtTitle.requestFocus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A missing extra leaves the field null, and the request is still built with that value.
     */
    private void getData() {
        Intent localIntent = getIntent();
        mClassId = localIntent.getStringExtra("question_answer_class_id");
        mLessonId = localIntent.getStringExtra("question_answer_lesson_id");
    }

    private void findViews() {
        mEtTitle = (EditText) findViewById(R.id.et_ask_question_title);
        mEtContent = (EditText) findViewById(R.id.et_ask_question_content);
        mIvAddPic = findViewById(R.id.iv_btn_ask_question_add_pic);
        mPsv = (PhotoSelectView) findViewById(R.id.psv_ask_question);
        mBackImageButton = ((ImageButton) findViewById(R.id.back));
        mSendImageButton = (TextView) findViewById(R.id.send);
        mPicNumText = (TextView) findViewById(R.id.tv_psv_pic_number_txt);
        mPicRedDot = findViewById(R.id.iv_pic_red_dot);

    }

    private void setListeners() {
        mBackImageButton.setOnClickListener(this);
        mSendImageButton.setOnClickListener(this);
        mEtTitle.setOnClickListener(this);
        mEtContent.setOnClickListener(this);
        mIvAddPic.setOnClickListener(this);
        mPsv.setAddImageListener(this);
    }

    private void setData() {
        mEtTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable paramEditable) {
            }

            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
                // The limit counts trimmed text, so the cut keeps any leading whitespace plus the
                // first 150 characters after it, in a single pass. For example, typing a 151st
                // character leaves 150.
                if (paramCharSequence.toString().trim().length() >= INTEGER_MAX_WORDS_NUMBER + 1) {
                    String text = paramCharSequence.toString();
                    int start = 0;
                    // This loop cannot run past the end. trim drops characters at or below ' ', so
                    // a trimmed length over 150 proves a later character above ' ' exists. The
                    // loop uses the same test, so it stops at the first character trim keeps.
                    while (text.charAt(start) <= ' ') {
                        start++;
                    }
                    // setText fires this watcher again. The new trimmed length is 150, so the
                    // check fails and the truncation happens only once.
                    mEtTitle.setText(text.substring(0, start + INTEGER_MAX_WORDS_NUMBER));
                    showAlertDialog();
                    mEtContent.requestFocus();
                }
            }
        });
    }

    /**
     * The dialog is built lazily on first use and reused afterwards. Its single button only
     * dismisses it.
     */
    private void showAlertDialog() {
        if (dialog == null) {
            dialog = new ClassAlertOneButtonDialog(this);
            dialog.setTitle(getString(R.string.question_answer_alert_title));
            dialog.setButton(getString(R.string.btn_i_known), new View.OnClickListener() {
                public void onClick(View paramView) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void getAudioAndPicsData() {
        if (mPsv != null) {
            List<String> localList = mPsv.getImageList();
            // The arrays are reset on every call and only filled when images exist.
            postsImages = new String[0];
            postsImageTypes = new String[0];
            if ((localList != null) && (localList.size() > 0)) {
                int size = localList.size();
                postsImages = new String[size];
                postsImageTypes = new String[size];
                String imagePath;
                for (int i = 0; i < size; i++) {
                    imagePath = Uri.parse(localList.get(i)).getPath();
                    String str = SpannableUtils.encodeFile(imagePath);
                    postsImages[i] = ("\"" + str + "\"");
                    postsImageTypes[i] = ("\"" + imagePath.substring(1 + imagePath.lastIndexOf(".")) + "\"");
                }
            }
        }
        return;
    }

    private void replyQuestion(String title, String content) {
        // The images are encoded and the request is built inside the task, off the main thread.
        new SendQuestionTask().execute(title, content);
    }
    /**
     * The screen closes without asking only when the title, the content and the image list are all
     * empty. Whitespace-only text counts as empty.
     */
    public void onBackPressed() {
        if (TextUtils.isEmpty(this.mEtTitle.getText().toString().trim()) && mPsv.getImageList().size() == 0
                && TextUtils.isEmpty(this.mEtContent.getText().toString().trim())) {
            finish();
            ActivityCloseHelper.onClose(this);
            ActivityTransition.applyExitTransition(this);
        } else {
            // The left button dismisses the dialog and closes the screen, discarding the typed
            // title, content and images.
            final ClassAlertDialog alertDialog = new ClassAlertDialog(this.mContext);
            alertDialog.setTitle(this.mContext.getString(R.string.question_answer_has_content_back_dialog_title));
            alertDialog.setLeftButton(this.mContext.getString(R.string.question_answer_has_content_back_dialog_cancel), new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    alertDialog.dismiss();
                    finish();
                    ActivityCloseHelper.onClose(QuestionAnswerAddQuestionActivity.this);
                    ActivityTransition.applyExitTransition(QuestionAnswerAddQuestionActivity.this);
                }
            });
            // This button keeps the user on the page. The keyboard is reopened after 500 ms on
            // the main thread, once the dialog has gone.
            alertDialog.setRightButton(this.mContext.getString(R.string.question_answer_has_content_back_dialog_ok), new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    alertDialog.dismiss();
                    Runnable localRunnable = new Runnable() {
                        public void run() {
                            InputMethodManager localInputMethodManager = (InputMethodManager) mEtTitle.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            localInputMethodManager.showSoftInput(mEtTitle, 0);
                        }
                    };
                    mEtTitle.postDelayed(localRunnable, 500L);
                }
            });
            // Without cancel, the user must choose one of the two buttons, so a back press cannot
            // dismiss the dialog without a choice.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }


    @Override
    public void onClick(View view) {
        // Every clickable view wired in setListeners routes through this switch by id.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.et_ask_question_title:
            case R.id.et_ask_question_content://点击输入区时隐藏图片选择区
                setPicViewGone();
                break;
            case R.id.send:
                // Both fields are trimmed, so a whitespace-only title fails the empty check below.
                String title = mEtTitle.getText().toString().trim();//标题
                String content = mEtContent.getText().toString().trim();//详情
                if (TextUtils.isEmpty(title)) {//标题不能为空
                    HJToast.makeText(mContext, getString(R.string.ask_question_not_null_tip), 1).show();
                    break;
                }
                // The checks run in order: empty title, then no network, then title length. Only
                // the first failing check shows its toast.
                if (!AccountManager2.isNetworkAvailable(mContext)) {
                    HJToast.makeText(mContext, getString(R.string.networkIsUnavailable), 1).show();
                    break;
                }
                if (mEtTitle.getText().toString().trim().length() > INTEGER_MAX_WORDS_NUMBER) {
                    HJToast.makeText(mContext, getString(R.string.question_answer_max_word_number_tip), 1).show();
                    break;
                } else {
                    replyQuestion(title, content);
                    // The analytics call receives the trimmed title length as a string, along with
                    // the class id.
                    BIUtils.onQuestionSend(this,"" + mEtTitle.getText().toString().trim().length(),mClassId);
                    break;
                }
            case R.id.iv_btn_ask_question_add_pic:
                // The analytics event fires only when the picker goes from hidden to visible, not
                // on repeated taps while it is open.
                if(mPsv.getVisibility()!=View.VISIBLE){
                    mPsv.setVisibility(View.VISIBLE);
                    BIUtils.onQuestionAddPicClick(this);//点击图片
                }
                break;

            default:
                break;

        }
    }

    /*
    隐藏图片选择区
     */
    private void setPicViewGone(){
        if(mPsv!=null){
            mPsv.setVisibility(View.GONE);

        }
    }

    /**
     * Only delegates to the default dispatch and adds no handling.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void addImageListener() {
        // The picker reports its choice through SelectImageActivity.ImageSelectedEvent, which
        // onEvent receives, not through an activity result.
        SelectImageActivity.start(this);
    }

    @Override
    public void onImageNumberChange(int count) {
        // A count of zero hides both the number and the red dot. INVISIBLE keeps their layout
        // space.
        if (count == 0) {
            mPicNumText.setVisibility(View.INVISIBLE);
            mPicRedDot.setVisibility(View.INVISIBLE);
        } else {
            mPicNumText.setVisibility(View.VISIBLE);
            mPicRedDot.setVisibility(View.VISIBLE);
            String number = String.valueOf(count);
            mPicNumText.setText(number);
        }
    }
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SelectImageActivity.ImageSelectedEvent message) {
            if ((message == null) || (TextUtils.isEmpty(message.imagePath))) {
                return;
            }
            mPsv.addImage("file://" + message.imagePath);
        }

    /**
     * Takes the title and content as arguments 0 and 1. onPreExecute locks the send button and
     * shows progress, doInBackground builds and posts the request, and onPostExecute hands the
     * response string to onSendResult.
     */
    public class SendQuestionTask extends AsyncTask<String, Integer, String> {
        /**
         * Posts the request body passed as the first argument to the add-question URL and returns
         * the response as a string.
         */
        protected String postQuestion(String... paramVarArgs) {
            return HttpHelper.post(ApiUrls.ADD_QUESTION_URL, paramVarArgs[0]);
        }

        /**
         * onPreExecute already runs on the main thread, so runOnUiThread executes this at once.
         * Disabling the send button blocks a second send until onSendResult re-enables it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSendImageButton.setEnabled(false);
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setMessage("发送中…");
                    mProgressDialog.show();
                }
            });
        }


        /**
         * The image arrays are written here, then read straight away when building the parameters,
         * all on the same background thread.
         */
        protected String doInBackground(String... paramVarArgs) {
            getAudioAndPicsData();
            JSONObject localJSONObject = QuestionRequestBuilder.buildAddQuestionParams(mContext, mClassId, mLessonId, paramVarArgs[0], paramVarArgs[1], postsImages, postsImageTypes);
            return postQuestion(HttpHelper.toRequestBody(localJSONObject));

        }


        protected void onPostExecute(String result) {
            onSendResult(result);
        }

        /**
         * An empty result counts as failure. A missing "status" or "message" key makes getString
         * throw JSONException, which also leads to the generic failure toast. The send button is
         * re-enabled and the progress dialog is dismissed in every case, including after finish on
         * success.
         */
        protected void onSendResult(final String result) {
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(result)) {
                        HJToast.makeText(mContext, getString(R.string.send_fail_tip), 1).show();
                    } else {
                        String statusCode;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            statusCode = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(statusCode, "0")) {
                                HJToast.makeText(mContext, getString(R.string.send_question_ok), 1).show();
                                ActivityCloseHelper.onClose(QuestionAnswerAddQuestionActivity.this);
                                finish();
                                ActivityTransition.applyExitTransition(QuestionAnswerAddQuestionActivity.this);

                            } else {
                                // The server's message is shown when present; otherwise the
                                // generic failure text is used.
                                String tip = TextUtils.isEmpty(message) ? getString(R.string.send_fail_tip) : message;
                                HJToast.makeText(mContext, tip, 1).show();
                            }
                            // The image arrays are cleared after any parsed response, whether it
                            // succeeded or failed.
                            postsImages = new String[0];
                            postsImageTypes = new String[0];

                        } catch (JSONException e) {
                            e.printStackTrace();
                            HJToast.makeText(mContext, getString(R.string.send_fail_tip), 1).show();
                        }
                    }
                    mSendImageButton.setEnabled(true);
                    if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                        mProgressDialog.dismiss();
                    }
                }

            });
        }
    }
}
