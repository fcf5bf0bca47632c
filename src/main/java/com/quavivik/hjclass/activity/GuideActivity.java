/*
 * Shows a first-run guide screen: a ViewPager of guide pages with a row of indicator dots, a
 * looping video from the app's assets drawn on a SurfaceView, and buttons to log in or go on to
 * the main screen. onCreate wires the pager, the dots, the click handlers and the observers, then
 * attaches a surface callback that starts playback only once the surface exists. onDestroy stops
 * and releases the player and unregisters from the account manager and the session observable. The
 * activity closes itself after a login, after a session update carrying -999, or after moving on
 * to MainActivity.
 */
package com.quavivik.hjclass.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.GuideViewPagerAdapter;
import com.quavivik.hjclass.framework.BaseActivity;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import common.ActivityStatsTracker;
import com.quavivik.account.AccountManager;
import common.GuideTypeHelper;
import common.LoginNavigator;
import o.SessionObservable;
import common.ToastUtils;

/**
 * app引导页
 */
public class GuideActivity extends BaseActivity implements Observer,
        AccountManager.AccountListener {
    private ViewPager mGuideViewPager;
    /**
     * One drawable per guide page; its length sets both the adapter's page count and the number of
     * dots built in initRadioButtons.
     */
    private Integer[] mGuideViewBackgrounds = new Integer[]{
            R.drawable.guide_1};
    /**
     * Background colors indexed by page position; the pager listeners skip any page at or beyond
     * its length.
     */
    private int[] bgColor = new int[]{Color.parseColor("#FFFFFF")};
    private LinearLayout dotsContainer = null;
    /**
     * Indicator dots, one per page and in page order, filled by initRadioButtons and restyled in
     * onPageSelected.
     */
    private ImageView[] points = null;
    private View iv_login;
    private View iv_later;

    /**
     * Created in onCreate and released in onDestroy, so it lives exactly as long as the activity.
     */
    private MediaPlayer mediaPlayer = null;//播放器
    private SurfaceView surfaceView;//视频画面
    /**
     * Read only by SurfaceCallback, both as the condition for starting playback and as the seek
     * target in milliseconds.
     */
    private int postion = 0;//记录进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mGuideViewPager = (ViewPager) findViewById(R.id.viewpager_guide_view);
        mGuideViewPager.setAdapter(new GuideViewPagerAdapter(
                getSupportFragmentManager(), mGuideViewBackgrounds));
        mGuideViewPager.setOffscreenPageLimit(1);
        dotsContainer = (LinearLayout) findViewById(R.id.rg_guide);
        // Must run after dotsContainer is found, and before any page change can reach the listener
        // that indexes points.
        initRadioButtons();
        iv_login = findViewById(R.id.iv_guide_login);
        iv_later = findViewById(R.id.iv_guide_later);
        mGuideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Stops the lookup of bgColor[i] from going out of range when there are more pages
                // than colors.
                if (i >= bgColor.length) {
                    return;
                }
                for (int j = 0; j < points.length; j++) {
                    if (j == i) {
                        points[j].setImageResource(R.drawable.guide_dot1);
                    } else {
                        points[j].setImageResource(R.drawable.guide_dot0);
                    }
                }
                mGuideViewPager.setBackgroundColor(bgColor[i]);
                // Page numbers are reported one-based, so position 0 is tracked as "1".
                ActivityStatsTracker.trackGuidePage(GuideActivity.this,
                        "" + (i + 1));
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The blend needs a color at arg0 + 1 as well, so the last colored position is
                // skipped; arg1 is the fraction scrolled toward that next page.
                if (arg0 >= bgColor.length - 1) {
                    return;
                }
                BgColorChange(arg0, arg0 + 1, arg1);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        try {
            SessionObservable.getInstance().addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginNavigator.openLogin(GuideActivity.this);
                ActivityStatsTracker.trackGuideLogin(GuideActivity.this);
            }
        });
        iv_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMainActivity();
            }
        });
        // Registered so onLogin can close this screen; onDestroy removes it again.
        AccountManager.getInstance().addListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view1);
        // Places the video surface above the window, and the transparent format lets the layout
        // show through any part the video does not cover.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);//设置背景透明
        // Created before the callback is added, so surfaceCreated always finds a player to
        // configure.
        mediaPlayer = new MediaPlayer();
        surfaceView.getHolder().setKeepScreenOn(true);//设置屏幕常亮
        surfaceView.getHolder().addCallback(new SurfaceCallback());//添加画面监听
    }

    public void play() throws IOException {
        // Returns the player to its idle state, because setDataSource throws IllegalStateException
        // on a player that is already prepared or playing.
        mediaPlayer.reset();
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AssetFileDescriptor assetFileDescriptor = getAssets().openFd("guide_animation" + ".mp4");
        try {
            // The finally closes the asset descriptor even if setDataSource throws; the player
            // keeps its own reference to the data once the call returns.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        } finally {
            assetFileDescriptor.close();
        }

        // 设置显示视频显示在SurfaceView上
        mediaPlayer.setDisplay(surfaceView.getHolder());
        // Synchronous prepare, so the caller waits until the video is ready before start is
        // called.
        mediaPlayer.prepare();
        mediaPlayer.start();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initRadioButtons() {
        points = new ImageView[mGuideViewBackgrounds.length];
        // 为每一页创建一个指示点
        for (int i = 0; i < mGuideViewBackgrounds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            if (i == 0) {// 默认选中第一张图片
                imageView.setImageResource(R.drawable.guide_dot1);
            } else {
                imageView.setImageResource(R.drawable.guide_dot0);
            }
            points[i] = imageView;
            dotsContainer.addView(imageView);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SessionObservable) {
            if (data instanceof Integer) {
                int code = ((Integer) data).intValue();
                // Only the value -999 closes the screen; every other code and every non-Integer
                // payload is ignored.
                if (-999 == code) {
                    // 强制退出，
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        AccountManager.getInstance().removeListener(this);
        SessionObservable.getInstance().deleteObserver(this);
        try {
            if (mediaPlayer != null) {
                // isPlaying and stop can throw IllegalStateException in an error state; the catch
                // still lets super.onDestroy run.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * 背景颜色变化
     */
    private void BgColorChange(int frist, int next, float bais) {
        int FristRed = Color.red(bgColor[frist]);
        int FristGreen = Color.green(bgColor[frist]);
        int FristBlue = Color.blue(bgColor[frist]);
        int NextRed = Color.red(bgColor[next]);
        int NextGreen = Color.green(bgColor[next]);
        int NextBlue = Color.blue(bgColor[next]);
        // Linear blend per channel, e.g. first red 255, next red 0, bais 0.25 gives 255 * 0.75 + 0
        // * 0.25 = 191.25, truncated to 191.
        int bgRed = (int) (FristRed * (1 - bais) + NextRed * bais);
        int bgGreen = (int) (FristGreen * (1 - bais) + NextGreen * bais);
        int bgBlue = (int) (FristBlue * (1 - bais) + NextBlue * bais);
        mGuideViewPager.setBackgroundColor(Color.rgb(bgRed, bgGreen, bgBlue));
    }

    // 实现双击退出功能
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the stored time only shows the hint and restarts the
            // window; a second press within it ends the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                ToastUtils.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();

            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // 登录成功后
        finish();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    private void gotoMainActivity() {
        // The stored guide type is passed on to MainActivity as an extra next to the switching
        // code 4.
        int intGuideType = GuideTypeHelper.getGuideType(GuideActivity.this);
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        intent.putExtra(MainActivity.ACTION_SWITCHING, 4);
        intent.putExtra("user_guide_type", intGuideType);
        startActivity(intent);
        ActivityStatsTracker.trackGuideLater(GuideActivity.this);
        // Finishing here keeps the guide off the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    /**
     * 视频画面回调
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        private SurfaceCallback() {}

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Playback starts only while postion is 0; any other value leaves the surface empty.
            if (postion == 0) {
                try {
                    play();// 开始播放
                    // Runs after start, so the looping video begins from the stored position.
                    mediaPlayer.seekTo(postion);// 设置当前播放的位置

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    }

}
