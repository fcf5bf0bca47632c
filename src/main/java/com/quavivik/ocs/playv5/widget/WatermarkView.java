package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import common.ImageUtils;
import common.PlayerDataManager;
import common.ScreenUtils;
import common.WatermarkApi;

/**
 * 页面右上角显示水印的布局
 *
 */
public class WatermarkView extends LinearLayout {

    private String watermarkText = null;
    private int watermarkResId;

    private ImageView watermarkImage;
    private ImageView watermarkIcon;
    private Space spacer;

    public WatermarkView(Context context) {
        super(context);

        initLayout();
        loadWatermark(context);
    }

    private void initLayout() {
        // RelativeLayout params carry the top-right rules, so the placement only applies inside a
        // RelativeLayout; padding is set on the top and right only.
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(params);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(rlParams);
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = getPaddingPx();
        setPadding(0, padding, padding, 0);
    }

    private void loadWatermark(Context context) {
        OCSItemEntity ocsItem = PlayerDataManager.getInstance().getCurrentItem();
        // Without a current item the view stays empty.
        if (ocsItem == null) {
            return;
        }
        if(PlayerDataManager.getInstance().getPlayerConfig() != null) {
            watermarkText = PlayerDataManager.getInstance().getPlayerConfig().copyrightWatermark;
        }
        watermarkResId = ocsItem.mPageWatermark;

        // When neither text nor icon is set, no request is made, even for version "3" items.
        if (TextUtils.isEmpty(watermarkText) && watermarkResId == 0) {
            return;
        }

        // 唯一水印标识
        if(ocsItem.mVersion.equals("3")) {
            // Version "3" items ignore watermarkText and ask WatermarkApi by lesson ID; a
            // non-empty result goes in at index 0, so it sits left of the icon even when the icon
            // was added first. Failures leave no image.
            WatermarkApi.requestWatermark(getContext(), ocsItem.mLessonID + "", new WatermarkApi.Callback() {
                @Override
                public void onSuccess(final String s) {
                    if (!TextUtils.isEmpty(s)) {
                        watermarkImage = createImageView(ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageUtils.display(s, watermarkImage);
                        addView(watermarkImage, 0);
                    }
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }else if (!TextUtils.isEmpty(watermarkText)) {
            // 自定义水印
            watermarkImage = createImageView(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The config text is handed to ImageUtils.display as the image source, not drawn as
            // text.
            ImageUtils.display(watermarkText, watermarkImage);
            addView(watermarkImage, 0);
        }

        // The icon is added only for a positive resource ID, after a spacer that is as wide as the
        // padding.
        if (watermarkResId > 0) {
            // 水印图标
            spacer = createSpacer();
            addView(spacer);
            watermarkIcon = createImageView(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
            watermarkIcon.setImageResource(watermarkResId);
            addView(watermarkIcon);
        }

    }

    private Space createSpacer() {
        Space space = new Space(getContext());
        space.setMinimumWidth(getPaddingPx());
        space.setMinimumHeight(10);
        return space;
    }

    /**
     * Reapplies padding, image height, square icon size and spacer width from the current scale.
     */
    public void updateLayout() {
        int padding = getPaddingPx();
        setPadding(0, padding, padding, 0);
        if (watermarkImage != null) {
            ViewGroup.LayoutParams params = watermarkImage.getLayoutParams();
            params.height = getIconSize();
            watermarkImage.setLayoutParams(params);
        }
        if (watermarkIcon != null) {
            ViewGroup.LayoutParams params = watermarkIcon.getLayoutParams();
            getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1);
            params.height = getIconSize();
            params.width = getIconSize();
            watermarkIcon.setLayoutParams(params);
        }
        if (spacer != null) {
            spacer.setMinimumWidth(padding);
        }
    }

    protected int getPaddingPx() {
        // The resource's pixel size is used as the base value that dpToPx scales.
        return dpToPx(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding));
    }

    protected int getIconSize() {
        return dpToPx(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
    }

    protected int getScaledSize(int src) {
        return dpToPx(src);
    }

    /**
     * For no current item or version "3", scales by the smaller of width/1280 and height/720 and
     * rounds up; a missing side is derived at 16:9, and both missing gives 0. E.g. 2400x1080 gives
     * ratios 1.875 and 1.5, so 20 becomes 30. Other items use ScreenUtils.scaleSize.
     */
    protected int dpToPx(float dp) {
        if (PlayerDataManager.getInstance().getCurrentItem() == null || "3".equals(PlayerDataManager.getInstance().getCurrentItem().mVersion)) {
            int width = ScreenUtils.getInstance().getScreenWidth(getContext());
            int height = ScreenUtils.getInstance().getScreenHeight(getContext());
            if (width <= 0 && height > 0) {
                width = (int) (height * 1280 * 1.0f / 720);
            }
            float widthRatio = width / 1280f;

            if (height <= 0 && width > 0) {
                height = (int) (width * 720 * 1.0f / 1280);
            }
            float heightRatio = height / 720f;

            float scaleRatio = widthRatio < heightRatio ? widthRatio : heightRatio;
            return (int) Math.ceil(dp * scaleRatio);
        }
        return ScreenUtils.getInstance().scaleSize(dp);
    }

    private ImageView createImageView(int width) {
        ImageView imageView = new ImageView(getContext());
        int height = getIconSize();
        int scaledWidth = width;
        // WRAP_CONTENT is a negative sentinel and must not be scaled; other widths go through
        // getScaledSize.
        if (scaledWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            scaledWidth = getScaledSize(width);
        }
        MarginLayoutParams params = new MarginLayoutParams(scaledWidth, height);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        // With FIT_CENTER and adjustViewBounds, a wrap-content image takes its width from the
        // fixed icon height, keeping its aspect ratio.
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
}
