/*
 * Binds the class homepage activity's layout views to its fields and routes their clicks back to
 * it. bind looks up each view in source by id and casts it to the field's type. For each clickable
 * view it installs a debouncing listener that forwards to the target's onClick or joinWechatGroup.
 * unbind nulls the same ten fields. bind must run after the layout is inflated, because every
 * lookup is required.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.NonScrollableViewPager;


/**
 * T only needs to be the activity or a subclass; the fields it writes are package-private, so the
 * binder must stay in the activity's package.
 */
public class HomePageOfClassActivity$$ViewBinder<T extends com.quavivik.hjclass.activity.classhomepage.HomePageOfClassActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each view that needs both a field and a listener, so each
        // listener attaches to the view just found.
        View view;
        // findRequiredView throws, carrying this description, if the id is absent from source; the
        // text names both the field and the method so the error points at both.
        view = finder.findRequiredView(source, R.id.topLeftBtn, "field 'mTopLeftBtn' and method 'onClick'");
        target.mTopLeftBtn = finder.castView(view, R.id.topLeftBtn, "field 'mTopLeftBtn'");
        // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Each of the five onClick listeners passes the clicked view on, and the activity
                // switches on its id to pick the action.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.topTitle_class, "field 'mTopTitleClass' and method 'onClick'");
        target.mTopTitleClass = finder.castView(view, R.id.topTitle_class, "field 'mTopTitleClass'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.topTitle_tool, "field 'mTopTitleTool' and method 'onClick'");
        target.mTopTitleTool = finder.castView(view, R.id.topTitle_tool, "field 'mTopTitleTool'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This view has no listener, so lookup and cast are done inline without using the shared
        // local.
        target.mTvMsgNew = finder.castView((View) finder.findRequiredView(source, R.id.tv_msg_new, "field 'mTvMsgNew'"), R.id.tv_msg_new, "field 'mTvMsgNew'");
        view = finder.findRequiredView(source, R.id.rl_msg, "field 'mRlMsg' and method 'onClick'");
        target.mRlMsg = finder.castView(view, R.id.rl_msg, "field 'mRlMsg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mViewpager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'"), R.id.viewpager, "field 'mViewpager'");
        target.tv_homepage_title_guide = finder.castView((View) finder.findRequiredView(source, R.id.tv_homepage_title_guide, "field 'tv_homepage_title_guide'"), R.id.tv_homepage_title_guide, "field 'tv_homepage_title_guide'");
        view = finder.findRequiredView(source, R.id.iv_float_btn_add_study_group, "field 'iv_float_btn_add_study_group' and method 'onClick'");
        target.iv_float_btn_add_study_group = finder.castView(view, R.id.iv_float_btn_add_study_group, "field 'iv_float_btn_add_study_group'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // wechatView is typed as plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.rl_wechat, "field 'wechatView' and method 'joinWechatGroup'");
        target.wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This listener calls the no-argument joinWechatGroup instead of onClick.
                target.joinWechatGroup();
            }
        });
        target.wechatDotView = finder.findRequiredView(source, R.id.v_wechat_dot, "field 'wechatDotView'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the listeners set in bind stay on the views.
        target.mTopLeftBtn = null;
        target.mTopTitleClass = null;
        target.mTopTitleTool = null;
        target.mTvMsgNew = null;
        target.mRlMsg = null;
        target.mViewpager = null;
        target.tv_homepage_title_guide = null;
        target.iv_float_btn_add_study_group = null;
        target.wechatView = null;
        target.wechatDotView = null;
    }
}
