/*
 * Inflates a layout holding a DSPBannerView, a default image and a background view, sizes the
 * banner from a 336x112 design scaled to screen width, and configures it once a
 * ClassSelectDspModel arrives. bindData accepts only that model type and passes it to
 * setDataSource, which loads only when middleBanner is non-zero. loadBanner then sets the options,
 * corners, slot id, indicator colours and auto-scroll. loadDefaultData runs the same path on a
 * built-in JSON sample.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.quavivik.dsp.views.banner.DSPBannerView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectDspModel;

import o.DSPBannerOptions;
import o.Bindable;
import o.DisplayUtils;

/**
 * 选课中心 DSP 横幅广告
 */
public class ClassCenterDspBannerView extends RelativeLayout implements Bindable {
    protected Context context;
    protected DSPBannerView banner;
    protected ImageView defaultImage;
    protected View bgView;
    private LayoutInflater inflater;

    public ClassCenterDspBannerView(Context context) {
        super(context);
        // Assigned before initView because initView inflates through this.context and
        // createLayoutParams reads the screen width from it.
        this.context = context;
        initView(context);
    }

    public ClassCenterDspBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public ClassCenterDspBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    protected void initView(Context context) {
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.layout_class_select_dsp_banner, this);
        defaultImage = (ImageView) findViewById(R.id.img_default);
        bgView = findViewById(R.id.v_bg);
        banner = (DSPBannerView) findViewById(R.id.dspBanner);
        // Starts hidden; nothing in this class shows it again.
        defaultImage.setVisibility(View.GONE);
        // On a 1080-pixel-wide screen the scale is 3, giving a banner of 1008x336 pixels.
        banner.setLayoutParams(createLayoutParams(336, 112));
    }

    /**
     * 加载横幅广告
     *
     * @param resId 广告位 id
     */
    private void loadBanner(String[] resId) {
        DSPBannerOptions.Builder builder = new DSPBannerOptions.Builder();
        builder.setDefaultImage(BitmapFactory
                .decodeResource(getResources(), R.drawable.banner_default_image));
        banner.setOptions(builder.build());
        banner.setCorner(4);
        banner.setDspId(resId);

        banner.setIndicatorColor(Color.parseColor("#ffffff"), Color.parseColor("#49b849"));
        //设置自动播放
        banner.setAutoScroll(true);

    }

    private RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (width != 0 && height != 0) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            // Float division keeps the fraction and the casts below truncate, so a 720-pixel
            // screen gives scale 2.0 and a width of 672.
            final float scale = screenWidth / 360f;
            lp.width = (int) (scale * width);
            lp.height = (int) (scale * height);
        }
        return lp;
    }

    @Override
    public void bindData(Object model) {
        if (model instanceof ClassSelectDspModel) {
            setDataSource((ClassSelectDspModel) model);
        }
    }

    protected void setDataSource(ClassSelectDspModel model) {
        // A middleBanner of 0 leaves the banner unconfigured. Any other value becomes a
        // one-element slot id array, such as {"1"}.
        if (null != banner && null != model && model.middleBanner != 0) {
            loadBanner(new String[]{String.valueOf(model.middleBanner)});
        }
    }

    public void loadDefaultData() {
        // The sample sets middleBanner to 1, the only field this view reads, so the default path
        // loads slot "1".
        String json = "{\"topBanner\":{\"aids\":[778,779,780,781],\"groupId\":0},\"middleBanner\":1,\"activities\":[778,779,780,781],\"hot\":{\"showAll\":\"https://wxxxxxx\",\"top\":[782,783],\"bottom\":[784,785,789,786]}}";
        ClassSelectDspModel model = new Gson().fromJson(json, ClassSelectDspModel.class);
        setDataSource(model);
    }

}
