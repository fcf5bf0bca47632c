/*
 * Binds a DiscussFragment's fields to views found by id in its inflated layout and attaches
 * debounced click listeners that call its clickNewDiscussMsg and clickInputBox. Views held in
 * fields of a specific view type are cast after lookup. Every lookup is a required one, so bind
 * must run after the layout is inflated. unbind clears the seven view fields so the fragment no
 * longer holds the views.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.BounceRecyclerView;


public class DiscussFragment$$ViewBinder<T extends DiscussFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_bullet, "field 'bulletRecyclerView'");
    target.bulletRecyclerView = finder.castView(view, R.id.rv_bullet, "field 'bulletRecyclerView'");
    target.discussEmptyView = finder.findRequiredView(source, R.id.ll_empty_discuss, "field 'discussEmptyView'");
    target.zeroDiscussEmptyView = finder.findRequiredView(source, R.id.ll_zero_discuss_empty, "field 'zeroDiscussEmptyView'");
    view = finder.findRequiredView(source, R.id.tv_discuss_count, "field 'discussCount'");
    target.discussCount = finder.castView(view, R.id.tv_discuss_count, "field 'discussCount'");
    // The new-message container is both stored in a field and given a click listener, so this one
    // lookup serves both bindings.
    view = finder.findRequiredView(source, R.id.ll_new_discuss_container, "field 'discussNewMsgContainer' and method 'clickNewDiscussMsg'");
    target.discussNewMsgContainer = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.clickNewDiscussMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_new_discuss, "field 'discussNewMsgText'");
    target.discussNewMsgText = finder.castView(view, R.id.tv_new_discuss, "field 'discussNewMsgText'");
    target.inputBoxLayout = finder.findRequiredView(source, R.id.ll_input_box_layout, "field 'inputBoxLayout'");
    // The input box has no field, only a click listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.et_input_box, "method 'clickInputBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.clickInputBox();
      }
    });
  }

  @Override public void unbind(T target) {
    target.bulletRecyclerView = null;
    target.discussEmptyView = null;
    target.zeroDiscussEmptyView = null;
    target.discussCount = null;
    target.discussNewMsgContainer = null;
    target.discussNewMsgText = null;
    target.inputBoxLayout = null;
  }
}
