/*
 * Fills the six view fields of a CheckInfoNodeView from its inflated layout and clears them again.
 * bind looks up each id through the finder, which fails with the quoted field name if the view is
 * absent. unbind sets the same fields back to null so the widget stops holding its child views.
 */
package com.quavivik.hjclass.checkin;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class CheckInfoNodeView$$ViewBinder<T extends CheckInfoNodeView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mNodeBg = finder.findRequiredView(source, R.id.rl_node_bg, "field 'mNodeBg'");
    // The two text fields go through castView to match their TextView type.
    target.mNodeText = finder.castView(finder.findRequiredView(source, R.id.tv_node_text, "field 'mNodeText'"), R.id.tv_node_text, "field 'mNodeText'");
    target.mLeftLine = finder.findRequiredView(source, R.id.v_left_line, "field 'mLeftLine'");
    target.mRightLine = finder.findRequiredView(source, R.id.v_right_line, "field 'mRightLine'");
    target.mNodePoint = finder.findRequiredView(source, R.id.iv_node_point, "field 'mNodePoint'");
    target.mNodeMark = finder.castView(finder.findRequiredView(source, R.id.tv_node_mark, "field 'mNodeMark'"), R.id.tv_node_mark, "field 'mNodeMark'");
  }

  @Override
  public void unbind(T target) {
    target.mNodeBg = null;
    target.mNodeText = null;
    target.mLeftLine = null;
    target.mRightLine = null;
    target.mNodePoint = null;
    target.mNodeMark = null;
  }
}
