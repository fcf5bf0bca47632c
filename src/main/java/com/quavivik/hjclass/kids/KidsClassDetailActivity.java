/*
 * Detail screen for one kids lesson reservation. start puts the class, lesson and reservation ids,
 * the level and a description into the intent. onCreate binds the views, copies those extras into
 * fields (partly the base-class ones) and wires the top bar and reload listener. Every onResume
 * refetches the class detail; the full loading cover appears only while no model has loaded yet.
 * updateViews then fills the start time, description and three step views, and sets the
 * reserve/cancel button. That button leads to the base-class dialogs, and download progress for
 * this class and lesson goes to the first step view.
 */
package com.quavivik.hjclass.kids;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.KidsClassDetailModel;
import com.quavivik.hjclass.sync.DataSyncManager;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import o.AccountManager2;
import o.CheckInApi;
import o.ClassHomepageUrls;
import o.ClassHomepageUtils;
import o.LessonTypeUtils;
import o.ObserverAdapter;
import o.SyncKeyUtils;

public class KidsClassDetailActivity extends BaseKidsReserveActivity implements CommonLoadingWidget.ReLoadListener {

    /**
     * Intent extra keys shared by start and initIntent; both must use the same constants for the
     * values to arrive.
     */
    private static String KEY_CLASSID = "CLASS_ID";
    private static String KEY_LESSON_ID = "KEY_LESSON_ID";
    private static String KEY_RESERVATION_ID = "KEY_RESERVATION_ID";
    private static final String KEY_LEVEL = "KEY_LEVEL";
    private static String KEY_LESSON_DESC = "KEY_LESSON_DESC";
    /**
     * Last successfully loaded detail. It stays null until the first load succeeds, and onResume
     * checks it to decide whether to show loading.
     */
    private KidsClassDetailModel mModle;
    @Bind(R.id.tb_kids_reserve_detail)
    TopBarWidget mTbKidsReserveDetail;
    @Bind(R.id.v_devide)
    View mVDevide;
    @Bind(R.id.kiv_first_step)
    KidsClassDetailStepsView mKivFirstStep;
    @Bind(R.id.kiv_sec_step)
    KidsClassDetailStep2View mKivSecStep;
    @Bind(R.id.kiv_third_step)
    KidsClassDetailStepsView mKivThirdStep;
    @Bind(R.id.tv_btn_reserve_reserve_detail)
    TextView mTvBtnReserveReserveDetail;
    @Bind(R.id.loadingView_kids_reserve_detail)
    CommonLoadingWidget mLoadingView;
    private String lessonDesc;
    @Bind(R.id.tv_class_name)
    TextView tv_class_name;
    @Bind(R.id.tv_class_description)
    TextView tv_class_description;
    @Bind(R.id.ll_tip_project_need_preview)
    LinearLayout ll_tip_project_need_preview;
    @Bind(R.id.iv_guide_arrow)
    ImageView iv_guide_arrowl;
    private String mLevel;

    /**
     * Every value goes in as an extra without checks; initIntent reads them back by the same keys.
     */
    public static void start(Context context, String classId, String lessonId, String reservationId, String level, String lessonDesc) {
        Intent intent = new Intent();
        intent.setClass(context, KidsClassDetailActivity.class);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        intent.putExtra(KEY_RESERVATION_ID, reservationId);
        intent.putExtra(KEY_CLASSID, classId);
        intent.putExtra(KEY_LEVEL, level);
        intent.putExtra(KEY_LESSON_DESC, lessonDesc);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_kids_class_detail);
        // Binding must come before initView, which uses the bound top bar and loading widget.
        ButterKnife.bind(this);
        // Fills mClassId, mLessonId and mReservationId, which the base-class dialogs and cancel
        // request read later.
        initIntent();
        openDownloadListener();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, the first resume after onCreate has no model and shows the white loading
        // cover. A later resume, such as one after the booking screen, refreshes quietly over the
        // current content.
        if (null == mModle) {
            getDataFromNet(true);
        } else {
            getDataFromNet(false);
        }
    }

    private void initIntent() {
        mClassId = getIntent().getStringExtra(KEY_CLASSID);
        mLessonId = getIntent().getStringExtra(KEY_LESSON_ID);
        mReservationId = getIntent().getStringExtra(KEY_RESERVATION_ID);
        mLevel = getIntent().getStringExtra(KEY_LEVEL);
        lessonDesc = getIntent().getStringExtra(KEY_LESSON_DESC);
    }

    private void initView() {
        mTbKidsReserveDetail.setTitleRes(R.string.class_detail);
        mTbKidsReserveDetail.getTitleView().setTextSize(14);
        mTbKidsReserveDetail.setRightTextBtn(getString(R.string.pic_classes)).setRightTextVisible();
        mTbKidsReserveDetail.setTopBarBtnClickListener(this);
        mTbKidsReserveDetail.updateTopBar();
        mLoadingView.setReLoadListener(this);
    }

    private void getDataFromNet(boolean showLoading) {
        if (showLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            // An opaque white background hides the content while loading, unlike the transparent
            // cover used when cancelling.
            mLoadingView.setCommonLoadingWidgetBackground("#ffffff");
            mLoadingView.updateLoadingWidget(1);
        }
        getCompositeDisposable().add(
                CheckInApi.getClassDetail(mClassId, mLessonId, mReservationId, 3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter() {
                            @Override
                            public void onNext(@Nullable Object o) {
                                handleResult((BaseDataBean) o);
                            }

                            public void handleResult(@Nullable BaseDataBean result) {
                                // A success whose data is not a KidsClassDetailModel counts as a
                                // failure and shows state 2. A reload from that state calls reLoad
                                // through the listener set in initView.
                                if (result.isSuccess() && result.data instanceof KidsClassDetailModel) {
                                    mLoadingView.updateLoadingWidget(0);
                                    mModle = (KidsClassDetailModel) result.data;
                                    updateViews();
                                } else {
                                    mLoadingView.updateLoadingWidget(2);
                                }
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {
                                // Errors switch the widget to state 2 whether or not loading was
                                // shown for this request.
                                mLoadingView.updateLoadingWidget(2);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    private void updateViews() {
        // The class-name view gets the formatted start time of the live lesson, not the lesson
        // name.
        tv_class_name.setText(ClassHomepageUtils.formatTime(mModle.getLiveLearning().getBeginTime()));
        //需要预习项目的课程 描述前面要加标记
        showProjectGuideView(mModle.getLessonProjectType() == 2);
        // The description comes from the intent, not the model, so a refresh leaves it unchanged.
        tv_class_description.setText(lessonDesc);
        // Stored in the base-class field that showReservationDialog passes to the booking screen.
        mLessonName = mModle.getLessonName();
        // Only the first step gets handout and word-list actions; the third step receives a null
        // listener.
        mKivFirstStep.setData(mModle, new KidsClassDetailStepsItemView.StepActionListener() {
            @Override
            public void onHandoutClick() {
                ClassHomepageUtils.openHandout(mClassId, mLessonId);
            }

            @Override
            public void onWordClick() {
                ClassHomepageUtils.openWordList(mClassId, mLessonId);
            }
        });
        mKivSecStep.setData(mModle);
        mKivThirdStep.setData(mModle, null);
        // Runs last so the button reflects the model just loaded.
        isShowCancerButton();
    }

    @Override
    protected void downloadResult(String courseId, int downloadStatus, OCSDownloadInfo downloadInfo) {
        // Ignores updates for other classes or lessons. The download's numeric class id is turned
        // into a string to compare with mClassId.
        if (mClassId.equals(String.valueOf(downloadInfo.getClassId())) && mLessonId.equals(courseId)) {
            int process = downloadInfo.getProcess();
            // The second value given to setProgress is computed by computeProgress from the
            // downloaded and total sizes.
            int max = ClassHomepageUtils.computeProgress(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
            mKivFirstStep.setProgress(process, max);
        }
    }

    @OnClick(R.id.tv_btn_reserve_reserve_detail)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_reserve_reserve_detail:
                // This needs a loaded model; a tap before the first successful load would
                // dereference null. When cancelling is allowed and booking again is not, it asks
                // for confirmation, otherwise it offers to book again.
                if (!mModle.isCanReserveAgain() && mModle.isCanCancelReserve()) {
                    showCancelConfirmDialog();
                } else {
                    showReservationDialog();
                }
                break;
        }
    }

    @Override
    public void onTopRightTextBtnClick() {
        BIUtils.trackEvent(this, "kids_class_Picturebook_app", new String[]{"ClassID"},
                new String[]{mClassId});
        SpokenKidsPictureBookActivity.Companion.start(this, mClassId, mLevel);
    }

    /**
     * 大咖预习的指引
     *
     * @param isProjectGuide 当前页面是否是预习课程
     */
    private void showProjectGuideView(boolean isProjectGuide) {
        // Both branches set both the icon and the tip, so a refresh that turns a project lesson
        // into a normal one removes them again.
        if (isProjectGuide) {
            //描述文字前面加上图标
            Drawable drawable = MainApplication.getContext().getResources().getDrawable(R.drawable.spoken_kids_project);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_class_description.setCompoundDrawables(drawable, null, null, null);
            tv_class_description.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.padding_6_normal));

            ll_tip_project_need_preview.setVisibility(View.VISIBLE);
        } else {
            ll_tip_project_need_preview.setVisibility(View.GONE);
            tv_class_description.setCompoundDrawables(null, null, null, null);
        }
    }

    private void isShowCancerButton() {
        // Rebooking takes priority, matching onClick. If both flags are true the button offers
        // booking. With canReserveAgain false and canCancelReserve true it offers cancelling. With
        // both false it is hidden.
        if (mModle.isCanReserveAgain()) {
            mTvBtnReserveReserveDetail.setVisibility(View.VISIBLE);
            mTvBtnReserveReserveDetail.setText(getString(R.string.kids_liveclassdetail_class_reservation));

        } else if (mModle.isCanCancelReserve()) {
            mTvBtnReserveReserveDetail.setVisibility(View.VISIBLE);
            mTvBtnReserveReserveDetail.setText(getString(R.string.spoken_liveclassdetail_class_cancel_reservation));

        } else {
            mTvBtnReserveReserveDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public CommonLoadingWidget getLoadingView() {
        return mLoadingView;
    }

    @Override
    public String getBIString() {
        // Derived from the loaded model, so it is only valid once mModle is set.
        return LessonTypeUtils.getBiType(mModle);
    }

    @Override
    public void reLoad() {
        // Always shows the loading cover, since a retry starts from a failure state.
        getDataFromNet(true);
    }

    /**
     * 发送请求, 记录点击
     */
    private void sendClickCichang() {
        // Submits a sync entry for the current user to the URL from ClassHomepageUrls, keyed by
        // this class and lesson.
        String url = ClassHomepageUrls.getCichangUrl();
        DataSyncManager
                .getInstance()
                .submit(AccountManager2.getUserId(),
                        url,
                        SyncKeyUtils.buildKey(mClassId, mLessonId));
    }
}
