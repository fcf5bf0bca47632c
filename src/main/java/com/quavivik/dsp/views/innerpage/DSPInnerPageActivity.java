/*
 * Shows one ad image in its own activity, with a close button, and reports show, click and close
 * events. The static load requests ad data for an id, downloads the first image, and only after
 * that succeeds starts this activity. It passes the id, image URL and entity as extras, plus a key
 * under which the options wait in DSPOptionsCache. onCreate reads these back, builds the view
 * hidden, and loads the image again; the root view is revealed and the show event reported only
 * once the image is in place. The show and close reports build a DSPJournalInfo that the click
 * report then reuses, and the cached options are removed in onDestroy.
 */
package com.quavivik.dsp.views.innerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

import java.util.List;
import java.util.Map;

import o.AspectExecutor;
import o.DSPHelper;
import o.DataRequester;
import o.DeviceInfo;
import o.DisplayUtils;
import common.DspLog;
import o.DSPOptionsCache;
import o.ImageInfo;
import o.ImageLoader;
import org.aspectj.lang.JoinPoint;
import o.JoinPointFactory;
import o.JournalManager;
import o.JournalUtils;
import o.JsonUtils;
import o.OnCreateClosure;
import common.Reloadable;
import o.RequestSigner;
import common.ResponseCallback2;
import o.ViewSize;

/**
 * Implements Reloadable so that reloadData can repeat the ad request from inside the open page.
 */
public class DSPInnerPageActivity extends Activity implements Reloadable {

    /**
     * Extras are written by startInnerPage and read in onCreate; the activity finishes at once if
     * the id, the URL or the entity is missing.
     */
    public static final String INTENT_EXTRA_DSP_ID = "intent_extra_dsp_id";

    public static final String INTENT_EXTRA_DSP_URL = "intent_extra_dsp_url";

    public static final String INTENT_EXTRA_DSP_ENTITY = "intent_extra_dsp_entity";

    /**
     * An absent or unknown option key is allowed: onCreate then falls back to a fresh
     * DSPInnerPageOptions.
     */
    public static final String INTENT_EXTRA_DSP_OPTION_KEY = "intent_extra_dsp_option_key";

    /**
     * 插屏图片最大宽度
     */
    public static final int INNER_PAGE_IMAGE_MAX_WIDTH = 800;

    /**
     * onCreate 切面的连接点静态信息
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    private View mRootView;

    private ImageView mImageView;

    private ImageView mCloseImageView;

    private RelativeLayout mInnerView;

    private ViewGroup mAdView;

    /**
     * Last journal record built by onShowEvent or onCloseEvent; the click report sends whichever
     * was built last.
     */
    private DSPJournalInfo mJournalInfo;

    /**
     * 当前上下文
     */
    private Context mContext = this;

    /**
     * Only checked for emptiness in onCreate; the image actually shown is taken from the entity's
     * first image entry.
     */
    private String mUrl;

    private DSPEntity mDSPEntity;

    private String mDspId;

    /**
     * 配置参数
     */
    private DSPInnerPageOptions mOptions;

    /**
     * Key into DSPOptionsCache, kept so that onDestroy can drop the entry the launcher put there.
     */
    private String mOptionKey;

    static {
        // Runs once at class load, so onCreateStaticPart is set before any onCreate call builds a
        // join point from it.
        initStaticParts();
    }

    /**
     * Describes onCreate (public, one Bundle parameter, void) as a method-execution join point;
     * the result is shared by every instance.
     */
    private static void initStaticParts() {
        JoinPointFactory factory = new JoinPointFactory("DSPInnerPageActivity.java", DSPInnerPageActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.quavivik.dsp.views.innerpage.DSPInnerPageActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 82);
    }

    /**
     * onCreate 的实际逻辑，由切面闭包调用
     */
    public static final void onCreate_aroundBody0(DSPInnerPageActivity activity, Bundle savedInstanceState,
                                                  JoinPoint joinPoint) {
        // A static method cannot call super directly, so the base Activity.onCreate is reached
        // through superOnCreate, and it must run before anything touches the window.
        activity.superOnCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(R.layout.dsp_layout_innerpage);
        if (activity.getIntent() != null) {
            activity.mDspId = activity.getIntent().getStringExtra(INTENT_EXTRA_DSP_ID);
            activity.mUrl = activity.getIntent().getStringExtra(INTENT_EXTRA_DSP_URL);
            activity.mDSPEntity = (DSPEntity) activity.getIntent().getSerializableExtra(INTENT_EXTRA_DSP_ENTITY);
            activity.mOptionKey = activity.getIntent().getStringExtra(INTENT_EXTRA_DSP_OPTION_KEY);
            // Options are looked up by key rather than taken from the Intent; the lookup can
            // return null.
            activity.mOptions = DSPOptionsCache.getInstance().get(activity.mOptionKey);
        }
        // Returning here keeps initView and handleDspData from running on a finishing activity
        // with no data.
        if (TextUtils.isEmpty(activity.mDspId) || TextUtils.isEmpty(activity.mUrl) || activity.mDSPEntity == null) {
            activity.finish();
            return;
        }

        if (activity.mOptions == null) {
            activity.mOptions = new DSPInnerPageOptions();
        }

        activity.initView();
        // Passes request as false, so the image listener is not called a second time; load already
        // told it about this image.
        activity.handleDspData(activity.mDSPEntity, false);
    }

    /**
     * 通过切面包装执行 onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The join point ties the static part to this instance and its bundle, and the closure
            // carries the same activity, bundle and join point that onCreate_aroundBody0 takes.
            JoinPoint joinPoint = JoinPointFactory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            AspectExecutor executor = AspectExecutor.aspectOf();
            Object[] closureArgs = {this, savedInstanceState, joinPoint};
            executor.aroundOnCreate(new OnCreateClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked or not, propagates unchanged.
            throw rethrow(throwable);
        }
    }

    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mImageView = (ImageView) findViewById(R.id.ad_big_bg);
        mInnerView = (RelativeLayout) findViewById(R.id.inner_view);
        mAdView = (RelativeLayout) findViewById(R.id.adView);
        mCloseImageView = (ImageView) findViewById(R.id.ad_cancel);

        // Stays hidden until an image has loaded and been sized, so an empty frame is never shown.
        mRootView.setVisibility(View.GONE);

        initCloseBtn();
    }

    /**
     * 根据参数定制关闭按钮的显示位置
     */
    private void initCloseBtn() {

        // TOP_RIGHT and any other value share the default branch, pinning the button to the
        // image's top-right corner.
        DSPInnerPageOptions.CloseType closeType = mOptions.getCloseType();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCloseImageView
                .getLayoutParams();
        switch (closeType) {
            case TOP_RIGHT:
            default:
                // The padding is 18dp on the left and bottom and 2dp elsewhere, which offsets the
                // icon inside its touch area.
                mCloseImageView.setPadding(DisplayUtils.dp2px(this, 18),
                        DisplayUtils.dp2px(this, 2), DisplayUtils.dp2px(this, 2),
                        DisplayUtils.dp2px(this, 18));
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ad_big_bg);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_big_bg);
                mCloseImageView.setImageResource(R.drawable.dsp_inner_page_close);
                break;

            case BOTTOM:
                mCloseImageView.setPadding(DisplayUtils.dp2px(this, 6),
                        DisplayUtils.dp2px(this, 6), DisplayUtils.dp2px(this, 6),
                        DisplayUtils.dp2px(this, 6));
                // BOTTOM places the button 20dp below the image, horizontally centred.
                params.setMargins(0, DisplayUtils.dp2px(this, 20), 0, 0);
                params.addRule(RelativeLayout.BELOW, R.id.ad_big_bg);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mCloseImageView.setImageResource(R.drawable.dsp_inner_page_close2);
                break;
        }

        mCloseImageView.setVisibility(View.VISIBLE);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event is reported only when the entity has at least one image, whose
                // resource id it needs; the page finishes either way.
                if (mDSPEntity != null && mDSPEntity.getData() != null
                        && mDSPEntity.getData().getAd() != null
                        && mDSPEntity.getData().getAd().getImgList() != null
                        && mDSPEntity.getData().getAd().getImgList().size() > 0) {
                    onCloseEvent(mDSPEntity.getData(), mDspId,
                            mDSPEntity.getData().getAd().getImgList().get(0).getResourceID());
                }
                finish();
            }
        });
    }

    /**
     * Repeats the same signed request as load, but hands the result to handleDspData with request
     * as true, so the image listener hears of it.
     */
    private void requestServerData() {
        String requestUrl = DSPHelper.buildRequestUrl(this, mDspId, RequestSigner.sign(mDspId),
                DeviceInfo.getInstance().toString());
        DataRequester.request(this, requestUrl, new ResponseCallback2<DSPEntity>() {

            @Override
            public void onSuccess(int statusCode, DSPEntity result,
                    Map<String, String> headers, boolean cached, long length, String encoding) {
                handleDspData(result, true);
            }

            @Override
            public void onFail(int statusCode, DSPEntity result,
                    Map<String, String> headers, boolean cached, long length, String encoding) {
                // A failed reload only notifies the listener; the page and its current image stay
                // as they are.
                if (mOptions.getImageListener() != null) {
                    mOptions.getImageListener().onImageFailed();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the options that startInnerPage cached; without this, every launch would leave
        // an entry behind.
        if (!TextUtils.isEmpty(mOptionKey)) {
            DSPOptionsCache.getInstance().remove(mOptionKey);
        }
    }

    /**
     * 显示服务器传来的数据
     */
    private void handleDspData(DSPEntity result, boolean request) {
        // Only the first image entry is used. request says whether this data came from a fresh
        // server call, in which case the image listener is notified of success or failure.
        DSPEntity.DataBean data = result.getData();
        if (data != null) {
            List<DSPEntity.DataBean.AD.ImgListBean> imgList = data.getAd().getImgList();

            if (imgList != null && imgList.size() > 0) {
                String imageUrl = imgList.get(0).getUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // With request false, as from onCreate, neither listener callback fires here.
                    if (request && mOptions.getImageListener() != null) {
                        mOptions.getImageListener().onImageLoaded(new ImageInfo(imageUrl));
                    }
                    loadImage(data, imageUrl, imgList);
                } else {
                    if (request && mOptions.getImageListener() != null) {
                        mOptions.getImageListener().onImageFailed();
                    }
                }
                // A click value of -1 leaves the image without a click handler. Otherwise the
                // handler is set even when the image URL is empty.
                if (data.getAd().getClick() != -1) {
                    onClickEvent(result, imageUrl, mDspId);
                }
            }
        }
    }

    private void loadImage(final DSPEntity.DataBean data, String imageUrl,
                           final List<DSPEntity.DataBean.AD.ImgListBean> imgList) {
        ImageLoader.load(this, imageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(int code, ImageLoader.BitmapResult result) {
                // Bitmap results are sized from the bitmap itself, and drawable results from the
                // width and height that the result reports.
                if (result != null && result.bitmap != null) {
                    mImageView.setImageBitmap(result.bitmap);
                    resizeImage(result.bitmap.getWidth(), result.bitmap.getHeight());
                }
            }

            @Override
            public void onLoaded(int code, ImageLoader.DrawableResult result) {
                if (result != null && result.drawable != null) {
                    mImageView.setImageDrawable(result.drawable);
                    resizeImage(result.width, result.height);
                }
            }

            private void resizeImage(int imageWidth, int imageHeight) {
                // Width is five sixths of the screen, capped at INNER_PAGE_IMAGE_MAX_WIDTH, and
                // height keeps the image's aspect ratio. On a 1080px screen, 900 is capped to 800,
                // so a 600x900 image becomes 800x1200; on a 720px screen it becomes 600x900.
                int expectedWidth = Math.min(DeviceInfo.getInstance().getScreenWidth() * 5 / 6,
                        INNER_PAGE_IMAGE_MAX_WIDTH);
                int expectedHeight = expectedWidth * imageHeight / imageWidth;
                mImageView.getLayoutParams().width = expectedWidth;
                mImageView.getLayoutParams().height = expectedHeight;
                mImageView.requestLayout();
                mImageView.invalidate();
                // Shown only after the size is set, so the first visible frame already has the
                // final layout.
                mRootView.setVisibility(View.VISIBLE);

                if (mOptions != null && mOptions.getAdEventListener() != null) {
                    mOptions.getAdEventListener().onAdShow(data.getAd().getTargetUrl());
                }

                // The corner label is drawn only when the first ad info entry asks for one; a null
                // angle location falls back to the fixed default passed here.
                if (mDSPEntity.getData().getAd().getAdInfoList().size() > 0) {
                    if (mDSPEntity.getData().getAd().getAdInfoList().get(0).isHasAngle()) {
                        Integer position = mDSPEntity.getData().getAd().getAdInfoList().get(0)
                                .getAngleLocation();

                        DSPHelper.showAngleLabel(getBaseContext(), position == null ? 7 : position,
                                3, R.drawable.dsp_ad_common_background,
                                getResources().getColor(R.color.ad_common_color), mAdView);
                    }
                }

                // Reported after the next layout, so the view size is the one shown. An image
                // with no layout yet cannot be clicked, so mJournalInfo is set before any click.
                mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on first call so the show event is reported once per image load,
                        // not on every later layout pass.
                        mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        onShowEvent(data, mDspId, imgList.get(0).getResourceID(), false);
                    }
                });
            }
        });
    }

    /**
     * 图片显示事件
     */
    private void onShowEvent(DSPEntity.DataBean data, String dspId, int resourceID, boolean isCache) {
        // The request value stored under "request" plus the dsp id defaults to an empty string
        // when none was saved. The ad info fields are added only when the first entry exists and
        // is non-null.
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(mContext, data.getAd().getSid(),
                JournalUtils.getString("request" + dspId, ""), data.getAd()
                .isIsDefault(), data.getAd().getAType());
        if (data.getAd().getAdInfoList().size() > 0) {
            if (data.getAd().getAdInfoList().get(0) != null) {
                builder.setActivityId(data.getAd().getAdInfoList().get(0).getActivityId())
                        .setCost(data.getAd().getAdInfoList().get(0).getCost())
                        .setStrategyId(data.getAd().getAdInfoList().get(0).getStrategyId())
                        .setCreativeId(data.getAd().getAdInfoList().get(0).getCreativeId())
                        .setStrategyType(data.getAd().getAdInfoList().get(0).getStrategyType())
                        .setPosition((long) resourceID)
                        .setViewSize(new ViewSize(mImageView.getWidth(), mImageView.getHeight()));
            }
        }

        ExtJsonData extJsonData = new ExtJsonData();
        // Always false on the path shown, since the image has just been loaded for this page.
        extJsonData.put("cache", isCache);
        builder.setExtJsonData(extJsonData);

        // Stored so that a later click report sends this same record.
        mJournalInfo = builder.build();

        JournalManager.getInstance().reportShow(mContext, mJournalInfo);
    }

    /**
     * 关闭广告数据上报
     */
    private void onCloseEvent(DSPEntity.DataBean data, String dspId, int resourceID) {
        // Builds the same fields as onShowEvent without the extra JSON, then overwrites
        // mJournalInfo with the close record.
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(mContext, data.getAd().getSid(),
                JournalUtils.getString("request" + dspId, ""), data.getAd()
                .isIsDefault(), data.getAd().getAType());
        if (data.getAd().getAdInfoList().size() > 0) {
            if (data.getAd().getAdInfoList().get(0) != null) {
                builder.setActivityId(data.getAd().getAdInfoList().get(0).getActivityId())
                        .setCost(data.getAd().getAdInfoList().get(0).getCost())
                        .setStrategyId(data.getAd().getAdInfoList().get(0).getStrategyId())
                        .setCreativeId(data.getAd().getAdInfoList().get(0).getCreativeId())
                        .setStrategyType(data.getAd().getAdInfoList().get(0).getStrategyType())
                        .setPosition((long) resourceID)
                        .setViewSize(new ViewSize(mImageView.getWidth(), mImageView.getHeight()));
            }
        }

        mJournalInfo = builder.build();

        JournalManager.getInstance().reportClose(mContext, mJournalInfo);
    }

    /**
     * 图片点击事件
     */
    private void onClickEvent(final DSPEntity result, final String imageUrl, final String dspId) {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad event listener hears of every click, even when the target URL is empty or
                // clicks are disabled.
                if (result != null && result.getData() != null) {
                    String targetUrl = result.getData().getAd().getTargetUrl();

                    if (mOptions.getAdEventListener() != null) {
                        mOptions.getAdEventListener().onAdClick(targetUrl);
                    }

                    // An empty target closes the page without sending a click report.
                    if (TextUtils.isEmpty(targetUrl)) {
                        finish();
                        return;
                    }
                    // With clickDisabled set, the click is neither handled nor reported, and the
                    // page stays open.
                    if (!mOptions.clickDisabled) {
                        DSPHelper.handleImageClick(mContext, result, mOptions, mImageView);
                        JournalManager.getInstance().reportClick(mContext, mJournalInfo);
                    }
                }
            }
        });
    }

    /**
     * 加载插屏广告
     */
    public static void load(final Context context, final String dspId,
                             final DSPInnerPageOptions options) {
        // Entry point from outside the activity. It returns quietly on a null context or empty id,
        // and options must be non-null because both callbacks dereference it.
        if (context == null || TextUtils.isEmpty(dspId)) {
            DspLog.log("error: context is null or dsp id is empty.");
            return;
        }

        String requestUrl = DSPHelper.buildRequestUrl(context, dspId, RequestSigner.sign(dspId),
                DeviceInfo.getInstance().toString());
        DataRequester.request(context, requestUrl, new ResponseCallback2<DSPEntity>() {

            @Override
            public void onSuccess(int statusCode, DSPEntity result,
                    Map<String, String> headers, boolean cached, long length, String encoding) {

                //DSP广告请求成功
                DspLog.log("request inner page success:" + JsonUtils.toJson(result));

                // Success counts only when the entity has data and a first image with a non-empty
                // URL; anything else reports a failure.
                if (result != null && result.getData() != null
                        && result.getData().getAd().getImgList() != null
                        && result.getData().getAd().getImgList().size() > 0
                        && !TextUtils
                        .isEmpty(result.getData().getAd().getImgList().get(0).getUrl())) {
                    final String imageUrl = result.getData().getAd().getImgList().get(0).getUrl();

                    // The listener hears of the image before it is downloaded. The page itself
                    // opens only if that download succeeds.
                    if (options.getImageListener() != null) {
                        options.getImageListener().onImageLoaded(new ImageInfo(imageUrl));
                    }

                    // A failed download reaches neither listener callback and starts no page.
                    loadImage(result, imageUrl, context, dspId, options);
                } else {
                    if (options.getImageListener() != null) {
                        options.getImageListener().onImageFailed();
                    }
                }
            }

            @Override
            public void onFail(int statusCode, DSPEntity result,
                    Map<String, String> headers, boolean cached, long length, String encoding) {
                //DSP广告请求失败
                DspLog.log("request inner page fail:" + "code," + statusCode + ", message,"
                        + encoding);

                if (options.getImageListener() != null) {
                    options.getImageListener().onImageFailed();
                }
            }
        });
    }

    /**
     * 加载广告图片
     */
    private static void loadImage(final DSPEntity result, final String imageUrl,
                                  final Context context, final String dspId,
                                  final DSPInnerPageOptions options) {

        // Either kind of successful result starts the page; a null result or empty bitmap or
        // drawable starts nothing.
        ImageLoader.load(context, imageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(int code, ImageLoader.BitmapResult bitmapResult) {
                if (bitmapResult != null && bitmapResult.bitmap != null) {
                    startInnerPage(context, dspId, imageUrl, result, options);
                }
            }

            @Override
            public void onLoaded(int code, ImageLoader.DrawableResult drawableResult) {
                if (drawableResult != null && drawableResult.drawable != null) {
                    startInnerPage(context, dspId, imageUrl, result, options);
                }
            }
        });
    }

    private static void startInnerPage(final Context context, final String dspId,
                                       final String imageUrl, final DSPEntity result,
                                       final DSPInnerPageOptions options) {

        // The page opens only when an ad event listener is present and reports ready; otherwise
        // the loaded ad is dropped without a callback.
        if (options == null || options.adEventListener == null
                || !options.adEventListener.isReady()) {
            return;
        }

        Intent intent = new Intent(context, DSPInnerPageActivity.class);
        intent.putExtra(INTENT_EXTRA_DSP_ID, dspId);
        intent.putExtra(INTENT_EXTRA_DSP_URL, imageUrl);
        intent.putExtra(INTENT_EXTRA_DSP_ENTITY, result);
        // The options object travels by the key that DSPOptionsCache.put returns, not inside the
        // Intent; onCreate looks it up and onDestroy removes it.
        intent.putExtra(INTENT_EXTRA_DSP_OPTION_KEY,
                DSPOptionsCache.put(options));
        // The context is cast to Activity for the fade transition, so load must be called with an
        // Activity.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.ad_fade_in, R.anim.ad_fade_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming an ACTION_DOWN outside the window keeps it from super.onTouchEvent, which can
        // finish an activity on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // The window bounds are widened by the scaled touch slop on every side, so touches just
        // past the edge still count as inside.
        return x < -slop || y < -slop || x > (decorView.getWidth() + slop)
                || y > (decorView.getHeight() + slop);
    }

    @Override
    public void reloadData() {
        // The response goes through handleDspData, which replaces the image and registers click
        // and show handling again.
        requestServerData();
    }

    /**
     * 不声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Lets the static onCreate_aroundBody0 reach Activity.onCreate, which must be called
        // exactly once for the activity to start.
        super.onCreate(savedInstanceState);
    }
}
