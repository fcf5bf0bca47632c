/*
 * Runs a chat-style onboarding dialog before a class: it fetches the class's pre-info, shows the
 * teacher and a welcome card, then rebuilds the pre-test and study-plan cards according to whether
 * each is finished. The bottom bar's callbacks add the user's answer card and a loading bubble,
 * then show the next card after a one-second delayPlay. After the first resume, every onResume
 * reloads. The two cache flags compare the previous response with the new one, so a step that has
 * just become finished is revealed with a delay instead of drawn at once.
 */
package com.quavivik.hjclass.taskmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.network.model.ClassPreInfoBean;
import com.quavivik.hjclass.taskmodule.classmainpage.TaskModuleClassMainPageActivity;
import com.quavivik.hjclass.taskmodule.widget.PreTestBottomBar;
import com.quavivik.hjclass.taskmodule.widget.PreTestView;
import com.quavivik.network.model.BaseDataBean;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import o.CheckInApi;
import o.ClassStateStore;
import o.DialogTracker;
import o.LearningSystemCache;
import o.ObserverAdapter;
import o.AccountManager2;
import o.ImageLoaderHelper;

/**
 * Implements PreTestBottomBar.Callback for the bar's choices and View.OnClickListener, which the
 * inline error card uses to trigger a reload.
 */
public class PreTestDialogActivity extends BaseActivity implements PreTestBottomBar.Callback, View.OnClickListener {

    /**
     * Extra key that start writes and readParams reads; the intent carries no other input.
     */
    public static final String INTENT_PARAM_CLASS_ID = "intent_param_class_id";

    public static final String TAG = PreTestDialogActivity.class.getSimpleName();

    @Bind(R.id.pre_test_view)
    PreTestView preTestView;
    @Bind(R.id.goto_class_btn)
    View gotoClassBtn;
    @Bind(R.id.tip_layout)
    View tipLayout;
    @Bind(R.id.error_layout)
    View errorLayout;
    @Bind(R.id.bottom_bar)
    PreTestBottomBar bottomBar;
    @Bind(R.id.teacher_avatar)
    CircleImageView teacherAvatar;
    @Bind(R.id.teacher_name)
    TextView teacherName;

    /**
     * Holds the last successful response and stays null until one arrives. That null makes
     * showErrorView choose the full-screen error layout over the inline card, and the delayed
     * callbacks read their guide texts from this field.
     */
    ClassPreInfoBean mInfoBean;
    private String mClassId;
    /**
     * True only until the first onResume, which runs right after onCreate has already requested
     * data, so that pass tracks the display instead of loading a second time.
     */
    private boolean isFirstTime = true;
    /**
     * Both cache flags start true, so the first response draws finished steps without animation.
     * After that, each flag holds the previous response's finished state, and a change from false
     * to true triggers the delayed reveal.
     */
    private boolean cachePreTestDone = true;
    private boolean cacheSetPlanDone = true;
    /**
     * Set from each successful response and sent with the drawplan and startstudy tracking events.
     */
    private boolean hasPreTest; //当前返回体结构是否包含行测数据

    /**
     * Opens the dialog for one class, passing the class id as the only extra.
     */
    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, PreTestDialogActivity.class);
        intent.putExtra(INTENT_PARAM_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_test_dialog);
        ButterKnife.bind(this);
        // Order matters here: readParams must set mClassId before requestData sends it, and
        // initViews hooks up the bottom bar before any response can show it.
        readParams();
        initViews();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //第一次进入此页面的时候只需要从request中响应数据即可，再次进入页面时需要刷新数据，以保证状态的完整
        if (!isFirstTime) {
            requestData();
        } else {
            DialogTracker.track("dialog_showdialog",
                    mClassId);
        }
        // Cleared after either branch, so every later resume reloads.
        isFirstTime = false;
    }

    private void initViews() {
        // Registers this activity as the bar's Callback, whose methods here are doTest,
        // skipTestAndSetPlan and setPlan.
        bottomBar.setCallback(this);
    }

    @OnClick(R.id.back_btn)
    void back() {
        finish();
    }

    @Override
    public void skipTestAndSetPlan() {
        DialogTracker.track("dialog_skiptest_drawplan",
                mClassId);
//        1. 隐藏bottom bar
        hideBottomBar();
//        2. 展示用户回答的跳过问卷卡片
        preTestView.showUserAnswerSkipPreTest();
//        3. 显示loading圆点
        preTestView.showLoadingBubble();
//        4. 通知后端跳过行测
        skipPreTestRequest();
//        5. 延时1s
        delayPlay(1, new ObserverAdapter<String>() {
            //        6. 展示制定学习计划问卷卡片
            @Override
            public void onNext(String s) {
                showSkipResultAfterDelay(s);
            }

            public void showSkipResultAfterDelay(String s) {
//        3. 隐藏loading圆点
                preTestView.hideLoadingBubble();
//        5. 展示制定计划问卷卡片
                String setPlanGuideText = null;
                // If mInfoBean or its schedule is null, the exception is caught and the card gets
                // a null guide text.
                try {
                    setPlanGuideText = mInfoBean.schedule.guideText;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                preTestView.showSetPlanCard(mClassId, setPlanGuideText);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void skipPreTestRequest() {
        // Observed on the io scheduler because the result only updates a cache and touches no
        // view; errors are ignored.
        getCompositeDisposable().add(CheckInApi.skipPreTest(mClassId)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleSkipResponse(baseDataBean);
                    }

                    public void handleSkipResponse(BaseDataBean baseDataBean) {
                        // Only a successful reply stores the value in LearningSystemCache, keyed
                        // by the current account and class.
                        if (baseDataBean.isSuccess()) {
                            LearningSystemCache.put(AccountManager2.get(), mClassId, "2");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void doTest() {
        //        1. 隐藏bottom bar
        DialogTracker.track("dialog_testlevel",
                mClassId);
        hideBottomBar();
//        2. 展示回答的做行测问卷卡片
        preTestView.showUserAnswerPreTest();
//        3. 显示loading圆点
        preTestView.showLoadingBubble();
//        4. 延时1s
        delayPlay(1, new ObserverAdapter<String>() {
//    5. 隐藏loading圆点
            @Override
            public void onNext(String s) {
                showPreTestAfterDelay(s);
            }

            public void showPreTestAfterDelay(String s) {
                preTestView.hideLoadingBubble();
//        5. 展示做行测问卷卡片
                String guideText = null;
                String testUrl = null;
                // If mInfoBean or preTest is missing, both values stay null, because the first
                // read already throws.
                try {
                    guideText = mInfoBean.preTest.guideText;
                    testUrl = mInfoBean.preTest.testUrl;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                preTestView.showPreTestCard(mClassId, testUrl, guideText);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    @Override
    public void setPlan() {
        //        1. 隐藏bottom bar
        DialogTracker.trackWithFlag("dialog_drawplan",
                mClassId, hasPreTest);
        hideBottomBar();
//        2. 展示用户回答的制定计划问卷卡片
        preTestView.showUserAnswerSetPlan();
//        3. 显示loading圆点
        preTestView.showLoadingBubble();
//        4. 延时1s
        delayPlay(1, new ObserverAdapter<String>() {
//    5. 隐藏loading圆点
            @Override
            public void onNext(String s) {
                showPlanAfterDelay(s);
            }

            public void showPlanAfterDelay(String s) {
                preTestView.hideLoadingBubble();
//        5. 展示制定计划问卷卡片
                String setPlanGuideText = null;
                try {
                    setPlanGuideText = mInfoBean.schedule.guideText;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                preTestView.showSetPlanCard(mClassId, setPlanGuideText);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    @OnClick(R.id.goto_class_btn)
    public void gotoClass() {
        DialogTracker.trackWithFlag("dialog_startstudy",
                mClassId, hasPreTest);
        TaskModuleClassMainPageActivity.start(this, mClassId);
        finish();
    }

    @OnClick(R.id.error_layout)
    public void reload() {
        requestData();
    }

    /**
     * Shows the loading bubble and clears any error view first. The response is handled on the
     * main thread because it rebuilds the UI.
     */
    private void requestData() {
        preTestView.showLoadingBubble();
        hideErrorView();
        getCompositeDisposable().add(CheckInApi.getPreInfo(mClassId, 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        handleInfoResponse(baseDataBean);
                    }

                    // The bubble that requestData showed is hidden first, whatever the outcome.
                    public void handleInfoResponse(BaseDataBean baseDataBean) {
                        preTestView.hideLoadingBubble();
                        if (baseDataBean.isSuccess() && baseDataBean.data instanceof ClassPreInfoBean) {
                            ClassPreInfoBean info = (ClassPreInfoBean) baseDataBean.data;
//       缓存数据
                            mInfoBean = info;
//       渲染老师头像，需要在任何前置条件下，及时渲染，跟底部对话逻辑无关
                            if (info.guideInfo != null) {
                                renderTeacherAvatar(info.guideInfo);
                            }
//        展示欢迎卡片
                            if (info != null && info.guideInfo != null && info.userInfo != null) {
                                // This local hasPreTest shadows the field, which is only set a few
                                // lines below.
                                boolean hasPreTest = info.preTest != null;
                                String welcomeText = String.format(getString(R.string.intelligence_task_welcome_card),
                                        info.userInfo.userName, info.guideInfo.name, info.guideInfo.text);
                                preTestView.showWelcome(welcomeText, hasPreTest);
                            }
//       记录是否有行测
                            hasPreTest = info.preTest != null;
//       记录行测问卷是否完成
                            boolean preTestFinished = hasPreTest && info.preTest.isFinished;
//       记录制定计划问卷是否完成
                            boolean setPlanFinished = info.schedule != null && info.schedule.isFinished;
//      行测完成后，接下来在新的onResume方法中，不需要展示对话，直接渲染卡片即可
                            if (preTestFinished) {
                                // Example: the first response has a pre-test that is not finished,
                                // so cachePreTestDone becomes false. The user takes the test, and
                                // onResume reloads. Now preTestFinished is true, so the branch
                                // below animates the result and then offers the set-plan button.
                                hideBottomBar();
//       展示用户的问卷回答卡片
                                preTestView.showUserAnswerPreTest();
//       展示行测问卷卡片
                                preTestView.showPreTestCard(mClassId, info.preTest.testUrl, info.preTest.guideText);
//       展示行测问卷结果卡片
                                preTestView.setPreTestCardComplete();
                                // This is the reveal path. Unless the plan is already done, it
                                // returns early, so the set-plan section and the bottom-bar
                                // choice below are skipped for this response.
                                if (!cachePreTestDone) {
//        7.展示用户的回答卡片,不加冗余的动画，之前已经加载过
                                    preTestView.showUserAnswerSubmit();
//       开始对话延时加载
//        8.显示loading圆点
                                    preTestView.showLoadingBubble();
//        9.延时1s
                                    delayPlay(1, new ObserverAdapter<String>() {
//    10.隐藏loading圆点
                                        @Override
                                        public void onNext(String s) {
                                            showPreTestResultAfterDelay(s);
                                        }

                                        // Runs one second later; showSetPlanBtn then waits another
                                        // second of its own before the bar appears.
                                        public void showPreTestResultAfterDelay(String s) {
                                            preTestView.hideLoadingBubble();
//        11.展示行测结果卡片
                                            preTestView.showPreTestResult(mClassId, info.preTest);
//       12.展示还有最后一个环节：制定计划问卷
                                            if (!setPlanFinished) {
                                                showSetPlanBtn();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
//        8.已在其他情况中缓存过状态，此情境下无需再重复缓存
                                    cachePreTestDone = true;
                                    if (!setPlanFinished) {
                                        return;
                                    }
                                }
                                else {
//        7.展示用户的回答卡片,不加冗余的动画，之前已经加载过
                                    preTestView.showUserAnswerSubmit();
//        8.展示行测结果卡片
                                    preTestView.showPreTestResult(mClassId, info.preTest);
                                }
                            }
//        8.记行测完成状态
                            cachePreTestDone = preTestFinished;
//        10.制定计划问卷完成
                            if (setPlanFinished) {
                                // Uses the same two paths as the pre-test: static when the
                                // previous response also had the plan finished, animated when the
                                // plan has just become finished.
                                hideBottomBar();
                                preTestView.showUserAnswerSetPlan();
                                preTestView.showSetPlanCard(mClassId, info.schedule.guideText);
//          11.制定计划问卷结果卡片完成状态
                                preTestView.setPlanCardComplete();
                                if (!cacheSetPlanDone) {
//        13.展示用户的回答卡片,不加冗余的动画，之前已经加载过
                                    preTestView.showUserAnswerStudyPlanDone();
//        14.显示loading圆点
                                    preTestView.showLoadingBubble();
//        15.延时1s
                                    delayPlay(1, new ObserverAdapter<String>() {

                                        @Override
                                        public void onNext(String s) {
                                            showScheduleResultAfterDelay(s);
                                        }

                                        public void showScheduleResultAfterDelay(String s) {
//        16.隐藏loading圆点
                                            preTestView.hideLoadingBubble();
//        17.展示制定计划卡片和去上课按钮
                                            preTestView.showSetPlanResult(mClassId, info.schedule);
                                            // The go-to-class button appears only once the plan
                                            // result is shown, and the finished plan is also
                                            // recorded in ClassStateStore for this account and
                                            // class.
                                            gotoClassBtn.setVisibility(View.VISIBLE);
                                            ClassStateStore.setPlanDone(AccountManager2.get(), mClassId, true);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
//        14.已在其他情况中缓存过状态，此情境下无需再重复缓存
                                }
                                else {
//        13.展示用户的回答卡片,不加冗余的动画，之前已经加载过
                                    preTestView.showUserAnswerStudyPlanDone();
//        14.展示制定计划卡片和去上课按钮
                                    preTestView.showSetPlanResult(mClassId, info.schedule);
                                    gotoClassBtn.setVisibility(View.VISIBLE);
                                    ClassStateStore.setPlanDone(AccountManager2.get(), mClassId, true);
                                }
                            }
//        16.记录制定计划问卷完成状态
                            cacheSetPlanDone = setPlanFinished;
                            // With the plan done there is nothing left to offer, so no bottom bar
                            // is chosen.
                            if (cacheSetPlanDone) {
                                return;
                            }
                            // Picks the bottom bar from the finished states and from what the view
                            // already shows. A pending pre-test with no answer card yet gets two
                            // buttons; otherwise the set-plan button is offered only when no
                            // set-plan card exists. When the view already holds the checked card,
                            // nothing is added.
                            if (!preTestFinished && hasPreTest && !preTestView.hasUserAnswerCard()) {
                                showSkipPreTestBtnAndSetPlanBtn();
                            }
                            else if (!preTestFinished && !hasPreTest && !preTestView.hasSetPlanCard()) {
                                showSetPlanBtn();
                            }
                            else if (preTestFinished && !preTestView.hasSetPlanCard()) {
                                showSetPlanBtn();
                            }
                        }
                        else {
                            // An unsuccessful reply, or data of another type, is handled the same
                            // way as a request failure.
                            showErrorView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request take the same path as a failed reply.
                        showErrorView();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * A failure before any data arrives shows the full error layout, whose click calls reload.
     * Once data exists, the page stays and an inline error card is added with this activity as its
     * listener, so onClick reloads.
     */
    public void showErrorView() {
        preTestView.hideLoadingBubble();
        if (mInfoBean == null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        else {
            preTestView.showErrorCard(this);
        }
    }

    public void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
        preTestView.hideErrorCard();
    }

    /**
     * Both methods toggle the spacer together with the bar.
     */
    public void showBottomBar() {
        bottomBar.show();
        preTestView.showSpacer();
    }

    public void hideBottomBar() {
        preTestView.hideSpacer();
        bottomBar.hide();
    }

    /**
     * Waits one second, then animates in the bar's two-button layout and shows the bar.
     */
    public void showSkipPreTestBtnAndSetPlanBtn() {
        delayPlay(1, new ObserverAdapter<String>() {

            @Override
            public void onNext(String s) {
                showSkipButtonsAfterDelay(s);
            }

            public void showSkipButtonsAfterDelay(String s) {
//        11.展示跳过行测和打印计划的按钮
                bottomBar.showTwoButtonsAnimated(true);
                showBottomBar();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Uses the same delay but the one-button layout, which also receives tipLayout.
     */
    public void showSetPlanBtn() {
        delayPlay(1, new ObserverAdapter<String>() {

            @Override
            public void onNext(String s) {
                showSetPlanButtonAfterDelay(s);
            }

            public void showSetPlanButtonAfterDelay(String s) {
//        13.展示仅有制定学习计划按钮
                bottomBar.showOneButtonAnimated(true, tipLayout);
                showBottomBar();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The avatar falls back to a placeholder drawable, and an empty or null name leaves the label
     * blank instead of formatting it into the template.
     */
    private void renderTeacherAvatar(ClassPreInfoBean.GuideInfo guideInfo) {
        if (guideInfo != null) {
            ImageLoaderHelper.load(guideInfo.avatar, teacherAvatar, ImageLoaderHelper.options(R.drawable.test_blankuser));
            String sourceTeacherName = guideInfo.name;
            String teacherNameStr = TextUtils.isEmpty(sourceTeacherName) ? "" :
                    String.format(getString(R.string.intelligence_task_teacher_name), sourceTeacherName);
            teacherName.setText(teacherNameStr);
        }
    }

    private void readParams() {
        Intent intent = getIntent();
        // mClassId stays null when the extra is missing, and that null is then passed to every
        // request and tracking call.
        mClassId = intent.getStringExtra(INTENT_PARAM_CLASS_ID);
    }

    @Override
    public void onClick(View v) {
        // This activity is passed to showErrorCard, so tapping the inline error card retries the
        // request.
        requestData();
    }

    /**
     * Emits one empty string after duration seconds on the main thread; the value is ignored, and
     * the observer's onNext does the UI work. Adding the timer to the composite disposable lets it
     * be disposed together with the requests.
     */
    private void delayPlay(long duration, ObserverAdapter<String> observer) {
        getCompositeDisposable().add(Observable.just("").delay(duration, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
