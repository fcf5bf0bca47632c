/*
 * Full-width, focusable popup for a look-up on the reading screens. setTitleText fills the title,
 * and setContentData hands the answer's entries to a ViewPager through ReadSplitPagerAdapter. Both
 * do nothing before AbsFloatWindow has built popupWindow.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.controller.ReadSplitPagerAdapter;

/** The look-up result of the reading screens: the selected text as title over the word's entries. */
public class ReadDescriptionView extends AbsFloatWindow {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow win) {
        View contentView = View.inflate(context, R.layout.sword_read_word_popup, null);
        return new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    }

    public void setContentData(TranslateInfo info) {
        // If the answer or its data is missing, the pager keeps whatever adapter it had, so an
        // earlier result can stay on screen.
        if (popupWindow == null || info == null || info.getData() == null) {
            return;
        }
        ViewPager pager = (ViewPager) popupWindow.getContentView().findViewById(R.id.read_word_pager);
        // Each call sets a new adapter, replacing the previous pages. getContext is inherited from
        // AbsFloatWindow.
        pager.setAdapter(new ReadSplitPagerAdapter(getContext(), info.getData()));
    }

    public void setTitleText(String title) {
        if (popupWindow != null) {
            ((TextView) popupWindow.getContentView().findViewById(R.id.read_word_title)).setText(title);
        }
    }
}
