/*
 * Binds the check-in dialog's layout views to fields of a CheckInDialogFragment and wires its
 * click handlers. bind() runs once against the inflated view. It looks up each required id in
 * source, casts it where the field is typed, and stores it on target. Four ids also get debounced
 * click listeners that forward to the fragment's handler methods. unbind() later nulls every
 * stored view field, so the fragment must not touch those fields after unbinding.
 */
package com.quavivik.hjclass.checkin;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


// Generated code from Butter Knife. Do not modify!
public class CheckInDialogFragment$$ViewBinder<T extends CheckInDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The order of assignments follows the fields and has no effect on the result, but every id must
   * be present in the inflated layout. The first missing one makes findRequiredView throw, and
   * bind stops there with the later fields still unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts the found view to the declared field type, here a TextView. The quoted
    // description is only text for the exception message when the id is absent or the cast fails.
    target.calendarText = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_learn, "field 'calendarText'"), R.id.tv_total_learn, "field 'calendarText'");
    target.chineseCalendarText = finder.castView((View) finder.findRequiredView(source, R.id.tv_chinese_calendar, "field 'chineseCalendarText'"), R.id.tv_chinese_calendar, "field 'chineseCalendarText'");
    // Fields declared as plain View need no cast, so the lookup result is stored directly.
    target.windowRoot = (View) finder.findRequiredView(source, R.id.ll_window_root, "field 'windowRoot'");
    target.avatar1 = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar1, "field 'avatar1'"), R.id.iv_avatar1, "field 'avatar1'");
    target.avatar2 = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar2, "field 'avatar2'"), R.id.iv_avatar2, "field 'avatar2'");
    target.avatar3 = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar3, "field 'avatar3'"), R.id.iv_avatar3, "field 'avatar3'");
    target.avatar4 = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar4, "field 'avatar4'"), R.id.iv_avatar4, "field 'avatar4'");
    target.avatar5 = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar5, "field 'avatar5'"), R.id.iv_avatar5, "field 'avatar5'");
    target.avatar6 = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar6, "field 'avatar6'"), R.id.iv_avatar6, "field 'avatar6'");
    target.todayTotalLearnText = finder.castView((View) finder.findRequiredView(source, R.id.tv_today_total_learn, "field 'todayTotalLearnText'"), R.id.tv_today_total_learn, "field 'todayTotalLearnText'");
    // checkInInfoView is cast to the custom CheckInInfoView type the fragment declares, so the
    // layout must use that class for this id.
    target.checkInInfoView = finder.castView((View) finder.findRequiredView(source, R.id.check_in_info_view, "field 'checkInInfoView'"), R.id.check_in_info_view, "field 'checkInInfoView'");
    // iv_bg, tv_month and tv_username come from the com.quavivik R class, not
    // com.quavivik.hjclass.R. They must exist in the inflated layout.
    target.bgImage = finder.castView((View) finder.findRequiredView(source, com.quavivik.R.id.iv_bg, "field 'bgImage'"), com.quavivik.R.id.iv_bg, "field 'bgImage'");
    target.bgGaussianBlur = finder.castView((View) finder.findRequiredView(source, R.id.iv_gaussian_blur_bg, "field 'bgGaussianBlur'"), R.id.iv_gaussian_blur_bg, "field 'bgGaussianBlur'");
    target.dashView = (View) finder.findRequiredView(source, R.id.v_dash, "field 'dashView'");
    target.checkInModeContent = (View) finder.findRequiredView(source, R.id.ll_check_in_mode_content, "field 'checkInModeContent'");
    target.bgCover = (View) finder.findRequiredView(source, R.id.iv_bg_cover, "field 'bgCover'");
    target.shareModeContent = (View) finder.findRequiredView(source, R.id.ll_share_mode_content, "field 'shareModeContent'");
    target.captureContent = (View) finder.findRequiredView(source, R.id.div_capture_container, "field 'captureContent'");
    target.monthView = finder.castView((View) finder.findRequiredView(source, com.quavivik.R.id.tv_month, "field 'monthView'"), com.quavivik.R.id.tv_month, "field 'monthView'");
    target.dayView = finder.castView((View) finder.findRequiredView(source, R.id.tv_day, "field 'dayView'"), R.id.tv_day, "field 'dayView'");
    target.dateWeekView = finder.castView((View) finder.findRequiredView(source, R.id.tv_date_week, "field 'dateWeekView'"), R.id.tv_date_week, "field 'dateWeekView'");
    target.userNickname = finder.castView((View) finder.findRequiredView(source, com.quavivik.R.id.tv_username, "field 'userNickname'"), com.quavivik.R.id.tv_username, "field 'userNickname'");
    target.totalCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_count, "field 'totalCount'"), R.id.tv_total_count, "field 'totalCount'");
    target.userAvatar = finder.castView((View) finder.findRequiredView(source, R.id.iv_user_avatar, "field 'userAvatar'"), R.id.iv_user_avatar, "field 'userAvatar'");
    target.qrcode = finder.castView((View) finder.findRequiredView(source, R.id.iv_qrcode_img, "field 'qrcode'"), R.id.iv_qrcode_img, "field 'qrcode'");
    // The field name is spelled popupPlaceHodler in the fragment, and the binder must match it
    // exactly.
    target.popupPlaceHodler = (View) finder.findRequiredView(source, R.id.fl_pop_up_placeholder, "field 'popupPlaceHodler'");
    target.floatContent = (View) finder.findRequiredView(source, R.id.fl_float_content, "field 'floatContent'");
    // A single lookup serves both the field and the click listener. That is why the description
    // names both the field and the method.
    view = (View) finder.findRequiredView(source, R.id.rl_get_free_lesson_btn, "field 'getFreeLessonBtn' and method 'clickGetFreeLessonBtn'");
    target.getFreeLessonBtn = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // released, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickGetFreeLessonBtn();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_share_btn, "field 'shareBtnView' and method 'clickShareBtn'");
    // The view from the line above is reused for the cast. The stored ImageView and the view
    // carrying the click listener are therefore the same object.
    target.shareBtnView = finder.castView(view, R.id.iv_share_btn, "field 'shareBtnView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickShareBtn();
      }
    });
    target.shareBtnBgView = finder.castView((View) finder.findRequiredView(source, R.id.iv_share_btn_bg, "field 'shareBtnBgView'"), R.id.iv_share_btn_bg, "field 'shareBtnBgView'");
    target.myNumView = finder.castView((View) finder.findRequiredView(source, R.id.tv_my_num, "field 'myNumView'"), R.id.tv_my_num, "field 'myNumView'");
    // close_btn and rl_challenge_btn have no field in the fragment. They are looked up only to
    // attach listeners, and unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.close_btn, "method 'dismissDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // dismissDialog is the only handler here that takes an argument, and it receives the
        // tapped view.
        target.dismissDialog(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_challenge_btn, "method 'gotoChallengeUrl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoChallengeUrl();
      }
    });
  }

  /**
   * Sets all 31 view fields assigned in bind back to null. The click listeners set in bind stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.calendarText = null;
    target.chineseCalendarText = null;
    target.windowRoot = null;
    target.avatar1 = null;
    target.avatar2 = null;
    target.avatar3 = null;
    target.avatar4 = null;
    target.avatar5 = null;
    target.avatar6 = null;
    target.todayTotalLearnText = null;
    target.checkInInfoView = null;
    target.bgImage = null;
    target.bgGaussianBlur = null;
    target.dashView = null;
    target.checkInModeContent = null;
    target.bgCover = null;
    target.shareModeContent = null;
    target.captureContent = null;
    target.monthView = null;
    target.dayView = null;
    target.dateWeekView = null;
    target.userNickname = null;
    target.totalCount = null;
    target.userAvatar = null;
    target.qrcode = null;
    target.popupPlaceHodler = null;
    target.floatContent = null;
    target.getFreeLessonBtn = null;
    target.shareBtnView = null;
    target.shareBtnBgView = null;
    target.myNumView = null;
  }
}
