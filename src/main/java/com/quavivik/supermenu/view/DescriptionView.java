/*
 * Shows a translation result in a popup made of a title, a ViewPager with one page per split of
 * the result, and a row of radio-button dots marking the current page. init looks up the pager and
 * the dot group in the popup's content view. setContentData then resets the popup, sets the title,
 * installs the adapter, builds the dots, and wires page changes to both the dots and the title.
 * Dot buttons are taken from and returned to a RecyclerBin, so repeated results reuse them.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.controller.SplitPagerAdapter;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.utils.RecyclerBin;

import java.util.List;

/**
 * 弹出层翻译结果显示控件
 */
public class DescriptionView extends AbsContentView<TranslateInfo> {

    protected ViewPager viewPager;
    protected RadioGroup mTipGroup;
    /**
     * Pool of dot buttons inflated from the radio-button layout.
     */
    protected RecyclerBin recyclerBin = new RecyclerBin(R.layout.sword_tip_radiobutton);

    @Override
    public void init(IViewProtocol viewProtocol) {
        super.init(viewProtocol);

        View contentView = popupWindow.getContentView();
        mTipGroup = (RadioGroup) contentView.findViewById(R.id.tip_group);
        viewPager = (ViewPager) contentView.findViewById(R.id.sword_ll_group);
    }

    @Override
    public void setContentData(final TranslateInfo data) {
        // Results that are null or carry a non-zero status are ignored, as are results that arrive
        // before init found both views; the previous content stays shown.
        if (data == null) return;
        if (data.getStatus() != 0) return;

        if (mTipGroup == null) return;
        if (viewPager == null) return;

        //先重置相关View
        resetContent();

        //设置标题
        mTvTitle.setText(data.getData().getHeadWord());

        PagerAdapter adapter = getSplitPagerAdapter(data.getData());
        //设置数据源
        viewPager.setAdapter(adapter);

        int pagerCount = adapter.getCount();
        // Dots appear only when there are two or more pages; three pages add three buttons and
        // check the one at the pager's current index.
        if (pagerCount > 1) {
            mTipGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < pagerCount; i++) {
                RadioButton radioButton = (RadioButton) recyclerBin.getView(getContext());
                initRadioButton(radioButton);
                mTipGroup.addView(radioButton);
            }

            //选中当前页对应的指示点
            ((RadioButton) mTipGroup.getChildAt(viewPager.getCurrentItem())).setChecked(true);
        } else {
            mTipGroup.setVisibility(View.GONE);
        }

        // setOnPageChangeListener holds a single listener, so each call replaces the one set for
        // the previous result.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //清空选择状态
                mTipGroup.clearCheck();
                //选择指定下标位置的RadioButton
                ((RadioButton) mTipGroup.getChildAt(position)).setChecked(true);

                // Any failure reading the entry for this page, such as an index past the end of
                // the entries list, falls back to the head word.
                try {
                    mTvTitle.setText(data.getData().getEntries().get(position).getQueryWord());
                } catch (Exception e) {
                    mTvTitle.setText(data.getData().getHeadWord());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Public so that a subclass can supply a different adapter for the same data.
     */
    public PagerAdapter getSplitPagerAdapter(TranslateInfo.DataBean data) {
        return new SplitPagerAdapter(getContext(), data);
    }

    @Deprecated
    public PagerAdapter getSplitPagerAdapter(List<TranslateInfo.DataBean.SubEntriesBean> subEntries) {
        return new SplitPagerAdapter(getContext(), subEntries);
    }

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        View contentView = View.inflate(context, R.layout.sword_popup_content, null);

        PopupWindow pop = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setTouchable(true);
        return pop;
    }

    /**
     * Sizes are in pixels: an unchecked dot is 20 by 20 and a checked dot is 60 wide, so the
     * current page shows as a longer bar. The listener reuses and changes the same params object
     * on every toggle, and it widens the margins to 15 after the first change.
     */
    protected void initRadioButton(final RadioButton btn) {
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.height = 20;

        if (btn.isChecked()) {
            params.width = 60;
        } else {
            params.width = 20;
        }

        btn.setLayoutParams(params);

        btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                params.leftMargin = 15;
                params.rightMargin = 15;
                params.height = 20;

                if (isChecked == false) {
                    params.width = 20;
                } else {
                    params.width = 60;
                }

                btn.setLayoutParams(params);

            }
        });
    }

    @Override
    public void resetContent() {
        super.resetContent();

        //进行一些容器清空操作
        if (mTipGroup == null) return;

        // Children are returned to the bin before removeAllViews detaches them, so the next result
        // can reuse them.
        for (int i = 0; i < mTipGroup.getChildCount(); i++) {
            recyclerBin.put(mTipGroup.getChildAt(i));
        }

        mTipGroup.removeAllViews();
    }


}
