/*
 * Wires the check-in dialog fragment's fields and close button to views in an inflated layout, for
 * ButterKnife. bind looks up each view by id, casts the typed ones, stores them straight into the
 * target's package-visible fields and hooks the close button to dismissDialog; unbind clears the
 * same fields afterwards. Ids and field names must stay in step with the fragment's @Bind and
 * @OnClick annotations.
 */
package com.quavivik.hjclass.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.ShareToolsBar;


public class NewCheckInDialogFragment$$ViewBinder<T extends NewCheckInDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is absent from source,
   * so every id listed here must exist in the inflated layout. Some ids come from com.quavivik.R
   * and others from the app's own R, matching the fragment's annotations.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_window_root, "field 'windowRoot'");
    target.windowRoot = view;
    view = finder.findRequiredView(source, com.quavivik.R.id.iv_bg, "field 'bgImage'");
    // castView checks the found view against the field's declared type; plain View fields skip the
    // cast.
    target.bgImage = finder.castView(view, com.quavivik.R.id.iv_bg, "field 'bgImage'");
    view = finder.findRequiredView(source, R.id.ll_share_mode_content, "field 'shareModeContent'");
    target.shareModeContent = view;
    view = finder.findRequiredView(source, R.id.content_of_share, "field 'captureContent'");
    target.captureContent = view;
    view = finder.findRequiredView(source, com.quavivik.R.id.tv_month, "field 'monthView'");
    target.monthView = finder.castView(view, com.quavivik.R.id.tv_month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.tv_day, "field 'dayView'");
    target.dayView = finder.castView(view, R.id.tv_day, "field 'dayView'");
    view = finder.findRequiredView(source, R.id.tv_week, "field 'dateWeekView'");
    target.dateWeekView = finder.castView(view, R.id.tv_week, "field 'dateWeekView'");
    view = finder.findRequiredView(source, com.quavivik.R.id.tv_username, "field 'userNickname'");
    target.userNickname = finder.castView(view, com.quavivik.R.id.tv_username, "field 'userNickname'");
    view = finder.findRequiredView(source, R.id.tv_totalgot, "field 'totalCount'");
    target.totalCount = finder.castView(view, R.id.tv_totalgot, "field 'totalCount'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'userAvatar'");
    target.userAvatar = finder.castView(view, R.id.iv_avatar, "field 'userAvatar'");
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'qrcode'");
    target.qrcode = finder.castView(view, R.id.iv_qrcode, "field 'qrcode'");
    view = finder.findRequiredView(source, R.id.tv_ranknum, "field 'myNumView'");
    target.myNumView = finder.castView(view, R.id.tv_ranknum, "field 'myNumView'");
    view = finder.findRequiredView(source, R.id.share_tools_bar, "field 'mShareToolsBar'");
    target.mShareToolsBar = finder.castView(view, R.id.share_tools_bar, "field 'mShareToolsBar'");
    view = finder.findRequiredView(source, R.id.rl_share_content, "field 'mShareContent'");
    target.mShareContent = view;
    view = finder.findRequiredView(source, R.id.close_btn, "method 'dismissDialog'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so a rapid double tap does not run dismissDialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.dismissDialog(v);
      }
    });
  }

  /**
   * Nulls each view field that bind set, so the fragment holds no references to the torn-down view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.windowRoot = null;
    target.bgImage = null;
    target.shareModeContent = null;
    target.captureContent = null;
    target.monthView = null;
    target.dayView = null;
    target.dateWeekView = null;
    target.userNickname = null;
    target.totalCount = null;
    target.userAvatar = null;
    target.qrcode = null;
    target.myNumView = null;
    target.mShareToolsBar = null;
    target.mShareContent = null;
  }
}
