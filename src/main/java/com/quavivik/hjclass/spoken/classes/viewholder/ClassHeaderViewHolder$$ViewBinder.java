/*
 * Connects a ClassHeaderViewHolder to its layout. bind looks up each required view in source by
 * resource id, casts it to the field's type and stores it on the target. It also attaches
 * debounced click listeners that forward taps to the holder's onClickPointLayout,
 * onClickLevelLayout and onClickBulletin. unbind clears the view fields so the holder no longer
 * refers to the layout.
 */
package com.quavivik.hjclass.spoken.classes.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.hjclass.R;

public class ClassHeaderViewHolder$$ViewBinder<T extends ClassHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView throws with the quoted
        // description when an id is missing from source, so every id used here must exist in the
        // layout.
        View view;
        view = finder.findRequiredView(source, R.id.progress_view_place_holder, "field 'roundLineProgressHolder'");
        target.roundLineProgressHolder = finder.castView(view, R.id.progress_view_place_holder, "field 'roundLineProgressHolder'");
        view = finder.findRequiredView(source, R.id.progress_view, "field 'roundLineProgress'");
        target.roundLineProgress = finder.castView(view, R.id.progress_view, "field 'roundLineProgress'");
        view = finder.findRequiredView(source, R.id.level_text, "field 'levelText'");
        target.levelText = finder.castView(view, R.id.level_text, "field 'levelText'");
        view = finder.findRequiredView(source, R.id.completed_task_text, "field 'completeTaskText'");
        target.completeTaskText = finder.castView(view, R.id.completed_task_text, "field 'completeTaskText'");
        view = finder.findRequiredView(source, R.id.left_point_text, "field 'leftPointText'");
        target.leftPointText = finder.castView(view, R.id.left_point_text, "field 'leftPointText'");
        // tip_point_layout is both a field and a click target, so its description names both. It
        // is stored as a plain View with no cast.
        view = finder.findRequiredView(source, R.id.tip_point_layout, "field 'tipPointLayout' and method 'onClickPointLayout'");
        target.tipPointLayout = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick burst of taps calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View child) {
                target.onClickPointLayout(child);
            }
        });
        view = finder.findRequiredView(source, R.id.tip_point_text, "field 'tipPointText'");
        target.tipPointText = finder.castView(view, R.id.tip_point_text, "field 'tipPointText'");
        // tipLevelLayout and bulletinArrow are declared as plain View, so the found view is
        // assigned directly without castView.
        target.tipLevelLayout = finder.findRequiredView(source, R.id.tip_level_layout, "field 'tipLevelLayout'");
        view = finder.findRequiredView(source, R.id.tip_level_text, "field 'tipLevelText'");
        target.tipLevelText = finder.castView(view, R.id.tip_level_text, "field 'tipLevelText'");
        view = finder.findRequiredView(source, R.id.bulletin_text, "field 'bulletinText'");
        target.bulletinText = finder.castView(view, R.id.bulletin_text, "field 'bulletinText'");
        target.bulletinArrow = finder.findRequiredView(source, R.id.bulletin_arrow, "field 'bulletinArrow'");
        view = finder.findRequiredView(source, R.id.function_module_layout, "field 'functionModuleLayout'");
        target.functionModuleLayout = finder.castView(view, R.id.function_module_layout, "field 'functionModuleLayout'");
        // level_layout and bulletin_layout have no field in the holder; they are looked up only to
        // receive click listeners.
        view = finder.findRequiredView(source, R.id.level_layout, "method 'onClickLevelLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View child) {
                target.onClickLevelLayout(child);
            }
        });
        view = finder.findRequiredView(source, R.id.bulletin_layout, "method 'onClickBulletin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View child) {
                target.onClickBulletin(child);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners set in bind stay on the views and still
        // capture target.
        target.roundLineProgressHolder = null;
        target.roundLineProgress = null;
        target.levelText = null;
        target.completeTaskText = null;
        target.leftPointText = null;
        target.tipPointLayout = null;
        target.tipPointText = null;
        target.tipLevelLayout = null;
        target.tipLevelText = null;
        target.bulletinText = null;
        target.bulletinArrow = null;
        target.functionModuleLayout = null;
    }
}
