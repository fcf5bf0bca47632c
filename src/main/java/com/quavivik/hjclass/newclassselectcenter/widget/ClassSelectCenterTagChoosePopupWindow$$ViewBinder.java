/*
 * Connects the tag-choose popup's views and clicks after its layout is inflated. bind looks up
 * each required view by id in source and casts it into the target's fields. It attaches debounced
 * click listeners that forward to the target's handlers. The arrow icon and the shadow view both
 * go to onArrowClick, and the edit text goes to onEditTagClick. unbind clears the three view
 * fields again.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class ClassSelectCenterTagChoosePopupWindow$$ViewBinder<T extends ClassSelectCenterTagChoosePopupWindow> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        DebouncingOnClickListener listener;
        // findRequiredView throws if the id is absent from source; the description string only
        // names the field and method in that error message.
        view = (View) finder.findRequiredView(source, R.id.tv_tag_pop_edit_class_select_center_tag_pop, "field 'tv_tag_pop' and method 'onEditTagClick'");
        target.tv_tag_pop = (TextView) finder.castView(view, R.id.tv_tag_pop_edit_class_select_center_tag_pop, "field 'tv_tag_pop'");
        listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditTagClick();
            }
        };
        ((View) view).setOnClickListener(listener);
        // The RecyclerView is only located and cast here; the popup itself attaches its layout
        // manager and adapter.
        target.rv = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_tag_pop_class_select_center, "field 'rv'"), R.id.rv_tag_pop_class_select_center, "field 'rv'");
        target.content = (View) finder.findRequiredView(source, R.id.rl_popup_content_class_select_homepage_select_tag, "field 'content'");
        view = (View) finder.findRequiredView(source, R.id.iv_arrow_class_select_center_tag_pop, "method 'onArrowClick'");
        listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArrowClick();
            }
        };
        ((View) view).setOnClickListener(listener);
        // The shadow view gets its own listener instance bound to the same handler, so tapping
        // outside the content collapses the popup exactly as the arrow does.
        view = (View) finder.findRequiredView(source, R.id.v_shadow_tag_pop_class_select_center, "method 'onArrowClick'");
        listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArrowClick();
            }
        };
        ((View) view).setOnClickListener(listener);
    }

    @Override
    public void unbind(T target) {
        // Only view fields are cleared; the listeners set during bind stay on their views.
        target.tv_tag_pop = null;
        target.rv = null;
        target.content = null;
    }
}
