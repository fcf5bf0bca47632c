/*
 * Binds the privacy protocol screen's four views into the activity's fields and connects two of
 * them to its click handler. bind finds each required view by id in the source and casts it to the
 * field's type. For the back button and the logout text it also attaches a debouncing listener
 * that forwards the click to target.onClick. unbind nulls the same four fields.
 */
package com.quavivik.hjclass.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import butterknife.internal.DebouncingOnClickListener;

public class PrivateProtocloActivity$$ViewBinder<T extends PrivateProtocloActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_back_protocol, "field 'mIbBackProtocol' and method 'onClick'");
    target.mIbBackProtocol = finder.castView(view, R.id.ib_back_protocol, "field 'mIbBackProtocol'");
    // Both listeners call the same onClick, which tells the two views apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitleProtocol = finder.castView(finder.findRequiredView(source, R.id.tv_title_protocol, "field 'mTvTitleProtocol'"), R.id.tv_title_protocol, "field 'mTvTitleProtocol'");
    view = finder.findRequiredView(source, R.id.tv_title_protocol_logout, "field 'mTvTitleProtocolLogout' and method 'onClick'");
    target.mTvTitleProtocolLogout = finder.castView(view, R.id.tv_title_protocol_logout, "field 'mTvTitleProtocolLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlPublicProtocolWebContainer = finder.castView(finder.findRequiredView(source, R.id.rl_public_protocol_web_container, "field 'mRlPublicProtocolWebContainer'"), R.id.rl_public_protocol_web_container, "field 'mRlPublicProtocolWebContainer'");
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mIbBackProtocol = null;
    target.mTvTitleProtocol = null;
    target.mTvTitleProtocolLogout = null;
    target.mRlPublicProtocolWebContainer = null;
  }
}
