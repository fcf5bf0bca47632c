/*
 * Binds the detail screen's layout views to the activity's fields and routes their taps to its
 * handler methods, then clears those fields again on unbind. bind looks up each view by resource
 * id with findRequiredView and casts it to the field's declared type with castView before storing
 * it on the target. Where a view also has a handler, the same looked-up view gets a
 * DebouncingOnClickListener whose doClick calls the target method. bind must run before any
 * activity code reads these fields, and unbind nulls the same nineteen field references that bind
 * assigned.
 */
package com.quavivik.hjclass.kids;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.widget.CommonLoadingWidget;


/**
 * The bound T lets one binder serve KidsTestDetailActivity or any subclass of it, since it only
 * touches fields and methods declared on that activity.
 */
public class KidsTestDetailActivity$$ViewBinder<T extends KidsTestDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how views are searched for inside source. Each findRequiredView call carries a
   * description naming the field, the method or both, which goes into the error raised when the id
   * is missing, so a layout lacking any of these ids fails here and not later with a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Holds a looked-up view between assigning it to a field and attaching its click listener, and
    // is reused for each such pair.
    View view;
    target.mTopBar = (TopBarWidget) finder.castView((View) finder.findRequiredView(source, R.id.tb_kids_test_detail, "field 'mTopBar'"), R.id.tb_kids_test_detail, "field 'mTopBar'");
    target.mTvLessonStartTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_start_time_kids_test_detail, "field 'mTvLessonStartTime'"), R.id.tv_lesson_start_time_kids_test_detail, "field 'mTvLessonStartTime'");
    target.mIvLessonProjectLabel = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_lesson_project_label_kids_test_detail, "field 'mIvLessonProjectLabel'"), R.id.iv_lesson_project_label_kids_test_detail, "field 'mIvLessonProjectLabel'");
    target.mTvLessonName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_name_kids_test_detail, "field 'mTvLessonName'"), R.id.tv_lesson_name_kids_test_detail, "field 'mTvLessonName'");
    target.mIvGuide = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_guide_arrow, "field 'mIvGuide'"), R.id.iv_guide_arrow, "field 'mIvGuide'");
    // Looked up once and used for both the field and the listener, so the bound button and the tap
    // target are the same view.
    view = (View) finder.findRequiredView(source, R.id.btn_evaluate_kids_test_detail, "field 'mBtnEvaluate' and method 'onBtnEvaluateClick'");
    target.mBtnEvaluate = (Button) finder.castView(view, R.id.btn_evaluate_kids_test_detail, "field 'mBtnEvaluate'");
    // The debouncing listener drops repeated taps that arrive in quick succession, so a fast
    // double tap does not run onBtnEvaluateClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnEvaluateClick();
      }
    });
    target.mTvTestStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_test_status_kids_test_detail, "field 'mTvTestStatus'"), R.id.tv_test_status_kids_test_detail, "field 'mTvTestStatus'");
    target.mTvReviewLessonStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_status_kids_test_detail, "field 'mTvReviewLessonStatus'"), R.id.tv_lesson_status_kids_test_detail, "field 'mTvReviewLessonStatus'");
    view = (View) finder.findRequiredView(source, R.id.btn_go_test_kids_test_detail, "field 'mBtnGoTest' and method 'onGoTestBtnClick'");
    target.mBtnGoTest = (Button) finder.castView(view, R.id.btn_go_test_kids_test_detail, "field 'mBtnGoTest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onGoTestBtnClick();
      }
    });
    // The teacher avatar and, below, the teacher name both route to onTeacherViewClick, so tapping
    // either opens the same teacher details.
    view = (View) finder.findRequiredView(source, R.id.riv_teacher_icon_kids_test_detail, "field 'mRivTeacherIcon' and method 'onTeacherViewClick'");
    target.mRivTeacherIcon = (RoundImageView) finder.castView(view, R.id.riv_teacher_icon_kids_test_detail, "field 'mRivTeacherIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTeacherViewClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_teacher_name_kids_test_detail, "field 'mTvTeacherName' and method 'onTeacherViewClick'");
    target.mTvTeacherName = (TextView) finder.castView(view, R.id.tv_teacher_name_kids_test_detail, "field 'mTvTeacherName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTeacherViewClick();
      }
    });
    target.mIvTeacherTag = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_teacher_tag_kids_test_detail, "field 'mIvTeacherTag'"), R.id.iv_teacher_tag_kids_test_detail, "field 'mIvTeacherTag'");
    // No castView here because the field's type is plain View, so the found view is stored as it
    // is.
    target.mFeedBackContainer = (View) finder.findRequiredView(source, R.id.rl_feedback_container_kids_test_detail, "field 'mFeedBackContainer'");
    target.mTvDescriptionFeedBack = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_description_feedback_test_detail, "field 'mTvDescriptionFeedBack'"), R.id.tv_description_feedback_test_detail, "field 'mTvDescriptionFeedBack'");
    view = (View) finder.findRequiredView(source, R.id.rl_handout_container_kids_test_detail, "field 'mHandoutContainer' and method 'onHandoutGo2ViewClick'");
    // Also a plain View field, so the found view is assigned without a cast before its listener is
    // attached.
    target.mHandoutContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onHandoutGo2ViewClick();
      }
    });
    target.mTvHandoutGoToView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_handout_go_to_view_kids_test_detail, "field 'mTvHandoutGoToView'"), R.id.tv_handout_go_to_view_kids_test_detail, "field 'mTvHandoutGoToView'");
    target.mLoadingView = (CommonLoadingWidget) finder.castView((View) finder.findRequiredView(source, R.id.loadingView_kids_test_detail, "field 'mLoadingView'"), R.id.loadingView_kids_test_detail, "field 'mLoadingView'");
    view = (View) finder.findRequiredView(source, R.id.rl_btn_reserve_test_detail, "field 'mBtnReserveContainer' and method 'onBtnReserveClick'");
    // The reserve area is bound as a ViewGroup, and the tap target is this container rather than
    // the text view inside it that is bound just below.
    target.mBtnReserveContainer = (ViewGroup) finder.castView(view, R.id.rl_btn_reserve_test_detail, "field 'mBtnReserveContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnReserveClick();
      }
    });
    target.mBtnReserve = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_btn_reserve_test_detail, "field 'mBtnReserve'"), R.id.tv_btn_reserve_test_detail, "field 'mBtnReserve'");
    ((View) finder.findRequiredView(source, R.id.ll_review_container_kids_reserve_detail, "method 'onReviewLessonClick'")).setOnClickListener(new DebouncingOnClickListener() {
      // The review container is looked up only to attach this listener; no field holds it, so
      // unbind has nothing to clear for it.
      @Override
      public void doClick(View view) {
        target.onReviewLessonClick();
      }
    });
  }

  /**
   * Nulls every field that bind assigned so the activity no longer references its views; the
   * listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTopBar = null;
    target.mTvLessonStartTime = null;
    target.mIvLessonProjectLabel = null;
    target.mTvLessonName = null;
    target.mIvGuide = null;
    target.mBtnEvaluate = null;
    target.mTvTestStatus = null;
    target.mTvReviewLessonStatus = null;
    target.mBtnGoTest = null;
    target.mRivTeacherIcon = null;
    target.mTvTeacherName = null;
    target.mIvTeacherTag = null;
    target.mFeedBackContainer = null;
    target.mTvDescriptionFeedBack = null;
    target.mHandoutContainer = null;
    target.mTvHandoutGoToView = null;
    target.mLoadingView = null;
    target.mBtnReserveContainer = null;
    target.mBtnReserve = null;
  }
}
