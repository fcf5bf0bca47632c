/*
 * Shows the detail of one reserved live lesson or stage test, chosen by the reservation id (and
 * optional stage test id) that start() puts in the Intent. onCreate reads those extras, binds the
 * views, sets the labels for the page type and starts loader 87 in load mode 3. doOnLoadFinished
 * fills the screen from the result and decides which buttons appear and what they do. Cancelling
 * goes through a confirmation dialog, then loader 88, then either a success dialog that finishes
 * the screen with RESULT_OK or an error dialog. Later resumes reload quietly in mode 4, and
 * download callbacks update the replay widget's progress.
 */
package com.quavivik.hjclass.spoken.liveclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.model.SpokenLiveLessonDetailResponseModel;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.HjBaseDialog;
import com.quavivik.hjclass.widgets.LessonListActionWidght;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import org.greenrobot.eventbus.EventBus;

import common.LessonRouter;
import o.CancelReserveEvent;
import util.CommonUtils;
import o.DownloadStatusUtils;
import o.ImageLoaderHelper;
import o.LiveRoomNavigator;
import o.LoaderParamBuilder;
import o.TaskLoadResult;
import o.TimeRangeUtils;
import o.UrlOpener;

public class LiveClassDetailActivity extends BaseLoaderActivity implements AccountManager.AccountObserver, View.OnClickListener {
    /**
     * Carried in the Intent as "page_type": start() puts it there and onCreate reads it back, so
     * each instance keeps its own page type. That includes changeLineTitle() in onCreate and the
     * click handlers built later.
     */
    private int sPageType = 0;
    /**
     * The only two page types start() accepts; any other value makes start() return without
     * launching anything.
     */
    public static final int PAGE_TYPE_LIVE_CLASS = 0;
    public static final int PAGE_TYPE_TEST_DETAIL = 1;
    public static final String TAG = LiveClassDetailActivity.class.getSimpleName();
    /**
     * Its title is set by changeLineTitle, and the activity itself is registered as its button
     * click listener.
     */
    private TopBarWidget mTopBarWidget;
    /**
     * Used in three states here: 1 while a load or cancel is running, 2 for the no-network or
     * failed-load screen, and 0 once content is shown.
     */
    private CommonLoadingWidget mLoadingWidget;
    //讲义url
    private String mHandoutsUrl;
    //评估url
    private String mEvaluateUrl;

    private TextView mTVClassTitle;
    private TextView mTVBeginTime;
    private ImageView mIVTeacherAvatar;
    private TextView mTVTeacherName;
    private TextView mTVTeacherType;
    private TextView mTVGroupNumber;

    //课取消,重预约
    private Button mBtnLeft;
    //上课,去测试
    private Button mBtnRight;
    //预习讲义,查看讲义
    private Button mBtnCenter;
    /**
     * Visible only when the loaded detail has isEvaluate set; handleEvaluate opens mEvaluateUrl.
     */
    private Button mBtnEvaluate;

    private LessonListActionWidght mLessonListActionWidght;

    //预约id
    private String mReservationId;
    //测试Id
    private String stageTestId;

    /**
     * Row labels whose text changeLineTitle switches between the live-class and test wording.
     */
    private TextView mTVLine1;
    private TextView mTVLine2;
    private TextView mTVLine3;
    private TextView mTVLine4;

    /**
     * Copied from the last successful detail load and null until then; the avatar click handler
     * returns early while it is null.
     */
    private SpokenLiveLessonDetailResponseModel.SpokenLiveLessonTeacher teacherInfo;
    /**
     * The last detail that passed the type check in doOnLoadFinished. It stays null until a load
     * succeeds, and most click handlers dereference it without checking.
     */
    private SpokenLiveLessonDetailResponseModel.SpokenLiveLessonDetail mLiveLessonDetailResponseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_class_detail);

        // Makes the first onResume, which follows right after this, skip its reload because the
        // mode 3 load below already covers it.
        fromCreate = true;

        mReservationId = getIntent().getStringExtra("reservation_id");
        stageTestId = getIntent().getStringExtra("stage_test_id");
        // Defaults to the live-class page when the extra is missing.
        sPageType = getIntent().getIntExtra("page_type", PAGE_TYPE_LIVE_CLASS);

        mTVLine1 = (TextView) findViewById(R.id.tv_live_class_detail_line1);
        mTVLine2 = (TextView) findViewById(R.id.tv_live_class_detail_line2);
        mTVLine3 = (TextView) findViewById(R.id.tv_live_class_detail_line3);
        mTVLine4 = (TextView) findViewById(R.id.tv_live_class_detail_line4);

        mTopBarWidget = (TopBarWidget) findViewById(R.id.topbar_live_class_detail);
        mLoadingWidget = (CommonLoadingWidget) findViewById(R.id.loading_live_class);
        mTVBeginTime = (TextView) findViewById(R.id.tv_live_class_detail_begin_time);
        mTVClassTitle = (TextView) findViewById(R.id.tv_live_class_detail_class_title);
        mTVTeacherName = (TextView) findViewById(R.id.tv_live_class_detail_teacher_name);
        mTVTeacherType = (TextView) findViewById(R.id.tv_live_class_detail_teacher_type);
        mTVGroupNumber = (TextView) findViewById(R.id.tv_live_class_detail_group_number);
        mIVTeacherAvatar = (ImageView) findViewById(R.id.iv_live_class_detail_teacher_avatar);
        mIVTeacherAvatar.setOnClickListener(this);

        mBtnLeft = (Button) findViewById(R.id.btn_live_class_detail_left);
        mBtnCenter = (Button) findViewById(R.id.btn_live_class_detail_center);
        mBtnRight = (Button) findViewById(R.id.btn_live_class_detail_right);
        mBtnEvaluate = (Button) findViewById(R.id.btn_live_class_detail_evaluate);
        mLessonListActionWidght = (LessonListActionWidght) findViewById(R.id.ocs_live_class_detail);
        mLessonListActionWidght.setShowArrowWhenCanDownloadOrCanPlay(true);
        mLessonListActionWidght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerOCSItemClick();
            }
        });

        // A retry from the error screen uses mode 3, so the full loading state shows again.
        mLoadingWidget.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                getDataFromNetwork(3);
            }
        });
        mTopBarWidget.setTopBarBtnClickListener(this);
        mTopBarWidget.refresh();
        // Titles depend on sPageType, which was read from the Intent above.
        changeLineTitle();
        // Mode 3 shows the full-screen loading state and, if the load fails, the error screen.
        getDataFromNetwork(3);
        openDownloadListener();
        // Paired with the unregister call in onDestroy.
        AccountManager.instance().registerAccountObserver(this);
    }

    /**
     * True only between onCreate and the first onResume.
     */
    private boolean fromCreate = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (fromCreate) {
            fromCreate = false;
            return;
        }
        // Mode 4 reloads without touching the loading widget, so the current content stays
        // visible, and a failed reload leaves it unchanged.
        getDataFromNetwork(4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.instance().unRegisterAccountObserver(this);
    }

    /**
     * loadMode goes into the loader params, and doOnLoadFinished reads it back from the result
     * extras under "load_mode" to decide whether a failure should replace the screen. With no
     * network, mode 3 shows the error state and mode 4 returns silently, so nothing visible
     * changes.
     */
    final void getDataFromNetwork(int loadMode) {
        if (!CommonUtils.isNetworkAvailable()) {
            //没有网络的情况下。显示没有网络界面
            if (loadMode == 3) {
                mLoadingWidget.setCommonLoadingWidgetBackground("#ffffff");
                mLoadingWidget.updateLoadingWidget(2);
            }
            return;
        }
        if (loadMode == 3) {
            mLoadingWidget.updateLoadingWidget(1);
            mLoadingWidget.setCommonLoadingWidgetBackground("#ffffff");
        }
        startLoader(87, LoaderParamBuilder.buildLessonDetailParams(loadMode, mReservationId, stageTestId));
    }

    /**
     * Requires a login and a loaded detail, because the request is built from its class and lesson
     * ids plus the reservation id from the Intent.
     */
    private void requestCancelReservation() {
        if(!CommonUtils.checkLogin(true)) {
            return;
        }

        if (mLiveLessonDetailResponseModel == null) {
            return;
        }

        startLoader(
                88,
                LoaderParamBuilder.buildCancelReservationParams(mLiveLessonDetailResponseModel.classId,
                        mLiveLessonDetailResponseModel.lessonId,
                        mReservationId));

        // The overlay uses a fully transparent ARGB background, so the detail stays visible under
        // the spinner while the cancel runs.
        mLoadingWidget.updateLoadingWidget(1);
        mLoadingWidget.setCommonLoadingWidgetBackground("#00000000");
    }

    /**
     * Reads only sPageType, so it must run after that field is read from the Intent.
     */
    private void changeLineTitle() {
        if (sPageType == PAGE_TYPE_TEST_DETAIL) {
            mTopBarWidget.setTitle(getString(R.string.spoken_liveclassdetail_test_title)).showTitle();
            mTVLine1.setText(R.string.spoken_liveclassdetail_test_time);
            mTVLine2.setText(R.string.spoken_liveclassdetail_test_teacher);
            mTVLine3.setText(R.string.spoken_liveclassdetail_test_group);
            mTVLine4.setText(R.string.spoken_liveclassdetail_watch_back);
        } else {
            mTopBarWidget.setTitle(getString(R.string.spoken_liveclassdetail_title)).showTitle();
            mTVLine1.setText(R.string.spoken_liveclassdetail_classtime);
            mTVLine2.setText(R.string.spoken_liveclassdetail_class_teacher);
            mTVLine3.setText(R.string.spoken_liveclassdetail_class_group);
            mTVLine4.setText(R.string.spoken_liveclassdetail_class_watch_back);
        }
    }

    @Override
    protected void doOnLoadFinished(int dataFlag, TaskLoadResult result) {
        // Loader 87 returns the lesson detail. resultCode 0 counts as failure here, and so does
        // data of any other type.
        if (dataFlag == 87) {
            int loadMode = (int) result.extras.get("load_mode");
            if (result.resultCode == 0 || !(result.data instanceof SpokenLiveLessonDetailResponseModel.SpokenLiveLessonDetail)) {
                if (loadMode == 3) {
                    mLoadingWidget.updateLoadingWidget(2);
                }
                return;
            }
            mLiveLessonDetailResponseModel = (SpokenLiveLessonDetailResponseModel.SpokenLiveLessonDetail) result.data;
            // The model field is assigned before this check. A detail without teacherInfo
            // therefore stays stored, but the screen is not filled and no button listeners are
            // attached.
            if (mLiveLessonDetailResponseModel == null || mLiveLessonDetailResponseModel.teacherInfo == null) {
                if (loadMode == 3) {
                    mLoadingWidget.updateLoadingWidget(2);
                }
                return;
            }
            mLoadingWidget.updateLoadingWidget(0);
            teacherInfo = mLiveLessonDetailResponseModel.teacherInfo;
            mHandoutsUrl = mLiveLessonDetailResponseModel.handoutUrl;

            mTVClassTitle.setText(mLiveLessonDetailResponseModel.lessonName);
            mTVBeginTime.setText(TimeRangeUtils.formatTimeRange(mLiveLessonDetailResponseModel.beginTime,
                    mLiveLessonDetailResponseModel.endTime, true));
            ImageLoaderHelper.displayImage(teacherInfo.teacherAvatar, mIVTeacherAvatar);
            mTVTeacherName.setText(teacherInfo.teacherName);
            if (teacherInfo.foreignTeacher) {
                mTVTeacherType.setBackgroundResource(R.drawable.bg_spoken_foreign_teacher);
            } else {
                mTVTeacherType.setBackgroundResource(R.drawable.bg_spoken_chinese_teacher);
            }
            mTVTeacherType.setText(teacherInfo.teacherTitle);
            mTVTeacherType.setVisibility(TextUtils.isEmpty(teacherInfo.teacherTitle) ? View.INVISIBLE : View.VISIBLE);
            mTVGroupNumber.setText(mLiveLessonDetailResponseModel.location);

            // Example: an evaluationUrl "a/b" becomes "a/b?platform=6", and "a/b?id=5" becomes
            // "a/b?id=5&platform=6". When the URL is empty, mEvaluateUrl stays "" but the button
            // is still shown.
            if (mLiveLessonDetailResponseModel.isEvaluate) {
                mEvaluateUrl = "";
                if (!TextUtils.isEmpty(mLiveLessonDetailResponseModel.evaluationUrl)) {
                    if (mLiveLessonDetailResponseModel.evaluationUrl.indexOf("?") == -1) {
                        mEvaluateUrl = mLiveLessonDetailResponseModel.evaluationUrl + "?platform=6";
                    } else {
                        mEvaluateUrl = mLiveLessonDetailResponseModel.evaluationUrl + "&platform=6";
                    }
                }
                mBtnEvaluate.setVisibility(View.VISIBLE);
            } else {
                mBtnEvaluate.setVisibility(View.GONE);
            }
            // The cancel option takes priority: reReserve is looked at only when cancelReservation
            // is false.
            if (mLiveLessonDetailResponseModel.cancelReservation) {
                mBtnLeft.setText(R.string.spoken_liveclassdetail_class_cancel_reservation);
                mBtnLeft.setVisibility(View.VISIBLE);
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BIUtils.onEvent(LiveClassDetailActivity.this,
                                "class_myClass_reserve_cancel");
                        cancelReservation();
                    }
                });
            } else if (mLiveLessonDetailResponseModel.reReserve) {
                mBtnLeft.setText(R.string.spoken_liveclassdetail_class_reservation);
                mBtnLeft.setVisibility(View.VISIBLE);
                mBtnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reserve();
                    }
                });
            }else{
                //都没有时,就不要显示按钮了
                mBtnLeft.setVisibility(View.GONE);
                // With the left button gone, the center button gets a 20dp left margin converted
                // to pixels, for example 40px at a density of 2.0.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnCenter.getLayoutParams();
                layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                mBtnCenter.setLayoutParams(layoutParams);
            }

            // lessonStatus is matched against fixed strings. Any value not listed here gets the
            // feedback branch or no right button.
            String lessonStatus = mLiveLessonDetailResponseModel.lessonStatus;
            // "enter" and "attendClass" both open the live room, and the label follows the page
            // type.
            if ("enter".equals(lessonStatus) || "attendClass".equals(lessonStatus)) {
                mBtnRight.setVisibility(View.VISIBLE);
                if (sPageType == PAGE_TYPE_LIVE_CLASS) {
                    mBtnRight.setText(R.string.spoken_liveclassdetail_class_attend);
                } else {
                    mBtnRight.setText(R.string.spoken_liveclassdetail_class_test);
                }
                mBtnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attendCC();
                    }
                });
            } else if (!TextUtils.isEmpty(mLiveLessonDetailResponseModel.feedBackUrl)) {
                mBtnRight.setVisibility(View.VISIBLE);
                if (sPageType == PAGE_TYPE_LIVE_CLASS) {
                    mBtnRight.setText(R.string.spoken_liveclassdetail_class_feedback);
                } else {
                    mBtnRight.setText(R.string.spoken_liveclassdetail_class_report);
                }
                mBtnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sPageType == PAGE_TYPE_LIVE_CLASS) {
                            checkFeedback(mLiveLessonDetailResponseModel.feedBackUrl);
                        } else {
                            checkFeedback(mLiveLessonDetailResponseModel.reportUrl);
                        }
                    }
                });
            }else{
                //都没有时,就不要显示按钮了
                mBtnRight.setVisibility(View.GONE);
                // With the right button gone, the center button gets a 20dp right margin,
                // mirroring the left-button case.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnCenter.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), layoutParams.bottomMargin);
                mBtnCenter.setLayoutParams(layoutParams);
            }

            // When both side buttons are gone, fresh params of 102x36dp replace the margins set
            // above and center the button. At a density of 3.0 that is 306x108px.
            if (mBtnRight.getVisibility() == View.GONE && mBtnLeft.getVisibility() == View.GONE){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 102, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics()));
                layoutParams.gravity = Gravity.CENTER;
                mBtnCenter.setLayoutParams(layoutParams);
            }


            // "enter" and "review" get the view-handout label; every other status gets the preview
            // label. Both open mHandoutsUrl.
            if ("enter".equals(lessonStatus) || "review".equals(lessonStatus)) {
                mBtnCenter.setText("查看讲义");
            } else {
                mBtnCenter.setText("预习讲义");
            }

            // ocs课id大于0说明有回放
            final int ocsLessonId = mLiveLessonDetailResponseModel.ocsLessonId;
            View watchRoot = findViewById(R.id.rl_live_class_detail_watch_back);
            if (ocsLessonId > 0) {
                watchRoot.setVisibility(View.VISIBLE);
                // The initial progress comes from the server's download fields; downloadResult
                // updates it afterwards.
                mLessonListActionWidght.setProgress(
                        mLiveLessonDetailResponseModel.downloadStatus,
                        mLiveLessonDetailResponseModel.downloadProgress, false, "");
            } else {
                watchRoot.setVisibility(View.GONE);
            }
        } else if (dataFlag == 88) {
            mLoadingWidget.updateLoadingWidget(0);
            if (result.resultCode == 1) {
                // The reservation id is read from the result extras. Any exception from that read
                // or the post is caught, so the success dialog still appears.
                try {
                    String reservationId = (String) result.extras.get("reservation_id");
                    EventBus.getDefault().post(new CancelReserveEvent(reservationId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showCancelReservationSuccessDialog();
            } else {
                // result.data is taken as the server's error text and used as the dialog title;
                // showErrorDialog falls back to a default title when it is empty.
                showErrorDialog((String) result.data);
            }
        }
    }


    /**
     * Opens the replay player for the class and the OCS lesson id as a string. It does nothing
     * before a detail has loaded.
     */
    final void handlerOCSItemClick() {
        if (mLiveLessonDetailResponseModel == null) {
            return;
        }
        LessonRouter.openLessonPlayer(
                this,
                mLiveLessonDetailResponseModel.classId,
                String.valueOf(mLiveLessonDetailResponseModel.ocsLessonId),
                true,
                true,
                null,
                "Hitalk成人_直播课回顾");
    }

    /**
     * Download callbacks for other lessons, or callbacks that arrive before the detail loads, are
     * ignored. A callback counts as a match when the lesson key from DownloadStatusUtils equals
     * ocsLessonId, and its progress comes from the downloaded and total sizes.
     */
    @Override
    protected void downloadResult(String lessonId, int result,
                                  OCSDownloadInfo info) {
        if (mLiveLessonDetailResponseModel == null) {
            return;
        }
        if (mLiveLessonDetailResponseModel.ocsLessonId == DownloadStatusUtils.getLessonKey(lessonId)) {
            int progress = CommonUtils.calcProgress(info.getDownloadedSize(), info.getTotalSize());
            mLessonListActionWidght.setProgress(info.getDownloadStatus(), progress, false, "");
        }
    }

    /**
     * Reachable only through the left button, which gets this listener only after a detail has
     * loaded. It opens the adult reservation flow for the same class and lesson.
     */
    private void reserve() {
        BIUtils.onEvent(this, "class_myClass_reserve_again");
        KidsReserveActivity.startForAdult(
                this,
                mLiveLessonDetailResponseModel.classId,
                mLiveLessonDetailResponseModel.lessonId,
                mLiveLessonDetailResponseModel.lessonName);
    }

    /**
     * The dialog copies the texts currently shown on screen, so it matches what the user sees. The
     * avatar URL and the foreign-teacher flag come from the model.
     */
    private void cancelReservation() {
        showCancelReservationDialog(
                mTVClassTitle.getText().toString(),
                mTVBeginTime.getText().toString(),
                mLiveLessonDetailResponseModel.teacherInfo.teacherAvatar,
                mTVTeacherName.getText().toString(),
                mTVTeacherType.getText().toString(),
                mLiveLessonDetailResponseModel.teacherInfo.foreignTeacher);
    }

    /**
     * Passes location, the same field shown as the group number, to the live room navigator.
     */
    private void attendCC() {
        BIUtils.onEvent(this, "class_myClass_reserve_talkLive");
        LiveRoomNavigator.openLiveRoom(this, mLiveLessonDetailResponseModel.location);
    }

    private void checkFeedback(String feedbackUrl) {
        BIUtils.onEvent(this, "class_myClass_reserve_feedback");
        UrlOpener.open(this, feedbackUrl);
    }

    /**
     * Opens the handout URL from the last successful load. mHandoutsUrl is null before any load
     * has succeeded.
     */
    public void openHandoutsClick(View view) {
        BIUtils.onEvent(this, "class_myClass_reserve_meterial");
        UrlOpener.open(this, mHandoutsUrl);

    }

    /**
     * mEvaluateUrl already has the platform parameter added in doOnLoadFinished.
     */
    public void handleEvaluate(View view) {
        BIUtils.onEvent(this, "class_myClass_reserve_evaluate");
        UrlOpener.open(this, mEvaluateUrl);
    }

    /**
     * Outside touches cannot close this dialog. Its OK button sets RESULT_OK and finishes the
     * activity, so the screen does not stay on a cancelled reservation.
     */
    private void showCancelReservationSuccessDialog() {
        final CommonDialog tipsDialog = new CommonDialog(this);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setNoTitle();
        tipsDialog.setIconRes(R.drawable.tag_icon_setting_success_oral);
        tipsDialog.setRequestCode(1313);
        tipsDialog.setPositiveButton(getString(R.string.btn_ok));
        tipsDialog.setMessage(getString(R.string.spoken_liveclassdetail_class_cancel_success));
        tipsDialog.setButtonColor(Color.parseColor("#09c077"));
        tipsDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                LiveClassDetailActivity.this.finish();
            }
        });
        tipsDialog.show();
    }

    //显示错误对话框
    private void showErrorDialog(String title) {
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.spoken_liveclassdetail_class_system_fail);
        }
        final CommonDialog tipsDialog = new CommonDialog(this);
        tipsDialog.setIconRes(R.drawable.tag_icon_sorry_oral);
        tipsDialog.setRequestCode(1313);
        tipsDialog.setPositiveButton(getString(R.string.btn_ok));
        tipsDialog.setMessage(getString(R.string.spoken_liveclassdetail_class_fail));
        tipsDialog.setTitleText(title)
                .setMessageColor(Color.parseColor("#666666"))
                .applyMessageStyle();
        tipsDialog.setButtonColor(Color.parseColor("#09c077"));
        tipsDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    //显示取消预约对话框
    private void showCancelReservationDialog(String className, String time, String teacherAvatarUrl, String teacherName, String teacherTitle, boolean isForeign) {
        final HjBaseDialog dialog = new HjBaseDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.cancel_reservation_dialog, null);
        dialog.setContentView(contentView);

        TextView tvClassName = (TextView) contentView.findViewById(R.id.tv_cancel_reservation_dialog_class_name);
        TextView tvTime = (TextView) contentView.findViewById(R.id.tv_cancel_reservation_dialog_time);
        RoundImageView ivTeacherAvatar = (RoundImageView) contentView.findViewById(R.id.iv_cancel_reservation_dialog_teacher_avatar);
        TextView tvTeacherName = (TextView) contentView.findViewById(R.id.tv_cancel_reservation_dialog_teacher_name);
        TextView tvTeacherTitle = (TextView) contentView.findViewById(R.id.tv_cancel_reservation_dialog_teacher_type);
        Button btnCancelReservation = (Button) contentView.findViewById(R.id.btn_cancel_reservation_dialog_cancel);
        Button btnThinkMore = (Button) contentView.findViewById(R.id.btn_cancel_reservation_dialog_think_more);

        tvClassName.setText(className);
        tvTime.setText(time);
        ImageLoaderHelper.displayImage(teacherAvatarUrl, ivTeacherAvatar);
        tvTeacherName.setText(teacherName);
        tvTeacherTitle.setText(teacherTitle);
        if (isForeign) {
            tvTeacherTitle.setBackgroundResource(R.drawable.bg_spoken_foreign_teacher);
        } else {
            tvTeacherTitle.setBackgroundResource(R.drawable.bg_spoken_chinese_teacher);
        }
        tvTeacherTitle.setVisibility(TextUtils.isEmpty(teacherTitle) ? View.INVISIBLE : View.VISIBLE);

        btnCancelReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(LiveClassDetailActivity.this,
                        "class_myClass_reserve_cancel_confirm");
                requestCancelReservation();
                dialog.dismiss();
            }
        });
        btnThinkMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(LiveClassDetailActivity.this,
                        "class_myClass_reserve_cancel_cancel");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Passes a null stage test id, so the extra is left out and onCreate reads null for it.
     */
    public static void start(Context context, String reservationId, int pageType) {
        start(context, reservationId, pageType, null);
    }

    /**
     * Silently does nothing for a null context, an empty reservation id or an unknown page type.
     * In those cases no activity is started.
     */
    public static void start(Context context, String reservationId, int pageType, String stageTestId) {
        if (context == null
                || TextUtils.isEmpty(reservationId)
                || (pageType != PAGE_TYPE_LIVE_CLASS && pageType != PAGE_TYPE_TEST_DETAIL)) {
            return;
        }
        Intent intent = new Intent(context, LiveClassDetailActivity.class);
        intent.putExtra("reservation_id", reservationId);
        // Carried in the Intent so the new instance's onCreate sees the requested page type.
        intent.putExtra("page_type", pageType);
        // An empty or null id is left out of the Intent, so onCreate reads null for it.
        if (!TextUtils.isEmpty(stageTestId)) {
            intent.putExtra("stage_test_id", stageTestId);
        }
        context.startActivity(intent);
    }


    /**
     * The account callbacks are empty, so login changes do not refresh this screen; only onResume
     * and the retry reload it.
     */
    @Override
    public void onLogin(UserInfo userInfo) {

    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * Handles the avatar view registered in onCreate. Any other id does nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_live_class_detail_teacher_avatar:
                // Needs a loaded detail, because the dialog takes both teacher fields and the
                // class id.
                if (teacherInfo == null || mLiveLessonDetailResponseModel == null) {
                    return;
                }

                BIUtils.onEventWithParams(MainApplication.getContext(),
                        "class_myClass_reservInformation_teacherinfo",
                        new String[]{"teacher_name"},
                        new String[]{teacherInfo.teacherName});

                // Builds a reservation-teacher model from the id, avatar and name, and shows the
                // dialog under this activity's TAG.
                SpokenTeacherDetailDialog
                        .newInstance(SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher.create(
                                        teacherInfo.teacherId,
                                        teacherInfo.teacherAvatar,
                                        teacherInfo.teacherName),
                                mLiveLessonDetailResponseModel.classId)
                        .showDialog(getSupportFragmentManager(), TAG);
                break;
            default:
                break;
        }
    }
}
