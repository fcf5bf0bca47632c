/*
 * Shows one ad position's first ad item as a full-screen page and decides whether to launch that
 * page at all. The static init method gates the launch. It needs a cached entity whose first item
 * is available, an unset per-position flag, the item's app not installed and an optional
 * ShowCondition that agrees. It then sets the flag and starts the activity. When no entity is
 * cached it instead preloads the first-item images from a fresh request. The activity reads the
 * ADS_ID extra, shows the image, and records show, click and close events. The options passed to
 * init sit in a static field that the click handler reads later.
 */
package com.quavivik.ads.module.innerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;

import com.quavivik.ads.R;

import java.io.Serializable;
import java.util.List;

import lib.AdsApi;
import lib.AdsEntity;
import lib.AdsItem;
import lib.AdsManager;
import lib.AdsPreferences;
import lib.AdsResponse;
import lib.AdsUtils;
import lib.ImageLoader;
import lib.InnerPageOptions;
import lib.InnerPageTracker;
import lib.KeyUtils;
import lib.RequestCallback;

public class InnerPageActivity extends Activity {

    private ImageView mIvContent;

    private ImageView mIvClose;

    /**
     * 广告位ID
     */
    public static final String ADS_ID = "adsID";

    private String mAdsID;
    private Context mContext;
    private AdsEntity mHJAdsEntity;
    private AdsItem mHJAdsItem;
    /**
     * Static and overwritten by each init call, so a click opens the ad with whatever options the
     * most recent init stored.
     */
    private static InnerPageOptions mInnerPageOptions;

    /**
     * 获取可以显示广告的回调
     */
    public interface ShowCondition {
        /**
         * 是否可以显示
         * @return true可以
         */
        boolean canShow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.innerpage_view);

        mContext = this;
        // Filled in by init with the position id it checked.
        mAdsID = getIntent().getStringExtra(ADS_ID);
        if (TextUtils.isEmpty(mAdsID)) {
            finish();
        }

        mIvContent = (ImageView) findViewById(R.id.ad_big_bg);
        mIvClose = (ImageView) findViewById(R.id.ad_cancel);

        setupViews();
    }

    private void setupViews() {
        // Reads only the cached entity, without a new request, so the activity closes if the
        // manager no longer holds this position.
        mHJAdsEntity = AdsManager.getInstance().getAdsEntity(mAdsID);
        if (mHJAdsEntity == null) {
            finish();
            return;
        }
        List<AdsItem> itemList = mHJAdsEntity.getHJAdsItems();

        if (itemList == null || itemList.size() == 0) {
            finish();
            return;
        }

        // Only the first item is shown, which is the same item init checked for availability.
        mHJAdsItem = itemList.get(0);

        ImageLoader.with(mContext).load(mHJAdsItem.getImageUrl()).into(mIvContent);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (mHJAdsEntity != null && mHJAdsItem != null) {
                    InnerPageTracker.trackClose(mContext, mHJAdsEntity, mHJAdsItem);
                }
            }
        });

        mIvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening does not finish the activity; only the close button does that.
                AdsManager.getInstance().openAd(mContext, mHJAdsItem, mInnerPageOptions);
                if (mHJAdsEntity != null && mHJAdsItem != null) {
                    InnerPageTracker.trackClick(mContext, mHJAdsEntity, mHJAdsItem);
                }
            }
        });

        // Runs once per setupViews call, so a show is recorded once per creation of the activity.
        if (mHJAdsEntity != null && mHJAdsItem != null) {
            InnerPageTracker.trackShow(mContext, mHJAdsEntity, mHJAdsItem);
        }
    }

    static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                // Consuming the down event keeps the default Activity touch handling from
                // finishing the activity when the window closes on outside touches.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * if click out of bounds of activity that activity will not finish
     *
     * @return return if is out of bounds of activity
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();

        // With a slop of 8 and a decor width of 600, x = 610 counts as outside, while x = 605 or x
        // = -5 still counts as inside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public static void init(final Context context, final String adsId, final InnerPageOptions options) {

        mInnerPageOptions = options;
        RequestCallback listener = null;
        AdsEntity entity = AdsManager.getInstance().getAdsEntity(adsId);
        boolean canShow = true;
        if (null != entity) {
            List<AdsItem> itemList = entity.getHJAdsItems();
            if (itemList != null && itemList.size() > 0) {
                // Only the first item decides availability, matching the item the activity later
                // shows.
                if (AdsManager.getInstance().isAvailable(itemList.get(0))) {


                    // This flag is set to true just before launching, so later init calls for the
                    // same key skip the page.
                    if (AdsPreferences.getBoolean(adsId + KeyUtils.suffix(""), false)) {
                        canShow = false;
                    } else if (AdsUtils.isAppInstalled(context, itemList.get(0).getAppIdentifier())) {
                        canShow = false;
                    } else if (null != mInnerPageOptions.showCondition) {
                        canShow = mInnerPageOptions.showCondition.canShow();
                    }

                    if (canShow) {
                        // The flag is written before startActivity, so a repeated init call cannot
                        // launch the page a second time.
                        AdsPreferences.putBoolean(adsId + KeyUtils.suffix(""), true);
                        Intent intent = new Intent();
                        intent.setClass(context, InnerPageActivity.class);
                        intent.putExtra(ADS_ID, adsId);
                        // The cast after this call requires context to be an Activity.
                        context.startActivity(intent);

                        ((Activity) context).overridePendingTransition(R.anim.ad_fade_in, android.R.anim.fade_out);
                    }
                }
            }
        } else {
            // Built only when nothing is cached, so a later init can find images ready; each
            // entity's first available item image is loaded without a target.
            listener = new RequestCallback() {
                @Override
                public void onSuccess(Serializable argData, int errorCode) {
                    AdsResponse resultData = (AdsResponse) argData;
                    List<AdsEntity> entityList = resultData.getHJAdsEntitys();
                    for (AdsEntity entity : entityList) {
                        List<AdsItem> itemList = entity.getHJAdsItems();
                        if (itemList != null && itemList.size() > 0) {
                            if (AdsManager.getInstance().isAvailable(itemList.get(0))) {
                                ImageLoader.with(context).load(entity.getHJAdsItems().get(0)
                                        .getImageUrl());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Serializable argData, int errorCode) {

                }
            };
        }

        // The request is always sent, with a null listener when a cached entity was found.
        AdsApi.requestAds(adsId, listener);

    }

}
