/*
 * Binds the views of one teacher-info list row to its ViewHolder's fields by resource id, and
 * nulls them again on unbind. Each findRequiredView call fails with an error naming the field if
 * the row layout lacks that id, and castView checks the found view against the field's declared
 * type. Binding runs from the ViewHolder constructor, so every row view passed there must contain
 * all nine ids, whichever row type it will later show.
 */
package com.quavivik.hjclass.spoken.reservation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.flowlayout.FlowLayout;

public class SpokenTeacherDetailDialog$TeacherInfoAdapter$ViewHolder$$ViewBinder<T extends com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog.TeacherInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in error messages, so it can differ from the field name
    // without changing behaviour.
    view = finder.findRequiredView(source, R.id.tag_name, "field 'tagName'");
    target.tagName = finder.castView(view, R.id.tag_name, "field 'tagName'");
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.flow_layout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.intro_text, "field 'introText'");
    target.introText = finder.castView(view, R.id.intro_text, "field 'introText'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'tagLayout'");
    // tagLayout and bottomMarginView are declared as plain View, so they need no cast.
    target.tagLayout = view;
    view = finder.findRequiredView(source, R.id.bottom_margin_view, "field 'bottomMarginView'");
    target.bottomMarginView = view;
    // The certificate fields keep their underscore names because the holder declares them that
    // way; the binder must match them exactly.
    view = finder.findRequiredView(source, R.id.ll_certificate, "field 'll_certificate'");
    target.ll_certificate = finder.castView(view, R.id.ll_certificate, "field 'll_certificate'");
    view = finder.findRequiredView(source, R.id.tv_certificate_name, "field 'tv_certificate_name'");
    target.tv_certificate_name = finder.castView(view, R.id.tv_certificate_name, "field 'tv_certificate_name'");
    view = finder.findRequiredView(source, R.id.tv_certificate_number, "field 'tv_certificate_number'");
    target.tv_certificate_number = finder.castView(view, R.id.tv_certificate_number, "field 'tv_certificate_number'");
    view = finder.findRequiredView(source, R.id.iv_certificate, "field 'iv_certificate'");
    target.iv_certificate = finder.castView(view, R.id.iv_certificate, "field 'iv_certificate'");
  }

  /**
   * Clears every bound field so the holder no longer references the row's views.
   */
  @Override
  public void unbind(T target) {
    target.tagName = null;
    target.flowLayout = null;
    target.introText = null;
    target.tagLayout = null;
    target.bottomMarginView = null;
    target.ll_certificate = null;
    target.tv_certificate_name = null;
    target.tv_certificate_number = null;
    target.iv_certificate = null;
  }
}
