/*
 * Shows a splash ad inside a RelativeLayout and reports when the splash should end. loadAds stores
 * the position id. The cached entity's available items are collected, sorted and the first is
 * taken, and its image loads asynchronously into the splash ImageView. A fresh ad request is sent
 * and a countdown started. SplashOptions supplies the duration, tick interval, listener and
 * whether clicks open the ad here. The countdown's end or the jump button reports onSplashFinished
 * with mAdShown, which turns true only once the bitmap has arrived. Pausing cancels the timer, and
 * resuming starts a new timer from the last tick's remaining time.
 */
package com.quavivik.ads.module.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.AdsApi;
import lib.AdsEntity;
import lib.AdsItem;
import lib.AdsLog;
import lib.AdsManager;
import lib.AdsSetup;
import lib.AdsUtils;
import lib.ImageLoader;
import lib.ImageTarget;
import lib.RequestCallback;
import lib.SplashOptions;
import lib.SplashTracker;

/**
 * Splash View
 */
public class SplashView extends RelativeLayout implements View.OnClickListener {

    /**
     * -1 means no default image was given; loading then uses no placeholder or error image.
     */
    private int mDefaultResId = -1;

    private int mDefaultBgColor = 0;

    private AdsItem mCurrentItem;

    private Button mJumpButton;

    private ImageView mLogoView, mSplashImage;

    private TextView mTimerView;

    private AdsEntity mAdsEntity;

    /**
     * Starts as a default so the view works without setSplashOptions, but options must be set
     * before loadAds because startSplash reads the duration.
     */
    private SplashOptions mOptions = new SplashOptions();

    private RelativeLayout mLogoLayout, mSplashLayout;

    private boolean mTimerPaused;

    private ImageTarget mImageTarget;

    private int mTimerTextColor;

    private int mTimerBgColor;

    private int mJumpBgColor;

    private int mJumpTextColor;

    /**
     * Stays false until onBitmapLoaded runs, so finishing before the image arrives reports that no
     * ad was shown.
     */
    private boolean mAdShown;

    /**
     * Blocks repeated clicks on the splash layout; nothing in this class resets it.
     */
    public boolean mClicked = false;

    public interface SplashListener {

        /**
         * splash finished.
         * 
         * @param showAd ad is show.
         */
        void onSplashFinished(boolean showAd);

        /**
         * on splash clicked.
         * 
         * @param splashItem splash ad item.
         */
        void onSplashClicked(AdsItem splashItem);
    }

    /**
     * create splash class.
     * 
     * @param context the context of view.
     * @param attrs the attribute set.
     */
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before any view or ad work, using the shared static context rather than this view's
        // context.
        AdsSetup.init(AdsUtils.sContext);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.SplashAttrs);
            mDefaultResId = ta.getResourceId(R.styleable.SplashAttrs_splashDefault, -1);
            mDefaultBgColor = ta.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, 0);
            mTimerTextColor = ta.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, -1);
            mTimerBgColor = ta.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, -1);

            mJumpBgColor = ta.getColor(R.styleable.SplashAttrs_splashDefaultBtnSolidColor, -1);
            mJumpTextColor = ta.getColor(R.styleable.SplashAttrs_splashDefaultBtnTextColor, -1);
            ta.recycle();
        }
        // Must follow the attribute reads, because initViews applies the colors and default image
        // read above.
        initViews();
    }

    /**
     * @param activity current activity
     * @param adsId .
     * @deprecated method replaced by {@link #loadAds(String)}
     */
    @Deprecated
    public void loadAds(Activity activity, String adsId) {
        loadAds(adsId);
    }

    /**
     * 加载广告
     *
     * @param adsId ads pos id
     */
    public void loadAds(String adsId) {
        // Set before startSplash, which reads it for both the cache lookup and the request.
        mAdsId = adsId;
        startSplash();
    }

    private String mAdsId;

    /**
     * create SplashView.
     * 
     * @param context the context.
     */
    public SplashView(Context context) {
        this(context, null);
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.splash_view, null);
        this.addView(view);

        mSplashLayout = view.findViewById(R.id.splash_layout);
        mLogoLayout = view.findViewById(R.id.splash_logo_layout);
        mSplashImage = view.findViewById(R.id.splash_imageview);
        mLogoView = view.findViewById(R.id.splash_logo);
        mTimerView = view.findViewById(R.id.splash_timerview);
        mJumpButton = view.findViewById(R.id.splash_jump);

        mJumpButton.setOnClickListener(this);
        // The jump button stays hidden until an ad bitmap loads.
        mJumpButton.setVisibility(View.INVISIBLE);
        if (mJumpTextColor != -1) {
            mJumpButton.setTextColor(mJumpTextColor);
        }
        if (mJumpBgColor != -1) {
            mJumpButton.setBackgroundColor(mJumpBgColor);
        }
        if (mTimerTextColor != -1) {
            mTimerView.setTextColor(mTimerTextColor);
        }
        if (mTimerBgColor != -1) {
            mTimerView.setBackgroundColor(mTimerBgColor);
        }
        if (mDefaultResId != -1) {
            mSplashImage.setImageResource(mDefaultResId);
            mSplashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        mSplashImage.setBackgroundColor(mDefaultBgColor);
    }

    private static final int DEFAULT_TYPE = 0;
    private CountDownTimer mCountDownTimer;

    private void startSplash() {
        // Uses whatever the manager has cached; the request sent afterwards does not affect this
        // splash.
        mAdsEntity = AdsManager.getInstance().getAdsEntity(mAdsId);

        mJumpButton.setVisibility(View.GONE);

        // Must run before startCountDown, because the chosen item's splash time may replace
        // mOptions.splashDuration.
        loadSplashImage();

        registerAdsListener();
        startCountDown(mOptions.splashDuration, mOptions.tickInterval);
    }

    private void loadSplashImage() {
        if (mAdsEntity == null) {
            return;
        }
        List<AdsItem> mHJAdsItems = mAdsEntity.getHJAdsItems();
        if (mHJAdsItems != null && mHJAdsItems.size() > 0) {
            // 取出有一项是现在时间能点击的广告
            ArrayList<AdsItem> canShowAds = new ArrayList<AdsItem>(mHJAdsItems.size());
            for (AdsItem item : mHJAdsItems) {
                if (AdsManager.getInstance().isAvailable(item)) {
                    canShowAds.add(item);
                    // Every available item's image is requested into a no-op target, not only the
                    // one shown.
                    ImageLoader.  with(getContext())  .  load(item.getImageUrl()).  into(new NoOpImageTarget());
                }
            }
            if (canShowAds.size() > 1) {
                // 如果有多个广告，排序后取第一项
                Collections.sort(canShowAds);
                int oneOrderIndex = canShowAds.get(0).getOrderIndex();
                int sameOrderSize = 0;
                for (AdsItem item : canShowAds) {
                    if (oneOrderIndex == item.getOrderIndex()) {
                        sameOrderSize++;
                    }
                }
                mCurrentItem = canShowAds.get(0);
            } else if (canShowAds.size() == 1) {
                // 满足条件的只有一项
                mCurrentItem = canShowAds.get(0);
            }
            // 广告出现失败
            if (mCurrentItem == null) {
                mAdShown = false;
                return;
            }
            // Kept in a field for the load below; it applies layout, background and the bitmap
            // once the image arrives.
            mImageTarget = new NoOpImageTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                    // 设置window大小和拉伸类型
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    // Type 0 fills the whole view cropped; any other type fits inside and leaves
                    // room for the logo bar when that bar is visible.
                    if (mCurrentItem.getSplashType() == DEFAULT_TYPE) {
                        mSplashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mLayoutParams.bottomMargin = 0;
                    } else {
                        mSplashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        if (mLogoLayout.getVisibility() == View.VISIBLE) {
                            // 从资源文件获取底部LOGO背景高度
                            float bottomLayoutHeight = getResources().getDimension(
                                    R.dimen.bottom_logo_layout_heigth);
                            mLayoutParams.bottomMargin = (int) bottomLayoutHeight;
                        } else {
                            mLayoutParams.bottomMargin = 0;
                        }
                    }

                    mSplashImage.setLayoutParams(mLayoutParams);

                    // 设置双背景的背景色
                    if (!TextUtils.isEmpty(mCurrentItem.getFillColor())) {
                        try {
                            // A fill color that fails to parse is ignored and the background stays
                            // unchanged.
                            mSplashLayout.setBackgroundColor(Color.parseColor(mCurrentItem
                                    .getFillColor()));
                        } catch (Exception e) { }
                    }
                    // The click listener is attached only after the image loads, so taps before
                    // then do nothing.
                    mSplashLayout.setOnClickListener(SplashView.this);
                    mSplashImage.setImageBitmap(bitmap);
                    mJumpButton.setVisibility(View.VISIBLE);
                    mAdShown = true;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Leaves mAdShown unchanged.
                    mJumpButton.setVisibility(View.GONE);
                }
            };

            if (mCurrentItem.getSplashTime() != 0) {
                // Splash time is in seconds, so 5 becomes 5000 ms; 0 keeps the duration from the
                // options.
                mOptions.splashDuration = mCurrentItem.getSplashTime() * 1000;
            }

            // 未设置默认图片时不使用占位图
            if (mDefaultResId == -1) {
                // Without a default resource the image loads with no placeholder or error
                // drawable.
                ImageLoader.  with(getContext())  .  load(mCurrentItem.getImageUrl())  .  into(mImageTarget);
            } else {
                ImageLoader.  with(getContext())  .  load(mCurrentItem.getImageUrl())  .  placeholder(mDefaultResId)  .  error(mDefaultResId)  .  into(mImageTarget);
            }

            // 启动广告事件
            SplashTracker.trackShow(getContext(), mAdsEntity, mCurrentItem);
        }
    }

    /**
     * Does nothing on load, failure or prepare, so it can serve as a target for loads whose result
     * is unused or as a base that overrides only some callbacks.
     */
    static class NoOpImageTarget implements ImageTarget {

        @Override public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {

        }

        @Override public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override public void onPrepareLoad(
                Drawable placeHolderDrawable) {

        }
    }

    private void registerAdsListener() {
        // 请求广告数据，回调中不做处理
        AdsApi.requestAds(mAdsId, new RequestCallback() {

            @Override
            public void onSuccess(Serializable argData, int errorCode) {
            }

            @Override
            public void onFailure(Serializable argData, int errorCode) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Skipping reports finish right away with whether an ad was shown.
        if (v.getId() == R.id.splash_jump) {
            // 点击了跳过按钮
            if (mOptions.splashListener != null) {
                mOptions.splashListener.onSplashFinished(mAdShown);
            }
            // 跳过事件
            if (mAdsEntity != null && mCurrentItem != null) {
                SplashTracker.trackSkip(getContext(), mAdsEntity, mCurrentItem);
            }
            // Cancelling keeps the timer's onFinish from reporting a second finish.
            cancelCountDown();
        } else if (v.getId() == R.id.splash_layout) {
            if (mClicked) {
                return;
            }

            mClicked = true;
        // 点击了双背景
            if (mAdsEntity != null && mCurrentItem != null) {
                SplashTracker.trackClick(getContext(), mAdsEntity, mCurrentItem);
            }
            // With handleClickManually set, the ad is not opened here and only the listener is
            // told.
            if (!mOptions.handleClickManually) {
                AdsManager.getInstance().openAd(getContext(), mCurrentItem, null);
            }
            if (mOptions.splashListener != null) {
                mOptions.splashListener.onSplashClicked(mCurrentItem);
            }
        }
    }

    /**
     * set config.
     * 
     * @param options config option.
     */
    public void setSplashOptions(SplashOptions options) {
        // A null argument falls back to default options, so mOptions is never null.
        mOptions = options;
        if (mOptions == null) {
            mOptions = new SplashOptions();
        }
    }

    /**
     * get jump button control.
     * 
     * @return button.
     */
    public Button getJumpButton() {
        return mJumpButton;
    }

    /**
     * get logo image view.
     * 
     * @return imageview.
     */
    public ImageView getLogoView() {
        return mLogoView;
    }

    /**
     * get layout about logo.
     * 
     * @return relativelayout.
     */
    public RelativeLayout getLogoLayout() {
        return mLogoLayout;
    }

    /**
     * get layout about splash.
     * 
     * @return RelativeLayout.
     */
    public RelativeLayout getSplashLayout() {
        return mSplashLayout;
    }

    /**
     * get splash image view.
     * 
     * @return imageview.
     */
    public ImageView getSplashImage() {
        return mSplashImage;
    }

    /**
     * Updated on each tick. If the last tick reported 2000, resume starts a new 2000 ms timer. It
     * stays 0 when no tick has happened yet, so resume then starts a timer of 0 ms.
     */
    private long mRemainingMillis = 0;

    /**
     * Replaces mCountDownTimer without cancelling the previous timer; the callers do that.
     */
    private void startCountDown(final long millisInFuture, long mInterval) {
        mCountDownTimer = new CountDownTimer(millisInFuture, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                AdsLog.d("onTick", millisUntilFinished + "");
                mRemainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A paused splash does not report finish, even if the timer ends.
                if (mTimerPaused) {
                    return;
                }
                if (mOptions.splashListener != null) {
                    mOptions.splashListener.onSplashFinished(mAdShown);
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * resume splash countdown.
     */
    public void resumeCountDown() {
        mTimerPaused = false;
        // Starts a new timer instead of continuing the cancelled one; the tick interval comes from
        // the current options.
        startCountDown(mRemainingMillis, mOptions.tickInterval);
    }

    /**
     * cancel splash countdown.
     */
    public void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * pause splash countdown.
     */
    public void pauseCountDown() {
        mTimerPaused = true;
        cancelCountDown();
    }

    public boolean isPaused() {
        return mTimerPaused;
    }
}
