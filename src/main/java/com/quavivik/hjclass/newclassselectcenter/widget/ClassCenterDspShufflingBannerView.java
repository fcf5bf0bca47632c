/*
 * Shows a rotating DSPAdMutexBannerView built from the topBanner part of a ClassSelectDspModel,
 * with its default image and background made visible at construction. Each constructor inflates
 * through initView and then reveals those two views, so initView must run first. The banner is
 * sized from a 336x126 design scaled to screen width. bindData passes matching models to
 * setDataSource, which sends topBanner's aids and its groupId, as text, into loadBanner.
 * loadDefaultData runs a built-in JSON sample through the same path.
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
import com.quavivik.dsp.views.banner.DSPAdMutexBannerView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectDspModel;

import java.util.List;

import o.DSPAdMutexOptions;
import o.Bindable;
import o.DisplayUtils;

public class ClassCenterDspShufflingBannerView extends RelativeLayout implements Bindable {
    /**
     * Kept for createLayoutParams, which reads the screen width from it.
     */
    private Context context;
    private DSPAdMutexBannerView banner;
    private ImageView defaultImage;
    private View bgView;
    private LayoutInflater inflater;

    public ClassCenterDspShufflingBannerView(Context context) {
        super(context);
        this.context = context;
        initView(context);
        defaultImage.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.VISIBLE);
    }

    public ClassCenterDspShufflingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        defaultImage.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.VISIBLE);
    }

    public ClassCenterDspShufflingBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
        defaultImage.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.VISIBLE);
    }

    protected void initView(Context context) {
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.layout_class_select_dsp_shuffling_banner, this);
        defaultImage = findViewById(R.id.img_default);
        banner = findViewById(R.id.headDspBanner);
        bgView = findViewById(R.id.v_bg);
        // A 1080-pixel-wide screen gives scale 3 and a 1008x378 banner; a zero width or height
        // would keep MATCH_PARENT.
        banner.setLayoutParams(createLayoutParams(336, 126));
    }

    /**
     * 加载轮播横幅广告
     *
     * @return 横幅控件
     */
    protected DSPAdMutexBannerView loadBanner(List<String> ids, String
            screenCodeType) {
        DSPAdMutexOptions.Builder builder = new DSPAdMutexOptions.Builder();
        builder.setDefaultImage(BitmapFactory
                .decodeResource(getResources(), R.drawable.banner_default_image));
        banner.setOptions(builder.build());
        banner.setCorner(4);
        // Unlike the single-slot banner, the group id and the id list are passed separately, with
        // the group id first.
        banner.setDspId(screenCodeType, ids);

        banner.setIndicatorColor(Color.parseColor("#7FFFFFFF"), Color.parseColor("#FFFFFF"));
        //设置自动播放
        banner.setAutoScroll(true);

        // Returned so callers can keep configuring the same banner; setDataSource ignores the
        // result.
        return banner;
    }

    private RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (width != 0 && height != 0) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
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

    public void setDataSource(ClassSelectDspModel model) {
        if (null != banner) {
            // String concatenation turns groupId into text; the default sample yields "0" together
            // with aids 778 to 781.
            loadBanner(model.topBanner.aids, (model.topBanner.groupId) + "");
        }
    }

    public void loadDefaultData() {
        // Only topBanner matters to this view, with four aids and groupId 0; the remaining fields
        // are ignored.
        String json = "{\"topBanner\":{\"aids\":[778,779,780,781],\"groupId\":0},\"middleBanner\":1,\"activities\":[778,779,780,781],\"hot\":{\"showAll\":\"https://wxxxxxx\",\"top\":[782,783],\"bottom\":[784,785,789,786]}}";
        ClassSelectDspModel model = new Gson().fromJson(json, ClassSelectDspModel.class);
        setDataSource(model);
    }

}
