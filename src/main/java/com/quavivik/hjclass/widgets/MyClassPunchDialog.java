/*
 * Shows a check-in card: up to four flip-clock digits for the continuous count, plus nine day
 * labels joined by eight path segments, all coloured from a list of per-day task details.
 * setPunchData is the entry point and relies on the constructor having bound every view; it fills
 * the clock, then walks the detail list, giving entry i to day label i and path i. Two delayed
 * handler messages drive the animations. One moves a rotating light onto today's label; the other
 * starts the units digit, whose end callback starts the tens, then hundreds, then thousands digit.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MainPunchEntity;

import java.util.List;

import util.ErrorReporter;

/**
 * Description : 打卡的Dialog
 */
public class MyClassPunchDialog extends HjBaseDialog {
    /**
     * Kept for loading the rotation animation and for reading the formatted award string.
     */
    private Context context;
    /**
     * Day labels 1 to 9 are reached through getDayView by detail index 0 to 8.
     */
    private TextView dayLabel1;
    private TextView dayLabel2;
    private TextView dayLabel3;
    private TextView dayLabel4;
    private TextView dayLabel5;
    private TextView dayLabel6;
    private TextView dayLabel7;
    private TextView dayLabel8;
    private TextView dayLabel9;
    private ImageView closeButton; // 关闭按钮
    private TextView xubiText; // 学币数
    /**
     * Clocks run from the highest to the lowest place: flipClock4 holds the units digit and
     * flipClock1 the thousands digit.
     */
    private FlipClockView flipClock1;
    private FlipClockView flipClock2;
    private FlipClockView flipClock3;
    private FlipClockView flipClock4;
    private ImageView dayAnimImage;
    /**
     * Loaded once in initView and reused for every light move; its linear interpolator keeps the
     * spin at a constant speed.
     */
    private Animation rotateAnimation = null;

    /**
     * Path views 1 to 8 are reached through getPathView by detail index 1 to 8, so detail 0 has no
     * path.
     */
    private View path1;
    private View path2;
    private View path3;
    private View path4;
    private View path5;
    private View path6;
    private View path7;
    private View path8;

    /**
     * 消息变量
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    moveLightTo((View) msg.obj);
                    break;
                case 12:
                    // 从个位开始翻页
                    stopFlipClock(flipClock4);
                    break;
            }
        }
    };

    /**
     * Chains the flips from low place to high: clock 4 ending starts clock 3, clock 3 starts clock
     * 2, clock 2 starts clock 1, and clock 1 ending starts nothing.
     */
    private FlipClockView.FlipListener flipListener = new FlipClockView.FlipListener() {
        @Override
        public void onFlipProgress(FlipClockView flipClockView, float velocityFraction) {
        }

        @Override
        public void onFlipEnd(FlipClockView flipClockView) {
            switch (flipClockView.getId()) {
                case R.id.puncherFlipClock2:
                    stopFlipClock(flipClock1);
                    break;
                case R.id.puncherFlipClock3:
                    stopFlipClock(flipClock2);
                    break;
                case R.id.puncherFlipClock4:
                    stopFlipClock(flipClock3);
                    break;
            }
        }

        @Override
        public void onFlipReady(FlipClockView flipClockView) {
        }
    };

    public MyClassPunchDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_myclass_puncher);
        flipClock1 = (FlipClockView) findViewById(R.id.puncherFlipClock1);
        flipClock2 = (FlipClockView) findViewById(R.id.puncherFlipClock2);
        flipClock3 = (FlipClockView) findViewById(R.id.puncherFlipClock3);
        flipClock4 = (FlipClockView) findViewById(R.id.puncherFlipClock4);

        // All four clocks share one listener, so each flip end is routed by view id into the
        // chain.
        flipClock1.setFlipListener(flipListener);
        flipClock2.setFlipListener(flipListener);
        flipClock3.setFlipListener(flipListener);
        flipClock4.setFlipListener(flipListener);

        xubiText = (TextView) findViewById(R.id.puncherXubi);
        closeButton = (ImageView) findViewById(R.id.puncherClose);
        dayAnimImage = (ImageView) findViewById(R.id.puncherDayAnim);
        path1 = findViewById(R.id.puncher_path_1);
        path2 = findViewById(R.id.puncher_path_2);
        path3 = findViewById(R.id.puncher_path_3);
        path4 = findViewById(R.id.puncher_path_4);
        path5 = findViewById(R.id.puncher_path_5);
        path6 = findViewById(R.id.puncher_path_6);
        path7 = findViewById(R.id.puncher_path_7);
        path8 = findViewById(R.id.puncher_path_8);
        dayLabel1 = (TextView) findViewById(R.id.puncher_day_1);
        dayLabel2 = (TextView) findViewById(R.id.puncher_day_2);
        dayLabel3 = (TextView) findViewById(R.id.puncher_day_3);
        dayLabel4 = (TextView) findViewById(R.id.puncher_day_4);
        dayLabel5 = (TextView) findViewById(R.id.puncher_day_5);
        dayLabel6 = (TextView) findViewById(R.id.puncher_day_6);
        dayLabel7 = (TextView) findViewById(R.id.puncher_day_7);
        dayLabel8 = (TextView) findViewById(R.id.puncher_day_8);
        dayLabel9 = (TextView) findViewById(R.id.puncher_day_9);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 签到弹窗界面关闭按钮点击量
                BIUtils.onEvent(getContext(), "class_punchCard_close");
                // The close event is recorded even if the dialog is not showing; dismiss runs only
                // while it is.
                if (MyClassPunchDialog.this != null && MyClassPunchDialog.this.isShowing()) {
                    MyClassPunchDialog.this.dismiss();
                }
            }
        });

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_360);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Maps a detail index to its path view; index 0 and anything outside 1 to 8 give null, which
     * updatePathBackground treats as nothing to draw.
     */
    private View getPathView(int index) {
        View pathView = null;

        switch (index) {
            case 1:
                pathView = path1;
                break;
            case 2:
                pathView = path2;
                break;
            case 3:
                pathView = path3;
                break;
            case 4:
                pathView = path4;
                break;
            case 5:
                pathView = path5;
                break;
            case 6:
                pathView = path6;
                break;
            case 7:
                pathView = path7;
                break;
            case 8:
                pathView = path8;
                break;
        }

        return pathView;
    }

    /**
     * Maps detail index 0 to 8 onto day labels 1 to 9; any other index gives null, so details past
     * the ninth are not shown.
     */
    private TextView getDayView(int index) {
        TextView dayView = null;

        switch (index) {
            case 0:
                dayView = dayLabel1;
                break;
            case 1:
                dayView = dayLabel2;
                break;
            case 2:
                dayView = dayLabel3;
                break;
            case 3:
                dayView = dayLabel4;
                break;
            case 4:
                dayView = dayLabel5;
                break;
            case 5:
                dayView = dayLabel6;
                break;
            case 6:
                dayView = dayLabel7;
                break;
            case 7:
                dayView = dayLabel8;
                break;
            case 8:
                dayView = dayLabel9;
                break;
        }

        return dayView;
    }

    /**
     * 显示星期卡片数据
     */
    private void updateDayCard(int index, MainPunchEntity.TaskCardDetail taskCardDetail) {
        TextView dayView = getDayView(index);
        if (dayView == null || taskCardDetail == null) {
            return;
        }
        // 显示增减学币数量
        if (!TextUtils.isEmpty(taskCardDetail.award_xb)) {
            // The award is shown with a leading plus, so "5" becomes "+5".
            dayView.setText("+" + taskCardDetail.award_xb);
        } else {
            dayView.setText("");
        }
        // 是否已完成打卡
        if (taskCardDetail.is_task) {
            if (taskCardDetail.is_today) {
                dayView.setBackgroundResource(R.drawable.signin_add_today);
                Message msg = new Message();
                msg.what = 11;
                msg.obj = dayView;
                // Deferred by 200 ms because moveLightTo reads getLeft, getWidth and getHeight,
                // which hold real values only after the dialog has been laid out.
                handler.sendMessageDelayed(msg, 200);
            } else {
                dayView.setText("");
                dayView.setBackgroundResource(R.drawable.signin_done);
            }
        } else {
            dayView.setBackgroundResource(R.drawable.signin_add01);
        }
    }

    private void updatePathBackground(int index, MainPunchEntity.TaskCardDetail taskCardDetail) {
        View pathView = getPathView(index);

        if (pathView == null || taskCardDetail == null) {
            return;
        }

        // Indexes 3 and 6 use the vertical drawable and every other index from 1 to 8 the
        // horizontal one; green marks a detail whose task is done, gray one that is not.
        switch (index) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            case 8:
                if (taskCardDetail.is_task) {
                    pathView.setBackgroundResource(R.drawable.myclass_puncher_horizontal_green_path);
                } else {
                    pathView.setBackgroundResource(R.drawable.myclass_puncher_horizontal_gray_path);
                }
                break;
            case 3:
            case 6:
                if (taskCardDetail.is_task) {
                    pathView.setBackgroundResource(R.drawable.myclass_puncher_vertical_green_path);
                } else {
                    pathView.setBackgroundResource(R.drawable.myclass_puncher_vertical_gray_path);
                }
                break;
        }
    }

    /**
     * Description : 设置数字
     *
     * @param currentNumber    当前值
     * @param previousNumber   前值
     */
    private void setFlipDigits(FlipClockView flipClockview, String currentNumber, String previousNumber) {
        // Child 0 gets the new digit and child 1 the old one, so the clock view must have at least
        // two TextView children in that order.
        TextView topText = (TextView) flipClockview.getChildAt(0);
        topText.setText(String.valueOf(currentNumber));
        TextView bottomText = (TextView) flipClockview.getChildAt(1);
        bottomText.setText(String.valueOf(previousNumber));
    }

    /**
     * Description : 翻页
     *
     * @param currentTotalNumberString 当前总数
     */
    private void updateFlipClock(String currentTotalNumberString) {
        try {
            // A null, empty or non-numeric count throws here; the catch reports it, the clocks
            // stay untouched and no flip is scheduled.
            int currentNumber = Integer.parseInt(currentTotalNumberString);
            int previousNumber = currentNumber - 1;

            String currentNumberStr = String.valueOf(currentNumber);
            String previousNumberStr = String.valueOf(previousNumber);

            // When the count is a power of ten, the previous value has one digit fewer. Padding it
            // keeps both strings the same length so the substrings below line up; for example, 100
            // gives previous "099".
            if (previousNumber == 9 || previousNumber == 99 || previousNumber == 999) {
                previousNumberStr = "0" + previousNumberStr;
            }
            // Digits from the right go to clocks 4, 3, 2, 1 in turn. Example 100: clock4 shows 0
            // over 9, clock3 0 over 9 and clock2 1 over 0, while clock1 is left as it was. Counts
            // of five or more digits set no clock.
            if (currentNumberStr.length() == 1) {
                setFlipDigits(flipClock4, currentNumberStr, previousNumberStr);
                flipClock4.setVisibility(View.VISIBLE);
            } else if (currentNumberStr.length() == 2) {
                setFlipDigits(flipClock4, currentNumberStr.substring(1), previousNumberStr.substring(1));
                setFlipDigits(flipClock3, currentNumberStr.substring(0, 1), previousNumberStr.substring(0, 1));

                flipClock4.setVisibility(View.VISIBLE);
                flipClock3.setVisibility(View.VISIBLE);
            } else if (currentNumberStr.length() == 3) {
                setFlipDigits(flipClock4, currentNumberStr.substring(2), previousNumberStr.substring(2));
                setFlipDigits(flipClock3, currentNumberStr.substring(1, 2), previousNumberStr.substring(1, 2));
                setFlipDigits(flipClock2, currentNumberStr.substring(0, 1), previousNumberStr.substring(0, 1));

                flipClock4.setVisibility(View.VISIBLE);
                flipClock3.setVisibility(View.VISIBLE);
                flipClock2.setVisibility(View.VISIBLE);
            } else if (currentNumberStr.length() == 4) {
                setFlipDigits(flipClock4, currentNumberStr.substring(3), previousNumberStr.substring(3));
                setFlipDigits(flipClock3, currentNumberStr.substring(2, 3), previousNumberStr.substring(2, 3));
                setFlipDigits(flipClock2, currentNumberStr.substring(1, 2), previousNumberStr.substring(1, 2));
                setFlipDigits(flipClock1, currentNumberStr.substring(0, 1), previousNumberStr.substring(0, 1));

                flipClock4.setVisibility(View.VISIBLE);
                flipClock3.setVisibility(View.VISIBLE);
                flipClock2.setVisibility(View.VISIBLE);
                flipClock1.setVisibility(View.VISIBLE);
            }

            // Starts the chain 500 ms later from the units clock; this is posted even when no
            // clock was set.
            handler.sendEmptyMessageDelayed(12, 500);
        } catch (Exception e) {
            ErrorReporter.report("updateFlipClockView", e);
        }

    }

    /**
     * Description : 移动Light
     */
    private void moveLightTo(View dayLabelView) {
        // Centres the light on the label. X is the parent's left plus the label's left plus half
        // the label's width; y is the middle of the parent; both are in the coordinates of the
        // parent's own container. Example: parent left 100, label left 40 and width 60 give x 170,
        // so a light 80 wide gets left margin 130.
        View dayLabelParent = (View) dayLabelView.getParent();

        final int leftMargin = dayLabelParent.getLeft() + dayLabelView.getLeft()
                + dayLabelView.getWidth() / 2;
        final int topMargin = dayLabelParent.getTop() + dayLabelParent.getHeight() / 2;

        // The cast requires dayAnimImage to sit in a RelativeLayout, whose top and left margins
        // then place it.
        RelativeLayout.LayoutParams animLayoutParam = (RelativeLayout.LayoutParams) dayAnimImage.getLayoutParams();
        animLayoutParam.topMargin = topMargin - dayAnimImage.getHeight() / 2;
        animLayoutParam.leftMargin = leftMargin - dayAnimImage.getWidth() / 2;
        dayAnimImage.setLayoutParams(animLayoutParam);
        dayAnimImage.setBackgroundResource(R.drawable.signin_light);
        dayAnimImage.startAnimation(rotateAnimation);
    }

    /**
     * Description : 可见时开始翻页
     */
    private void stopFlipClock(FlipClockView clock) {
        // Only visible clocks are started, and updateFlipClock makes visible just the places the
        // count uses.
        if (clock.getVisibility() == View.VISIBLE) {
            clock.tryStartFlip();
        }
    }

    public void stopAnimations() {
        // Releases all four clocks and cancels the light's rotation.
        flipClock1.release();
        flipClock2.release();
        flipClock3.release();
        flipClock4.release();

        rotateAnimation.cancel();
    }

    /**
     * Description : 设置打卡数据
     */
    public void setPunchData(MainPunchEntity entity) {
        // Returns without changing any view when the entity, its content, the card info or the
        // detail list is missing or empty.
        if (entity == null || entity.content == null || entity.content.task_card_info == null) {
            return;
        }
        List<MainPunchEntity.TaskCardDetail> taskDetailList =
                entity.content.task_card_info.task_card_details;
        if (taskDetailList == null || taskDetailList.size() == 0) {
            return;
        }
        updateFlipClock(entity.content.task_card_info.continuous_num);
        for (int i = 0; i < taskDetailList.size(); i++) {
            MainPunchEntity.TaskCardDetail taskCardDetail = taskDetailList.get(i);
            // Each detail marked as today sets the award line, so if several are marked the last
            // one wins; if none is, the line keeps what it showed before.
            if (taskCardDetail.is_today) {
                if (!TextUtils.isEmpty(taskCardDetail.award_xb)) {
                    xubiText.setText(String.format(context.getString(R.string.myclass_shaking_today_xuebi),
                            taskCardDetail.award_xb));
                } else {
                    xubiText.setText("");
                }
            }
            // Entry i drives day label i and path i, so path 0 is skipped and entries past index 8
            // change nothing.
            updateDayCard(i, taskCardDetail);
            updatePathBackground(i, taskCardDetail);
        }

    }
}
