/*
 * Shows a spoken-class reservation for the user to confirm, then submits it. start() packs the
 * class id, lesson id, time range and a ReservationDetailModel into the intent. The onCreate body
 * reads those extras into fields and fills the date, lesson, teacher and cost views.
 * confirmReservationInfo starts loader 86 from the same fields and shows the loading widget.
 * doOnLoadFinished resets the widget, then shows either a success dialog, whose button returns
 * RESULT_OK to the caller, or a failure dialog that leaves the screen open for another try.
 */
package com.quavivik.hjclass.spoken.reservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.spoken.classes.model.ReservationDetailModel;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.HjBaseDialog;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.widget.CommonLoadingWidget;

import o.AspectExecutor;
import o.ClassHomepageUtils;
import o.ImageLoaderHelper;
import org.aspectj.lang.JoinPoint;
import o.JoinPointFactory;
import o.LoaderParamBuilder;
import o.OnCreateClosure;
import o.TaskLoadResult;

/**
 *
 * 口语课确认预约信息activity
 *
 */
public class ConfirmReservationInfoActivity extends BaseLoaderActivity implements View.OnClickListener {

    /**
     * Used as the fragment tag when the teacher detail dialog is shown from onClick.
     */
    private static final String TAG = ConfirmReservationInfoActivity.class.getSimpleName();

    /**
     * Intent extra key for the serialized ReservationDetailModel; start() and onCreate_aroundBody0
     * must use the same key.
     */
    private static final String PARAM_DATA = "param_data";

    private String mClassID;
    private String mLessonID;
    private String mStartTime;
    private String mEndTime;

    private CommonLoadingWidget mLoadingWidget;

    /**
     * Supplies the display texts, the teacher id sent with the reservation request, and the flags
     * that pick the tag background and cost visibility.
     */
    private ReservationDetailModel mReservationDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate does not run its body inline; it builds a join point from ON_CREATE_JOIN_POINT
        // and hands AspectExecutor a closure holding the same activity, bundle and join point that
        // onCreate_aroundBody0 takes.
        try {
            JoinPoint joinPoint = JoinPointFactory.createJoinPoint(ON_CREATE_JOIN_POINT, this, this, savedInstanceState);
            AspectExecutor.getInstance().aroundOnCreate(new OnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the around call is rethrown unchanged, so checked exceptions
            // escape onCreate without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static, so it must go through the activity argument for every field and view and reach the
     * superclass onCreate through superOnCreate.
     */
    public static final void onCreate_aroundBody0(ConfirmReservationInfoActivity activity, Bundle savedInstanceState, JoinPoint joinPoint){
        activity.superOnCreate(savedInstanceState);
        // The view lookups below depend on this layout already being set, so the order of these
        // two calls matters.
        activity.setContentView(R.layout.confirm_reservation_info);

        TextView tvDay = (TextView)activity.findViewById(R.id.tv_confirm_reservation_info_day);
        TextView tvTime = (TextView)activity.findViewById(R.id.tv_confirm_reservation_info_time);
        TextView tvLessonName = (TextView)activity.findViewById(R.id.tv_confirm_reservation_info_lesson_name);
        RoundImageView ivAvatar = (RoundImageView)activity.findViewById(R.id.iv_confirm_reservation_info_teacher_avatar);
        TextView tvTeacherName = (TextView)activity.findViewById(R.id.tv_confirm_reservation_info_teacher_name);
        TextView tvTag = (TextView)activity.findViewById(R.id.tv_confirm_reservation_info_teacher_type);
        TextView tvCostPoint = (TextView)activity.findViewById(R.id.tv_confirm_reservation_info_cost_point);

        activity.mLoadingWidget = (CommonLoadingWidget)activity.findViewById(R.id.loading_confirm_reservation_info);

        TopBarWidget topBar = (TopBarWidget)activity.findViewById(R.id.topbar_confirm_reservation_info);
        topBar.setTopBarBtnClickListener(activity);
        topBar.initDefaultStyle();
        topBar.setTitle(activity.getString(R.string.spoken_confirm_title)).update();

        Intent intent = activity.getIntent();
        if (intent != null) {
            // Reading the extras is wrapped so a failed ReservationDetailModel cast or
            // deserialization closes the screen instead of filling views from bad data.
            try {
                activity.mClassID = intent.getStringExtra("classId");
                activity.mLessonID = intent.getStringExtra("lessonId");
                activity.mStartTime = intent.getStringExtra("start_time");
                activity.mEndTime = intent.getStringExtra("end_time");
                activity.mReservationDetailModel = (ReservationDetailModel) intent.getSerializableExtra(PARAM_DATA);
            } catch (Exception e) {
                e.printStackTrace();
                activity.finish();
                return;
            }
        }

        // From here the model is dereferenced without a check, so the screen relies on start(),
        // which refuses a null model, as its launcher.
        tvDay.setText(activity.mReservationDetailModel.mTitleDate);
        tvTime.setText(activity.mReservationDetailModel.mTitleTime);
        tvLessonName.setText(activity.mReservationDetailModel.mLessonName);
        ImageLoaderHelper.displayImage(activity.mReservationDetailModel.mTeacherAvatar, ivAvatar);
        ivAvatar.setOnClickListener(activity);
        tvTeacherName.setText(activity.mReservationDetailModel.mTeacherName);
        tvTag.setText(activity.mReservationDetailModel.mTeacherTypeStr);
        if (activity.mReservationDetailModel.isForeignTeacher){
            tvTag.setBackgroundResource(R.drawable.bg_spoken_foreign_teacher);
        } else {
            tvTag.setBackgroundResource(R.drawable.bg_spoken_chinese_teacher);
        }
        // INVISIBLE rather than GONE keeps the tag's space in the layout when there is no teacher
        // type text.
        tvTag.setVisibility(TextUtils.isEmpty(activity.mReservationDetailModel.mTeacherTypeStr)?View.INVISIBLE:View.VISIBLE);

        // Period classes show no point cost, so the cost line is removed from the layout entirely.
        if (activity.mReservationDetailModel.isPeriodClass) {
            tvCostPoint.setVisibility(View.GONE);
        } else {
            tvCostPoint.setVisibility(View.VISIBLE);
            tvCostPoint.setText(activity.generateCostPoint(activity.mReservationDetailModel.mCostPoint));
        }
    }

    /**
     * Builds the cost sentence and styles only the point number. pointStr must be non-null because
     * its length is used for the span end.
     */
    private SpannableStringBuilder generateCostPoint(String pointStr){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String prefix = "本次预约消耗 ";
        builder.append(prefix);
        builder.append(pointStr);
        builder.append("点");
        // For pointStr "3" the text is "本次预约消耗 3点"; the prefix is 7 characters, so start is 7 and
        // end is 8, covering just the "3".
        int start = prefix.length();
        int end = start + pointStr.length();
        int green = Color.parseColor("#09c077");
        // EXCLUSIVE_EXCLUSIVE keeps both spans from growing over text later inserted at either
        // edge of the number.
        builder.setSpan(new ForegroundColorSpan(green),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5F),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected void doOnLoadFinished(int loaderId, TaskLoadResult result) {
        // 86 matches the loader id passed to startLoader in confirmReservationInfo; results from
        // other loaders are ignored here.
        if (loaderId == 86) {
            mLoadingWidget.updateLoadingWidget(0);
            // resultCode 1 counts as success; any other code is treated as failure, with
            // result.data carrying the message.
            if (result.resultCode == 1) {
                BIUtils.onEvent(getApplicationContext(), "class_myClass_reserve_confirm_successGet");
                showSuccessDialog();
            } else {
                // 预约失败
                BIUtils.onEvent(getApplicationContext(), "class_myClass_reserve_confirm_failedGet");
                // result.data is cast to String; a null or empty message falls back to the
                // overtime text inside showFailDialog.
                showFailDialog((String)result.data);
            }
        }
    }

    public void confirmReservationInfo(View view) {
        BIUtils.onEvent(getApplicationContext(),"class_myClass_reserve_confirm");
        // Logs the confirm event first, then stops before any request if checkNetwork reports
        // false, leaving the loading widget untouched.
        if(!ClassHomepageUtils.checkNetwork(true)){
            return;
        }
        // 确认并预约
        startLoader(86, LoaderParamBuilder.buildReservationParams(mClassID, mLessonID, mReservationDetailModel.mTeacherId, mStartTime, mEndTime));
        // Set after the loader starts; doOnLoadFinished resets it with 0 when loader 86 returns.
        mLoadingWidget.updateLoadingWidget(1);
    }

    /**
     *
     * 启动activity
     *
     * @param activity activity
     * @param classId 课程id
     * @param lessonId 课次id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param reservationDetailModel 预约信息详情
     */
    public static void start(Activity activity, String classId,
                             String lessonId, String startTime,
                             String endTime, ReservationDetailModel reservationDetailModel) {
        // If any string is null or empty or the model is null, nothing is launched and the caller
        // gets no signal.
        if (activity != null && !TextUtils.isEmpty(classId)
                && !TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime) && reservationDetailModel != null) {
            Intent intent = new Intent(activity, ConfirmReservationInfoActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("start_time", startTime);
            intent.putExtra("end_time", endTime);
            intent.putExtra(PARAM_DATA, reservationDetailModel);
            // Started for a result under request code 1008; the caller receives RESULT_OK only
            // after a successful reservation is acknowledged.
            activity.startActivityForResult(intent, 1008);
        }
    }

    private void showSuccessDialog() {
        final HjBaseDialog dialog = new HjBaseDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_reservation_success_dialog, null);
        dialog.setContentView(contentView);
        // Outside touches cannot close the dialog, so its OK button is the only path shown here
        // out of the success state.
        dialog.setCanceledOnTouchOutside(false);
        dialog.initWindow();
        Button btnOk = (Button)contentView.findViewById(R.id.btn_reservation_success_dialog_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports success to the launching activity before closing, matching the
                // startActivityForResult in start().
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    private void showFailDialog(String str){
        // Covers both null and empty messages from the failed load.
        if(TextUtils.isEmpty(str)){
            str = getString(R.string.spoken_resvervation_class_overtime);
        }
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTopIcon(R.drawable.tag_icon_sorry_oral);
        dialog.setDialogType(1313);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSingleButtonMode();
        dialog.setConfirmText(getString(R.string.btn_ok));
        dialog.setTitleText(getString(R.string.spoken_reservation_fail));
        dialog.setMessage(str).setMessageColor(Color.parseColor("#666666")).applyMessageStyle();
        dialog.setConfirmTextColor(Color.parseColor("#09c077"));
        // Only dismisses the dialog; the activity stays open with its fields intact so the user
        // can confirm again.
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the avatar click is handled here; other views routed to this listener do nothing.
        if (R.id.iv_confirm_reservation_info_teacher_avatar == v.getId()) {
            // Logs the teacher name, then builds a teacher entry from the model's id, avatar and
            // name and shows the detail dialog for the current class id.
            if (mReservationDetailModel != null) {
                BIUtils.onEventWithParams(MainApplication.getContext(), "class_myClass_reserve_infoConfirm_teacherinfo", new String[]{"teacher_name"}, new String[]{mReservationDetailModel.mTeacherName});
                SpokenTeacherDetailDialog.newInstance(SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher.create(mReservationDetailModel.mTeacherId, mReservationDetailModel.mTeacherAvatar, mReservationDetailModel.mTeacherName),mClassID).showDialog(getSupportFragmentManager(),TAG);
            }
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lets the static woven body reach the superclass implementation
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // Runs once when the class loads, so ON_CREATE_JOIN_POINT is set before any onCreate call
        // reads it.
        JoinPointFactory factory = new JoinPointFactory("ConfirmReservationInfoActivity.java",ConfirmReservationInfoActivity.class);
        ON_CREATE_JOIN_POINT = factory.createStaticPart("method-execution",factory.createMethodSignature("4","onCreate","com.quavivik.hjclass.spoken.reservation.ConfirmReservationInfoActivity","android.os.Bundle","savedInstanceState","","void"),52);
    }

    /**
     * Declared after the static block, yet the block may assign it because Java allows a bare-name
     * assignment before the declaration.
     */
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;
}
