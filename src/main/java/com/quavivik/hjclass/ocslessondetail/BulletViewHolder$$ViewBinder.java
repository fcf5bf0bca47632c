/*
 * Binds the name and content TextViews of a BulletViewHolder from tv_name and tv_content, and
 * nulls them on unbind.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class BulletViewHolder$$ViewBinder<T extends BulletViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void unbind(T target) {
    unbindFields(target);
  }

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    bindFields(finder, target, source);
  }

  /**
   * findRequiredView throws when either id is missing from the item view, so both layouts used by
   * BulletViewHolder.create must contain them.
   */
  public void bindFields(ButterKnife.Finder finder, T target, Object source) {
    target.nameText = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'nameText'"), R.id.tv_name, "field 'nameText'");
    target.contentText = finder.castView((View) finder.findRequiredView(source, R.id.tv_content, "field 'contentText'"), R.id.tv_content, "field 'contentText'");
  }

  public void unbindFields(T target) {
    target.nameText = null;
    target.contentText = null;
  }
}
