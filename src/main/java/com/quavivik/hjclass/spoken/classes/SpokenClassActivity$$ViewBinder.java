/*
 * Wires SpokenClassActivity to its layout. bindFields looks up each required view in source,
 * stores it in the activity's package-visible fields, and attaches debounced click listeners that
 * call joinWechatGroup, backBtnClick and showExtraInfo. bind only delegates to bindFields, and
 * unbind nulls the stored fields, so the fields hold views only between the two calls.
 */
package com.quavivik.hjclass.spoken.classes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.widget.CommonLoadingWidget;


@SuppressWarnings("unchecked")
public class SpokenClassActivity$$ViewBinder<T extends com.quavivik.hjclass.spoken.classes.SpokenClassActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        bindFields(finder, target, source);
    }

    @Override
    public void unbind(final T target) {
        // Nulls the same eight fields that bindFields assigns, so the activity drops its
        // references to the bound views.
        target.loadingView = null;
        target.recyclerView = null;
        target.rlGuideContainer = null;
        target.ivGuideView = null;
        target.ivGetGuideView = null;
        target.titleText = null;
        target.wechatView = null;
        target.wechatDotView = null;
    }

    public void bindFields(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from source, so
        // every view here must exist in the layout; castView then casts the view to the field's
        // declared type.
        view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");

        // The list id comes from com.quavivik.R, not the app's own R.
        view = finder.findRequiredView(source, com.quavivik.R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, com.quavivik.R.id.recycler_view, "field 'recyclerView'");

        view = finder.findRequiredView(source, R.id.rl_guide_reserveBtn_spoken_class, "field 'rlGuideContainer'");
        // Fields declared as plain View are assigned directly, without castView.
        target.rlGuideContainer = view;

        view = finder.findRequiredView(source, R.id.iv_reserveBtn_guide_spoken_class, "field 'ivGuideView'");
        target.ivGuideView = view;

        view = finder.findRequiredView(source, R.id.iv_reserveGet_guide_spoken_class, "field 'ivGetGuideView'");
        target.ivGetGuideView = view;

        view = finder.findRequiredView(source, R.id.header_mid_ib, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.header_mid_ib, "field 'titleText'");

        // This id serves both a field and a click method, so one lookup feeds both and the
        // description names both.
        view = finder.findRequiredView(source, R.id.rl_wechat, "field 'wechatView' and method 'joinWechatGroup'");
        target.wechatView = view;
        // DebouncingOnClickListener drops repeated clicks that come in quick succession, so rapid
        // taps reach joinWechatGroup once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.joinWechatGroup();
            }
        });

        view = finder.findRequiredView(source, R.id.v_wechat_dot, "field 'wechatDotView'");
        target.wechatDotView = view;

        // The back button and the more-info icon are bound only for their clicks; no field keeps
        // them.
        view = finder.findRequiredView(source, R.id.header_left_back_ib, "method 'backBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backBtnClick();
            }
        });

        view = finder.findRequiredView(source, R.id.iv_learning_system_class_index_more_info, "method 'showExtraInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showExtraInfo();
            }
        });
    }
}
