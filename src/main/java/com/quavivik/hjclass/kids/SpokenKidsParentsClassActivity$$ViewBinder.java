/*
 * Generated ButterKnife binder that connects the parents' class screen to its layout. `bind` looks
 * up each view by resource id in the given source and writes it into the matching field of the
 * target activity. For five of those views it also attaches a click listener that calls a target
 * method. `unbind` clears the same field set afterwards. The fields must therefore be non-private
 * and keep the declared types, and every listed id must exist in the layout passed as source.
 */
package com.quavivik.hjclass.kids;

import butterknife.internal.DebouncingOnClickListener;

public class SpokenKidsParentsClassActivity$$ViewBinder<T extends com.quavivik.hjclass.kids.SpokenKidsParentsClassActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Runs once per bind. The single local `view` is reused for each lookup, so each field
     * assignment must read it before the next `findRequiredView` replaces it.
     */
    @java.lang.Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        // `findRequiredView` fails with an error that quotes the description string when the id is
        // absent. A missing view therefore stops binding instead of leaving a null field.
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.header_left_back_ib, "field 'mBack'");
        target.mBack = (android.view.View) view;
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.tv_title_spoken_parents, "field 'mTvTitle'");
        // `castView` checks the found view against the field's declared type and reports a
        // mismatch using the same description. Fields declared as plain `View` skip this step
        // because no cast can fail.
        target.mTvTitle = (android.widget.TextView) finder.castView(view, com.quavivik.hjclass.R.id.tv_title_spoken_parents, "field 'mTvTitle'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.bulletin_btn_spoken_parents, "field 'mViewBulletin'");
        target.mViewBulletin = (android.view.View) view;
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.red_dot_spoken_parents, "field 'mViewBulletinRedDot'");
        target.mViewBulletinRedDot = (android.view.View) view;
        // The description names both the field and the click method, because this one view is both
        // stored and wired to `showMoreInfoDialog`.
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.rl_more_spoken_kids_parent, "field 'mViewMore' and method 'showMoreInfoDialog'");
        target.mViewMore = (android.view.View) view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // posted back after the first one, so a fast double tap runs the target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.showMoreInfoDialog();
            }
        });
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.rv_spoken_kids_parent, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) finder.castView(view, com.quavivik.hjclass.R.id.rv_spoken_kids_parent, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.loadingView_kids_parent, "field 'mLoadingView'");
        target.mLoadingView = (com.quavivik.widget.CommonLoadingWidget) finder.castView(view, com.quavivik.hjclass.R.id.loadingView_kids_parent, "field 'mLoadingView'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.rl_reserve_empty_or_error_views_container, "field 'mEmptyOrErrorAndReserveBtnViewContainer'");
        target.mEmptyOrErrorAndReserveBtnViewContainer = (android.widget.RelativeLayout) finder.castView(view, com.quavivik.hjclass.R.id.rl_reserve_empty_or_error_views_container, "field 'mEmptyOrErrorAndReserveBtnViewContainer'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.tv_empty_or_error_view, "field 'mTvEmptyOrError'");
        target.mTvEmptyOrError = (android.widget.TextView) finder.castView(view, com.quavivik.hjclass.R.id.tv_empty_or_error_view, "field 'mTvEmptyOrError'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.iv_empty_or_error_view, "field 'mIvEmptyOrError'");
        target.mIvEmptyOrError = (android.widget.ImageView) finder.castView(view, com.quavivik.hjclass.R.id.iv_empty_or_error_view, "field 'mIvEmptyOrError'");
        // The top reserve button and the reserve button inside the empty/error area both call
        // `go2Reserve`, so either one opens the same reservation flow.
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.btn_reserve_now_spoken_kids_parent, "field 'mBtnReserve' and method 'go2Reserve'");
        target.mBtnReserve = (android.widget.Button) finder.castView(view, com.quavivik.hjclass.R.id.btn_reserve_now_spoken_kids_parent, "field 'mBtnReserve'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.go2Reserve();
            }
        });
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.rl_delay_views_container, "field 'mDelayViewsContainer'");
        target.mDelayViewsContainer = (android.view.View) view;
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.tv_delay_begin_time, "field 'mTvDelayBeginTime'");
        target.mTvDelayBeginTime = (android.widget.TextView) finder.castView(view, com.quavivik.hjclass.R.id.tv_delay_begin_time, "field 'mTvDelayBeginTime'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.tv_delay_description, "field 'mTvDelayDescription'");
        target.mTvDelayDescription = (android.widget.TextView) finder.castView(view, com.quavivik.hjclass.R.id.tv_delay_description, "field 'mTvDelayDescription'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.btn_delay_view_rule, "field 'mBtnViewRule'");
        target.mBtnViewRule = (android.widget.TextView) finder.castView(view, com.quavivik.hjclass.R.id.btn_delay_view_rule, "field 'mBtnViewRule'");
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.rl_wechat, "field 'wechatView' and method 'joinWechatGroup'");
        target.wechatView = (android.view.View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.joinWechatGroup();
            }
        });
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.v_wechat_dot, "field 'wechatDotView'");
        target.wechatDotView = (android.view.View) view;
        // Method-only bindings like this one and the next do not store the view in a field, which
        // is why `unbind` has no matching line for them.
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.btn_reserve_now_in_empty_or_error_view, "method 'go2Reserve'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.go2Reserve();
            }
        });
        view = finder.findRequiredView(source, com.quavivik.hjclass.R.id.ll_empty_or_error_views_container, "method 'onEmptyOrErrorViewsContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onEmptyOrErrorViewsContainerClick();
            }
        });
    }

    /**
     * Nulls the seventeen fields set in `bind`. The click listeners stay attached to their views,
     * which still hold a reference to the target.
     */
    @java.lang.Override
    public void unbind(T target) {
        target.mBack = null;
        target.mTvTitle = null;
        target.mViewBulletin = null;
        target.mViewBulletinRedDot = null;
        target.mViewMore = null;
        target.mRecyclerView = null;
        target.mLoadingView = null;
        target.mEmptyOrErrorAndReserveBtnViewContainer = null;
        target.mTvEmptyOrError = null;
        target.mIvEmptyOrError = null;
        target.mBtnReserve = null;
        target.mDelayViewsContainer = null;
        target.mTvDelayBeginTime = null;
        target.mTvDelayDescription = null;
        target.mBtnViewRule = null;
        target.wechatView = null;
        target.wechatDotView = null;
    }
}
