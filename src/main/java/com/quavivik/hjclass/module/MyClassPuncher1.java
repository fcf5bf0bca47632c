/*
 * A custom RelativeLayout that shows a punch card button, and punches either from a tap or from a
 * shake of the device. Taps on the main button go to punchByUser, taps on the punched icon go to
 * punch, and accepted shakes go through the ShakeDetector callback. Each path either shows a task
 * card cached under the user id in PunchResultDialog, runs PunchTask to GET the card, or, when
 * punchMode is not "0", POSTs a JSON punch whose reply is handled by createResponseHandler.
 * applyPunchStatus turns states 0 to 3 into view visibility and text. halted, punchInProgress and
 * the reused punchDialog are shared by all these paths, and initViews must run before any status
 * is applied.
 */
package com.quavivik.hjclass.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MainPunchEntity;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.utils.CommonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import common.UserHelper;
import common.PunchCardHelper;
import common.Logger;
import common.NetworkUtils;
import common.ActivityStatsTracker;
import common.PunchResultDialog;
import common.ApiUrls;
import common.ToastUtils;
import common.CacheManager;
import common.ClassRequestParams;
import common.HttpUtils;
import common.ClassProviderUris;
import common.PunchPermissionChecker;
import common.DailyResetHandler;
import common.ShakeDetector;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 打卡Button.这里专用于打卡卡片的布局.
 */
public class MyClassPuncher1 extends RelativeLayout {
    /**
     * Filled by initViews; applyPunchStatus dereferences them, so it must not run before
     * inflation.
     */
    private ImageView punchButton,punchedIcon;
    private TextView punchLabel,punchedLabel;
    private FrameLayout punchContainer;
    /**
     * Read from styleable index 0 in the constructor, defaulting to false; it also gates
     * restartShake.
     */
    private boolean shakeEnabled;
    /**
     * Picks the punchByUser path: "0" fetches the task card, any other value posts a punch. Being
     * static, it is shared by every instance, and the shown code only reads it.
     */
    private static String punchMode = "0";
    Context context = null;
    String userId = null;
    ShakeDetector shakeDetector = null;
    SensorManager sensorManager = null;
    private Vibrator vibrator;
    private PunchResultListener punchResultListener;
    boolean paused = false;
    /**
     * Refreshed from DailyResetHandler on each non-"0" punch before the permission check.
     */
    private boolean hasPunchPermission = false;
    private TextView promptView;
    /**
     * Millisecond time of the previous shake; 0 means no shake has been seen yet, so the first one
     * is always accepted.
     */
    long lastShakeTime = 0;
    /**
     * halted makes onShake return early. punchable is set only by states 0 and 1 and decides what
     * a tap on the button does.
     */
    private boolean halted = false, punchable;

    /**
     * Built lazily and then reused, with updateEntity swapping in each new card.
     */
    private PunchResultDialog punchDialog;
    /**
     * Stays -1 until PunchTask.onPreExecute finds a row; later tasks keep the last value read if
     * no row exists.
     */
    private int signupStatus = -1;
    /**
     * Set before a PunchTask starts from punchByUser and cleared in that task's finally block, so
     * shakes and taps don't start overlapping fetches.
     */
    private boolean punchInProgress = false;


    /**
     * Receives RESULT_SUCCESS or RESULT_FAILED from both the task card fetch and the punch POST.
     */
    public interface PunchResultListener{
        public static final int RESULT_FAILED = -1;
        public static final int RESULT_SUCCESS = 0;
        public void onPunchResult(int result);
    }

    /**
     * Cached by reinitPunchButton from queryClassCount.
     */
    private int classCount = 0;
    /**
     * The punched icon path marks tracking true and then prefers a cached task card over a network
     * fetch.
     */
    View.OnClickListener punchIconClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityStatsTracker.setTracking(context, true);
            punch();
        }
    };

    View.OnClickListener punchButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // When the current state does not allow a punch, the tap only shows a toast. Tracking
            // is set in both cases, after the action.
            if (punchable) {
                punchByUser();
            }else {
                Toast.makeText(context,getResources().getString(R.string.myclass_header_punch_tv),Toast.LENGTH_SHORT).show();
            }
            ActivityStatsTracker.setTracking(context, true);
        }
    };

    /**
     * Created on the thread that builds the view, so handleSuccess hands over the score prompt as
     * a Message instead of touching views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String prompt = (String) msg.obj;
            if(promptView != null){
                promptView.setVisibility(View.VISIBLE);
                promptView.setText(prompt);
                // Fades out and back in while rising 180 pixels, over one second.
                PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
                PropertyValuesHolder pvhTranslation = PropertyValuesHolder.ofFloat("translationY", 0f, -180f);
                ObjectAnimator telAnim = ObjectAnimator.ofPropertyValuesHolder(promptView, pvhAlpha, pvhTranslation).setDuration(1000);
                telAnim.start();
                // The refresh broadcast is sent only when the prompt view exists.
                sendRefreshBroadcast();
            }
        };
    };

    public MyClassPuncher1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Without attrs, shakeEnabled keeps its false default and no shake listener starts.
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyClassPuncher);
            // recycle hands the TypedArray back once the boolean has been read.
            shakeEnabled = a.getBoolean(0, false);
            a.recycle();
        }

        // Runs before anything that might apply a status, since that needs the inflated views.
        initViews();

        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        // Must follow the sensorManager assignment, because startShakeListener passes that field
        // to ShakeDetector.start.
        if (shakeEnabled)
            startShakeListener();
    }

    /**
     * 打卡按钮的控件初始化方法.
     */
    public void initViews() {
        LayoutInflater myclassPuncherInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as children of this view.
        View view = myclassPuncherInflater.inflate(R.layout.include_punch_button, this);
        punchLabel = (TextView)view.findViewById(R.id.header_mid_ib_content0);
        punchedLabel = (TextView)view.findViewById(R.id.header_mid_ib_content1);
        punchContainer = (FrameLayout) view.findViewById(R.id.punch_rl);
        punchButton = (ImageView)view.findViewById(R.id.header_mid_ib_0);
        punchedIcon = (ImageView)view.findViewById(R.id.header_mid_ib_1);
        promptView = (TextView) view.findViewById(R.id.prompt_punch_tv);
        punchButton.setOnClickListener(punchButtonClickListener);
        punchedIcon.setOnClickListener(punchIconClickListener);
    }

    /**
     * Returns null until initViews has run, otherwise the label.
     */
    public View getPunchLabel() {
        if (punchLabel == null) {
            return null;
        }
        return punchLabel;
    }

    public View getPunchedLabel() {
        if (punchedLabel == null) {
            return null;
        }
        return punchedLabel;
    }

    public void setPunchStatusListener(PunchResultListener listener) {
        punchResultListener = listener;
    }

    /**
     * 有缓存的任务卡时直接显示，否则请求任务卡接口.
     */
    private void punch() {
        try {
            CacheManager cacheManager = CacheManager.getInstance();
            String result = cacheManager.load(UserHelper.getUserId(context));
            MainPunchEntity entity = new Gson().fromJson(result, MainPunchEntity.class);
            if(entity != null){
                if(punchDialog == null){
                    punchDialog = new PunchResultDialog(context, entity);
                }else{
                    punchDialog.updateEntity(entity);
                }
                punchDialog.show();
            }else{
                if(!isNetworkAvailable()){
                    ToastUtils.makeText(context, context.getString(R.string.prompt_punch_checknetwork), Toast.LENGTH_LONG).show();
                    return;
                }
                // A tap is ignored while a fetch started by punchByUser is still running.
                if(punchInProgress){
                    return;
                }
                //请求任务卡接口.
                new PunchTask().execute();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public entry point that simply applies one of the states 0 to 3.
     */
    public void setPuncherStatus(int status){
        applyPunchStatus(status);
    }

    /**
     * Counts tclass rows of kind "1" for the current user. It returns 0 for a missing or empty
     * user id, for no row, or on any query error, and always closes the cursor in finally.
     */
    private int queryClassCount() {
        String userId = UserHelper.getUserId(this.context);
        if(userId == null || userId.length() == 0){
            return 0;
        }

        int ret = 0;
        Cursor cursor = null;
        try{
            ClassPorvider provider = new ClassPorvider();
            cursor = provider.rawQuery("select count(*) as size from tclass where class_kind=? and user_id=?",
                    new String[]{"1", userId});
            if(cursor.moveToFirst()){
                ret = cursor.getInt(cursor.getColumnIndex("size"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return ret;
    }

    private void sendRefreshBroadcast() {
        // A broadcast intent telling other screens to reload personal center data; it is skipped
        // if context is null.
        Intent intent = new Intent("com.quavivik.action.need_refresh_personal_center_data");
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    private void startShakeListener() {
        // A non-null detector means one is already listening; release nulls it so that
        // restartShake can build a new one.
        if (shakeDetector != null)
            return;
        //摇一摇调用.
        shakeDetector = new ShakeDetector(new ShakeDetector.ShakeListener(){
            @Override
            public void onShake() {
                if(halted){
                    return;
                }
                if (punchInProgress)
                    return;

                // The value is in milliseconds, compared below against 4 * 1000.
                long current_seconds = System.currentTimeMillis();
                if (lastShakeTime == 0){
                    lastShakeTime = current_seconds;
                }else{
                    // lastShakeTime is updated even for rejected shakes. Shakes at 0, 3000 and
                    // 8000 ms: 0 is accepted, 3000 is rejected (gap 3000), 8000 is accepted (gap
                    // 5000). Shakes at 0, 3000 and 6000 ms: 6000 is rejected too, because its gap
                    // is 3000.
                    long sub = current_seconds - lastShakeTime;
                    Logger.debug("punch second :"+sub);
                    lastShakeTime = current_seconds;
                    //小于4秒不在处理.
                    if (sub < 4 * 1000) {
                        return;
                    }
                }

                // Shakes mark tracking false, while taps mark it true.
                ActivityStatsTracker.setTracking(context, false);

                CacheManager cacheManager = CacheManager.getInstance();
                String result = cacheManager.load(UserHelper.getUserId(context));
                MainPunchEntity entity = new Gson().fromJson(result, MainPunchEntity.class);
                if(entity != null){
                    if(punchDialog == null){
                        punchDialog = new PunchResultDialog(context, entity);
                    }else{
                        punchDialog.updateEntity(entity);
                    }
                    punchDialog.show();
                }else{
                    // With no cached card it falls back to punchByUser, which checks the network
                    // and punchMode again.
                    punchByUser();
                }
            }
        });

        //启动监听
        shakeDetector.start(this.sensorManager);
    }

    /**
     * Checks the network first. In mode "0" it skips while the dialog is showing and otherwise
     * starts PunchTask. In any other mode it needs both the daily allowance and a permission check
     * keyed by the context's class name. It then sets halted to block shakes, shows state 2, and
     * posts the punch. Exceptions are printed and not reported to the listener.
     */
    public void punchByUser() {
        if (!isNetworkAvailable()) {
            ToastUtils.makeText(context, context.getString(R.string.prompt_punch_checknetwork), Toast.LENGTH_LONG).show();
            return;
        }
        
        try{
            if("0".equals(punchMode)){
                if (punchDialog != null && punchDialog.isShowing())
                    return;
                //请求任务卡接口.
                punchInProgress = true;
                new PunchTask().execute();
            }else{
                hasPunchPermission = DailyResetHandler.isPunchAllowed(context, punchMode);
                if(!hasPunchPermission){
                    return;
                }else{
                    if(PunchPermissionChecker.hasPermission(context, context.getClass().getName())){
                        this.halted = true;
                        applyPunchStatus(2);
                        postJson(new AsyncHttpClient(), ApiUrls.PUNCH_URL, ClassRequestParams.build(context, punchMode), createResponseHandler());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-fetches the service when release has nulled the field, then vibrates for 500 ms.
     */
    public void vibrateDevice(){
        if (vibrator == null) {
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(500);
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Turns the Hashtable into a JSON string with HttpUtils and posts it as application/json. If
     * StringEntity throws, the exception is printed, no request is sent and the response handler
     * is never called.
     */
    protected void postJson(AsyncHttpClient client,String url, Hashtable params, AsyncHttpResponseHandler responseHandler) {
        try {
            String jsonStr = HttpUtils.buildParams(params);
            StringEntity entity = new StringEntity(jsonStr);
            client.post(context, url, entity, "application/json", responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only flips halted; the shake listener stays registered, but onShake returns early.
     */
    public void onHalt() {
        Logger.log("-----------------DBPuncherForMain onHalt");
        halted = true;
    }

    public void onResume() {
        Logger.log("-----------------DBPuncherForMain onResume");
        halted = false;
    }

    /**
     * Unregisters and stops the detector and drops it, together with the vibrator. halted stays
     * true, which is the condition restartShake needs.
     */
    public void release() {
        halted = true;
        if (shakeDetector != null) {
            this.sensorManager.unregisterListener(shakeDetector);
            shakeDetector.stop();
        }
        halted = true;
        vibrator = null;
        shakeDetector = null;
    }

    /**
     * Rebuilds the listener only after a halt and only if shakes are enabled. It does not clear
     * halted, so shakes stay ignored until onResume or enable.
     */
    public void restartShake(){
        if(!halted){
            return;
        }
        if (shakeEnabled){
            startShakeListener();
        }
    }

    /**
     * Blocks shakes and shows the disabled button.
     */
    public void disable() {
        Logger.log("-----------------DBPuncherForMain disable");
        halted = true;
        applyPunchStatus(0);
    }

    /**
     * Clears halted without changing what is displayed.
     */
    public void enable() {
        Logger.log("-----------------DBPuncherForMain enable");
        halted = false;
    }

    /**
     * Derives the display state from local data. No classes gives state 0. Otherwise the first row
     * of the class provider for the user decides: signup_status 2 gives state 1, and any other
     * value, or no row, gives state 3 with the already punched prompt. Example: 3 classes and
     * signup_status 1 lead to state 3.
     */
    public void reinitPunchButton() {
        classCount = this.queryClassCount();
        Logger.log("reinitPunchButton 1 classSize="+classCount);
        
        if (classCount <= 0) {
            Logger.log("2 reinitPunchButton rootView to INVISIBLE");
            applyPunchStatus(0);
        } else {
            ClassPorvider provider = new ClassPorvider();
            Cursor c = provider.query(ClassProviderUris.CONTENT_URI, null, "user_id=?",
                    new String[]{UserHelper.getUserId(context)}, null);
            boolean canPunch = false;
            // On a new cursor, moveToNext moves to the first row.
            if(c.moveToNext()){
                int date_signup = c.getInt(c.getColumnIndex("signup_status"));
                canPunch = (date_signup == 2);
            }
            c.close();
            if(!canPunch){
                Logger.log("3 reinitPunchButton rootView to VISIBLE already punched");
                promptView.setText(context.getString(R.string.myclass_today_shaked));
                applyPunchStatus(3);
            }else{
                if (classCount > 0) {
                    Logger.log("4 reinitPunchButton rootView to VISIBLE can punched");
                    applyPunchStatus(1);
                } else {
                    Logger.log("5 reinitPunchButton rootView to GONE");
                    applyPunchStatus(0);
                }
            }
        }
    }

    // 状态: 0 不可打卡, 1 可打卡, 2 打卡中, 3 已打卡
    public void applyPunchStatus(int state) {
        // Only states 0 and 1 change punchable, and unknown values change nothing. State 0 shows
        // the disabled image, state 1 the active one, and state 3 swaps the button for the punched
        // icon. State 2 only sets the label to the shaking text and hides the punched views,
        // leaving the button image as it was.
        switch (state) {
            case 0 :
                punchable = false;
                Logger.log("======STATUS_INVISIVLE");
                punchContainer.setVisibility(View.VISIBLE);
                punchButton.setVisibility(View.VISIBLE);
                punchLabel.setVisibility(VISIBLE);
                punchedIcon.setVisibility(INVISIBLE);
                punchedLabel.setVisibility(INVISIBLE);
                punchButton.setImageResource(R.drawable.myclass_btn_dk_shake_disable);
                punchLabel.setText(getResources().getString(R.string.myclass_shake1));
                punchLabel.setTextColor(Color.parseColor("#7fffffff"));
                break;
            case 1:
                punchable = true;
                Logger.log("======STATUS_PUNCHER_INIT");
                punchContainer.setVisibility(View.VISIBLE);
                punchButton.setImageResource(R.drawable.myclass_btn_dk_shake);
                punchLabel.setTextColor(Color.parseColor("#ffffff"));
                punchButton.setVisibility(View.VISIBLE);
                punchLabel.setVisibility(VISIBLE);
                punchedIcon.setVisibility(INVISIBLE);
                punchedLabel.setVisibility(INVISIBLE);
                punchLabel.setText(context.getString(R.string.myclass_shake1));
                punchedLabel.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 3:
                Logger.log("======STATUS_PUNCHER_PUNCHED");
                punchContainer.setVisibility(View.VISIBLE);
                punchButton.setVisibility(INVISIBLE);
                punchLabel.setVisibility(INVISIBLE);
                punchedIcon.setVisibility(VISIBLE);
                punchedLabel.setText(context.getString(R.string.myclass_today_shaked1));
                punchedLabel.setTextColor(Color.parseColor("#ffffff"));
                punchedLabel.setVisibility(VISIBLE);
                punchedLabel.setText(context.getString(R.string.myclass_today_shaked1));
                punchedLabel.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                Logger.log("======STATUS_PUNCHER_PUNCHING");
                punchContainer.setVisibility(View.VISIBLE);
                String punchingInfo = context.getString(R.string.myclass_shaking);
                punchLabel.setText(punchingInfo);
                punchedIcon.setVisibility(INVISIBLE);
                punchedLabel.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 从上往下移动
     * @param v
     */
    public void slideIn(View v){
        // Drops the view from 150 pixels above into place over two seconds.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", -150f, 0f);
        anim.setDuration(2000);
        anim.start();
    }

    /**
     * 从下往上移动
     * @param v
     */
    public void slideOut(View v){
        // Waits two seconds, then lifts the view 150 pixels over two seconds, so it finishes four
        // seconds after start.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 0f, -150f);
        anim.setDuration(2000);
        anim.setStartDelay(2000);
        anim.start();
    }

    /**
     * The first dialog built here gets a dismiss listener that calls handleDismiss; later cards
     * reuse it through updateEntity.
     */
    private void showPunchDialog(MainPunchEntity entity){
        if(punchDialog == null){
            punchDialog = new PunchResultDialog(context, entity);
            punchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    punchDialog.handleDismiss();
                }
            });
        }else{
            punchDialog.updateEntity(entity);
        }

        punchDialog.show();
    }

    /**
     * loopj calls parseResponse first, and its Hashtable reaches onSuccess or onFailure; those
     * delegate to the methods below.
     */
    protected AsyncHttpResponseHandler createResponseHandler() {
        return new BaseJsonHttpResponseHandler<Hashtable>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Hashtable errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (Hashtable)errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Hashtable response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected Hashtable parseResponse(String rawJsonData, boolean isFailure) {
                return parseContent(rawJsonData, isFailure);
            }

            // A null response is ignored without calling the listener. Only a reply with a
            // "content" entry counts: the score triggers sound, vibration and a prompt, then the
            // saved punch mode is reset to "0" and success is reported. Without "content", nothing
            // happens.
            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, Hashtable response) {
                if (response == null)
                    return;

                try{
                    if(response.get("content") != null){
                        Hashtable expHashtable = (Hashtable)response.get("content");
                        // A non-String score makes the cast throw, which the catch reports as
                        // RESULT_FAILED.
                        String score = expHashtable.get("score") == null ? "" : ""+ (String) expHashtable.get("score");
                        // Score "5" passes and gives the prompt "+5"; an empty score or "0.0"
                        // skips the feedback, but success is still reported.
                        if (!"".equals(score) && !"0.0".equals(score)) {
                            try{
                                //打卡结果音
                                MediaPlayer mp = MediaPlayer.create(context, R.raw.timecard);
                                // Release is arranged before start, so the player is freed once
                                // playback ends.
                                PunchCardHelper.releaseWhenDone(mp);
                                mp.start();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            vibrateDevice();
                            String prompt = "+" + score;
                            Message msg = new Message();
                            msg.obj = prompt;
                            uiHandler.sendMessage(msg);
                        }
                        // This changes the stored mode only; the static punchMode field keeps its
                        // value.
                        DailyResetHandler.savePunchMode(context, "0");
                        if (punchResultListener != null) {
                            punchResultListener.onPunchResult(PunchResultListener.RESULT_SUCCESS);
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    if (punchResultListener != null) {
                        punchResultListener.onPunchResult(PunchResultListener.RESULT_FAILED);
                    }
                }
            }

            // Every HTTP failure is reported the same way, whatever the status code.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Hashtable errorResponse) {
                if (punchResultListener != null) {
                    punchResultListener.onPunchResult(PunchResultListener.RESULT_FAILED);
                }
            }

            protected Hashtable parseContent(String jsonData, boolean isFailure) {
                // A null or empty body parses to null, which handleSuccess then ignores.
                if(jsonData != null && !jsonData.equals("")){
                    return CommonParser.parseContent(jsonData);
                }else{
                    return null;
                }
            }
        };
    }

    /**
     * An inner class, so it reads and writes the outer view's fields. onPreExecute reads
     * signup_status and shows a state, doInBackground does the GET off the main thread, and
     * onPostExecute handles the card.
     */
    class PunchTask extends AsyncTask<Void, Void, String>{

        private PunchTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Delegates to fetchTaskCard, so the blocking GET stays on the background thread.
            return fetchTaskCard(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where handleCardResult may show the dialog and change
            // views.
            handleCardResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Only the signup_status column is requested, and only the first row for the user is
            // used.
            ClassPorvider provider = new ClassPorvider();
            Cursor c = provider.query(ClassProviderUris.CONTENT_URI, new String[]{"signup_status"}, "user_id=?",
                    new String[]{UserHelper.getUserId(context)}, null);

            if(c.moveToNext()){
                signupStatus = c.getInt(c.getColumnIndex("signup_status"));
            }
            c.close();

            // signup_status 1 shows state 3 at once; any other value, including -1, shows state 2
            // while the fetch runs.
            if(signupStatus != 1){
                applyPunchStatus(2);
            }else{
                applyPunchStatus(3);
            }
        }

        protected String fetchTaskCard(Void... params) {
            // A blocking GET of BASE_URL plus "class/TaskCard"; the raw body, or whatever
            // HttpUtils returns on failure, is passed on unchanged.
            String url = ApiUrls.BASE_URL + "class/TaskCard";
            String result = HttpUtils.get(url);
            Logger.debug("punch result :"+result);
            return result;
        }

        /**
         * A parse failure, a null entity or a non-zero status reports failure. A card without task
         * details returns silently with no callback. Otherwise the raw JSON is cached under the
         * user id, which is where punch and onShake look, and then the dialog is shown, success is
         * reported and a refresh is broadcast.
         */
        protected void handleCardResult(String cardJson) {
            try{
                MainPunchEntity entity = new Gson().fromJson(cardJson, MainPunchEntity.class);
                if (entity == null || entity.status != 0) {
                    if (punchResultListener != null) {
                        punchResultListener.onPunchResult(PunchResultListener.RESULT_FAILED);
                    }
                    return;
                }
                if (entity.content == null || entity.content.task_card_info == null
                        || entity.content.task_card_info.task_card_details == null
                        || entity.content.task_card_info.task_card_details.size() <= 0) {
                    return;
                }

                //缓存任务卡
                CacheManager.getInstance().save(cardJson, UserHelper.getUserId(context));

                //音效相应
                if (signupStatus == 2) {
                    try{
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.timecard);
                        PunchCardHelper.releaseWhenDone(mp);
                        mp.start();
                        vibrateDevice();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                showPunchDialog(entity);

                if (punchResultListener != null) {
                    punchResultListener.onPunchResult(PunchResultListener.RESULT_SUCCESS);
                }
                sendRefreshBroadcast();
            }catch(Exception e){
                if(punchResultListener != null){
                    punchResultListener.onPunchResult(PunchResultListener.RESULT_FAILED);
                }
            }finally{
                // Runs on every path, including the early returns, so the view always ends in
                // state 3 and a new fetch can start again.
                applyPunchStatus(3);
                punchInProgress = false;
            }
        }

    }

}
