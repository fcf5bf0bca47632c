package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.utils.HJToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.concurrent.TimeUnit;

import o.AppLogger;
import o.ClassHomepageUtils;
import o.ColorUtils;
import o.DisplayUtils;
import o.ImageLoaderHelper;
import o.ImageRequestManager;
import android.support.annotation.Nullable;
import o.PunchStateManager;
import o.RequestOptions;
import io.reactivex.functions.Consumer;
import o.RxViewClicks;
import o.WechatGroupManager;

public class NewMyClassPuncher extends RelativeLayout {
    private static final String TAG = NewMyClassPuncher.class.getSimpleName();

    public static final int STATE_SIGN_IN = 1;
    public static final int STATE_TASK = 2;
    public static final int STATE_SIGNING = 3;
    public static final int STATE_NONE = 5;

    private int state = STATE_NONE;

    private View puncherRoot;
    private View puncherView;
    private TextView puncherText;
    private String userType;
    private View puncherResult;
    private TextView puncherResultText;
    private View freeLessonPuncher;
    private TextView freeLessonText;
    private View redDot;
    private MyStduyHeader.CheckInCallback checkInCallback;
    //签到gif图
    private ImageView checkInGif;
    private ImageView checkInBtn;


    private Context context;

    public NewMyClassPuncher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public NewMyClassPuncher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NewMyClassPuncher(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_new_myclass_puncher, this);
        puncherRoot = findViewById(R.id.newMyclassPuncher);
        puncherView = findViewById(R.id.puncherView);
        puncherText = (TextView) findViewById(R.id.puncherTV);
        puncherResult = findViewById(R.id.puncherResult);
        puncherResultText = (TextView) findViewById(R.id.puncherResultText);
        freeLessonPuncher = findViewById(R.id.ll_free_lesson_puncher);
        freeLessonText = (TextView) findViewById(R.id.tv_free_lesson);
        checkInGif = (ImageView) findViewById(R.id.iv_check_in_gif);
        ImageRequestManager.with(checkInGif)
                .centerCrop()
                .load(R.drawable.newmyclass1_gold)
                .into(checkInGif);
        checkInBtn = (ImageView) findViewById(R.id.iv_check_in_btn);
        redDot = findViewById(R.id.v_red_dot);
        PunchStateManager.INSTANCE.bindRedDot(redDot);
        // Applies STATE_NONE, so the puncher starts out showing the sign-in text.
        setState(state);//初始化
        // throttleFirst passes the first tap and drops the others within one second, so a double
        // tap cannot run performPunch twice.
        RxViewClicks.clicks(puncherRoot).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@Nullable Object o) throws Exception {
                clickListener.onClick(puncherRoot);
            }
        });

    }

    //获取签到Gif
    public void loadCheckInGif(String url) {
        // An empty url keeps the current image, which starts as the bundled drawable.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.newmyclass1_gold);
            ImageRequestManager.with(checkInGif)
                    .apply(options)
                    .load(url)
                    .into(checkInGif);
        }
    }

    //加载签到按钮
    public void loadCheckInButton(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderHelper.displayImage(url, checkInBtn, ImageLoaderHelper.createOptions(-1), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load falls back to the default puncher background.
                    checkInBtn.setImageResource(R.drawable.bg_studyindex_puncher);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded image and a copy made by ColorUtils.scaleBitmap with 128 are both
                    // passed to ColorUtils.blur, and the result replaces the button image.
                    if (loadedImage != null && getContext() != null) {
                        Bitmap bitmap = ColorUtils.scaleBitmap(loadedImage, 128);
                        checkInBtn.setImageDrawable(ColorUtils.blur(getContext(), loadedImage, bitmap));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private void performPunch() {
        // STATE_NONE never punches, and the view stays in STATE_NONE until setState or bindCursor
        // changes it.
        if (state == STATE_NONE) {
            return;
        }

        if (!ClassHomepageUtils.isNetworkConnected()) {
            HJToast.showToast(R.string.prompt_network_disconnect);
            return;
        }

        //每次上层做动作之前刷新一下打卡状态
        PunchStateManager.INSTANCE.refresh();

        //进行入群之类的逻辑
        if (!WechatGroupManager.getInstance().isInGroup()) {
            WechatGroupManager.getInstance().syncGroup();
            PunchStateManager.INSTANCE.setNeedJoin(false);
        }

        if (!TextUtils.isEmpty(PunchStateManager.INSTANCE.getGroupId())) {
            WechatGroupManager.getInstance().joinGroup(PunchStateManager.INSTANCE.getGroupId());
        }

        // Without a callback, only the refresh and group steps run. STATE_SIGN_IN starts a punch,
        // and STATE_SIGNING refuses a repeat. Any other state, such as STATE_TASK, reports a
        // finish and moves to STATE_SIGNING, so the next tap hits the repeat guard.
        if (checkInCallback != null) {
            if (state == STATE_SIGN_IN) {
                checkInCallback.onPunchStart(true);
                BIUtils.trackEvent(context, "class_punchCard", new String[]{"type"}, new String[]{"挑战任务"});
            } else if (state == STATE_SIGNING) {
                AppLogger.debug(TAG, "repeated punching...return");
                HJToast.showText("签到中，请稍后");
            } else {
                checkInCallback.onPunchFinish(false);
                setState(STATE_SIGNING);
                BIUtils.trackEvent(context, "class_punchCard", new String[]{"type"}, new String[]{"签到"});
            }
        }
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            //如果不能点的时候
            if (getAlpha() < 0.5) {
                return;
            }
            performPunch();
        }
    };

    private void showSignIn(boolean showFreeClass) {
        puncherView.setVisibility(View.VISIBLE);
        puncherText.setPadding(DisplayUtils.dp2px(getContext(), 8), 0, 0, 0);
        puncherText.setText(R.string.hj_sign_in);
    }

    private void showShaking(boolean showFreeClass) {
        puncherView.setVisibility(View.VISIBLE);
        puncherText.setPadding(0, 0, 0, 0);
        puncherText.setText(R.string.myclass_shaking);
    }

    private void showTask(String score) {
        puncherResult.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        try {
            Long.parseLong(score);
        } catch (Exception e) {
            AppLogger.error(TAG, e);
        }
        puncherResultText.setText(getResources().getString(R.string.check_in_task));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        setState(state, "");
    }

    public void setState(int state, String score) {
        setState(state, score, false);
    }

    private void setState(int targetState, String score, boolean showFreeClass) {
        applyState(targetState, score, showFreeClass, null);
    }

    /**
     * Every panel is hidden first, then one is shown per state. STATE_SIGN_IN shows the result
     * panel with the task text and hides the icon. STATE_SIGNING, STATE_TASK and STATE_NONE show
     * the puncher with their own text. Any other value leaves all panels hidden but is still
     * stored as the state.
     */
    private void applyState(int targetState, String score, boolean showFreeClass, ImageView icon) {
        puncherView.setVisibility(View.GONE);
        freeLessonPuncher.setVisibility(View.GONE);
        puncherResult.setVisibility(View.GONE);
        switch (targetState) {
            case STATE_SIGN_IN:
                showTask(score);
                if (icon != null) {
                    icon.setVisibility(View.INVISIBLE);
                }
                break;
            case STATE_SIGNING:
                showShaking(showFreeClass);
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_TASK:
            case STATE_NONE:
                showSignIn(showFreeClass);
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        state = targetState;
    }

    public void bindCursor(Cursor data) {
        bindCursor(data, null);
    }

    public void bindCursor(Cursor data, ImageView icon) {
        if (data == null || data.getCount() == 0) {
            return;
        }
        // Unlike readers that use the cursor's current row, this moves to the first row before
        // reading.
        if (!data.moveToFirst()) {
            return;
        }
        boolean canReceive = "true".equals(data.getString(data.getColumnIndex("encourage_can_receive")));
        boolean isInGroup = WechatGroupManager.getInstance().isInGroup();

        // Need-join is set to the opposite of the current group membership.
        PunchStateManager.INSTANCE.setCanReceive(canReceive).setNeedJoin(!isInGroup);

        boolean showFreeClass = "true".equals(data.getString(data.getColumnIndex("isShowFreeClass")));

        // signup_status is passed through unchecked, so an unknown value ends in the all-hidden
        // branch of applyState.
        applyState(data.getInt(data.getColumnIndex("signup_status")), data.getString(data.getColumnIndex("totalSignCount")),
                showFreeClass, icon);

    }

    public void setCheckInManager(MyStduyHeader.CheckInCallback checkInManager) {
        this.checkInCallback = checkInManager;
    }


}
