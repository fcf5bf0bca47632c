/*
 * Connects the six view fields of a KidsClassDetailStepsItemView to views found in a source
 * layout, and later clears them. ButterKnife calls bind, which hands off to bindViews, and unbind,
 * which hands off to unbindViews. Each lookup is a required one, so a layout that lacks any of
 * these ids makes binding throw instead of leaving a field null.
 */
package com.quavivik.hjclass.kids;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.LessonListActionWidght;

public class KidsClassDetailStepsItemView$$ViewBinder<T extends KidsClassDetailStepsItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void unbind(T target) {
        unbindViews(target);
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        bindViews(finder, target, source);
    }

    public void bindViews(ButterKnife.Finder finder, T target, Object source) {
      // Each typed field is found by id and then passed through castView, which checks that the
      // view really is the declared class before the cast.
      target.rl_kids_steps_item = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_kids_steps_item, "field 'rl_kids_steps_item'"), R.id.rl_kids_steps_item, "field 'rl_kids_steps_item'");
      target.tv_steps_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_steps_name, "field 'tv_steps_name'"), R.id.tv_steps_name, "field 'tv_steps_name'");
      target.tv_steps_state = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_steps_state, "field 'tv_steps_state'"), R.id.tv_steps_state, "field 'tv_steps_state'");
      target.iv_live_class_detail = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_live_class_detail, "field 'iv_live_class_detail'"), R.id.iv_live_class_detail, "field 'iv_live_class_detail'");
      target.widget_download_class = (LessonListActionWidght) finder.castView((View) finder.findRequiredView(source, R.id.widget_download_class, "field 'widget_download_class'"), R.id.widget_download_class, "field 'widget_download_class'");
        // The divider is stored as a plain View, so it needs no castView step.
        target.v_devide = (View) finder.findRequiredView(source, R.id.v_devide, "field 'v_devide'");
    }

    public void unbindViews(T target) {
      // Clears the same six fields that bindViews set, so the target no longer holds references to
      // its views.
      target.rl_kids_steps_item = null;
      target.tv_steps_name = null;
        target.tv_steps_state = null;
        target.iv_live_class_detail = null;
        target.widget_download_class = null;
        target.v_devide = null;
    }
}
