/*
 * Builds the top marketing block: a background image behind a rotating header banner, a middle
 * banner and a category entry grid. bindData accepts only ClassSelectCenterTopMarketingModel.
 * setDataSource shows or hides each child depending on whether its data is present, and clears
 * allLoaded whenever a part is missing. The background image is shown only when all three parts
 * were shown and a background URL exists. It is then sized to the screen width at a fixed 1080:915
 * ratio and loaded through ImageRequestManager.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTopMarketingModel;

import o.Bindable;
import o.DisplayUtils;
import o.AppLogger;
import o.RequestOptions;
import o.ImageRequestManager;

public class ClassSelectCenterTopMarketingView extends RelativeLayout implements Bindable
{
    private static final String TAG = ClassSelectCenterTopMarketingView.class.getSimpleName();

    private ImageView bgImage; //背景图片

    private ClassCenterDspShufflingBannerView dspShufflingView; //头图轮播控件

    private ClassCenterDspBannerView dspBannerView; //中图

    private ClassSelectHeadCategoryView categoryView; //分类入口

    /**
     * Reset to true at the start of each setDataSource, so a part missing in an earlier bind does
     * not block the background in a later complete one.
     */
    private boolean allLoaded = true; //头图广告，中图与入口是否都有数据

    protected Context context;

    public ClassSelectCenterTopMarketingView(Context context)
    {
        super(context);
        this.context = context;
        // Every constructor runs initView, so the child lookups exist whether the view is built in
        // code or from XML.
        initView();
    }

    public ClassSelectCenterTopMarketingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ClassSelectCenterTopMarketingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    protected void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this as parent, so the child views become direct children that
        // findViewById can reach.
        inflater.inflate(R.layout.layout_class_select_center_top_markting_view, this);

        dspShufflingView = (ClassCenterDspShufflingBannerView) findViewById(
                R.id.dsp_shuffling_class_select_center);
        categoryView = (ClassSelectHeadCategoryView) findViewById(
                R.id.category_view_class_select_center);
        dspBannerView = (ClassCenterDspBannerView) findViewById(R.id.dsp_banner_class_select_center);
        bgImage = (ImageView) findViewById(R.id.iv_bg_top_marketing_view_class_select_center);
    }

    @Override public void bindData(Object model)
    {
        if (model instanceof ClassSelectCenterTopMarketingModel)
        {
            setDataSource((ClassSelectCenterTopMarketingModel) model);
        }
    }

    protected void setDataSource(ClassSelectCenterTopMarketingModel model)
    {
        // Starts optimistic; each branch below that hides a part sets it back to false.
        allLoaded = true;

        // A null model leaves every child in the state of the previous bind.
        if (model != null)
        {
            if (model.dspsModel != null && model.dspsModel.topBanner != null)
            {
                dspShufflingView.setVisibility(VISIBLE);
                dspShufflingView.bindData(model.dspsModel);
            }
            else
            {
                dspShufflingView.setVisibility(GONE);
                allLoaded = false;
            }

            // The middle banner is shown only when middleBanner is nonzero; a missing dspsModel
            // hides it as well.
            if (model.dspsModel != null && model.dspsModel.middleBanner != 0)
            {
                dspBannerView.setVisibility(VISIBLE);
                dspBannerView.bindData(model.dspsModel);
            }
            else
            {
                dspBannerView.setVisibility(GONE);
                allLoaded = false;
            }

            // An empty category list counts as missing, just like a null one.
            if (model.categoriesAndBgIconModel != null
                    && model.categoriesAndBgIconModel.categories != null
                    && model.categoriesAndBgIconModel.categories.size() != 0)
            {
                categoryView.setVisibility(VISIBLE);
                categoryView.setCategories(model.categoriesAndBgIconModel.categories);
            }
            else
            {
                categoryView.setVisibility(GONE);
                allLoaded = false;
            }

            // All three parts must be present. For example, with an empty category list the
            // background stays hidden even when a URL is given.
            if (allLoaded && model.categoriesAndBgIconModel != null
                    && !TextUtils.isEmpty(model.categoriesAndBgIconModel.categoryBgImageUrl))
            {
                int screenWidth = DisplayUtils.getScreenWidth(context);
                // Integer math keeps the 1080:915 ratio, e.g. a 1440-pixel screen gives 1440 * 915
                // / 1080 = 1220 pixels of height.
                int imageHeight = screenWidth * 915 / 1080;

                RelativeLayout.LayoutParams layoutParams =
                        (LayoutParams) bgImage.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = imageHeight;
                AppLogger.d(TAG, "氛围背景图宽高： " + screenWidth + ", " + imageHeight);

                bgImage.setLayoutParams(layoutParams);

                RequestOptions options =
                        new RequestOptions().placeholder(R.color.transparent);
                ImageRequestManager.with(this)
                                .apply(options)
                                .load(model.categoriesAndBgIconModel.categoryBgImageUrl)
                                   .into(bgImage);
                bgImage.setVisibility(VISIBLE);
            }
            else
            {
                // Also runs when only the URL is missing, hiding any background left from an
                // earlier bind.
                bgImage.setVisibility(GONE);
            }
        }
    }
}
