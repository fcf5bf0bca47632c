/*
 * Finds each bound view in the fragment's inflated layout by id, failing with the quoted field
 * description when one is missing, and stores it in the matching fragment field. The close
 * button's clicks are routed to the fragment's dismissDialog method. unbind clears the same four
 * fields that bind sets.
 */
package com.quavivik.hjclass.widgets.dialogfragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.R;


public class StudyEncourageShareDialogFragment$$ViewBinder<T extends StudyEncourageShareDialogFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // iv_close comes from com.quavivik.R, matching the field annotation. The other ids come
        // from com.quavivik.hjclass.R.
        View view = (View) finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'dismissDialog'");
        target.mIvClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'mIvClose'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls dismissDialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.dismissDialog(clicked);
            }
        });
        target.mIvAnimiLight = (ImageView) finder.castView((View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.iv_animi_light, "field 'mIvAnimiLight'"),
                com.quavivik.hjclass.R.id.iv_animi_light, "field 'mIvAnimiLight'");
        // These two fields are plain View, so the found view is assigned without a castView check.
        target.popupPlaceHodler = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.fl_pop_up_placeholder,
                "field 'popupPlaceHodler'");
        target.windowRoot = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.ll_window_root,
                "field 'windowRoot'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the fragment drop its references to the destroyed view
        // hierarchy.
        target.mIvClose = null;
        target.mIvAnimiLight = null;
        target.popupPlaceHodler = null;
        target.windowRoot = null;
    }

}
