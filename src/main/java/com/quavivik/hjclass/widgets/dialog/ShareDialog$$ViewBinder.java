/*
 * Connects ShareDialog's views to its field and click methods. bind looks up seven views by ID in
 * the given source and gives each a listener that calls the matching public dialog method. Only
 * saveBtn is stored as a field, so unbind clears just that reference. ShareDialog reaches this
 * class through ButterKnife.bind(this), after its layout has been set.
 */
package com.quavivik.hjclass.widgets.dialog;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field and method when the ID is absent, so
    // every ID here must exist in the layout the dialog inflates.
    view = finder.findRequiredView(source, R.id.fl_save, "field 'saveBtn' and method 'clickSave'");
    target.saveBtn = view;
    // Every handler is wrapped in a DebouncingOnClickListener, whose doClick forwards to the dialog
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.clickSave();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_wechat, "method 'clickWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.clickWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_wechat_momnet, "method 'clickWechatMoment'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.clickWechatMoment();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_weibo, "method 'clickWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.clickWeibo();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_qq, "method 'clickQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.clickQq();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_qzone, "method 'clickQqZone'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.clickQqZone();
      }
    });
    // Cancel goes to clickCancelBtn, which dismisses the dialog directly without involving the
    // share listener.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'clickCancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.clickCancelBtn();
      }
    });
  }

  /**
   * The click listeners stay on the views; only the stored field is dropped.
   */
  @Override
  public void unbind(T target) {
    target.saveBtn = null;
  }
}
