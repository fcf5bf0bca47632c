/*
 * Lets a user extend a class's expiry by a chosen number of days and pick a reason, paid for with
 * a credit balance. On each start it fetches extension info for the class id from the intent. It
 * then builds radio buttons for the day options and reasons, adds info lines, and shows the target
 * date computed from the expiry date. Submitting opens a confirm dialog: if the balance covers the
 * days, confirming restarts the extension request loader and the activity finishes with RESULT_OK
 * on success; otherwise the dialog opens a recharge page for the shortfall. Every loader is
 * destroyed once its result arrives so the next start loads afresh, and the chosen indexes saved
 * on submit are reapplied after that reload.
 */
package com.quavivik.hjclass.activity.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.message.MessageActivity;
import com.quavivik.hjclass.activity.pay.PayForWebActivity;
import com.quavivik.hjclass.adapter.model.BaseModel;
import com.quavivik.hjclass.adapter.model.ExtensionInfoEntity;
import com.quavivik.hjclass.adapter.model.HJOrderModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.GenerateOrderLoader;
import com.quavivik.hjclass.loader.LessonExtensionConfirmLoader;
import com.quavivik.hjclass.loader.LessonExtensionLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.note.utils.NoteToast;
import com.quavivik.note.widget.CommonLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.ApiUrls;
import common.ActivityTransition;
import o.FreeClassLauncher;
import o.SpannableUtils;
import o.DateUtils;

/**
 * 课程详情页延期
 */
public class LessonExtensionActivity extends BaseSherlockFragmentActivity implements CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<Object>,View.OnClickListener{
    // 延期信息
    private final int GET_EXTENSIONINFO = 111;
    // 确认延期
    private final int REQUEST_EXTENSION = 122;
    //生成订单Loader
    public static final int ACTION_CREATE_ORDER = 3;
    //天数
    private RadioGroup rg_days;
    //理由
    private RadioGroup rg_reasons;
    //提交
    private View tv_submit;
    //说明
    private View tv_explain;
    //延期到天数
    private TextView tv_hjcurrency_topay;
    //显示课程的名称
    private TextView tv_name;
    //学币余额
    private TextView tv_hjcurrency_balance;
    //主体
    private View ll_body;
    //延期信息
    private LinearLayout ll_info;
    //勾选框
    private CheckBox cb_lesson_extension;
    //loading
    private CommonLoadingDialog commonLoadingDialog;

    /**
     * Tapping this view reloads the extension info through refresh().
     */
    private View v_refresh;

    // 延期天数
    private int extensionDay;
    // 加载器管理
    private LoaderManager loaderManager;
    // 原过期日期
    private Date expiredDate;
    // 格式化日期
    private SimpleDateFormat sdf;
    // 延期到日期
    private String extensionDate;
    // 课程名称
    private String lessonName;
    // 延期理由
    private String reason;
    // 课程ID
    private String classId;
    // 页面
    private Activity ctx;
    /**
     * Index of the chosen day option, saved on submit and reapplied when fillData rebuilds the
     * buttons after a reload; reset to 0 if the data fails to parse.
     */
    private int whichDaysIndex = 0;
    /**
     * Same role as whichDaysIndex, for the reason buttons.
     */
    private int whichReasonIndex = 0;
    /**
     * Credit balance from the server; it is compared directly with extensionDay, so one day is
     * weighed as one credit.
     */
    private double hjCurrentBalance;
    /**
     * Used to post the customer-service dialog 400 ms after a failed info load.
     */
    private Handler handler;

    /**
     * Kept so fillData can tell whether the confirm dialog is open and rebuild it with fresh
     * figures after a reload.
     */
    private LessonExtensionConfirmDialog lessonExtensionConfirmDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lesson_extension);
        // Order matters: initData sets loaderManager and handler before anything loads, and
        // addListeners needs the views that initView finds.
        initData();
        initView();
        addListeners();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Loader<Object> loader = null;
        switch (id){
            //数据
            case GET_EXTENSIONINFO:
                loader = new LessonExtensionLoader(this, classId);
                break;
            //确定延期
            case REQUEST_EXTENSION:
                // Reads extensionDay and reason at the moment the loader is built, which is why
                // submission uses restartLoader instead of reusing an existing loader.
                loader = new LessonExtensionConfirmLoader(this, classId, extensionDay+"", reason);
                break;
            case ACTION_CREATE_ORDER:
                // Built on the application context with the caller's args bundle.
                return new GenerateOrderLoader(MainApplication.getContext(), args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (loader != null && loader.getId() == ACTION_CREATE_ORDER) {
            // Each branch destroys its loader first, so a later initLoader or restartLoader runs a
            // fresh request instead of redelivering this result.
            loaderManager.destroyLoader(ACTION_CREATE_ORDER);
            if (data instanceof HJOrderModel) {
                HJOrderModel orderModel = (HJOrderModel) data;
                // A nonzero status is a failure: the server's message is shown and no payment page
                // opens.
                if(orderModel.status != 0){
                    HJToast.showText(orderModel.message);
                    return;
                }
                // Overwrites the order's subject and body with the recharge label before handing
                // the order to the pay page.
                orderModel.content.subject = getString(R.string.extension_xb_recharge);
                orderModel.content.body = getString(R.string.extension_xb_recharge);
                gotoPayActivity(orderModel);
            }
        }
        else if (loader != null && loader.getId() == REQUEST_EXTENSION){
            loaderManager.destroyLoader(REQUEST_EXTENSION);
            // The loading dialog shown by the confirm click is closed on every outcome, including
            // a null result.
            dissmissDialog(commonLoadingDialog);
            if(data == null){
                NoteToast.makeText(this, R.drawable.note_toastfail, getString(R.string.extension_commit_failed), 0).show();
                return;
            }
            BaseModel m = (BaseModel) data;
            if(m.status != 0){
                NoteToast.makeText(this, R.drawable.note_toastfail, getString(R.string.extension_commit_failed), 0).show();
            } else {
                NoteToast.makeText(this, R.drawable.note_toastsave, getString(R.string.extension_commit_success), 0).show();
                // RESULT_OK tells the caller the extension went through before this screen closes.
                setResult(RESULT_OK);
                LessonExtensionActivity.this.finish();
            }
        }
        //延期信息
        else if (loader != null && loader.getId() == GET_EXTENSIONINFO){
            loaderManager.destroyLoader(GET_EXTENSIONINFO);
            // A null result means the request itself failed; the body stays hidden.
            if (data == null){
                ll_body.setVisibility(View.INVISIBLE);
                changeEmptyView(2);
                return;
            }
            changeEmptyView(3);
            BaseModel m = (BaseModel) data;
            // A nonzero status leaves the body hidden, as getData left it. Only if the server sent
            // a contact string is a dialog offering customer service posted, 400 ms later through
            // handler.
            if (m.status != 0){
                if (m instanceof ExtensionInfoEntity && ((ExtensionInfoEntity) m).getContent() != null){
                    final String contact365 = ((ExtensionInfoEntity) m).getContent().getContact_365();
                    if (!TextUtils.isEmpty(contact365)){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showJump2CustomerServiceDialog(getString(R.string.extension_no_more_times), contact365);
                            }
                        }, 400);
                    }
                }
            }else {
                ll_body.setVisibility(View.VISIBLE);
                if (m instanceof ExtensionInfoEntity){
                    fillData((ExtensionInfoEntity)m);
                }
            }
        }
    }

    /**
     * 填充数据到view
     */
    private void fillData(ExtensionInfoEntity m) {
        // Any parse failure hides the body and shows the error view. This covers a bad
        // date, a non-numeric credit or days value, or an index past the end of a list.
        try{
            // A response without content is handled like a failed load.
            ExtensionInfoEntity.ExtensionInfoBean contentModel = m.getContent();
            if(contentModel == null){
                ll_body.setVisibility(View.INVISIBLE);
                changeEmptyView(2);
                return;
            }

            //初始化界面
            ll_body.setVisibility(View.VISIBLE);
            changeEmptyView(3);
            List<String> daysList = contentModel.getClass_delay_day();
            List<String> infoList = contentModel.getClass_delay_info();
            List<String> reasonsList = contentModel.getClass_delay_reason();
            //类名
            lessonName = contentModel.getClass_name();
            tv_name.setText(lessonName);
            //过期日期
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            expiredDate = sdf.parse(contentModel.getClass_expired_date());
            //当前学币
            hjCurrentBalance = Double.parseDouble(contentModel.getHj_credit());
            //默认确认个天数
            extensionDay = Integer.parseInt(daysList.get(whichDaysIndex));
            tv_hjcurrency_topay.setText(String.valueOf(extensionDay));
            //计算延期日期
            getExtensionDate();
            //现有学币
            tv_hjcurrency_balance.setText(String.valueOf(hjCurrentBalance));
            //默认理由
            reason = reasonsList.get(whichReasonIndex);
            // Checking a button inside these calls fires onCheckedChanged, which also sets
            // extensionDay, extensionDate and reason from that button's text.
            generateDaysButton(daysList.size(), daysList);
            generateReasonsButton(reasonsList.size(), reasonsList);
            generateExtensionInfos(infoList);
            //修改延期到日期
            if(!TextUtils.isEmpty(extensionDate)) {
                View v = ll_info.getChildAt(1);
                if(v instanceof TextView){
                    Spanned tipStr = Html.fromHtml("您延期到<font color=\"#49B849\">" + extensionDate + "</font>");
                    ((TextView) v).setText(tipStr);
                }
            }
            // If the confirm dialog stayed open, for example while the user was on the recharge
            // page, it is rebuilt so it shows the reloaded balance and amount.
            if(lessonExtensionConfirmDialog != null && lessonExtensionConfirmDialog.isShowing()){
                dissmissDialog(lessonExtensionConfirmDialog);
                showExtensionConfirmDialog();
            }

        }catch (Exception e){
            e.printStackTrace();
            // Resetting the indexes keeps a stale selection from failing the next load as well.
            whichDaysIndex = 0;
            whichReasonIndex = 0;
            ll_body.setVisibility(View.INVISIBLE);
            changeEmptyView(2);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        handler = new Handler();
        // Passed unchanged to both the info loader and the confirm loader.
        classId = intent.getStringExtra("classId");
        loaderManager = getSupportLoaderManager();
        ctx = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart means the info reloads each time the screen returns to view, such as
        // after the recharge page.
        getData();
    }

    /**
     *初始化界面
     */
    private void initView(){
        tv_hjcurrency_topay = (TextView)findViewById(R.id.tv_lesson_extension_hjcurrency_topay);
        tv_name = (TextView)findViewById(R.id.tv_lesson_extension_name);
        tv_hjcurrency_balance = (TextView)findViewById(R.id.tv_lesson_extension_hjcurrency_balance);
        ll_body = findViewById(R.id.ll_lesson_extension_body_container);
        ll_info = (LinearLayout)findViewById(R.id.ll_lesson_extension_info_container);
        rg_days = (RadioGroup)findViewById(R.id.rg_lesson_extension_days);
        rg_reasons = (RadioGroup)findViewById(R.id.rg_lesson_extension_reasons);
        tv_submit = findViewById(R.id.tv_lesson_extension_submit);
        tv_explain = findViewById(R.id.tv_lesson_extension_explain);
        cb_lesson_extension = (CheckBox) findViewById(R.id.cb_lesson_extension);
        v_refresh = findViewById(R.id.running_prompt_ll);
    }

    /**
     * 请求数据
     */
    private void getData(){
        // The body stays hidden until a successful result makes it visible.
        ll_body.setVisibility(View.INVISIBLE);
        if(!SpannableUtils.isNetworkAvailable(this)){
            HJToast.show(R.string.net_error);
            // No request starts while offline; code 2 is the same empty-view state used for failed
            // loads.
            changeEmptyView(2);
            return;
        }
        // initLoader starts a new load here because the previous loader was destroyed when its
        // result arrived.
        loaderManager.initLoader(GET_EXTENSIONINFO, null, this);
        changeEmptyView(0);
    }

    @Override
    public void addListeners() {
        super.addListeners();
        tv_submit.setOnClickListener(this);
        tv_explain.setOnClickListener(this);
        cb_lesson_extension.setOnCheckedChangeListener(this);
        v_refresh.setOnClickListener(this);
    }


    /**
     * 生成延期理由
     */
    private void generateReasonsButton(int size, List<String> list) {
        // Cleared first because fillData calls this on every reload.
        rg_reasons.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(list.get(i));
            button.setTextColor(Color.parseColor("#666666"));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_14));
            button.setButtonDrawable(R.drawable.btn_extension_select_bg);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setPadding(((int)getResources().getDimension(R.dimen.padding_6_normal)),0,0,0);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,((int)getResources().getDimension(R.dimen.padding_16_normal)));
            button.setLayoutParams(layoutParams);
            button.setOnCheckedChangeListener(this);
            rg_reasons.addView(button);
            // Checked after addView so the RadioGroup registers the selection; the checked
            // button's listener call sets reason.
            button.setChecked(i==whichReasonIndex);
        }
    }

    /**
     * 生成延期天数
     */
    private void generateDaysButton(int size, List<String> list) {
        rg_days.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton button = new RadioButton(this);
            // Zero width with weight 1 spreads the day buttons evenly across the row.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
            button.setLayoutParams(layoutParams);
            // The label is the number followed by the two-character suffix that isDaysChecked
            // matches and onCheckedChanged strips.
            button.setText(list.get(i)+"天 ");
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setTextColor(Color.parseColor("#666666"));
            button.setPadding((int)getResources().getDimension(R.dimen.padding_4_normal), 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_14));
            button.setButtonDrawable(R.drawable.btn_extension_select_bg);
            button.setOnCheckedChangeListener(this);
            rg_days.addView(button);
            // The checked button triggers onCheckedChanged, which parses its label into
            // extensionDay and recomputes extensionDate.
            button.setChecked(i==whichDaysIndex);
        }
    }

    /**
     * 填充延期信息
     */
    private void generateExtensionInfos(List<String> list) {
        ll_info.removeAllViews();
        // Each server string is rendered as HTML; the second line later holds the target date.
        for(String str : list){
            TextView tv = new TextView(this);
            tv.setTextColor(Color.parseColor("#ababab"));
            tv.setPadding(0, 0,0 , ((int) getResources().getDimension(R.dimen.padding_14_normal)));
            tv.setText(Html.fromHtml(str));

            ll_info.addView(tv);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Day and reason buttons share this listener and are told apart only by their text.
        if(buttonView instanceof RadioButton){
            // Uncheck events are ignored; only the newly checked button updates state.
            if(isChecked){
                String btnStr = ((RadioButton)buttonView).getText().toString();
                if(TextUtils.isEmpty(btnStr)){
                    return;
                }
                //延期时长
                if(isDaysChecked(btnStr)){
                    try{
                        //组装正确天数
                        String strTmp = btnStr.substring(0, btnStr.length() - 2);
                        tv_hjcurrency_topay.setText(strTmp);
                        // A parse failure is only logged and leaves extensionDay unchanged.
                        extensionDay = Integer.parseInt(strTmp);
                        getExtensionDate();
                        //改变延期日期
                        View v = ll_info.getChildAt(1);
                        if(v instanceof TextView){
                            // The target date line is rewritten only when the second
                            // info line exists.
                            //修改延期到日期
                            Spanned tipStr = Html.fromHtml("您延期到<font color=\"#49B849\">" + extensionDate + "</font>");
                            ((TextView) v).setText(tipStr);

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                //延期理由
                else {
                    // Any checked radio button whose text fails the day pattern is taken as the
                    // reason.
                    reason = btnStr;
                }
            }
        }
        else if(buttonView instanceof CheckBox){
            if(isChecked){
                // The agreement checkbox gates submission: ticking it enables the submit control,
                // and unticking disables it.
                tv_submit.setEnabled(true);
            }else {
                tv_submit.setEnabled(false);
            }
        }
    }


    /**
     * 计算加extensionDay后的日期
     */
    private void getExtensionDate() {
        // Reassigns the shared sdf to the display pattern; fillData rebuilds the parse pattern
        // before its next use.
        sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // expiredDate must already be set; an expiry date plus an extensionDay of 30 gives the day
        // thirty days later, formatted for display.
        extensionDate = sdf.format(DateUtils.addDays(expiredDate, extensionDay));

    }



    /**
     * 判断是否有选择天数
     */
    private boolean isDaysChecked(String btnText){
        // Matches one or more digits followed by the suffix that generateDaysButton appends, so
        // reason texts normally fail it.
        Pattern pattern = Pattern.compile("^[1234567890][1234567890]*天 $");
        Matcher matcher = pattern.matcher(btnText);
        return matcher.matches();
    }

    @Override
    protected void refresh() {
        // Unlike getData, this leaves the body's visibility alone, and restartLoader discards any
        // info load still running.
        if(!SpannableUtils.isNetworkAvailable(this)){
            HJToast.show(R.string.net_error);
            return;
        }
        loaderManager.restartLoader(GET_EXTENSIONINFO, null, this);
        changeEmptyView(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 提交
            case R.id.tv_lesson_extension_submit:
                //记录延期条件
                saveData();
                //显示弹layer
                showExtensionConfirmDialog();
                // Logs the submitted reason; saveData ran first so that a reload in fillData
                // restores these selections.
                BIUtils.onExtensionSubmitClick(MainApplication.getContext(), reason);
                break;
            //说明
            case R.id.tv_lesson_extension_explain:
                showExtensionDialog(getString(R.string.extension_explain));
                break;
            case R.id.running_prompt_ll:
                refresh();
                break;
        }
    }

    /**
     * 记录延期信息
     */
    private void saveData() {
        //选择天数位置
        whichDaysIndex = getWhichDaysIsChecked();
        //选择理由原因
        whichReasonIndex = getWhichReasonIsChecked();
    }

    /**
     * 获取选择的理由checkid
     */
    private int getWhichReasonIsChecked(){
        // Returns the first checked child's index, or 0 when none is checked or the group is
        // empty; every child is a RadioButton built by generateReasonsButton.
        if(rg_reasons != null && rg_reasons.getChildCount() > 0){
            for(int i = 0; i < rg_reasons.getChildCount(); i++){
                if(((RadioButton)rg_reasons.getChildAt(i)).isChecked()){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 获取选择的天数checkid
     */
    private int getWhichDaysIsChecked(){
        // Same search as getWhichReasonIsChecked, over the day buttons.
        if(rg_days != null && rg_days.getChildCount() > 0){
            for(int i = 0; i < rg_days.getChildCount(); i++){
                if(((RadioButton)rg_days.getChildAt(i)).isChecked()){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 显示确认延期对话框
     */
    private void showExtensionConfirmDialog(){
        //有钱，用户确认即可
        if(hasMoney2Pay()){
            // Enough credit: a payAmount of 0 turns the dialog into a plain confirmation.
            showExtensionDialog(lessonName, extensionDate, tv_hjcurrency_topay.getText().toString(), 0.0f, reason);
        }
        else{
            // Short of credit, the amount is the gap between days and balance, at least 1: 30 days
            // with a balance of 12.5 gives 17.5, and with a balance of 29.5 the gap of 0.5 is
            // raised to 1.0.
            showExtensionDialog(lessonName, extensionDate, tv_hjcurrency_topay.getText().toString(), (float) Math.abs(hjCurrentBalance-extensionDay) < 1.0f ? 1.0f : (float) Math.abs(hjCurrentBalance-extensionDay), reason);
        }
    }

    /**
     * 有余额可支付
     */
    private Boolean hasMoney2Pay(){
        // Equal counts as enough, for example 30 days with a balance of 30.0.
        return extensionDay <= hjCurrentBalance;
    }

    /**
     * 弹出确认延期提示对话框
     * @param title  课程名称
     * @param date 延期到时间
     * @param hjCurrency 购买学币
     * @param reason 原因
     */
    public void showExtensionDialog(String title, String date, String hjCurrency, final float payAmount, String reason){
        try{
            // A new dialog is built each time and replaces the stored reference, so fillData
            // always rebuilds the latest one.
            lessonExtensionConfirmDialog = new LessonExtensionConfirmDialog(this);
            lessonExtensionConfirmDialog.setTitle(getString(R.string.extension_info_confirm));
            lessonExtensionConfirmDialog.setLessonName(title);
            lessonExtensionConfirmDialog.setTime(date);
            lessonExtensionConfirmDialog.setHjCurrency(hjCurrency);
            lessonExtensionConfirmDialog.setReason(reason);
            lessonExtensionConfirmDialog.setLeftButton(getString(R.string.hj_half_screen_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lessonExtensionConfirmDialog.dismiss();
                    BIUtils.onExtensionConfirmCancel(MainApplication.getContext());
                }
            });
            // Only when payment is needed does the dialog show the balance line, with the right
            // button labelled as a recharge.
            if(payAmount > 0.0f) {
                lessonExtensionConfirmDialog.setBalance("（余额：" + hjCurrentBalance + "学币，需支付￥" + payAmount +"）");
                lessonExtensionConfirmDialog.setRightButtonText(getString(R.string.extension_xb_recharge));
            }else {
                lessonExtensionConfirmDialog.setRightButtonText(getString(R.string.extension_confirm));
            }
            lessonExtensionConfirmDialog.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Re-evaluated at click time, so a balance refreshed by fillData decides
                        // between submitting and recharging.
                        if(hasMoney2Pay()) {
                            if(!SpannableUtils.isNetworkAvailable(LessonExtensionActivity.this)){
                                HJToast.show(R.string.net_error);
                                return;
                            }
                            //提交请求
                            loaderManager.restartLoader(REQUEST_EXTENSION, null, LessonExtensionActivity.this);
                            dissmissDialog(lessonExtensionConfirmDialog);
                            // The loading dialog stays up until the REQUEST_EXTENSION result
                            // closes it.
                            showLoadingDialog();
                            BIUtils.onExtensionConfirmSubmit(MainApplication.getContext());
                        }
                        else{
                            // The confirm dialog stays open during payment, so fillData can
                            // rebuild it when the user returns.
                            gotoXBPayActivity(payAmount);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            lessonExtensionConfirmDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 到学币支付页面
     */
    private void gotoXBPayActivity(float payAmount) {
        // The amount is cast to int, which drops any fraction, so 17.5 is passed as 17.
        PayForWebActivity.startPayForWebActivity(this, ApiUrls.XB_RECHARGE_URL, (int)payAmount);
    }

    /**
     * 显示延期注意事项弹窗
     */
    public void showExtensionDialog(String explain){
        try{
            final LessonExtensionExplainDialog hjExtensionDialog = new LessonExtensionExplainDialog(this);
            hjExtensionDialog.setTitle(getString(R.string.extension_explain_title));
            hjExtensionDialog.setExplainText(explain);
            hjExtensionDialog.setRightButton(getString(R.string.extension_explain_isee), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hjExtensionDialog.dismiss();
                    // Reading the explanation ticks the agreement box, which through
                    // onCheckedChanged enables submit.
                    if(!cb_lesson_extension.isChecked()){
                        cb_lesson_extension.setChecked(true);
                    }
                    BIUtils.onExtensionExplainRead(MainApplication.getContext());
                }
            });
            hjExtensionDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示联系UC提示对话框
     */
    public void showJump2CustomerServiceDialog(String message, final String contact){
        try {
            final LessonExtensionJump2CustomServiceDialog hjDialog = new LessonExtensionJump2CustomServiceDialog(ctx);
            // Not cancelable, so the user must pick a button, and both buttons end this screen.
            hjDialog.setCancelable(false);
            hjDialog.setJumpText(message);
            hjDialog.setLeftButton(ctx.getString(R.string.hj_half_screen_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消
                    hjDialog.dismiss();
                    ctx.finish();
                }
            });
            hjDialog.setRightButton(getString(R.string.extension_contact_cs), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系客服
                    jump2CustomerServiceActivity(contact);
                    hjDialog.dismiss();
                    BIUtils.onExtensionContactService(MainApplication.getContext());
                    ctx.finish();

                }
            });
            hjDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 跳转到客服
     */
    private void jump2CustomerServiceActivity(String uc){
        Intent i = new Intent(ctx, MessageActivity.class);
        // The contact string from the server is passed as the page URL.
        i.putExtra("message_url", uc);
        i.putExtra("message_title", getString(R.string.intro_consult_msg_title));
        startActivity(i);
        ActivityTransition.applyTransition(ctx);

    }
    /**
     * 购买学币
     */
    private void gotoPayActivity(HJOrderModel m) {
        try {
            // The order id is appended to the order payment URL; if any exception is thrown, the
            // activity stays open.
            FreeClassLauncher.open(this, ApiUrls.ORDER_PAY_URL+m.content.order_id);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void showLoadingDialog(){
        commonLoadingDialog = new CommonLoadingDialog(this);
        // It cannot be cancelled, so it only closes when the submit result arrives.
        commonLoadingDialog.setCancelable(false);
        commonLoadingDialog.setLoadingText(getString(R.string.extension_commiting));
        commonLoadingDialog.show();
    }

    /**
     * 销毁对话框
     */
    private void dissmissDialog(Dialog hjDialog){
        // Tolerates a null dialog, such as when no loading dialog was ever shown.
        if(hjDialog != null) hjDialog.dismiss();
    }

}
