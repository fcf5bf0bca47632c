/*
 * Attaches click handlers from the source layout to a SpokenKidsMoreInfoDialog: supervisor_layout
 * calls onClickSupervisorLayout and online_service_layout calls onClickOnlineServiceLayout. Both
 * lookups are required, so a missing id throws at bind time.
 */
package com.quavivik.hjclass.kids;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.hjclass.R;

public class SpokenKidsMoreInfoDialog$$ViewBinder<T extends SpokenKidsMoreInfoDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void unbind(T target) {
        unbindViews(target);
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        bindViews(finder, target, source);
    }

    public void bindViews(ButterKnife.Finder finder, final T target, Object source) {
      View view1 = (View) finder.findRequiredView(source, R.id.supervisor_layout, "method 'onClickSupervisorLayout'");
      // ButterKnife's debouncing listener suppresses rapid repeated clicks, so one tap triggers
      // the handler once.
      view1.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickSupervisorLayout(view);
        }
      });

      View view2 = (View) finder.findRequiredView(source, R.id.online_service_layout, "method 'onClickOnlineServiceLayout'");
      view2.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickOnlineServiceLayout(view);
        }
      });
    }

    /**
     * Left empty because this binder assigns no fields, only listeners.
     */
    public void unbindViews(T target) {
    }
}
