/*
 * Base for the popup's word-content views. init lets AbsFloatWindow build the popup, then binds
 * the header, the language checkbox and the language RadioGroup from its content view, with
 * visibility driven by DefaultOption flags. The checkbox toggles the radio group. Choosing a
 * language relabels the checkbox, hides the group and notifies an optional OnLangChangeListener.
 * The "more" link opens the word in the dictionary app, or offers to install it. showAtLocation
 * places the popup above the touch point, or below it when there is too little room, and aligns
 * the arrow images with the touch.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.utils.AnimationsUtils;
import com.quavivik.supermenu.utils.Tools;

import shared.EventTracker;

/**
 * Description: 默认超级菜单View
 *
 */
public abstract class AbsContentView<T> extends AbsFloatWindow
        implements CompoundButton.OnCheckedChangeListener,RadioGroup.OnCheckedChangeListener ,View.OnClickListener {

    protected TextView mTvTitle;
    protected TextView mTvMore;
    protected ImageView mImgTopArrow;
    protected ImageView mImgBottomArrow;
    protected ImageView mIconTitle;
    protected View swordPopupIcon;
    protected CheckBox mCboxLang;
    protected RadioGroup radioGroup;
    /**
     * Optional and single. Set by setLangChangeListener and called last in the radio group
     * callback.
     */
    private OnLangChangeListener langChangeListener;

    @Override
    public void init(IViewProtocol protocol){
        // The super call must come first: it creates popupWindow, whose content view initView
        // searches.
        super.init(protocol);
        initView(popupWindow.getContentView());
    }

    /**
     * 初始化view
     */
    protected void initView(View v) {
        mImgTopArrow = (ImageView) v.findViewById(R.id.sword_popup_top_arrow);
        mImgBottomArrow = (ImageView) v.findViewById(R.id.sword_popup_bottom_arrow);
        mTvTitle = (TextView) v.findViewById(R.id.sword_popup_tv_title);
        mTvMore = (TextView) v.findViewById(R.id.sword_popup_tv_more);

        swordPopupIcon = v.findViewById(R.id.sword_popup_img_icon);

        mIconTitle = (ImageView) v.findViewById(R.id.sword_popup_img_icon);
        // mIconTitle and swordPopupIcon are found by the same id. The showDetailEntry block below
        // runs later and sets the final visibility of both the icon and mTvMore.
        if(DefaultOption.showGotoDict){
            mTvMore.setVisibility(View.VISIBLE);
            mIconTitle.setVisibility(View.VISIBLE);
        }else{
            mTvMore.setVisibility(View.GONE);
            mIconTitle.setVisibility(View.GONE);
        }

        mCboxLang = (CheckBox) v.findViewById(R.id.sword_popup_cbox_lang);
        mCboxLang.setOnCheckedChangeListener(this);
        if(DefaultOption.showLangBox){
            mCboxLang.setVisibility(View.VISIBLE);
        }else{
            mCboxLang.setVisibility(View.GONE);
        }

        if(DefaultOption.showDetailEntry){
            mTvMore.setVisibility(View.VISIBLE);
            swordPopupIcon.setVisibility(View.VISIBLE);
        }else {
            mTvMore.setVisibility(View.GONE);
            swordPopupIcon.setVisibility(View.GONE);
        }

        // The first child is checked before the listener is attached, so that check fires no
        // callback. The saved language is applied after attaching, so it can run onCheckedChanged,
        // which sets the checkbox label and hides the group again. Every child must be a
        // RadioButton for these casts.
        radioGroup = (RadioGroup) v.findViewById(R.id.sword_popup_ll_langgroup);
        radioGroup = (RadioGroup) v.findViewById(R.id.sword_popup_ll_langgroup);
        AnimationsUtils.openAnimation(radioGroup, 140);
        RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
        rb.setChecked(true);
        for(int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rb1 = (RadioButton) radioGroup.getChildAt(i);
            rb1.setTextColor(v.getResources().getColorStateList(R.color.sword_colorstatelist));
        }
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(Tools.getIdForLang(DefaultOption.privateLanguage));
        mTvMore.setOnClickListener(this);
    }

    public void resetContent() {
        if (radioGroup != null)
            radioGroup.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        EventTracker.getInstance().onEvent(getContext(), "search_word_more");

        if (Tools.isInstalled(getContext())) {
            // The "Opened" flag lives in a preferences file named after the app name string. Until
            // it is 1, a confirmation dialog appears first. Hosts whose package is the dictionary
            // itself skip the dialog.
            if (Tools.readInt(getContext(),getString(R.string.sword_app_name), "Opened") != 1
                    && !Tools.PACKAGE_NAME_XIAODI.equals(getContext().getPackageName())) {
                Tools.showDialog(getContext(), null, getString(DefaultOption.str_open_dict),
                        getString(R.string.sword_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDict();
                        // The flag is written only after the user confirms, so cancelling keeps
                        // the dialog for next time.
                        Tools.write(getContext(),getString(R.string.sword_app_name), "Opened", 1);
                    }
                });
            } else {
                startDict();
            }
        } else {
            // Dismisses the popup before opening the download link, and only when the user
            // accepts.
            Tools.showDialog(getContext(), "提示", getString(R.string.sword_want_install),
                    getString(R.string.sword_install), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                            Tools.downloadDict(getContext());
                        }
                    });
        }
    }

    private void startDict() {
        dismiss();
        // The word to look up is the title text. Without a title, the English label string is sent
        // instead.
        String query = mTvTitle == null ? getString(R.string.sword_str_lang_en) : mTvTitle.getText().toString();

        Tools.startDict(getContext(), query, Tools.getCurrentLang(radioGroup),null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (radioGroup != null) {
            if (radioGroup.getVisibility() == View.VISIBLE)
                radioGroup.setVisibility(View.GONE);
            else {
                radioGroup.setVisibility(View.VISIBLE);
                AnimationsUtils.openAnimation(radioGroup, 140);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids outside the five buttons leave the label unchanged, but the group is still hidden
        // and the listener still notified.
        if (checkedId == R.id.sword_tv_lang_en) {
            mCboxLang.setText(R.string.sword_str_lang_en);
        } else if (checkedId == R.id.sword_tv_lang_jp) {
            mCboxLang.setText(R.string.sword_str_lang_jp);
        } else if (checkedId == R.id.sword_tv_lang_fr) {
            mCboxLang.setText(R.string.sword_str_lang_fr);
        } else if (checkedId == R.id.sword_tv_lang_de) {
            mCboxLang.setText(R.string.sword_str_lang_de);
        } else if (checkedId == R.id.sword_tv_lang_es) {
            mCboxLang.setText(R.string.sword_str_lang_es);
        }

        resetContent();
        if (langChangeListener != null) {
            langChangeListener.onCheckedChanged(this, group, checkedId);
        }
    }

    /**
     * 设置数据
     */
    public abstract void setContentData(final T data);

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvMore() {
        return mTvMore;
    }

    public CheckBox getCboxLang() {
        return mCboxLang;
    }

    public ImageView getImgTopArrow() {
        return mImgTopArrow;
    }

    public ImageView getImgBottomArrow() {
        return mImgBottomArrow;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setLangChangeListener(OnLangChangeListener listener) {
        langChangeListener = listener;
    }

    /**
     * 显示箭头的位置
     */
    @Override
    public void showAtLocation(final IViewProtocol protocol, int x, int y, int gravity) {

        // Example: window location (0,100), touchX 300, touchY 50, popup 960 wide and 300 tall,
        // x=y=0. Left is 300+0-480 = -180. The room test gives 100+50-300 = -150, which is under
        // 80, so the popup goes below the touch: top = 100+50+40 = 190. With touchY 500 the test
        // gives 300, so the popup goes above: top = 500+100-300-40 = 260.
        int[] location = protocol.getLocationInWindow();
        int left = x + ((int) protocol.getTouchX() + location[0] - this.getWidth() / 2);

        float touchY = protocol.getTouchY();

        int height = this.getHeight();
        int top;
        //选词框上移
        boolean shouldTopShow = true;
        if (location[1] + touchY - this.getHeight() < 80) {
            top = (int) (y + (location[1] + touchY + 40));
            shouldTopShow = false;
        } else {
            top = y + ((int) touchY + location[1] - height - 40);
        }

        // The arrows are positioned before the finishing-Activity check, so they can move even
        // when nothing is then shown.
        moveArrow(protocol, left);

        optimizedFloatWindowLoaction(shouldTopShow);

        if (protocol.getContext() instanceof Activity && ((Activity) protocol.getContext()).isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(protocol.getView(), gravity, left, top);
    }

    public void moveArrow(final IViewProtocol protocol, int x) {
        int[] location = protocol.getLocationInWindow();
        // Clamps the arrow reference x. Example: screen 1080, width 960. The right limit is
        // 1080-960-100 = 20, so x=50 becomes 120, and the arrow margin is touchX - 120 + window x.
        if (x < 0) {
            x = 0;
        } else if (x > (Tools.getScreenWidth(protocol.getContext().getResources()) - getWidth() -100)) {
            x = Tools.getScreenWidth(protocol.getContext().getResources()) - getWidth();
        }

        //移动箭头到按住时的位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImgBottomArrow.getLayoutParams();
        layoutParams.leftMargin = (int) protocol.getTouchX() - x + location[0] ;
        mImgBottomArrow.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) mImgTopArrow.getLayoutParams();
        lay.leftMargin = (int) protocol.getTouchX() - x + location[0] ;
        mImgTopArrow.setLayoutParams(lay);
    }
    /**
     * 隐藏上下箭头
     */
    public void optimizedFloatWindowLoaction(boolean shouldTopShow) {
        mImgTopArrow.setVisibility(View.GONE);
        mImgBottomArrow.setVisibility(View.GONE);
    }

    /**
     * 语言改变监听
     */
    public interface OnLangChangeListener {
        /**
         * Receives the view whose language changed, along with the RadioGroup callback arguments.
         */
        void onCheckedChanged(AbsContentView view, RadioGroup group, int checkedId);
    }
}
