/*
 * Shows one reserved kids lesson and lets the user open the teacher card, the evaluation and
 * feedback pages, cancel or re-book the reservation, and download the lesson's material. start
 * puts the class, lesson and reservation ids into the Intent. onCreate binds the views and reads
 * the ids, finishing when any is empty, and each onResume requests the lesson again through
 * LessonApi. A successful reply is kept in lessonBean, which updateViews spreads over the section
 * methods and which every click handler and downloadResult check for null first. Cancelling runs
 * from a confirm dialog through a network call to a success or failure dialog, and a success
 * closes the screen.
 */
package com.quavivik.hjclass.kids.reserve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.network.model.KidsLessonResponse;
import com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.LessonListActionWidght;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import common.AccountHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import o.ClassDownloadHelper;
import o.ErrorCodeUtils;
import o.LessonApi;
import o.LessonFormatter;
import o.LessonTypeUtils;
import o.OcsDownloader;
import o.DownloadStatusUtils;
import o.ResultObserver;
import o.UrlOpener;

/**
 * Implements ReLoadListener so the loading widget can call reLoad; the widget is registered as its
 * listener in initData.
 */
public class KidsReserveDetailActivity extends BaseTopBarActivity implements CommonLoadingWidget.ReLoadListener {

    @Bind(R.id.tb_kids_reserve_detail)
    TopBarWidget mTopBar;
    @Bind(R.id.iv_lesson_project_label_kids_reserve_detail)
    ImageView mIvLessonProjectLabel;
    @Bind(R.id.tv_lesson_start_time_kids_reserve_detail)
    TextView mTvLessonStartTime;
    @Bind(R.id.tv_lesson_name_kids_reserve_detail)
    TextView mTvLessonName;
    @Bind(R.id.tv_lesson_handout_kids_reserve_detail)
    TextView mTvLessonHandout;
    @Bind(R.id.tv_lesson_live_kids_reserve_detail)
    TextView mTvLessonLive;
    @Bind(R.id.tv_lesson_homework_kids_reserve_detail)
    TextView mTvLessonHomework;
    @Bind(R.id.ll_evaluate_container_kids_reserve_detail)
    LinearLayout mEvaluateContainer;
    @Bind(R.id.riv_teacher_icon_kids_reserve_detail)
    RoundImageView mRivTeacherIcon;
    @Bind(R.id.tv_teacher_name_kids_reserve_detail)
    TextView mTvTeacherName;
    @Bind(R.id.btn_evaluate_kids_reserve_detail)
    TextView mBtnEvaluate;
    @Bind(R.id.iv_teacher_tag_kids_reserve_detail)
    ImageView mIvTeacherTag;
    @Bind(R.id.ll_feedback_container_kids_reserve_detail)
    LinearLayout mFeedBackContainer;
    @Bind(R.id.tv_feedback_score_kids_reserve_detail)
    TextView mTvFeedBackScore;
    @Bind(R.id.tv_tip_feedback_kids_reserve_detail)
    TextView mTvFeedBackTip;
    @Bind(R.id.ll_review_container_kids_reserve_detail)
    LinearLayout mReviewContainer;
    @Bind(R.id.rl_btn_reserve_reserve_detail)
    RelativeLayout mBtnReserveContainer;
    @Bind(R.id.tv_btn_reserve_reserve_detail)
    TextView mBtnReserve;
    @Bind(R.id.rl_lesson_status_container_kids_reserve_detail)
    RelativeLayout mLessonStatusContainer;
    @Bind(R.id.loadingView_kids_reserve_detail)
    CommonLoadingWidget mLoadingView;
    @Bind(R.id.btn_view_feedback_reserve_detail)
    TextView mBtnFeedback;
    @Bind(R.id.ocs_reserve_class_detail)
    LessonListActionWidght mLessonListActionWidght;
    @Bind(R.id.iv_guide_arrow)
    ImageView iv_guide_arrow;
    @Bind(R.id.ll_tip_project_need_preview)
    LinearLayout ll_tip_project_need_preview;


    /**
     * Last lesson returned by a successful load. It is null until the first one and is replaced on
     * each later success. It keeps its previous value when a reload fails, so handlers may act on
     * data from an earlier load.
     */
    private KidsLessonResponse.KidsLesson lessonBean;
    /**
     * Ids read once from the Intent in initData. They are passed unchanged, as strings, to the
     * lesson and cancel requests and to the screens opened from here.
     */
    private String mClassId;
    private String mReservationId;
    private String mLessonId;
    /**
     * Extra keys shared by start and initData; renaming one side breaks the hand-off.
     */
    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";
    public static final String KEY_RESERVATION_ID = "KEY_RESERVATION_ID";
    public static final String KEY_LESSON_ID = "KEY_LESSON_ID";

    /**
     * Copies the four teacherInfo fields into a SpokenReserveTeacher so the teacher dialog can be
     * reused here. Nothing happens until a lesson with teacher info has loaded.
     */
    @OnClick({R.id.riv_teacher_icon_kids_reserve_detail, R.id.tv_teacher_name_kids_reserve_detail})
    void onTeacherViewClick() {
        if (lessonBean == null || lessonBean.teacherInfo == null) return;
        BIUtils.onEvent(MainApplication.getContext(), "class_KidsClass_parents_reservInformation_teacherinfo", new String[]{"teacher_name"}, new String[]{lessonBean.teacherInfo.teacherName});
        SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher spokenReserveTeacher = new SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher();
        spokenReserveTeacher.teacherAvatar = lessonBean.teacherInfo.avatarUrl;
        spokenReserveTeacher.teacherId = lessonBean.teacherInfo.teacherId;
        spokenReserveTeacher.teacherName = lessonBean.teacherInfo.teacherName;
        spokenReserveTeacher.nationality = lessonBean.teacherInfo.nationality;
        SpokenTeacherDetailDialog.newInstance(spokenReserveTeacher, mClassId, true)
                .showDialog(getSupportFragmentManager(), SpokenTeacherDetailDialog.TAG);
    }

    @OnClick(R.id.btn_evaluate_kids_reserve_detail)
    void onBtnEvaluateClick() {
        // The empty check also covers null, so url is never null below. Exactly one platform
        // parameter is appended, and the separator depends on whether a query string already
        // exists: /eval becomes /eval?platform=6, and /eval?id=5 becomes /eval?id=5&platform=6.
        if (lessonBean == null || TextUtils.isEmpty(lessonBean.evaluationUrl)) return;

        String url = lessonBean.evaluationUrl;
        if (!url.contains("?")){
            url = url + "?platform=6";
        }else{
            url = url + "&platform=6";
        }

        UrlOpener.open(this, url);
        BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_teacherEvaluate",
                new String[]{"lesson_type"}, new String[]{LessonTypeUtils.getLessonType(lessonBean)});
    }

    @OnClick(R.id.btn_view_feedback_reserve_detail)
    void onBtnViewFeedbackClick() {
        // Unlike the evaluation URL, the feedback URL is opened as received, with nothing
        // appended.
        if (lessonBean == null || TextUtils.isEmpty(lessonBean.feedBackUrl)) return;
        UrlOpener.open(this, lessonBean.feedBackUrl);
        BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_feedback",
                new String[]{"lesson_type"}, new String[]{LessonTypeUtils.getLessonType(lessonBean)});
    }

    /**
     * Re-booking is tested before cancelling, which is the same order updateReserveButton uses to
     * pick the label, so the action matches the text shown. When neither flag is set the tap does
     * nothing.
     */
    @OnClick(R.id.rl_btn_reserve_reserve_detail)
    void onBtnReserveClick() {
        if (lessonBean == null) return;
        if (canReserveAgain(lessonBean)) {
            showReservationDialog();
            BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_reserveAgain",
                    new String[]{"lesson_type"}, new String[]{LessonTypeUtils.getLessonType(lessonBean)});
            return;
        }

        if (canCancelReserve(lessonBean)) {
            showCancelConfirmDialog();
            BIUtils.onEvent(this, "class_KidsClass_parents_reservInformation_cancel",
                    new String[]{"lesson_type"}, new String[]{LessonTypeUtils.getLessonType(lessonBean)});
        }

    }

    @OnClick(R.id.ocs_reserve_class_detail)
    void onOCSDownloadBtnClick() {
        if (lessonBean == null) return;
        // ocsLessonId is numeric on the lesson and is sent to the downloader as its decimal
        // string.
        OcsDownloader.download(KidsReserveDetailActivity.this, mClassId, String.valueOf(lessonBean.ocsLessonId), false);
    }

    /**
     * Order matters: the layout must exist before ButterKnife binds views, and the views must be
     * bound before initData sets up the top bar and loading widget. When initData calls finish
     * because an id is missing, Android skips onResume, so no request is sent without ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_reserve_detail);
        openDownloadListener();
        initView();
        initData();
    }

    /**
     * Reloading on every resume, not only in onCreate, refreshes the lesson after the user comes
     * back from a screen opened here, such as the re-booking screen or a web page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataFromNet();
    }

    /**
     * Download progress callback. It updates the widget only when the key DownloadStatusUtils
     * derives from classId equals the current lesson's ocsLessonId; the lessonId argument is not
     * read. LessonFormatter.getProgress turns the downloaded and total sizes into the progress
     * value passed along with the status.
     */
    @Override
    protected void downloadResult(String classId, int lessonId, OCSDownloadInfo downloadInfo) {
        if (lessonBean == null) return;
        if(lessonBean.ocsLessonId == DownloadStatusUtils.getLessonKey(classId)){
            int progress = LessonFormatter.getProgress(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
            mLessonListActionWidght.setProgress(downloadInfo.getStatus(), progress ,false, "");
        }
    }

    /**
     * Loading state 1 is set over a white background before the request, and the callback later
     * sets 0 or 2. The request runs on an io thread and its result is delivered on the main
     * thread, where the views are changed. The subscription joins the base class's composite
     * disposable.
     */
    private void getDataFromNet() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setCommonLoadingWidgetBackground("#ffffff");
        mLoadingView.updateLoadingWidget(1);
        getCompositeDisposable().add(LessonApi
                .getLessonDetail(mClassId, mLessonId, mReservationId, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver() {
                    @Override
                    public void onNext(@Nullable Object data) {
                        onLessonLoaded((BaseDataBean) data);
                    }

                    public void onLessonLoaded(@Nullable BaseDataBean data) {
                        // A response counts as loaded only when it reports success and carries a
                        // KidsLesson. Any other reply ends in state 2 just like onError, and
                        // lessonBean keeps its earlier value.
                        if (data.isSuccess() && (data.data instanceof KidsLessonResponse.KidsLesson)) {
                            mLoadingView.updateLoadingWidget(0);
                            lessonBean = (KidsLessonResponse.KidsLesson) data.data;
                            updateViews(lessonBean);
                            return;
                        }
                        mLoadingView.updateLoadingWidget(2);
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {
                        mLoadingView.updateLoadingWidget(2);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * A null activity is ignored. All three ids must be non-empty, since initData closes the
     * screen otherwise.
     */
    public static void start(Activity activity, String classId, String lessonId, String reservationId) {
        if (activity == null) return;
        Intent intent = new Intent(activity, KidsReserveDetailActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        intent.putExtra(KEY_RESERVATION_ID, reservationId);
        activity.startActivity(intent);

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both end the
     * activity before the top bar or the reload listener is set up.
     */
    private void initData() {
        mClassId = getIntent().getStringExtra(KEY_CLASS_ID);
        mLessonId = getIntent().getStringExtra(KEY_LESSON_ID);
        mReservationId = getIntent().getStringExtra(KEY_RESERVATION_ID);

        if (TextUtils.isEmpty(mClassId) || TextUtils.isEmpty(mLessonId) || TextUtils.isEmpty(mReservationId)) {
            finish();
            return;
        }
        mTopBar.setTitle(getString(R.string.spoken_kids_reserve_detail));
        mTopBar.showBackButton();
        mTopBar.setTopBarBtnClickListener(this);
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
     * Called on every successful load, including each reload from onResume, so the toast in
     * updateLessonOrTestViews can appear again each time the screen returns.
     */
    private void updateViews(KidsLessonResponse.KidsLesson lesson) {
        updateLessonOrTestViews(lesson);
        updateTeacherEvaluateViews(lesson);
        updateFeedBackViews(lesson);
        updateReviewViews(lesson);
        updateReserveButton(lesson);
        updateOCSDownloadWidget(lesson);
    }

    /**
     * Starts from status 0 and progress 0. It keeps them when there is no class id, when
     * ocsLessonId is not positive, or when ClassDownloadHelper finds no record for this user,
     * class and lesson. Otherwise the stored status is converted by DownloadStatusUtils and shown
     * with the stored progress.
     */
    private void updateOCSDownloadWidget(KidsLessonResponse.KidsLesson lesson) {
        int downloadStatus = 0;
        int progress = 0;
        if (!TextUtils.isEmpty(mClassId) && lesson.ocsLessonId > 0) {
            ClassDownloadModel dbClassData = ClassDownloadHelper.getDownloadModel(AccountHelper.getUserId(), mClassId, String.valueOf(lesson.ocsLessonId));
            if(dbClassData != null) {
                downloadStatus = DownloadStatusUtils.convertStatus(dbClassData.downloadStatus);
                progress = dbClassData.progress;
            }
        }
        mLessonListActionWidght.setProgress(downloadStatus, progress ,false, "");
    }

    /**
     * Picks one label for the shared button container: re-book first, then cancel. Otherwise the
     * container is removed from the layout with GONE.
     */
    private void updateReserveButton(KidsLessonResponse.KidsLesson lesson) {
        if (canReserveAgain(lesson)) {
            mBtnReserveContainer.setVisibility(View.VISIBLE);
            mBtnReserve.setText(getString(R.string.kids_liveclassdetail_class_reservation));
            return;
        }

        if (canCancelReserve(lesson)) {
            mBtnReserveContainer.setVisibility(View.VISIBLE);
            mBtnReserve.setText(getString(R.string.spoken_liveclassdetail_class_cancel_reservation));
            return;
        }

        mBtnReserveContainer.setVisibility(View.GONE);
    }

    /**
     * Both checks only read flags carried on the lesson.
     */
    private boolean canReserveAgain(KidsLessonResponse.KidsLesson lesson) {
        return lesson.canReserveAgain;
    }

    private boolean canCancelReserve(KidsLessonResponse.KidsLesson lesson) {
        return lesson.showCancelReserve;
    }

    private void updateReviewViews(KidsLessonResponse.KidsLesson lesson) {

        // Applies the same ocsLessonId > 0 test that updateOCSDownloadWidget uses before looking
        // up a download.
        mReviewContainer.setVisibility(lesson.ocsLessonId > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateFeedBackViews(KidsLessonResponse.KidsLesson lesson) {
        //if it is a stageTest then hide the whole feedback layout
        if(lesson.isStageTestType){
            mFeedBackContainer.setVisibility(View.GONE);
        }else{
            // Each known status sets every feedback view it uses. Only feedbackFinished shows the
            // score and the view-feedback button, and the two waiting states differ only in tip
            // text. Any other status hides the whole container. For example, a lesson with
            // reserveStatus feedbackUnfinished shows the container with the gray unFinish tip and
            // no score.
            switch (lesson.reserveStatus) {
                case "feedbackFinished":
                    mFeedBackContainer.setVisibility(View.VISIBLE);
                    mBtnFeedback.setVisibility(View.VISIBLE);
                    mTvFeedBackScore.setVisibility(View.VISIBLE);
                    mTvFeedBackScore.setText(lesson.feedBackScore);
                    mTvFeedBackTip.setTextColor(Color.parseColor("#49b849"));
                    mTvFeedBackTip.setText(R.string.score);
                    break;
                case "feedbackUnfinished":
                    mFeedBackContainer.setVisibility(View.VISIBLE);
                    mBtnFeedback.setVisibility(View.GONE);
                    mTvFeedBackScore.setVisibility(View.GONE);
                    mTvFeedBackTip.setTextColor(Color.parseColor("#999999"));
                    mTvFeedBackTip.setText(R.string.unFinish);
                    break;
                case "noFeedback":
                    mFeedBackContainer.setVisibility(View.VISIBLE);
                    mBtnFeedback.setVisibility(View.GONE);
                    mTvFeedBackScore.setVisibility(View.GONE);
                    mTvFeedBackTip.setTextColor(Color.parseColor("#999999"));
                    mTvFeedBackTip.setText(R.string.spoken_kids_waitting_4_feedback);
                    break;
                default:
                    mFeedBackContainer.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * Non-test lessons show the status row with one icon per star entry, while stage tests hide
     * that row and add stage info to the name. The start time and the status toast apply to both
     * kinds.
     */
    private void updateLessonOrTestViews(KidsLessonResponse.KidsLesson lesson) {
        //if it is not a stageTest,will show the status Container of the lesson
        if(!lesson.isStageTestType){
            mLessonStatusContainer.setVisibility(View.VISIBLE);
            //if it's a project lesson will show the project tag ,OR it will hide the tag
            mIvLessonProjectLabel.setVisibility(lesson.lessonProjectType == 2 ? View.VISIBLE : View.GONE);
            mTvLessonName.setText(lesson.lessonDesc);
            if (lesson.stars != null) {
                // Each star entry sets the top icon of one view: starType 1 the handout, 2 the
                // live class, and 3 the homework. Null entries and other types are skipped.
                // starStatus 1 picks the checked icon and anything else the unchecked one, so a
                // type 2 entry with status 0 puts the unchecked icon on the live view.
                for (KidsLessonResponse.StarStatus item : lesson.stars) {
                    if (item == null) continue;
                    Drawable drawable = getStatusIcon(item.starStatus == 1);
                    switch (item.starType) {
                        case 1:
                            mTvLessonHandout.setCompoundDrawables(null, drawable, null, null);
                            //a project lesson whose material is not done shows the preview guide
                            if(item.starStatus != 1 && lesson.lessonProjectType == 2) {
                                iv_guide_arrow.setVisibility(View.VISIBLE);
                                ll_tip_project_need_preview.setVisibility(View.VISIBLE);
                                ((ViewGroup.MarginLayoutParams)mEvaluateContainer.getLayoutParams()).setMargins(0 ,0 ,0 , 0);
                                // Changing the margins on the existing LayoutParams object does
                                // not trigger a layout pass by itself, so requestLayout is called
                                // to apply them.
                                mEvaluateContainer.requestLayout();
                            }
                            break;
                        case 2:
                            mTvLessonLive.setCompoundDrawables(null, drawable, null, null);
                            break;
                        case 3:
                            mTvLessonHomework.setCompoundDrawables(null, drawable, null, null);
                            break;
                    }
                }
            }

        }else{
            //isStageType
            mLessonStatusContainer.setVisibility(View.GONE);
            //hide the lesson or test project type tag
            mIvLessonProjectLabel.setVisibility(View.GONE);

            // The name gets a dash and the stage info only when that info is non-empty. A desc of
            // Unit 3 with info Test A shows Unit 3-Test A, while empty info leaves just Unit 3.
            if(TextUtils.isEmpty(LessonFormatter.getStageTestInfo(lesson))) {
                mTvLessonName.setText(lesson.lessonDesc);
            }else{
                mTvLessonName.setText(lesson.lessonDesc + "-" +
                        LessonFormatter.getStageTestInfo(lesson));
            }
        }
        mTvLessonStartTime.setText(LessonFormatter.formatTime(lesson.beginTime));

        //if the lesson is 'starting' or 'learing' will show the toast tips
        if ("starting".equals(lesson.reserveStatus)) {
            // The toast repeats on every successful load, including each resume, while the status
            // stays the same. The status literals, spelling included, must match what the lesson
            // data carries.
            HJToast.show(getString(R.string.spoken_kids_live_starting_toast), 1);
        } else if ("learing".equals(lesson.reserveStatus)) {
            HJToast.show(getString(R.string.spoken_kids_live_learning), 1);
        }
    }

    /**
     * The avatar loads through the shared ImageLoader instance. The tag compares nationality with
     * the localized china string, so any other value, null included, gets the foreign teacher
     * label. The evaluate button uses INVISIBLE rather than GONE, which keeps its space so the row
     * does not shift.
     */
    private void updateTeacherEvaluateViews(KidsLessonResponse.KidsLesson lesson) {
        if (lesson.teacherInfo != null) {
            mEvaluateContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(lesson.teacherInfo.avatarUrl, mRivTeacherIcon);
            mTvTeacherName.setText(lesson.teacherInfo.teacherName);
            mIvTeacherTag.setImageResource(getString(R.string.china).equals(lesson.teacherInfo.nationality)
                    ? R.drawable.spoken_kids_chinese_teacher_label
                    : R.drawable.spoken_kids_foreign_teacher_label);
            mBtnEvaluate.setVisibility(lesson.isEvaluate ? View.VISIBLE : View.INVISIBLE);
        } else {
            mEvaluateContainer.setVisibility(View.GONE);
        }

    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, unlike
     * setCompoundDrawablesWithIntrinsicBounds, so the bounds are set to the minimum size first.
     * Without this step the icon would have zero size and not show.
     */
    private Drawable getStatusIcon(boolean trueFalse) {
        Drawable drawable = getResources().getDrawable(trueFalse ? R.drawable.spoken_kids_check_1 : R.drawable.spoken_kids_check_0);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Confirm runs cancelReserve before logging and dismissing, so the request starts at once
     * while the dialog closes; cancel only dismisses. Touches outside are ignored, so the user
     * must choose a button.
     */
    private void showCancelConfirmDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setIconRes(R.drawable.tag_icon_smile_oral);
        dialog.setDialogType(1314);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmText(getString(R.string.spoken_liveclassdetail_class_cancel_reservation));
        dialog.setCancelText(getString(R.string.spoken_kids_more_thinking));
        dialog.setContentText(getString(R.string.spoken_kids_sure_to_cancel_reservation));
        dialog.setConfirmTextColor(Color.parseColor("#999999"));
        dialog.setCancelTextColor(Color.parseColor("#49b849"));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReserve();
                BIUtils.onEvent(KidsReserveDetailActivity.this, "class_KidsClass_parents_reservInformation_cancel_confirm",
                        new String[]{"lesson_type"}, new String[]{ LessonTypeUtils.getLessonType(lessonBean)});
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirming hands the class id, the lesson id and the lesson description (null if no lesson
     * is loaded) to KidsReserveActivity without finishing this screen. The onResume reload then
     * refreshes it when the user comes back.
     */
    private void showReservationDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setIconRes(R.drawable.tag_icon_smile_oral);
        dialog.setDialogType(1314);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmText(getString(R.string.btn_ok_2));
        dialog.setCancelText(getString(R.string.kids_profile_exit_cancel));
        dialog.setContentText(getString(R.string.spoken_kids_sure_to_reservation));
        dialog.setConfirmTextColor(Color.parseColor("#49b849"));
        dialog.setCancelTextColor(Color.parseColor("#999999"));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KidsReserveActivity.startForKids(KidsReserveDetailActivity.this, mClassId, mLessonId,
                        lessonBean == null ? null : lessonBean.lessonDesc);
                BIUtils.onEvent(KidsReserveDetailActivity.this, "class_KidsClass_parents_reservInformation_cancel_confirm",
                        new String[]{"lesson_type"}, new String[]{ LessonTypeUtils.getLessonType(lessonBean)});
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The single button dismisses the dialog and finishes the activity, returning to the previous
     * screen.
     */
    private void showCancelReserveSuccessDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setIconRes(R.drawable.tag_icon_setting_success_oral);
        dialog.setDialogType(1313);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSingleButtonMode();
        dialog.setSingleButtonText(getString(R.string.btn_ok));
        dialog.setContentText(getString(R.string.spoken_liveclassdetail_class_cancel_success));
        dialog.setSingleButtonTextColor(Color.parseColor("#49b849"));
        dialog.setSingleButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The content text is fixed, and the message line below it varies with the result, as chosen
     * next.
     */
    private void showCancelReserveFailedDialog(BaseDataBean dataBean) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setIconRes(R.drawable.tag_icon_sorry_oral);
        dialog.setDialogType(1313);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSingleButtonMode();
        dialog.setSingleButtonText(getString(R.string.btn_ok));
        dialog.setContentText(getString(R.string.spoken_liveclassdetail_class_fail));
        String message;
        // A null bean means the request itself failed. For status -15 the server's own message is
        // shown as is, and every other status is mapped through ErrorCodeUtils.
        if (dataBean == null) {
            message = getString(R.string.spoken_liveclassdetail_class_system_fail);
        } else {
            if (dataBean.status == -15) {
                message = dataBean.message;
            } else {
                message = ErrorCodeUtils.getMessage(dataBean.status);
            }
        }
        dialog.setMessage(message).setMessageColor(Color.parseColor("#666666")).showMessage();
        dialog.setSingleButtonTextColor(Color.parseColor("#09c077"));
        dialog.setSingleButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The loading widget uses a transparent background here, unlike the white one of a full load,
     * so the lesson stays visible under it. Both callbacks reset it to state 0 before showing a
     * dialog. A reply reporting success gets the success dialog, any other reply gets the failure
     * dialog with its status, and onError gets the failure dialog with null.
     */
    private void cancelReserve() {
        mLoadingView.setCommonLoadingWidgetBackground("#00000000");
        mLoadingView.updateLoadingWidget(1);
        getCompositeDisposable().add(LessonApi.cancelReservation(mClassId, mReservationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver() {
                    @Override
                    public void onNext(Object data) {
                        onCancelResult((BaseDataBean) data);
                    }

                    public void onCancelResult(BaseDataBean data) {
                        mLoadingView.updateLoadingWidget(0);
                        if (data.isSuccess()) {
                            showCancelReserveSuccessDialog();
                            return;
                        }
                        showCancelReserveFailedDialog(data);

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingView.updateLoadingWidget(0);
                        showCancelReserveFailedDialog(null);

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Called through the ReLoadListener registered in initData; it repeats the same lesson request
     * that onResume sends.
     */
    @Override
    public void reLoad() {
        getDataFromNet();
    }
}
