/*
 * Wires the eleven views of KidsClassDetailStep2View to its fields and sends taps on eight of them
 * to its single onClick. bind looks up each id in source through the Finder and casts the view
 * into the matching field of target. For the clickable views it also attaches a
 * DebouncingOnClickListener that forwards the tapped view to target.onClick. unbind sets every
 * field back to null. The target must not touch these fields before bind has run.
 */
package com.quavivik.hjclass.kids;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


/**
 * The type parameter lets the same binder serve KidsClassDetailStep2View and any subclass, since
 * it only writes fields declared on that class.
 */
public class KidsClassDetailStep2View$$ViewBinder<T extends KidsClassDetailStep2View> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each result is cast into its field before the next
    // findRequiredView call overwrites it.
    View view;
    // findRequiredView fails with an exception when the id is missing from the inflated layout;
    // the quoted text only names the field in that error message.
    view = finder.findRequiredView(source, R.id.tv_steps_name, "field 'tv_steps_name'");
    // castView converts to the field's declared type, so a layout whose view has the wrong class
    // fails here at bind time.
    target.tv_steps_name = finder.castView(view, R.id.tv_steps_name, "field 'tv_steps_name'");
    view = finder.findRequiredView(source, R.id.btn_goto_recommend, "field 'btn_goto_recommend' and method 'onClick'");
    target.btn_goto_recommend = finder.castView(view, R.id.btn_goto_recommend, "field 'btn_goto_recommend'");
    // Clicks reach the shared onClick only through DebouncingOnClickListener.doClick. The tapped
    // view is passed along so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_live_class_state and btn_goto_live_class get no listener, because setData only changes
    // their text, colour or visibility and onClick has no case for them.
    view = finder.findRequiredView(source, R.id.tv_live_class_state, "field 'tv_live_class_state'");
    target.tv_live_class_state = finder.castView(view, R.id.tv_live_class_state, "field 'tv_live_class_state'");
    view = finder.findRequiredView(source, R.id.btn_goto_live_class, "field 'btn_goto_live_class'");
    target.btn_goto_live_class = finder.castView(view, R.id.btn_goto_live_class, "field 'btn_goto_live_class'");
    // From here on, every view whose description mentions method 'onClick' gets its own listener,
    // and all of them call the same target method.
    view = finder.findRequiredView(source, R.id.tv_live_class_right_states, "field 'tv_live_class_right_states' and method 'onClick'");
    target.tv_live_class_right_states = finder.castView(view, R.id.tv_live_class_right_states, "field 'tv_live_class_right_states'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The avatar and the teacher name below share one case in onClick, so a tap on either opens
    // the same teacher dialog.
    view = finder.findRequiredView(source, R.id.riv_teacher_icon_kids_reserve_detail, "field 'riv_teacher_icon_kids_reserve_detail' and method 'onClick'");
    target.riv_teacher_icon_kids_reserve_detail = finder.castView(view, R.id.riv_teacher_icon_kids_reserve_detail, "field 'riv_teacher_icon_kids_reserve_detail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_teacher_name_kids_reserve_detail, "field 'tv_teacher_name_kids_reserve_detail' and method 'onClick'");
    target.tv_teacher_name_kids_reserve_detail = finder.castView(view, R.id.tv_teacher_name_kids_reserve_detail, "field 'tv_teacher_name_kids_reserve_detail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The feedback row and its text share one case in onClick, and both lead to the same feedback
    // link.
    view = finder.findRequiredView(source, R.id.rl_teacher_feedback, "field 'rl_teacher_feedback' and method 'onClick'");
    target.rl_teacher_feedback = finder.castView(view, R.id.rl_teacher_feedback, "field 'rl_teacher_feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_teacher_name_kids_teacher_feedback, "field 'tv_teacher_name_kids_teacher_feedback' and method 'onClick'");
    target.tv_teacher_name_kids_teacher_feedback = finder.castView(view, R.id.tv_teacher_name_kids_teacher_feedback, "field 'tv_teacher_name_kids_teacher_feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_live_class_order, "field 'btn_live_class_order' and method 'onClick'");
    target.btn_live_class_order = finder.castView(view, R.id.btn_live_class_order, "field 'btn_live_class_order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The whole live-class row and tv_live_class_right_states share one case in onClick that opens
    // the lesson review.
    view = finder.findRequiredView(source, R.id.rl_whole_liveclass, "field 'rl_whole_liveclass' and method 'onClick'");
    target.rl_whole_liveclass = finder.castView(view, R.id.rl_whole_liveclass, "field 'rl_whole_liveclass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_steps_name = null;
    target.btn_goto_recommend = null;
    target.tv_live_class_state = null;
    target.btn_goto_live_class = null;
    target.tv_live_class_right_states = null;
    target.riv_teacher_icon_kids_reserve_detail = null;
    target.tv_teacher_name_kids_reserve_detail = null;
    target.rl_teacher_feedback = null;
    target.tv_teacher_name_kids_teacher_feedback = null;
    target.btn_live_class_order = null;
    target.rl_whole_liveclass = null;
  }
}
