/*
 * A LinearLayout that inflates a banner above a horizontally scrolling row and fills the row from
 * a ClassSelectNoviceModel. setData stores the model and rebuilds the views: the banner is sized
 * to a tenth of the screen width and loaded from activeImg. Then one ModuleItem is created for
 * each entry in activeInfo, sized to a third of the screen width less 20 dp, and added to the
 * container. Each ModuleItem loads its own image and reports taps through the outer layout's
 * OnActiveItemClickListener, which is read at tap time.
 */
package com.quavivik.hjclass.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassSelectNoviceActModel;
import com.quavivik.hjclass.model.ClassSelectNoviceModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import o.DisplayUtils;
import o.ImageLoaderHelper;
import butterknife.Bind;
import butterknife.OnClick;

public class NoviceActLayout extends LinearLayout {

    @Bind(R.id.linearLayout)
    LinearLayout container;

    @Bind(R.id.headerNoviceImageView)
    ImageView banner;

    @Bind(R.id.scrollView)
    HorizontalScrollView scrollView;

    private ClassSelectNoviceModel model;

    private OnActiveItemClickListener callback;

    public NoviceActLayout(Context context) {
        super(context);
        init();
    }

    public NoviceActLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoviceActLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public NoviceActLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Context context = getContext();
        // The child is inflated with a null parent and then added, so it gets this layout's
        // default params rather than its XML root attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_novice_act_layout, null);
        addView(view);

        ButterKnife.bind(this, view);

        configureScrollView();
    }

    /**
     * 配置 scrollview
     */
    private void configureScrollView() {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 设置 Data
     * @param model {@link ClassSelectNoviceModel}
     */
    public void setData(ClassSelectNoviceModel model) {
        this.model = model;
        bindData();
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Returning here skips removeAllViews, so the banner and items from an earlier model stay
        // on screen.
        if (model == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Integer division: a 1080 px wide screen gives a 108 px banner.
        layoutParams.height = DisplayUtils.getScreenWidth(getContext()) / 10;
        banner.setLayoutParams(layoutParams);

        // 设置顶部图片
        ImageLoaderHelper.displayImage(model.activeImg, banner);

        // Clearing first keeps repeated setData calls from stacking items. With a null or empty
        // activeInfo the row stays empty while the banner is still shown.
        container.removeAllViews();

        ArrayList<ClassSelectNoviceActModel> activeInfo = model.activeInfo;
        if (activeInfo == null || activeInfo.size() == 0) {
            return;
        }

        for (ClassSelectNoviceActModel actModel : activeInfo) {
            // Only the item's view is kept, inside the container; the ModuleItem object lives on
            // through its click handler.
            ModuleItem moduleItem = new ModuleItem(getContext());
            moduleItem.bindItem(actModel);

            ViewGroup.LayoutParams layoutParams1 = createItemLayoutParams();
            // The same width and WRAP_CONTENT height size both the item's image and cover and the
            // item's slot in the container.
            moduleItem.setItemSize(layoutParams1.width, layoutParams1.height);
            container.addView(moduleItem.getView(), layoutParams1);
        }
    }

    /**
     * item 大小
     */
    private ViewGroup.LayoutParams createItemLayoutParams() {
        // For a 1080 px screen where 20 dp is 60 px: (1080 - 60) / 3.0 = 340, rounded to 340 px
        // per item.
        int width = DisplayUtils.getScreenWidth(getContext());
        int margin = DisplayUtils.dpToPx(getContext(), 20.0f);

        int itemWidth = Math.round((width - margin) / 3.0f);
        return new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * May be set before or after setData, because items read it only when tapped.
     */
    public void setCallback(OnActiveItemClickListener callback) {
        this.callback = callback;
    }

    public OnActiveItemClickListener getCallback() {
        return callback;
    }

    /**
     * 新手活动
     */
    public class ModuleItem {

        @Bind(R.id.image_view)
        ImageView imageView;

        @Bind(R.id.cover_view)
        View coverView;

        @Bind(R.id.text_view)
        TextView textView;

        private Context context;
        private ClassSelectNoviceActModel model;

        /**
         * Root of the item layout inflated with a null parent; the container supplies its params
         * when getView's result is added.
         */
        private View view;

        public ModuleItem(Context context) {
            this.context = context;
            initView();
        }

        private void initView() {
            view = LayoutInflater.from(context).inflate(R.layout.widget_novice_act_item, null);

            ButterKnife.bind(this, view);
        }

        /**
         * 绑定数据
         * @param model {@link ClassSelectNoviceActModel}
         */
        public void bindItem(ClassSelectNoviceActModel model) {
            // The model is stored before the null check, so a null model replaces any earlier one
            // and makes later taps do nothing.
            this.model = model;

            if (model == null) {
                return;
            }

            // The same drawable is passed for all three option arguments.
            DisplayImageOptions options = ImageLoaderHelper.createOptions(
                    R.drawable.bbs_iconpicdisable,
                    R.drawable.bbs_iconpicdisable,
                    R.drawable.bbs_iconpicdisable);

            ImageLoaderHelper.displayImageWithOptions(model.activeNewImg, imageView, options);
        }

        /**
         * 点击事件
         */
        @OnClick(R.id.item_layout)
        public void onClickItem(View view) {
            // Taps on an item without a model are ignored; otherwise the outer layout's current
            // callback, if any, receives this item's model.
            if (model == null) {
                return;
            }

            if (callback != null) {
                callback.onActiveItemClick(model);
            }
        }

        public View getView() {
            return view;
        }

        /**
         * Gives the cover exactly the image's size so the two stay aligned. A WRAP_CONTENT height
         * lets both size to their content vertically.
         */
        public void setItemSize(int width, int height) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
            coverParams.width = width;
            coverParams.height = height;
            coverView.setLayoutParams(coverParams);
        }
    }

    /**
     * Receives the tapped item's model, which is never null because onClickItem returns early for
     * a null model.
     */
    public interface OnActiveItemClickListener{
        void onActiveItemClick(ClassSelectNoviceActModel actModel);
    }
}
