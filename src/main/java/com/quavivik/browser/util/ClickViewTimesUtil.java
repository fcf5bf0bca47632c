/*
 * Detects two touch gestures inside a fixed region, x between 350 and 750 and y between 0 and 100
 * in touch coordinates, and calls OnClickTimesListener when one completes. clickView counts taps
 * released in that region. It keeps the count and the last tap's timestamp in two static
 * one-element arrays that every caller shares, and a gap over 500 ms restarts the count.
 * longPressView installs a touch listener that starts a countdown when a press begins in the
 * region and cancels it on release or cancel.
 */
package com.quavivik.browser.util;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import common.Logger2;

/******
 * 1.ClickViewTimesUtil.clickView 作为点击(x1,x2,y1,y2)范围内的某个view的连续点击监听，两次点击间隔在500毫秒内视为连续，
 * 超过500毫秒则以最后一次点击重新开始计算，连续点击达到 times 次，则触发onClickTimesComplete()方法，可根
 * 据场景定义具体的回调行为。
 */

public class ClickViewTimesUtil {
    /**
     * One-element arrays act as mutable static slots; because they are static, every view using
     * clickView shares one count and one timestamp.
     */
    final static long[] previousTimes = new long[1];
    final static int[] clickCount = new int[1];

    /****
     * 点击命中，将触发下面的方法
     */
    public interface OnClickTimesListener {
        public void onClickTimesComplete();
    }

    /**
     * @param times 在 (350 < event.getX() < 750) && (0 < event.getY() < 100) 的限定范围内，每次间隔500毫秒以内连续点击的次数，
     *              达到times则触发OnClickTimesListener
     */
    public static void clickView(MotionEvent event, int times, OnClickTimesListener timesListener) {
        Logger2.info("rkk-touch" + event.getX() + event.getY());
        // Only ACTION_UP inside the region counts. The bounds are exclusive, so an x of exactly
        // 350 is ignored.
        if (event.getY() > 0 && event.getY() < 100 && event.getX() > 350 && event.getX() < 750
                && event.getAction() == MotionEvent.ACTION_UP) {
            Logger2.info("KKKkk-touch" + event.getX() + event.getY());
            // 判断本次点击到上次点击的时间间隔是否超过500毫秒
            if (System.currentTimeMillis() - previousTimes[0] > 500) {// 当超过500毫秒没有接续点击，则上次点击时间归0，下次时间开始本次点击</br>
                Logger2.debug("KKK sys time: " + System.currentTimeMillis() + " pre time " + previousTimes[0]);
                previousTimes[0] = 0;
                clickCount[0] = 0;// 当超过500毫秒没有接续点击，则上次点击时间归0，计数器归0,下次时间开始本次点击</br>
                previousTimes[0] = System.currentTimeMillis();// 点击了，先存储点击的时间，用于和下一次点击判断间隔<br/>
                clickCount[0]++;
                Logger2.debug("KKK -time out of 500ms");
            } else {
                Logger2.debug("KKK -time in 500ms ");
                if (previousTimes[0] > 0) {// 意味着上次点击有时间值
                    // 进来说明两次点击时间间隔不超过500毫秒
                    clickCount[0]++;
                    Logger2.debug("KKK clickCount " + clickCount[0]);
                    previousTimes[0] = System.currentTimeMillis();// 记录最新的点击时间戳
                    // Example with times of 3: taps released at 0, 300 and 600 ms give counts 1, 2
                    // and 3 and fire here. If the third tap came at 900 ms, its 600 ms gap would
                    // restart the count at 1.
                    if (clickCount[0] == times) {// 达到指定的点击次数
                        // 触发回调
                        if (timesListener != null) {
                            timesListener.onClickTimesComplete();
                            Logger2.info("rkk-touch complete");
                        }

                        // Both slots reset after the target is reached, so the next tap begins a
                        // fresh run.
                        previousTimes[0] = 0;
                        clickCount[0] = 0;
                    }
                } else {// 上次点击没有时间值，则重置<br/>
                    Logger2.debug("KKK -previousTimes < 0 ");
                    previousTimes[0] = 0;
                    clickCount[0] = 0;
                }

            }
        }
    }

    /***
     * 长按命中验证 clickTimes 秒内一直保持手指按下view
     */
    public static void longPressView(View view, final int clickTimes, final OnClickTimesListener timesListener) {

        view.setOnTouchListener(new View.OnTouchListener() {
            private CountDownTimer mCountDownTimer;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Non-down events always pass, so a press that started in the region is cancelled
                // wherever it ends. A down outside the region is ignored and starts no timer.
                if (event.getAction() != MotionEvent.ACTION_DOWN
                        || (event.getY() > 0 && event.getY() < 100 && event.getX() > 350 && event.getX() < 750)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Any earlier timer is cancelled first, so each listener runs at most one
                        // countdown at a time.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        // The total duration is clickTimes seconds with a 1 s tick. For example,
                        // clickTimes of 3 fires onFinish 3000 ms after the press unless an up or
                        // cancel arrives first.
                        mCountDownTimer = new CountDownTimer(clickTimes * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (timesListener != null) {
                                    timesListener.onClickTimesComplete();
                                }
                            }
                        }.start();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

    }
}
