/*
 * Looks up the share popup's views in the source view and stores each one in the matching field of
 * the target NewSharePopup. It also attaches click handlers to the six button views (five share
 * channels plus save), and each handler calls the target's matching click method. findRequiredView
 * throws when an ID is missing from the inflated layout, and castView throws when a view is not of
 * the field's type. The quoted strings only name the field or method in those error messages.
 * unbind clears the same seventeen fields but leaves the click listeners attached to the views.
 */
package com.quavivik.hjclass.widgets;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Typed to NewSharePopup or a subclass, and placed in the same package, so it can assign the
 * popup's package-private fields directly.
 */
public class NewSharePopup$$ViewBinder<T extends com.quavivik.hjclass.widgets.NewSharePopup> implements ButterKnife.ViewBinder<T> {
  /**
   * The final parameters let the anonymous click handlers capture target. The local view is reused
   * for each button: it holds the lookup result just long enough to store it and attach the
   * listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_wechat, "field 'weChatBtn' and method 'clickWechat'");
    target.weChatBtn = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap calls clickWechat once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_wechat_momnet, "field 'weChatMomentBtn' and method 'clickWechatMoment'");
    target.weChatMomentBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechatMoment();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_weibo, "field 'weiboBtn' and method 'clickWeibo'");
    target.weiboBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeibo();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_qq, "field 'qqBtn' and method 'clickQq'");
    target.qqBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQq();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_qzone, "field 'qzoneBtn' and method 'clickQqZone'");
    target.qzoneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQqZone();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_save, "field 'save' and method 'clickSave'");
    target.save = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
    // rl_title stays a plain View with no cast, because the popup only toggles the whole title
    // row's visibility through it.
    target.rl_title = finder.findRequiredView(source, R.id.rl_title, "field 'rl_title'");
    // The iv_title ID is cast to TextView here, so the layout must declare a TextView or subclass
    // under that ID or binding fails.
    target.tv_title = finder.castView(
        finder.findRequiredView(source, R.id.iv_title, "field 'tv_title'"), R.id.iv_title, "field 'tv_title'");
    target.tv_qzone_new_share_popup = finder.castView(
        finder.findRequiredView(source, R.id.tv_qzone_new_share_popup, "field 'tv_qzone_new_share_popup'"), R.id.tv_qzone_new_share_popup, "field 'tv_qzone_new_share_popup'");
    target.tv_wx_new_share_popup = finder.castView(
        finder.findRequiredView(source, R.id.tv_wx_new_share_popup, "field 'tv_wx_new_share_popup'"), R.id.tv_wx_new_share_popup, "field 'tv_wx_new_share_popup'");
    target.tv_moment_new_share_popup = finder.castView(
        finder.findRequiredView(source, R.id.tv_moment_new_share_popup, "field 'tv_moment_new_share_popup'"), R.id.tv_moment_new_share_popup, "field 'tv_moment_new_share_popup'");
    target.tv_qq_new_share_popup = finder.castView(
        finder.findRequiredView(source, R.id.tv_qq_new_share_popup, "field 'tv_qq_new_share_popup'"), R.id.tv_qq_new_share_popup, "field 'tv_qq_new_share_popup'");
    target.tv_weibo_new_share_popup = finder.castView(
        finder.findRequiredView(source, R.id.tv_weibo_new_share_popup, "field 'tv_weibo_new_share_popup'"), R.id.tv_weibo_new_share_popup, "field 'tv_weibo_new_share_popup'");
    target.tv_save_new_share_popup = finder.castView(
        finder.findRequiredView(source, R.id.tv_save_new_share_popup, "field 'tv_save_new_share_popup'"), R.id.tv_save_new_share_popup, "field 'tv_save_new_share_popup'");
    // ll_container and hl_share_body are cast to LinearLayout and HorizontalScrollView;
    // NewSharePopup later rewrites the margins of both.
    target.ll_container = finder.castView(
        finder.findRequiredView(source, R.id.ll_container_share_popup, "field 'll_container'"), R.id.ll_container_share_popup, "field 'll_container'");
    target.hl_share_body = finder.castView(
        finder.findRequiredView(source, R.id.hl_share_body, "field 'hl_share_body'"), R.id.hl_share_body, "field 'hl_share_body'");
    target.v_shadow_share_pop = finder.findRequiredView(source, R.id.v_shadow_share_pop, "field 'v_shadow_share_pop'");
  }

  /**
   * Dropping every bound reference lets the views be released. A click on a view after unbind
   * would still reach the target through the captured listener.
   */
  @Override public void unbind(T target) {
    target.weChatBtn = null;
    target.weChatMomentBtn = null;
    target.weiboBtn = null;
    target.qqBtn = null;
    target.qzoneBtn = null;
    target.save = null;
    target.rl_title = null;
    target.tv_title = null;
    target.tv_qzone_new_share_popup = null;
    target.tv_wx_new_share_popup = null;
    target.tv_moment_new_share_popup = null;
    target.tv_qq_new_share_popup = null;
    target.tv_weibo_new_share_popup = null;
    target.tv_save_new_share_popup = null;
    target.ll_container = null;
    target.hl_share_body = null;
    target.v_shadow_share_pop = null;
  }
}
