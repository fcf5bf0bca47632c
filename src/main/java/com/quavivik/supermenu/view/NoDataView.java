/*
 * Shows one message in a focusable popup when a result has no usable content, choosing the text
 * from a short status key.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.IViewProtocol;

/**
 * 无数据或出错时的提示控件
 */
public class NoDataView extends AbsContentView<String> {
    private TextView mTvContent;

    @Override
    public void init(IViewProtocol viewProtocol) {
        super.init(viewProtocol);
        // Nothing is shown until this lookup succeeds, because setContentData checks mTvContent
        // first.
        mTvContent = (TextView) popupWindow.getContentView().findViewById(R.id.sword_text_nodata);
    }

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        View contentView = View.inflate(context, R.layout.sword_popup_nodata, null);

        PopupWindow pop = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setTouchable(true);

        return pop;
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    @Override
    public void setContentData(String data) {

        if(mTvContent != null) {

            // Keys map to string resources: "toolong" to the too-long text, "neterror" to the
            // network-error text, and "dataerror" or any other key to the same no-description
            // text.
            switch (data){

                case "toolong":
                    mTvContent.setText(R.string.sword_too_long);
                    break;

                case "dataerror":
                    mTvContent.setText(R.string.sword_no_desc_please_change);
                    break;

                case "neterror":
                    mTvContent.setText(R.string.sword_no_neterror);
                    break;
                default:
                    mTvContent.setText(R.string.sword_no_desc_please_change);
                    break;
            }


        }

    }
}
