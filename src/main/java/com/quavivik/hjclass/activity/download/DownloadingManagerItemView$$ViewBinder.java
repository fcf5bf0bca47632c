/*
 * Binds the five views of a downloading row into DownloadingManagerItemView's fields; bind finds
 * each required id in source and casts it to the field's declared type, and unbind nulls the same
 * five. The item view passes itself as both target and source, so lookups search the row it
 * inflated. No click listeners are attached.
 */
package com.quavivik.hjclass.activity.download;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class DownloadingManagerItemView$$ViewBinder<T extends DownloadingManagerItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line finds and casts in one expression; a missing id makes findRequiredView throw
        // with the quoted field name in its message.
        target.rl_downloading_manager_item = finder.castView(finder.findRequiredView(source, R.id.rl_downloading_manager_item, "field 'rl_downloading_manager_item'"), R.id.rl_downloading_manager_item, "field 'rl_downloading_manager_item'");
        target.tv_lesson_name = finder.castView(finder.findRequiredView(source, R.id.tv_lesson_name, "field 'tv_lesson_name'"), R.id.tv_lesson_name, "field 'tv_lesson_name'");
        target.tv_lesson_des = finder.castView(finder.findRequiredView(source, R.id.tv_lesson_des, "field 'tv_lesson_des'"), R.id.tv_lesson_des, "field 'tv_lesson_des'");
        target.tv_download_size = finder.castView(finder.findRequiredView(source, R.id.tv_download_size, "field 'tv_download_size'"), R.id.tv_download_size, "field 'tv_download_size'");
        target.widget_download_class = finder.castView(finder.findRequiredView(source, R.id.widget_download_class, "field 'widget_download_class'"), R.id.widget_download_class, "field 'widget_download_class'");
    }

    @Override
    public void unbind(T target) {
        // All five fields set in bind are cleared here and nothing else.
        target.rl_downloading_manager_item = null;
        target.tv_lesson_name = null;
        target.tv_lesson_des = null;
        target.tv_download_size = null;
        target.widget_download_class = null;
    }
}
