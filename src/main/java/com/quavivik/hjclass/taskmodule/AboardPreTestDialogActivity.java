/*
 * Shows a chat-style pre-test dialog for one class. onCreate reads the class id from the intent,
 * binds the views, registers on EventBus and calls requestData. requestData fetches the pre-test
 * info, then either animates in the test card and a skip option when the test is unfinished, or
 * shows the completed card, the result and a go-to-class button when it is finished. mInfoBean,
 * cachePreTestDone and isFirstTime are shared between the network callbacks and onResume, which
 * refetches when the screen returns after a fetch found the test unfinished. Every Rx subscription
 * is added to the base activity's composite disposable.
 */
package com.quavivik.hjclass.taskmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.network.model.ClassPreInfoBean;
import com.quavivik.hjclass.taskmodule.classmainpage.TaskModuleClassMainPageActivity;
import com.quavivik.hjclass.taskmodule.widget.PreTestBottomBar;
import com.quavivik.hjclass.taskmodule.widget.PreTestView;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.network.model.BaseDataBean;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import o.ClassStateStore;
import o.CheckInApi;
import o.DialogTracker;
import o.GotoClassEvent;
import o.LearningSystemCache;
import o.AppLogger;
import o.AccountManager2;
import o.ObserverAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import butterknife.OnClick;

import org.greenrobot.eventbus.ThreadMode;

/**
 * PreTestBottomBar.Callback lets bottomBar route the user's choices here. View.OnClickListener
 * lets showErrorView pass this activity to the inline error card, so a tap on that card refetches.
 */
public class AboardPreTestDialogActivity extends BaseActivity implements PreTestBottomBar.Callback, View.OnClickListener
{
    public static final String TAG = AboardPreTestDialogActivity.class.getSimpleName();
    public static final String INTENT_PARAM_CLASS_ID = "intent_param_class_id";
    /**
     * True only until the first onResume, which separates the first display (tracked as dialog
     * shown) from later returns.
     */
    private boolean isFirstTime = true;
    /**
     * Starts true so the first onResume does not refetch. Each successful fetch sets it to whether
     * the test was finished. A false value makes onResume refetch, and makes the finished branch
     * play the delayed result animation.
     */
    private boolean cachePreTestDone = true;
    /**
     * Holds the interval subscription so that its own onNext can dispose it after the second tick.
     */
    private ObserverAdapter disposable;
    private String mClassId;
    @Bind(R.id.pre_test_view)
    PreTestView preTestView;
    @Bind(R.id.goto_class_btn)
    View gotoClassBtn;
    @Bind(R.id.tip_layout)
    View tipLayout;
    @Bind(R.id.error_layout)
    View errorLayout;
    @Bind(R.id.skip_layout)
    View skipLayout;
    @Bind(R.id.bottom_bar)
    PreTestBottomBar bottomBar;
    @Bind(R.id.teacher_avatar)
    CircleImageView avatar;
    @Bind(R.id.teacher_name)
    TextView name;
    /**
     * Stays null until a fetch returns a ClassPreInfoBean with a non-null preTest. showErrorView
     * uses this to choose between the full-screen error and the inline card, and doTest reads
     * preTest from it.
     */
    ClassPreInfoBean mInfoBean;

    /**
     * Puts classId into the extra that readParams reads back in onCreate.
     */
    public static void start(Context context, String classId)
    {
        Intent intent = new Intent(context, AboardPreTestDialogActivity.class);
        intent.putExtra(INTENT_PARAM_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_test_dialog);
        // Views must be bound before initViews touches them, and readParams must set mClassId
        // before requestData uses it.
        ButterKnife.bind(this);
        // Registration lets GotoClassEvent reach onEvent; onDestroy unregisters before the
        // activity goes away.
        EventBus.getDefault().register(this);
        readParams();
        initViews();
        requestData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Example: on the first resume, isFirstTime is true, so only the shown-dialog event is
        // tracked. If the fetch then found the test unfinished, cachePreTestDone is false, and the
        // next resume calls requestData again.
        if (!isFirstTime)
        {
            if (!cachePreTestDone)
            {
                requestData();
            }
        } else
        {
            DialogTracker.trackEvent("dialog_showdialog", mClassId);
        }
        isFirstTime = false;
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews()
    {
        bottomBar.setCallback(this);
        avatar.setImageResource(R.drawable.test_user_studyabroad);
        name.setText(getString(R.string.intelligence_task_aboard_robot_name));
    }

    @OnClick(R.id.back_btn)
    void back()
    {
        finish();
    }

    /**
     * This bottom-bar callback does nothing in this activity; setPlan below is the same.
     */
    @Override
    public void skipTestAndSetPlan()
    {

    }

    @Override
    public void doTest()
    {
        DialogTracker.trackEvent("dialog_testlevel", mClassId);
        hideBottomBar();
        preTestView.showUserAnswerPreTest();
        preTestView.showLoadingBubble();
        delayPlay(1, new ObserverAdapter<String>() {
            @Override
            public void onNext(String s)
            {
                // 隐藏loading
                preTestView.hideLoadingBubble();
                // 显示问卷链接
                String testUrl = mInfoBean.preTest.testUrl;
                String guide = mInfoBean.preTest.guideText;
                preTestView.showPreTestCard(mClassId, testUrl, guide);
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    @Override
    public void setPlan()
    {

    }

    @OnClick(R.id.goto_class_btn)
    public void gotoClass()
    {
        DialogTracker.trackEvent("dialog_startstudy", mClassId);
        TaskModuleClassMainPageActivity.start(this, mClassId);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GotoClassEvent event)
    {
        gotoClass();
    }

    @OnClick(R.id.error_layout)
    public void reload()
    {
        requestData();
    }

    /**
     * The view becomes visible when the 500 ms fade from transparent to opaque starts, so the
     * whole fade is seen.
     */
    private void smoothShow(final View view) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * The view stays in the layout while it fades out over 500 ms, and is set to GONE only when
     * the fade ends.
     */
    private void smoothHide(final View view) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    @OnClick(R.id.skip_content)
    public void skipToClass() {
        DialogTracker.trackEvent("dialog_skiptest_goclass", mClassId);
        preTestView.showLoadingBubble();
        smoothHide(skipLayout);
        getCompositeDisposable().add(CheckInApi.getClassPreInfo(mClassId).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean baseDataBean)
                    {
                        if (baseDataBean.isSuccess())
                        {
                            LearningSystemCache.saveLearningMode(AccountManager2.getInstance(), mClassId, "2");
                            ClassStateStore.setPreTestFinished(AccountManager2.getInstance(), mClassId, true);
                            TaskModuleClassMainPageActivity.start(AboardPreTestDialogActivity.this, mClassId);
                            finish();
                        } else
                        {
                            smoothShow(skipLayout);
                            HJToast.show(R.string.intelligence_task_aboard_skip_failed);
                        }
                        preTestView.hideLoadingBubble();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        preTestView.hideLoadingBubble();
                        smoothShow(skipLayout);
                        HJToast.show(R.string.intelligence_task_aboard_skip_failed);
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                }));
    }

    /**
     * Shows loading and clears any error view, then calls getPreInfo for this class on an io
     * thread. The result is handled on the main thread, so the views can be updated directly.
     */
    private void requestData()
    {
        preTestView.showLoadingBubble();
        hideErrorView();
        getCompositeDisposable().add(
                CheckInApi.getPreInfo(mClassId, 3).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribeWith(new ObserverAdapter<BaseDataBean>() {
                            @Override
                            public void onNext(BaseDataBean baseDataBean)
                            {
                                preTestView.hideLoadingBubble();
                                // A failed response, or data that is not a ClassPreInfoBean,
                                // counts as an error, just like a missing preTest below.
                                if ((!baseDataBean.isSuccess()) || (!(baseDataBean.data instanceof ClassPreInfoBean)))
                                {
                                    showErrorView();
                                    return;
                                }
                                ClassPreInfoBean info = (ClassPreInfoBean) baseDataBean.data;
                                if (info.preTest == null)
                                {
                                    showErrorView();
                                    return;
                                }
                                mInfoBean = info;
                                // The welcome summary needs both the user's name and the guide
                                // text, so it is skipped if either part is missing.
                                if (info.guideInfo != null && info.userInfo != null)
                                {
                                    String summary = String.format(getString(R.string.intelligence_task_aboard_welcome), info.userInfo.userName, info.guideInfo.text);
                                    preTestView.showWelcomeSummary(summary);
                                }
                                // The skip option starts hidden; only the unfinished branch fades
                                // it back in.
                                skipLayout.setVisibility(View.GONE);
                                boolean isFinished = info.preTest != null && info.preTest.isFinished;
                                if (!isFinished) {
                                    // first tick adds the test card, second tick reveals the skip option
                                    disposable = Observable.interval(1, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter<Long>() {
                                        @Override
                                        public void onNext(Long aLong)
                                        {
                                            AppLogger.log("test", aLong + " : " + Calendar.getInstance().getTimeInMillis());
                                            if (aLong == 0) {
                                                preTestView.addPreTestCard(mClassId, info.preTest.testUrl, true, info.preTest.guideText);
                                            }
                                            if (aLong == 1) {
                                                smoothShow(skipLayout);
                                                disposable.dispose();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e)
                                        {

                                        }

                                        @Override
                                        public void onComplete()
                                        {

                                        }
                                    });
                                    // Adding the interval to the composite ties it to the same
                                    // disposal as the other requests.
                                    getCompositeDisposable().add(disposable);
                                }
                                else {
                                    // Finished branch: it hides the bar, shows the test card
                                    // marked complete, and saves the finished state for the
                                    // account.
                                    hideBottomBar();
                                    preTestView.showPreTestCard(mClassId, info.preTest.testUrl, info.preTest.guideText);
                                    preTestView.setPreTestCardComplete();
                                    ClassStateStore.setPreTestFinished(AccountManager2.getInstance(), mClassId, true);
                                    // cachePreTestDone is false only when an earlier fetch saw the
                                    // test unfinished, so the result is shown after a one-second
                                    // loading bubble. Example: first fetch unfinished, then the
                                    // user returns having finished, so the delayed result plays.
                                    // If the test is already finished on the first fetch, the flag
                                    // is still true and the result appears at once.
                                    if (!cachePreTestDone)
                                    {
                                        preTestView.showUserAnswerSubmit();
                                        preTestView.showLoadingBubble();
                                        delayPlay(1, new ObserverAdapter<String>() {
                                            @Override
                                            public void onNext(String o)
                                            {
                                                preTestView.hideLoadingBubble();
                                                preTestView.showPreTestResult(mClassId, info.preTest);
                                                gotoClassBtn.setVisibility(View.VISIBLE);
                                                preTestView.showSpacer();
                                            }

                                            @Override
                                            public void onError(Throwable e)
                                            {

                                            }

                                            @Override
                                            public void onComplete()
                                            {

                                            }
                                        });
                                        cachePreTestDone = true;
                                        // The early return skips the assignment below, whose value
                                        // would be true here anyway.
                                        return;
                                    }
                                    preTestView.showUserAnswerSubmit();
                                    preTestView.showPreTestResult(mClassId, info.preTest);
                                    gotoClassBtn.setVisibility(View.VISIBLE);
                                    preTestView.showSpacer();
                                }
                                // Records whether the test was finished, for onResume and the next
                                // fetch to check.
                                cachePreTestDone = isFinished;
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                // A network or parse failure shows the same error view as a bad
                                // response.
                                showErrorView();
                            }

                            @Override
                            public void onComplete()
                            {

                            }
                        })
        );
    }

    /**
     * Before any good data has arrived, only the full-screen error layout can show. Once mInfoBean
     * is set, an inline error card is shown instead, which refetches through onClick.
     */
    public void showErrorView()
    {
        preTestView.hideLoadingBubble();
        if (mInfoBean == null)
        {
            errorLayout.setVisibility(View.VISIBLE);
        } else
        {
            preTestView.showErrorCard(this);
        }
    }

    /**
     * Clears both error forms, because requestData cannot know which one is showing.
     */
    public void hideErrorView()
    {
        errorLayout.setVisibility(View.GONE);
        preTestView.hideErrorCard();
    }

    /**
     * Keeps the spacer and the bar toggled together; hideBottomBar reverses the same pair.
     */
    public void showBottomBar()
    {
        bottomBar.show();
        preTestView.showSpacer();
    }

    public void hideBottomBar()
    {
        preTestView.hideSpacer();
        bottomBar.hide();
    }

    private void readParams()
    {
        // mClassId is null if the intent has no such extra; it is passed on as-is to the API and
        // tracking calls.
        mClassId = getIntent().getStringExtra(INTENT_PARAM_CLASS_ID);
    }

    /**
     * Emits one empty string after the given number of seconds, delivered on the main thread. The
     * subscription is added to the composite disposable.
     */
    private void delayPlay(long delay, ObserverAdapter<String> observer)
    {
        getCompositeDisposable().add(Observable.just("").
                delay(delay, TimeUnit.SECONDS).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(observer));
    }

    /**
     * Any click routed here refetches; showErrorView passes this activity to the inline error card
     * as its listener.
     */
    @Override
    public void onClick(View view)
    {
        requestData();
    }
}
