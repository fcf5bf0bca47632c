/*
 * Shows one ad icon with an optional red dot and a bounce animation. The constructor reads sizes
 * and dot margins from XML, and initView applies them and hides the dot. loadBulb then requests
 * ads for a placement id and uses the first item of the first entity to set the icon, decide the
 * red dot and install the click handler. The dot is shown only when the options allow it and the
 * item's action URL differs from the one stored in AdsPreferences on the last click, so a click
 * hides it until a new URL arrives. The options object is read when the response arrives and on
 * each click.
 */
package com.quavivik.ads.module.bulb;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ads.R;

import java.io.Serializable;
import java.util.List;

import core.AdsApi;
import core.AdsClickHelper;
import core.AdsEntity;
import core.AdsItem;
import core.AdsItemHandler;
import core.AdsLog;
import core.AdsPreferences;
import core.AdsRequestCallback;
import core.AdsResponse;
import core.ImageLoader;
import core.SmallBulbOptions;

/**
 * 小图标控件
 */
public class SmallBulbView extends RelativeLayout {

    // 日志TAG
    private static final String TAG = "SmallBulbView";

    // 小红点标识
    public static final String ACTION_URL_KEY = "com.quavivik.ads.view.bulb.actionurl";

    // 上下文
    private Context context;
    // 图标背景布局
    private RelativeLayout bulbLayout;
    // 广告图标
    private ImageView giftView;
    // 小红点
    private ImageView readPointView;
    /**
     * These are pixel sizes from XML; with null attrs they all stay 0, so initView gives the icon
     * and the dot zero size.
     */
    private int bulbHeight;
    private int bulbWidth;
    private int redPointHeight;
    private int redPointWidth;
    private int redPointMarginLeft;
    private int redPointMarginTop;
    private int redPointMarginRight;
    private int redPointMarginBottom;
    // 控件显示配置
    private SmallBulbOptions options = new SmallBulbOptions();

    public SmallBulbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SmallBulbAttrs);
            // The defaults are raw pixel counts, not density-scaled, for example an 88 by 88 px
            // icon and a 10 by 10 px dot.
            bulbHeight = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_height, 88);
            bulbWidth = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_width, 88);
            redPointHeight = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_height, 10);
            redPointWidth = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_width, 10);
            redPointMarginLeft = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_left, 0);
            redPointMarginTop = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_top, 20);
            redPointMarginRight = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_right, 20);
            redPointMarginBottom = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_bottom, 0);
            a.recycle();
        }
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its root, which is why findViewById on this
        // view finds the gift and dot images.
        View layout = inflater.inflate(R.layout.view_small_bulbs, this);
        bulbLayout = (RelativeLayout) layout.findViewById(R.id.small_bulb_layout);
        giftView = (ImageView) findViewById(R.id.activity_gift);
        readPointView = (ImageView) findViewById(R.id.read_point);
        giftView.getLayoutParams().height = bulbHeight;
        giftView.getLayoutParams().width = bulbWidth;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) readPointView.getLayoutParams();
        layoutParams.height = redPointHeight;
        layoutParams.width = redPointWidth;
        layoutParams.setMargins(redPointMarginLeft, redPointMarginTop, redPointMarginRight, redPointMarginBottom);
        readPointView.requestLayout();
        giftView.requestLayout();
        // The dot stays hidden until a loaded item's action URL turns out to be new.
        setReadPointVisible(false);
    }


    /**
     * 设置是否显示小红点
     */
    public void setReadPointVisible(boolean visible) {
        // Both conditions must hold, so with options.showRedPoint false the dot stays gone
        // whatever is passed in.
        readPointView.setVisibility(options.showRedPoint && visible ? VISIBLE : GONE);
    }

    /**
     * 加载小图标
     *
     * @param dataServerId 数据平台广告位ID
     * @param activity     上下文
     */

    public void loadBulb(String dataServerId, final Activity activity) {
        // The custom dot image is applied before the request starts, so it must be set in the
        // options before this call.
        if (options.redPointBitmap != null) {
            readPointView.setImageBitmap(options.redPointBitmap);
        }

        AdsApi.requestAds(dataServerId, new AdsRequestCallback() {
            @Override
            public void onFailed(final Serializable response, int requestCode) {
                handleError((AdsResponse) response, requestCode);
            }

            @Override
            public void onSuccess(Serializable response, int requestCode) {
                handleResult((AdsResponse) response, requestCode);
            }

            public void handleResult(AdsResponse response, int requestCode) {
                // 一个广告位id数据源
                List<AdsEntity> hjAdsEntitys = response.getHJAdsEntitys();
                // Only entity 0 and its item 0 are used; a null or empty list at either level
                // leaves the icon unchanged and sets no click handler.
                if (null != hjAdsEntitys && hjAdsEntitys.size() > 0) {
                    // 取数据源中的第一条数据
                    final List<AdsItem> hjAdsItems = hjAdsEntitys.get(0).getHJAdsItems();
                    if (null != hjAdsItems && hjAdsItems.size() > 0) {
                        // 取第一条广告
                        final AdsItem item = hjAdsItems.get(0);
                        // The red dot is decided only on the URL path with a non-empty image URL;
                        // when URL loading is off, the dot keeps its current state.
                        if (options.loadImageFromUrl) {
                            // 从网络加载图标
                            if (!TextUtils.isEmpty(item.getImageUrl())) {
                                if (options.defaultBitmap != null) {
                                    ImageLoader.with(activity).load(item.getImageUrl()).placeholder(new BitmapDrawable(options.defaultBitmap)).into(giftView);
                                } else {
                                    ImageLoader.with(activity).load(item.getImageUrl()).into(giftView);
                                }
                                setReadPointVisible(isActionUrlChanged(item.getActionUrl()));
                            }
                        } else {
                            if (options.defaultBitmap != null) {
                                giftView.setImageBitmap(options.defaultBitmap);
                            }
                        }

                        // 开启每次进入动画
                        if (options.playAnimation) {
                            // The animation starts 500 ms later through the handler, which ignores
                            // the message code.
                            handler.sendEmptyMessageDelayed(0, 500);
                        }

                        // The item is captured, so clicks act on this response's item; a later
                        // loadBulb that succeeds replaces this listener.
                        bulbLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdsLog.d(TAG, "u have clicked small bulb");
                                AdsItemHandler.getInstance().handle(activity, item, options);
                                AdsClickHelper.onClick(context, item.getActionUrl());
                                // 小红点消失
                                setReadPointVisible(false);
                                // Storing the URL makes isActionUrlChanged false for it, so later
                                // loads keep the dot hidden until a different URL arrives.
                                AdsPreferences.putString(ACTION_URL_KEY, item.getActionUrl());
                                if (options.bulbClickListener != null) {
                                    options.bulbClickListener.onBulbClicked();
                                }
                            }
                        });
                    }
                }
            }

            // A failed request leaves the icon, dot and click handler as they were.
            public void handleError(final AdsResponse response, int requestCode) {

            }

        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * animation runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (giftView == null) {
                    return;
                }
                // The check uses the constructor's context, so no animation starts while the host
                // activity is finishing.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // These are translationY keyframes in pixels over 900 ms: the icon jumps up 40,
                // settles, bounces by 25 and then 10, and ends at 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(giftView, "translationY", -40f, 0f, -25f, -25f, 0f, 0f, -10f, -5f, 0f).setDuration(900);
                animator.start();
            } catch (Exception e) {
            }
        }
    };

    // 与缓存的跳转地址对比
    private boolean isActionUrlChanged(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Nothing stored compares as "", so any non-empty URL counts as changed the first time;
        // after a click stores "x", a later "x" returns false.
        return !TextUtils.equals(AdsPreferences.getString(ACTION_URL_KEY, ""), url);
    }

    /**
     * The whole options object is replaced; until this is called, a default SmallBulbOptions is
     * used.
     */
    public void setSmallBulbOptions(SmallBulbOptions options) {
        this.options = options;
    }
    /**
     * Callback shape whose single method the click handler calls on options.bulbClickListener
     * after the URL is stored.
     */
    public interface OnBulbClickListener {
        void onBulbClicked();
    }
}
