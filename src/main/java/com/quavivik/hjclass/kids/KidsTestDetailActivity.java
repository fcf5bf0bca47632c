/*
 * Shows the details of one reserved kids test lesson, covering time, name, teacher, test status,
 * review, feedback, handout and reserve actions, and routes taps to the matching screen or dialog.
 * The start helper packs the class, lesson and reservation ids into the intent, and onCreate binds
 * the views and reads those ids, finishing at once if any is empty. Each onResume fetches the
 * reservation detail on a background scheduler, stores it in detailBean and passes it to the
 * update methods, which set each section's text, color and visibility. Every click handler reads
 * the same detailBean and returns early while it is null, so taps do nothing until a fetch has
 * succeeded.
 */
package com.quavivik.hjclass.kids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.calendar.OcsReviewLessonDownloadActivity;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.network.model.KidsTestDetailDataBean;
import com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import o.CheckInApi;
import o.ClassHomepageUtils;
import o.FreeClassLauncher;
import o.LessonTypeUtils;
import o.LiveRoomNavigator;
import android.support.annotation.Nullable;
import o.ObserverAdapter;

/**
 * mClassId, mLessonId, mReservationId and mLessonName are not declared here and come from the
 * superclass chain. Implementing ReLoadListener lets the loading widget call reLoad.
 */
public class KidsTestDetailActivity extends BaseKidsReserveActivity implements CommonLoadingWidget.ReLoadListener {
    /**
     * These intent extra keys are shared by start and initData; changing one side without the
     * other leaves an id empty and the screen closes at once.
     */
    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";
    public static final String KEY_LESSON_ID = "KEY_LESSON_ID";
    public static final String KEY_RESERVATION_ID = "KEY_RESERVATION_ID";

    /**
     * A null activity makes this a no-op. The ids are passed on as given: empty or null ids are
     * not rejected here, but they make the new screen finish in initData.
     */
    public static void start(Activity activity, String classId, String lessonId, String reservationId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, KidsTestDetailActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        intent.putExtra(KEY_RESERVATION_ID, reservationId);
        activity.startActivity(intent);
    }

    @Bind(R.id.tb_kids_test_detail)
    TopBarWidget mTopBar;
    @Bind(R.id.tv_lesson_start_time_kids_test_detail)
    TextView mTvLessonStartTime;
    @Bind(R.id.iv_lesson_project_label_kids_test_detail)
    ImageView mIvLessonProjectLabel;
    @Bind(R.id.tv_lesson_name_kids_test_detail)
    TextView mTvLessonName;
    @Bind(R.id.iv_guide_arrow)
    ImageView mIvGuide;
    @Bind(R.id.btn_evaluate_kids_test_detail)
    Button mBtnEvaluate;
    @Bind(R.id.tv_test_status_kids_test_detail)
    TextView mTvTestStatus;
    @Bind(R.id.tv_lesson_status_kids_test_detail)
    TextView mTvReviewLessonStatus;
    @Bind(R.id.btn_go_test_kids_test_detail)
    Button mBtnGoTest;
    @Bind(R.id.riv_teacher_icon_kids_test_detail)
    RoundImageView mRivTeacherIcon;
    @Bind(R.id.tv_teacher_name_kids_test_detail)
    TextView mTvTeacherName;
    @Bind(R.id.iv_teacher_tag_kids_test_detail)
    ImageView mIvTeacherTag;
    @Bind(R.id.rl_feedback_container_kids_test_detail)
    View mFeedBackContainer;
    @Bind(R.id.tv_description_feedback_test_detail)
    TextView mTvDescriptionFeedBack;
    @Bind(R.id.rl_handout_container_kids_test_detail)
    View mHandoutContainer;
    @Bind(R.id.tv_handout_go_to_view_kids_test_detail)
    TextView mTvHandoutGoToView;
    @Bind(R.id.loadingView_kids_test_detail)
    CommonLoadingWidget mLoadingView;
    @Bind(R.id.rl_btn_reserve_test_detail)
    ViewGroup mBtnReserveContainer;
    @Bind(R.id.tv_btn_reserve_test_detail)
    TextView mBtnReserve;

    /**
     * The last successfully parsed detail, null until the first fetch succeeds. onResume uses it
     * to choose between a full loading state and a silent refresh, and every click handler reads
     * from it.
     */
    private KidsTestDetailDataBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView so ButterKnife can find the views, and initView
        // must come before initData because initData uses mTopBar and mLoadingView.
        setContentView(R.layout.activity_kids_test_detail);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the first fetch happens here with the
        // loading widget shown. Later resumes refresh quietly over the data already on screen.
        if (detailBean != null) {
            getDataFromNet(false);
        } else {
            getDataFromNet(true);
        }
    }

    /**
     * showLoading decides whether the loading widget covers the screen and reports failure. On a
     * silent refresh, a failed request or unusable data leaves the current content as it is. The
     * code passes 1 to updateLoadingWidget when starting, 2 on failure and 0 on success.
     */
    private void getDataFromNet(final boolean showLoading) {
        if (showLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setCommonLoadingWidgetBackground("#ffffff");
            mLoadingView.updateLoadingWidget(1);
        }
        // The request runs on the io scheduler and results are delivered on the main thread, which
        // handleResult needs because it changes views.
        getCompositeDisposable().add(
                CheckInApi.getReservationDetail(mClassId, mLessonId, mReservationId, 3).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribeWith(new ObserverAdapter() {
                            // Nothing is done on completion; all the work happens for each emitted
                            // item in onNext.
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(@Nullable Throwable e) {
                                // Only a fetch that showed the loading state reports the error; a
                                // silent refresh keeps the previous detail on screen.
                                if (showLoading) {
                                    mLoadingView.updateLoadingWidget(2);
                                }
                            }

                            @Override
                            public void onNext(@Nullable Object model) {
                                handleResult((BaseDataBean) model);

                            }

                            // Success needs both a success flag and data of type
                            // KidsTestDetailDataBean, and anything else is handled like an error.
                            // On success the widget gets 0 even on a silent refresh, detailBean is
                            // replaced and every section is redrawn.
                            public void handleResult(@Nullable BaseDataBean result) {
                                if (result.isSuccess() && result.data instanceof KidsTestDetailDataBean) {
                                    mLoadingView.updateLoadingWidget(0);
                                    detailBean = (KidsTestDetailDataBean) result.data;
                                    updateViews(detailBean);
                                } else {
                                    if (showLoading) {
                                        mLoadingView.updateLoadingWidget(2);
                                    }
                                }

                            }
                        }));
    }

    /**
     * Reads the three ids into the inherited fields. If any is empty, the activity finishes before
     * the top bar and the reload listener are set up.
     */
    private void initData() {
        mClassId = getIntent().getStringExtra(KEY_CLASS_ID);
        mLessonId = getIntent().getStringExtra(KEY_LESSON_ID);
        mReservationId = getIntent().getStringExtra(KEY_RESERVATION_ID);

        if (TextUtils.isEmpty(mClassId) || TextUtils.isEmpty(mLessonId) || TextUtils.isEmpty(mReservationId)) {
            finish();
            return;
        }

        mTopBar.setTitle(getString(R.string.spoken_kids_test_detail));
        mTopBar.showBackButton();
        // The activity itself receives the top bar button events, including onTopLeftBackBtnClick.
        mTopBar.setTopBarBtnClickListener(this);

        // Lets the loading widget call reLoad, which retries the fetch with the loading state
        // shown.
        mLoadingView.setReLoadListener(this);
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void onTopLeftBackBtnClick() {
        super.onTopLeftBackBtnClick();
    }

    /**
     * Redraws every section from one detail. updateTeacherEvaluateViews and the two flag checks
     * read the bean without a null check, so the bean must be non-null. handleResult only calls
     * this after an instanceof check, which rules out null.
     */
    private void updateViews(KidsTestDetailDataBean detailDataBean) {
        updateLessonOrTestViews(detailDataBean);
        updateTeacherEvaluateViews(detailDataBean);
        updateFeedBackViews(detailDataBean);
        updateReviewViews(detailDataBean);
        updateReserveButton(detailDataBean);
        updateHandoutViews(detailDataBean);

    }

    /**
     * Hides the handout area first and shows it again only when a non-empty handout link exists,
     * so a refresh whose detail has no link hides it.
     */
    private void updateHandoutViews(KidsTestDetailDataBean detailDataBean) {
        mHandoutContainer.setVisibility(View.GONE);

        if (detailDataBean == null) {
            return;
        }

        if (detailDataBean.handoutLearning == null) {
            return;
        }

        if (!TextUtils.isEmpty(detailDataBean.handoutLearning.link)) {
            mHandoutContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reserving again wins over cancelling when both flags are true, and with neither flag the
     * whole container is hidden. onBtnReserveClick checks the flags in the same order, so the
     * label shown here matches the action a tap takes.
     */
    private void updateReserveButton(KidsTestDetailDataBean detailDataBean) {
        if (canReserveAgain(detailDataBean)) {
            mBtnReserveContainer.setVisibility(View.VISIBLE);
            mBtnReserve.setText(getString(R.string.kids_liveclassdetail_class_reservation));

        } else if (canCancelReserve(detailDataBean)) {
            mBtnReserveContainer.setVisibility(View.VISIBLE);
            mBtnReserve.setText(getString(R.string.spoken_liveclassdetail_class_cancel_reservation));

        } else {
            mBtnReserveContainer.setVisibility(View.GONE);
        }
    }

    private boolean canReserveAgain(KidsTestDetailDataBean detailDataBean) {

        return detailDataBean.canReserveAgain;
    }

    private boolean canCancelReserve(KidsTestDetailDataBean detailDataBean) {
        return detailDataBean.canCancelReserve;
    }

    /**
     * Sets the test status label, the go-test button and the review label from
     * liveLearning.status. A status outside 2 to 5 matches no case and leaves all three views as
     * they were.
     */
    private void updateReviewViews(KidsTestDetailDataBean detailDataBean) {
        if (detailDataBean == null) {
            return;
        }
        if (detailDataBean.liveLearning == null) {
            return;
        }
        // status: 2 not started, 3 can start, 4 in progress, 5 over
        switch (detailDataBean.liveLearning.status) {
            case 2:
                mTvTestStatus.setText(R.string.kids_test_not_start);
                mTvTestStatus.setTextColor(Color.parseColor("#333333"));
                mBtnGoTest.setVisibility(View.GONE);
                mTvReviewLessonStatus.setVisibility(View.VISIBLE);
                mTvReviewLessonStatus.setText(R.string.not_start);
                mTvReviewLessonStatus.setTextColor(Color.parseColor("#ababab"));
                mTvReviewLessonStatus.setCompoundDrawables(null, null, null, null);

                break;
            // In states 3 and 4 the go-test button replaces the review label, and only the status
            // text differs between them.
            case 3:
                mTvTestStatus.setText(getString(R.string.kids_test_is_able_to_start));
                mTvTestStatus.setTextColor(Color.parseColor("#FF9900"));
                mBtnGoTest.setVisibility(View.VISIBLE);
                mTvReviewLessonStatus.setVisibility(View.GONE);

                break;
            case 4:
                mTvTestStatus.setText(R.string.kids_test_in_progress);
                mTvTestStatus.setTextColor(Color.parseColor("#FF9900"));
                mBtnGoTest.setVisibility(View.VISIBLE);
                mTvReviewLessonStatus.setVisibility(View.GONE);

                break;
            case 5:
                mTvTestStatus.setText(R.string.kids_test_is_over);
                mTvTestStatus.setTextColor(Color.parseColor("#333333"));
                mBtnGoTest.setVisibility(View.GONE);
                mTvReviewLessonStatus.setVisibility(View.VISIBLE);

                // After the test, the review label becomes a green link with an arrow only when
                // review lessons exist. onReviewLessonClick checks the same list, so with an empty
                // list a tap stays a no-op.
                if (detailDataBean.liveLearning.liveReviewList != null
                        && detailDataBean.liveLearning.liveReviewList.size() > 0) {
                    mTvReviewLessonStatus.setText(R.string.kids_check_the_review);
                    mTvReviewLessonStatus.setTextColor(Color.parseColor("#49B849"));
                    Drawable drawable = getResources().getDrawable(R.drawable.home_arrow_grey);
                    // setCompoundDrawables draws nothing without explicit bounds. Here the top
                    // edge is padding_1_normal instead of 0, so the drawn height is the minimum
                    // height minus that offset: a 24 px arrow with a 2 px offset spans 2 to 24 px.
                    drawable.setBounds(0, getResources().getDimensionPixelOffset(R.dimen.padding_1_normal),
                            drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvReviewLessonStatus.setCompoundDrawables(null, null, drawable, null);
                } else {
                    mTvReviewLessonStatus.setText(R.string.kids_review_lessons_are_not_ready);
                    mTvReviewLessonStatus.setTextColor(Color.parseColor("#ababab"));
                    mTvReviewLessonStatus.setCompoundDrawables(null, null, null, null);
                }

                break;
        }
    }

    /**
     * Feedback is shown only once the test is over (status 5) and feedback data exists; otherwise
     * the container is hidden.
     */
    private void updateFeedBackViews(KidsTestDetailDataBean detailDataBean) {
        if (detailDataBean == null || detailDataBean.liveLearning == null
                || detailDataBean.liveLearning.feedBack == null) {
            mFeedBackContainer.setVisibility(View.GONE);
            return;
        }
        if (detailDataBean.liveLearning.status != 5) {
            mFeedBackContainer.setVisibility(View.GONE);

            return;
        }
        // Feedback status 0 shows a waiting message, while 1 and 2 clear the text. All three leave
        // the text unclickable and without an icon. Any other value skips the switch and keeps the
        // previous text, and the container is still made visible below.
        switch (detailDataBean.liveLearning.feedBack.status) {

            case 0:
                mTvDescriptionFeedBack.setText(R.string.kids_waiting_for_feedback);
                mTvDescriptionFeedBack.setTextColor(Color.parseColor("#ababab"));
                mTvDescriptionFeedBack.setCompoundDrawables(null, null, null, null);
                mTvDescriptionFeedBack.setClickable(false);
                break;
            case 1:
                mTvDescriptionFeedBack.setText("");
                mTvDescriptionFeedBack.setTextColor(Color.parseColor("#ababab"));
                mTvDescriptionFeedBack.setCompoundDrawables(null, null, null, null);
                mTvDescriptionFeedBack.setClickable(false);
                break;
            case 2:
                mTvDescriptionFeedBack.setText("");
                mTvDescriptionFeedBack.setTextColor(Color.parseColor("#ababab"));
                mTvDescriptionFeedBack.setCompoundDrawables(null, null, null, null);
                mTvDescriptionFeedBack.setClickable(false);
                break;
        }
        mFeedBackContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The lesson name is copied into the inherited mLessonName as well as onto the screen. The
     * project label is always hidden, and the evaluate button shows only with a non-empty
     * evaluationUrl, which onBtnEvaluateClick checks again before launching.
     */
    private void updateLessonOrTestViews(KidsTestDetailDataBean detailDataBean) {
        if (detailDataBean == null) {
            return;
        }
        if (detailDataBean.liveLearning == null) {
            return;
        }
        mIvLessonProjectLabel.setVisibility(View.GONE);
        mTvLessonName.setText(detailDataBean.lessonName);
        this.mLessonName = detailDataBean.lessonName;
        mTvLessonStartTime.setText(ClassHomepageUtils.formatTime(detailDataBean.liveLearning.beginTime));
        mBtnEvaluate.setVisibility((TextUtils.isEmpty(detailDataBean.liveLearning.evaluationUrl) ? View.GONE : View.VISIBLE));
    }

    /**
     * The tag image compares the localized china string with the teacher's nationality. Any other
     * value, including null, selects the foreign teacher label.
     */
    private void updateTeacherEvaluateViews(KidsTestDetailDataBean detailDataBean) {
        if (detailDataBean.liveLearning != null && detailDataBean.liveLearning.teacherInfo != null) {
            ImageLoader.getInstance().displayImage(
                    detailDataBean.liveLearning.teacherInfo.avatarUrl, mRivTeacherIcon);
            mTvTeacherName.setText(detailDataBean.liveLearning.teacherInfo.teacherName);
            mIvTeacherTag.setImageResource(getString(R.string.china).equals(detailDataBean.liveLearning.teacherInfo.nationality) ?
                    R.drawable.spoken_kids_chinese_teacher_label :
                    R.drawable.spoken_kids_foreign_teacher_label);
        }
    }

    /**
     * Copies the current teacher info into a SpokenReserveTeacher, logs a BI event with the
     * teacher name and opens SpokenTeacherDetailDialog with the class id.
     */
    @OnClick({R.id.riv_teacher_icon_kids_test_detail, R.id.tv_teacher_name_kids_test_detail})
    void onTeacherViewClick() {
        if (detailBean == null || detailBean.liveLearning == null || detailBean.liveLearning.teacherInfo == null) {
            return;
        }
        BIUtils.onEvent(MainApplication.getContext(),
                "class_KidsClass_parents_reservInformation_teacherinfo",
                new String[]{"teacher_name"},
                new String[]{detailBean.liveLearning.teacherInfo.teacherName});
        SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher teacher =
                new SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher();
        teacher.teacherAvatar = detailBean.liveLearning.teacherInfo.avatarUrl;
        teacher.teacherId = detailBean.liveLearning.teacherInfo.teacherId;
        teacher.teacherName = detailBean.liveLearning.teacherInfo.teacherName;
        teacher.nationality = detailBean.liveLearning.teacherInfo.nationality;

        SpokenTeacherDetailDialog.newInstance(teacher, mClassId).showDialog(getSupportFragmentManager(), SpokenTeacherDetailDialog.TAG);
    }

    /**
     * Launches the handout link when it is present. The BI event is logged whenever
     * handoutLearning exists, even if its link is empty.
     */
    @OnClick(R.id.rl_handout_container_kids_test_detail)
    void onHandoutGo2ViewClick() {
        if (detailBean == null) {
            return;
        }
        if (detailBean.handoutLearning == null) {
            return;
        }
        if (!TextUtils.isEmpty(detailBean.handoutLearning.link)) {
            FreeClassLauncher.launch(this, detailBean.handoutLearning.link);
        }
        BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_teacherEvaluate",
                new String[]{"lesson_type"},
                new String[]{LessonTypeUtils.getLessonType(this.detailBean)});
    }

    /**
     * Enters the live room for the test, with locationId converted to a string by String.valueOf.
     */
    @OnClick(R.id.btn_go_test_kids_test_detail)
    void onGoTestBtnClick() {
        if (detailBean == null) {
            return;
        }
        if (detailBean.liveLearning == null) {
            return;
        }
        LiveRoomNavigator.enterRoom(this, String.valueOf(detailBean.liveLearning.locationId));
    }

    /**
     * The BI event is logged only after the evaluation URL has been launched; an empty URL returns
     * before either step.
     */
    @OnClick(R.id.btn_evaluate_kids_test_detail)
    void onBtnEvaluateClick() {
        if (detailBean == null || detailBean.liveLearning == null) {
            return;
        }
        if (TextUtils.isEmpty(detailBean.liveLearning.evaluationUrl)) {
            return;
        }
        FreeClassLauncher.launch(this, detailBean.liveLearning.evaluationUrl);
        BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_teacherEvaluate",
                new String[]{"lesson_type"},
                new String[]{LessonTypeUtils.getLessonType(this.detailBean)});
    }

    /**
     * Checks the flags in the same order as updateReserveButton, so the dialog matches the label
     * shown. If neither flag holds, the tap does nothing.
     */
    @OnClick(R.id.rl_btn_reserve_test_detail)
    void onBtnReserveClick() {
        if (detailBean == null) {
            return;
        }
        if (canReserveAgain(detailBean)) {
            showReservationDialog();
            BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_reserveAgain",
                    new String[]{"lesson_type"},
                    new String[]{LessonTypeUtils.getLessonType(this.detailBean)});
        } else if (canCancelReserve(detailBean)) {
            showCancelConfirmDialog();
            BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_cancel",
                    new String[]{"lesson_type"},
                    new String[]{LessonTypeUtils.getLessonType(this.detailBean)});
        }
    }

     /**
      * Opens the review download screen only when the review list is non-empty, which is the same
      * condition under which updateReviewViews shows the review as available.
      */
     @OnClick(R.id.ll_review_container_kids_reserve_detail)
    void onReviewLessonClick() {
        if (detailBean ==  null) {
            return;
        }
        if (detailBean.liveLearning == null) {
            return;
        }
        if (detailBean.liveLearning.liveReviewList == null) {
            return;
        }
        if (detailBean.liveLearning.liveReviewList.size() <= 0) {
            return;
        }
        OcsReviewLessonDownloadActivity.start(this, mClassId,
                detailBean.liveLearning.liveReviewList, "Hitalk Kids_\u8bfe\u7a0b\u56de\u987e");
    }

    @Override
    public String getBIString() {
        return "test";
    }

    @Override
    public CommonLoadingWidget getLoadingView() {
        return mLoadingView;
    }


    /**
     * Called by the loading widget once initData has registered this activity with
     * setReLoadListener. It retries with showLoading set to true, so a failure is reported on the
     * widget again.
     */
    @Override
    public void reLoad() {
        getDataFromNet(true);
    }
}
