/*
 * Binds the activity's five view fields to views looked up by id in the source, and clears them
 * again on unbind. bind hands off to bindFields, and unbind hands off to unbindFields, so each of
 * the two pairs stays in step.
 */
package com.quavivik.hjclass.calendar;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class OcsReviewLessonDownloadActivity$$ViewBinder<T extends OcsReviewLessonDownloadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        bindFields(finder, target, source);
    }

    public void bindFields(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup passes a field description, which ButterKnife's findRequiredView uses in its
        // failure message when the id is missing from the layout.
        target.bgView = (View) finder.findRequiredView(source, R.id.bg_view, "field 'bgView'");
        target.contentView = (View) finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
        // The list view also goes through castView, so a view of the wrong type is reported with
        // the same field description.
        target.contentListView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.content_list_view, "field 'contentListView'"), R.id.content_list_view, "field 'contentListView'");
        target.playOnlineGuideView = (View) finder.findRequiredView(source, R.id.play_online_guide, "field 'playOnlineGuideView'");
        target.playOnlineGuideTry = (View) finder.findRequiredView(source, R.id.play_online_guide_try, "field 'playOnlineGuideTry'");
    }

    @Override
    public void unbind(T target) {
        unbindFields(target);
    }

    /**
     * Clears the same five fields that bindFields sets, so the target keeps no view references
     * after unbind.
     */
    public void unbindFields(T target) {
        target.bgView = null;
        target.contentView = null;
        target.contentListView = null;
        target.playOnlineGuideView = null;
        target.playOnlineGuideTry = null;
    }
}
