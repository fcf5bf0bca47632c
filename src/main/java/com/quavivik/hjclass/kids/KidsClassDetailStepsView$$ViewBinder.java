/*
 * Connects a KidsClassDetailStepsView's title, its three item rows and its two dividers to views
 * in the source layout, and clears them on unbind. bind and unbind hand off to bindViews and
 * unbindViews. Every lookup is a required one, so a missing id throws at bind time.
 */
package com.quavivik.hjclass.kids;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class KidsClassDetailStepsView$$ViewBinder<T extends KidsClassDetailStepsView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void unbind(T target) {
        unbindViews(target);
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        bindViews(finder, target, source);
    }

    public void bindViews(ButterKnife.Finder finder, T target, Object source) {
      // The item rows are custom KidsClassDetailStepsItemView instances, and castView confirms
      // that the layout holds that exact type at each id.
      target.tv_steps_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_steps_name, "field 'tv_steps_name'"), R.id.tv_steps_name, "field 'tv_steps_name'");
      target.kiv_first_item = (KidsClassDetailStepsItemView) finder.castView((View) finder.findRequiredView(source, R.id.kiv_first_item, "field 'kiv_first_item'"), R.id.kiv_first_item, "field 'kiv_first_item'");
      target.kiv_sec_item = (KidsClassDetailStepsItemView) finder.castView((View) finder.findRequiredView(source, R.id.kiv_sec_item, "field 'kiv_sec_item'"), R.id.kiv_sec_item, "field 'kiv_sec_item'");
      target.kiv_third_item = (KidsClassDetailStepsItemView) finder.castView((View) finder.findRequiredView(source, R.id.kiv_third_item, "field 'kiv_third_item'"), R.id.kiv_third_item, "field 'kiv_third_item'");
      // The dividers are kept as plain Views, so they need no type check.
      target.v_first_devider = (View) finder.findRequiredView(source, R.id.v_first_devider, "field 'v_first_devider'");
        target.v_sec_devider = (View) finder.findRequiredView(source, R.id.v_sec_devider, "field 'v_sec_devider'");
    }

    public void unbindViews(T target) {
      // Clears the same six fields that bindViews set.
      target.tv_steps_name = null;
      target.kiv_first_item = null;
        target.kiv_sec_item = null;
        target.kiv_third_item = null;
        target.v_first_devider = null;
        target.v_sec_devider = null;
    }
}
