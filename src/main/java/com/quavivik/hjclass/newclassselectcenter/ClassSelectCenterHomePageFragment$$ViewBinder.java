/*
 * ButterKnife binder that fills a ClassSelectCenterHomePageFragment's view fields from its layout
 * and routes four click targets to the fragment's handlers. bind finds each id with
 * findRequiredView, which throws with the quoted field or method description when the view is
 * absent. castView then casts the view to the field's type. unbind nulls every field bind set,
 * while the click listeners stay on the views.
 */
package com.quavivik.hjclass.newclassselectcenter;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


/**
 * T may be the fragment or a subclass, so one binder serves both.
 */
public class ClassSelectCenterHomePageFragment$$ViewBinder<T extends ClassSelectCenterHomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each click listener is attached right after its own
    // view is found, before the variable is reassigned.
    View view;
    // If any lookup throws, bind stops there and every later field stays unset.
    view = finder.findRequiredView(source, R.id.rl_container_tags_bar_class_select_center, "field 'mRlContainerTags'");
    target.mRlContainerTags = finder.castView(view, R.id.rl_container_tags_bar_class_select_center, "field 'mRlContainerTags'");
    view = finder.findRequiredView(source, R.id.rl_container_rv_class_select_center, "field 'mRlContainerOfList'");
    target.mRlContainerOfList = finder.castView(view, R.id.rl_container_rv_class_select_center, "field 'mRlContainerOfList'");
    view = finder.findRequiredView(source, R.id.top_container_class_select_center_homepage, "field 'mRlContainerSearch'");
    // Stored as a plain View with no castView step; mGuideView below is handled the same way.
    target.mRlContainerSearch = view;
    view = finder.findRequiredView(source, R.id.loadingView_class_select_center_homepage, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loadingView_class_select_center_homepage, "field 'mLoadingView'");
    // This view is both a field and a click target, so its description names both for the error
    // message.
    view = finder.findRequiredView(source, R.id.rl_more_tags_class_select_center, "field 'mViewMoreTags' and method 'onMoreTagsViewClick'");
    target.mViewMoreTags = finder.castView(view, R.id.rl_more_tags_class_select_center, "field 'mViewMoreTags'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, which
    // absorbs double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMoreTagsViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rv_content_class_select_center, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_content_class_select_center, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tab_view_class_select_center, "field 'mClassSelectCenterTabIndicator'");
    target.mClassSelectCenterTabIndicator = finder.castView(view, R.id.tab_view_class_select_center, "field 'mClassSelectCenterTabIndicator'");
    view = finder.findRequiredView(source, R.id.tv_num_message_center, "field 'mTvMessageNum'");
    target.mTvMessageNum = finder.castView(view, R.id.tv_num_message_center, "field 'mTvMessageNum'");
    view = finder.findRequiredView(source, R.id.ll_container_webview_class_select_center, "field 'mWebViewContainer'");
    target.mWebViewContainer = finder.castView(view, R.id.ll_container_webview_class_select_center, "field 'mWebViewContainer'");
    view = finder.findRequiredView(source, R.id.refreshLayout_class_select_center_homepage, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refreshLayout_class_select_center_homepage, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_guide_anim_class_select_center_tag, "field 'mIvGuideAnim'");
    target.mIvGuideAnim = finder.castView(view, R.id.iv_guide_anim_class_select_center_tag, "field 'mIvGuideAnim'");
    view = finder.findRequiredView(source, R.id.rl_guide_tag_class_select_center, "field 'mGuideView'");
    target.mGuideView = view;
    view = finder.findRequiredView(source, R.id.dsp_top_quick_entry_class_select_center, "field 'mDspQuickEntry'");
    target.mDspQuickEntry = finder.castView(view, R.id.dsp_top_quick_entry_class_select_center, "field 'mDspQuickEntry'");
    // The last three ids are click targets only and are not stored on the fragment, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.v_close_guide_of_class_select_center_tag, "method 'onTagViewOutsideCloseViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTagViewOutsideCloseViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search_select_center, "method 'onSearchButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_container_message_center, "method 'onMessageViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMessageViewClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the thirteen fields assigned in bind; a field added to bind needs a matching
    // line here.
    target.mRlContainerTags = null;
    target.mRlContainerOfList = null;
    target.mRlContainerSearch = null;
    target.mLoadingView = null;
    target.mViewMoreTags = null;
    target.mRecyclerView = null;
    target.mClassSelectCenterTabIndicator = null;
    target.mTvMessageNum = null;
    target.mWebViewContainer = null;
    target.mRefreshLayout = null;
    target.mIvGuideAnim = null;
    target.mGuideView = null;
    target.mDspQuickEntry = null;
  }
}
