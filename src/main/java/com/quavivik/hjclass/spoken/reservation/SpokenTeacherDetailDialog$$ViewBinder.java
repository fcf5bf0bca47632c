/*
 * Connects the teacher detail dialog's annotated fields to views in its inflated layout, and
 * connects its close button to dismissDialog. bind looks up each id in source and fails with an
 * error naming the field if any id is absent. It casts typed fields to their declared class and
 * stores plain View fields as found. unbind nulls the eleven view fields and leaves the close
 * button's listener as it is.
 */
package com.quavivik.hjclass.spoken.reservation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.RatingBar;
import com.quavivik.question.library.view.TransparentAudioPlayerView;


/**
 * The bound T lets the same binder serve the dialog or any subclass of it.
 */
public class SpokenTeacherDetailDialog$$ViewBinder<T extends com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only describes the field in the error raised when the id is missing or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = finder.castView(view, R.id.player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.star_btn, "field 'starBtn'");
    // starBtn, starIcon and infoLayout are declared as plain View, so they are assigned without a
    // cast.
    target.starBtn = view;
    view = finder.findRequiredView(source, R.id.star_icon, "field 'starIcon'");
    target.starIcon = view;
    view = finder.findRequiredView(source, R.id.star_text, "field 'starText'");
    target.starText = finder.castView(view, R.id.star_text, "field 'starText'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.gender_icon, "field 'genderIcon'");
    target.genderIcon = finder.castView(view, R.id.gender_icon, "field 'genderIcon'");
    view = finder.findRequiredView(source, R.id.teacher_avatar, "field 'teacherAvatar'");
    target.teacherAvatar = finder.castView(view, R.id.teacher_avatar, "field 'teacherAvatar'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.rating_text, "field 'ratingText'");
    target.ratingText = finder.castView(view, R.id.rating_text, "field 'ratingText'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = view;
    // The close button has no field; it is looked up only so the click handler can be attached,
    // and it is still required.
    view = finder.findRequiredView(source, R.id.close_btn, "method 'dismissDialog'");
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick, so a
    // quick double tap dismisses once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dismissDialog(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the dialog's references to the views; the order of these
    // assignments does not matter.
    target.playerView = null;
    target.starBtn = null;
    target.starIcon = null;
    target.starText = null;
    target.teacherName = null;
    target.genderIcon = null;
    target.teacherAvatar = null;
    target.ratingBar = null;
    target.ratingText = null;
    target.listView = null;
    target.infoLayout = null;
  }
}
