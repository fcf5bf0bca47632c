/*
 * Connects SpokenRuleDialog's six view fields to views in its content. bind looks up each id in
 * source through ButterKnife's Finder, casts the view to the field's type and assigns it; unbind
 * sets all six fields back to null. findRequiredView throws an exception quoting the given field
 * description when an id is absent, so the dialog's content must contain every one of these ids
 * when ButterKnife.bind runs.
 */
package com.quavivik.hjclass.spoken.classes.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class SpokenRuleDialog$$ViewBinder<T extends SpokenRuleDialog> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_residue_lesson_num_spoken_rule_dialog, "field 'tvResidueCanReserveLessonNum'");
    target.tvResidueCanReserveLessonNum = finder.castView(view, R.id.tv_residue_lesson_num_spoken_rule_dialog, "field 'tvResidueCanReserveLessonNum'");
    view = finder.findRequiredView(source, R.id.tv_tip_spoken_rule_dialog, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip_spoken_rule_dialog, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_date_spoken_rule_dialog, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date_spoken_rule_dialog, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_description_spoken_rule_dialog, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description_spoken_rule_dialog, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.iv_close_spoken_rule_dialog, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close_spoken_rule_dialog, "field 'ivClose'");
    // titleBar is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.title_bar_spoken_rule_dialog, "field 'titleBar'");
    target.titleBar = view;
  }

  @Override 
  public void unbind(T target) {
    target.tvResidueCanReserveLessonNum = null;
    target.tvTip = null;
    target.tvDate = null;
    target.tvDescription = null;
    target.ivClose = null;
    target.titleBar = null;
  }
}
