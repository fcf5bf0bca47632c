/*
 * Shows one lesson's detail screen. It reads the lesson id, type, start status and origin from the
 * launching intent, fetches the lesson through CheckInApi off the main thread, and lays out the
 * card by the start status the server returns. Control runs onCreate, initViews, loadData,
 * requestData, then changeLayoutByStatus. That last step picks a body (showDetail or showTips) and
 * a button behaviour (setConnect, setCCLive, setReport or setDisable). The button handlers log a
 * BIUtils event, then open a URL or dial a phone number through FreeClassLauncher.
 */
package com.quavivik.hjclass.classdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.model.HitalkTestLessonModel;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import o.CheckInApi;
import o.DateUtils;
import o.FreeClassLauncher;
import common.ImageLoadHelper;
import android.support.annotation.Nullable;
import o.ObserverAdapter;
import o.UserSessionManager;

public class HiTalkClassDetailActivity extends BaseTopBarActivity {
    /**
     * Intent extra keys: start writes them and onCreate reads them back, so both must use these
     * same constants.
     */
    private static final String HITALK_LESSON_ID = "lessonID";
    private static final String SPOKEN_EXPERIENCE_CLASS_TYPE = "type";//spoken_experience_class_type
    private static final String HITALK_START_STATUS = "startStatus";
    private static final String HITALK_LESSON_FROM = "from";//hitalk from myclass or graduate class

    /**
     * 从毕业班入来的hitalk
     */
    public static final int FROM_GRADUATED = 1;
    /**
     * 从我的班级点过来的
     */
    public static final int FROM_MYCLASS = 2;

    private String mLessonID;//课程id
    /**
     * Passed to the request and, in initViews, chooses the fallback header image: 1 gives the
     * hitalk drawable, anything else the class drawable.
     */
    private int spokenExperienceClassType;//体验课类型
    /**
     * Sent only with the server request; the layout switches on the returned model's startStatus
     * instead.
     */
    private int startStatus;//上课状态
    /**
     * Compared with FROM_MYCLASS and FROM_GRADUATED only in setConnect, to choose which analytics
     * event to send; any other value sends none.
     */
    private int mFrom;//0或其他值，默认为普通调用

    private ImageView mIVTip;//状态提示图标
    private TextView mTVTip;//状态提示文案

    private ImageView mIVHitalkClassBg;//hitalk类型图标
    private TextView mTVHitalkClassTime;//hitalk的课程时间
    private TextView mTVHitalkClassTeacher;//hitalk的教师名称
    private TextView mTVHitalkTips;
    private Button mBtnHitalk;
    /**
     * Row shown for statuses 2, 3 and 7, together with the icon and text set in mIVTip and mTVTip.
     */
    private LinearLayout mLLHitalkTaskNotDone;
    /**
     * Time and teacher block, shown by showDetail and hidden by showTips.
     */
    private RelativeLayout mRLHitalkDetail;
    private ImageView mIVHitalkClassTeacher;//hitalk的教师头像
    private CommonLoadingWidget mLoadingWidget;
    private TextView mTVHitalkTitle;
    private CardView mCardView;
    private View mHitalkDivider;
    private TextView mLeftBackBtn;

    /**
     * Stores the four values as intent extras; lessonId, type and startStatus are forwarded to the
     * server request, while from only affects analytics.
     */
    public static void start(Context context, String lessonId, int startStatus, int type
            , int from) {
        Intent intent = new Intent(context, HiTalkClassDetailActivity.class);
        intent.putExtra(HITALK_LESSON_ID, lessonId);
        intent.putExtra(SPOKEN_EXPERIENCE_CLASS_TYPE, type);
        intent.putExtra(HITALK_START_STATUS, startStatus);
        intent.putExtra(HITALK_LESSON_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hitalk_class_detail);
        // Missing int extras default to 0, which matches no FROM_ constant, so such launches log
        // no connect-button analytics.
        if (getIntent() != null) {
            mLessonID = getIntent().getStringExtra(HITALK_LESSON_ID);
            spokenExperienceClassType = getIntent().getIntExtra(SPOKEN_EXPERIENCE_CLASS_TYPE, 0);
            startStatus = getIntent().getIntExtra(HITALK_START_STATUS, 0);
            mFrom = getIntent().getIntExtra(HITALK_LESSON_FROM, 0);
        } else {
            finish();
        }
        // initViews must run before loadData, because loadData and the response handlers use the
        // views it looks up.
        initViews();
        loadData();
    }

    private void initViews() {
        mIVHitalkClassBg = findViewById(R.id.iv_hitalk_class_bg);
        mHitalkDivider = findViewById(R.id.hitalk_divider);
        mTVHitalkClassTime = findViewById(R.id.tv_hitalk_class_time);
        mIVHitalkClassTeacher = findViewById(R.id.iv_hitalk_class_teacher);
        mTVHitalkClassTeacher = findViewById(R.id.tv_hitalk_class_teacher);
        mTVHitalkTips = findViewById(R.id.tv_hitalk_tips);
        mBtnHitalk = findViewById(R.id.btn_hitalk);
        mLLHitalkTaskNotDone = findViewById(R.id.ll_hitalk_task_not_done);
        mRLHitalkDetail = findViewById(R.id.rl_hitalk_detail);
        mLoadingWidget = findViewById(R.id.loading_hitalk);
        mTVHitalkTitle = findViewById(R.id.tv_hitalk_title);
        mCardView = findViewById(R.id.card_hitalk_detail);
        mIVTip = findViewById(R.id.iv_hitalk_tip);
        mTVTip = findViewById(R.id.tv_hitalk_tip);
        mLeftBackBtn = findViewById(R.id.leftBackBtn);

        // Default header image chosen from the launch type; changeLayoutByStatus replaces it with
        // model.iconUrl when the server sends one.
        if (spokenExperienceClassType == 1) {
            mIVHitalkClassBg.setImageResource(R.drawable.details_hitalk);
        } else {
            mIVHitalkClassBg.setImageResource(R.drawable.details_class);
        }

        mLeftBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Hides the card and shows the loading widget before the first request; the reload hook calls
     * requestData directly, so retries skip this reset.
     */
    private void loadData() {
        mCardView.setVisibility(View.GONE);
        mLoadingWidget.setVisibility(View.VISIBLE);
        // The widget is driven by plain state codes in this class: 1 here before loading, 2 on any
        // failure, 0 once the card is shown.
        mLoadingWidget.updateLoadingWidget(1);
        mLoadingWidget.setCommonLoadingWidgetBackground("#ffffff");
        mLoadingWidget.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                requestData();
            }
        });
        requestData();
    }

    private void requestData() {
        // The last argument 3 is a fixed value sent with every request. Work runs on the io
        // scheduler and results arrive on the main thread, which the view updates in handleData
        // need; the disposable is added to the activity's composite.
        getCompositeDisposable().add(CheckInApi.getHitalkTestLesson(mLessonID, spokenExperienceClassType, startStatus, 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onError(@Nullable Throwable throwable) {
                        // Any error only switches the widget to state 2, whose reload hook
                        // reissues the same request.
                        mLoadingWidget.updateLoadingWidget(2);
                    }

                    @Override
                    public void onNext(@Nullable BaseDataBean beanModel) {
                        handleData(beanModel);
                    }

                    public void handleData(@Nullable BaseDataBean beanModel) {
                        // A null response, null data or a response that is not isSuccess all show
                        // the failure state; if data is some other type than
                        // HitalkTestLessonModel, nothing changes and the widget keeps state 1.
                        if (beanModel == null || beanModel.data == null || !beanModel.isSuccess()) {
                            mLoadingWidget.updateLoadingWidget(2);
                            return;
                        }
                        if (beanModel.data instanceof HitalkTestLessonModel) {
                            HitalkTestLessonModel model = (HitalkTestLessonModel) beanModel.data;
                            // The layout is filled before the card is made visible and the widget
                            // set to 0, so the card appears only after it is populated.
                            changeLayoutByStatus(model);
                            mCardView.setVisibility(View.VISIBLE);
                            mLoadingWidget.updateLoadingWidget(0);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    /**
     * 根据上课状态切换布局
     */
    private void changeLayoutByStatus(final HitalkTestLessonModel model) {
        if (model.iconUrl != null) {
            ImageLoadHelper.with(HiTalkClassDetailActivity.this).displayImage(model.iconUrl, mIVHitalkClassBg);
        }
        mTVHitalkTitle.setText(model.scheduleName);

        // Switches on the server's startStatus, not the launch value. Each case sets the body and
        // then the button: cases 1 to 7 use showDetail, and 8 and 9 use showTips with setConnect;
        // other values leave the layout and button unchanged.
        switch (model.startStatus) {
            case 1://尚未开始
                showDetail(model);
                // Status 1 shows a disabled button with the waiting label and no tip row.
                setDisable(getString(R.string.spoken_experience_study_wait));
                break;
            case 2://即将开课
                // Statuses 2 and 3 differ only in tip text; both show the orange tip row and an
                // attend button that opens playSchema.
                mTVTip.setText(getString(R.string.spoken_experience_study_soon));
                mLLHitalkTaskNotDone.setVisibility(View.VISIBLE);
                mIVTip.setImageResource(R.drawable.details_time);
                mTVTip.setTextColor(Color.parseColor("#FF9900"));
                showDetail(model);
                setCCLive(model);
                break;
            case 3://课程进行中
                mTVTip.setText(getString(R.string.spoken_experience_study_ing));
                mLLHitalkTaskNotDone.setVisibility(View.VISIBLE);
                mIVTip.setImageResource(R.drawable.details_time);
                mTVTip.setTextColor(Color.parseColor("#FF9900"));
                showDetail(model);
                setCCLive(model);
                break;
            // Statuses 4 and 5 share one branch: the detail plus a disabled button with the
            // no-feedback label.
            case 4:
            case 5:
                showDetail(model);
                setDisable(getString(R.string.spoken_experience_study_nofeedback));
                break;
            case 6:
                // Status 6 shows the detail and a button that opens the test report.
                showDetail(model);
                setReport(model);
                break;
            case 7://未上课
                showDetail(model);
                // Status 7 pairs a red error tip with the same connect button used for 8 and 9.
                mIVTip.setImageResource(R.drawable.common_iconerror);
                mTVTip.setText(R.string.test_not_done);
                mTVTip.setTextColor(Color.parseColor("#FE625B"));
                mLLHitalkTaskNotDone.setVisibility(View.VISIBLE);
                setConnect(model);
                break;
            case 8:
                // Statuses 8 and 9 hide the time and teacher block and show the server's
                // startStatusLiteral text instead.
                showTips(model);
                setConnect(model);
                break;
            case 9:
                showTips(model);
                setConnect(model);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the time and teacher block and hides the text tip, the mirror of showTips.
     */
    private void showDetail(HitalkTestLessonModel model) {
        mTVHitalkTips.setVisibility(View.GONE);
        mHitalkDivider.setVisibility(View.VISIBLE);
        mRLHitalkDetail.setVisibility(View.VISIBLE);
        Date startDate = DateUtils.parseDate(model.beginTime);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date endDate = DateUtils.parseDate(model.endTime);
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Produces "yyyy-MM-dd HH:mm-HH:mm" in the default locale; only the end's hour and minute
        // are shown, so an end on another day reads as the same date.
        mTVHitalkClassTime.setText(format1.format(startDate) + "-" + format2.format(endDate));
        mTVHitalkClassTeacher.setText(model.teacherNickName);
        ImageLoadHelper.with(this).displayImage(model.teacherAvatar, mIVHitalkClassTeacher);
    }

    /**
     * Hides the divider and the detail row and puts startStatusLiteral in the tips view.
     */
    private void showTips(HitalkTestLessonModel model) {
        mTVHitalkTips.setVisibility(View.VISIBLE);
        mTVHitalkTips.setText(model.startStatusLiteral);
        mHitalkDivider.setVisibility(View.GONE);
        mRLHitalkDetail.setVisibility(View.GONE);
    }


    private void setConnect(final HitalkTestLessonModel model) {
        // TextUtils.isEmpty treats null and empty alike, so either falls back to the
        // connect_hitalk string.
        mBtnHitalk.setText(TextUtils.isEmpty(model.buttonDesc) ? getString(R.string.connect_hitalk) : model.buttonDesc);
        mBtnHitalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics differ by origin: from my class also logs the demo state, from
                // graduated logs only the user state and project, and the launch default 0 logs
                // nothing.
                if (mFrom == FROM_MYCLASS) {
                    BIUtils.onEvent(HiTalkClassDetailActivity.this, "class_myClass_demo_call", new String[]{
                            "user_state",
                            "cate",
                            "demo_state"
                    }, new String[]{
                            UserSessionManager.getInstance().getUserState(),
                            model.projectId,
                            String.valueOf(model.startStatus)
                    });
                } else if (mFrom == FROM_GRADUATED) {
                    BIUtils.onEvent(HiTalkClassDetailActivity.this, "personal_classGraduate_hitalkDemo_call", new String[]{
                            "user_state",
                            "cate"
                    }, new String[]{
                            UserSessionManager.getInstance().getUserState(),
                            model.projectId
                    });
                }

                // buttonType "1" dials servicePhoneNo; any other value, including null, opens
                // buttonUrl.
                if ("1".equals(model.buttonType)) {
                    FreeClassLauncher.callPhone(HiTalkClassDetailActivity.this, model.servicePhoneNo);
                } else {
                    FreeClassLauncher.openUrl(HiTalkClassDetailActivity.this, model.buttonUrl);
                }
            }
        });
    }

    /**
     * Attend button for statuses 2 and 3: logs a toLive event, then opens playSchema.
     */
    private void setCCLive(final HitalkTestLessonModel model) {
        mBtnHitalk.setText(R.string.spoken_liveclassdetail_class_attend);
        mBtnHitalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(HiTalkClassDetailActivity.this, "class_myClass_demo_toLive", new String[]{
                        "user_state",
                        "cate"
                }, new String[]{
                        UserSessionManager.getInstance().getUserState(),
                        model.projectId
                });
                FreeClassLauncher.openUrl(HiTalkClassDetailActivity.this, model.playSchema);
            }
        });
    }

    /**
     * Report button for status 6; it logs the same feedback event name whatever mFrom holds.
     */
    private void setReport(final HitalkTestLessonModel model) {
        mBtnHitalk.setText(R.string.check_report);
        mBtnHitalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(HiTalkClassDetailActivity.this, "personal_classGraduate_hitalkDemo_feedback", new String[]{
                        "user_state",
                        "cate"
                }, new String[]{
                        UserSessionManager.getInstance().getUserState(),
                        model.projectId
                });
                FreeClassLauncher.openUrl(HiTalkClassDetailActivity.this, model.testReportUrl);
            }
        });
    }

    /**
     * Only this method changes the button's background, text colour and enabled flag; setConnect,
     * setCCLive and setReport set only the text and the click listener.
     */
    private void setDisable(String text) {
        mBtnHitalk.setText(text);
        mBtnHitalk.setBackgroundResource(R.drawable.btn_hitalk_bg_disable);
        mBtnHitalk.setTextColor(Color.parseColor("#CCCCCC"));
        mBtnHitalk.setEnabled(false);
    }
}
