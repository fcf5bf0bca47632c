/*
 * Binds the six annotated child views of a TantanGoodClassView by resource id and sends taps on
 * the change-all row to its onClick; unbind nulls the same fields. bind and unbind only delegate
 * to bindFields and unbindFields.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class TantanGoodClassView$$ViewBinder<T extends TantanGoodClassView> implements ButterKnife.ViewBinder<T> {
  @Override public void unbind(T target) {
    unbindFields(target);
  }

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    bindFields(finder, target, source);
  }

  /**
   * Each lookup goes through findRequiredView, which throws when the id is absent from source, so
   * a layout missing any of these ids fails at bind time. castView then checks the found view
   * against the field's declared type. target is final because the click listener below captures
   * it.
   */
  public void bindFields(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.rv_tantan_class = finder.castView((View) finder.findRequiredView(source, R.id.rv_tantan_class, "field 'rv_tantan_class'"), R.id.rv_tantan_class, "field 'rv_tantan_class'");
    target.tv_chage_all = finder.castView((View) finder.findRequiredView(source, R.id.tv_chage_all, "field 'tv_chage_all'"), R.id.tv_chage_all, "field 'tv_chage_all'");
    target.ll_content = finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'll_content'"), R.id.ll_content, "field 'll_content'");
    // v_default is declared as a plain View, so no cast is needed.
    target.v_default = (View) finder.findRequiredView(source, R.id.v_default, "field 'v_default'");
    target.iv_change_all = finder.castView((View) finder.findRequiredView(source, R.id.iv_change_all, "field 'iv_change_all'"), R.id.iv_change_all, "field 'iv_change_all'");
    view = (View) finder.findRequiredView(source, R.id.ll_change_all, "field 'll_change_all' and method 'onClick'");
    target.ll_change_all = finder.castView(view, R.id.ll_change_all, "field 'll_change_all'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  public void unbindFields(T target) {
    target.rv_tantan_class = null;
    target.tv_chage_all = null;
    target.ll_content = null;
    target.v_default = null;
    target.iv_change_all = null;
    target.ll_change_all = null;
  }
}
