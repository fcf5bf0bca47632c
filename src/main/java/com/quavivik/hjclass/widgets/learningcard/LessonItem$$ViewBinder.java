/*
 * Connects a LessonItem's nine view fields to the views of its row layout and clears them again.
 * bind finds each id as a required view and casts it to the field's type, except labelLayout,
 * which stays a plain View. unbind nulls the same nine fields. A field added to LessonItem with
 * @Bind needs a matching lookup here and a matching null in unbind.
 */
package com.quavivik.hjclass.widgets.learningcard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.RoundProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class LessonItem$$ViewBinder<T extends LessonItem> implements ButterKnife.ViewBinder<T> {

    public LessonItem$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the quoted field when an id is missing, so
        // study_lesson_item must contain all nine ids.
        View view0 = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id
                .lesson_image, "field \'lessonImage\'");
        target.lessonImage = finder.castView(view0, com.quavivik.hjclass.R.id
                .lesson_image, "field \'lessonImage\'");
        // lesson_progress is cast to RoundProgressBar, so that view in the layout must be that
        // class or a subclass of it.
        View view1 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.lesson_progress, "field \'progressBar\'");
        target.progressBar = finder.castView(view1, com.quavivik.hjclass.R.id.lesson_progress, "field \'progressBar\'");
        View view2 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.lesson_name, "field \'lessonName\'");
        target.lessonName = finder.castView(view2, com.quavivik.hjclass.R.id.lesson_name, "field \'lessonName\'");
        View view3 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.label_layout, "field \'labelLayout\'");
        // labelLayout is only shown or hidden by LessonItem, so it is stored without a cast.
        target.labelLayout = view3;
        View view4 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.lesson_label1, "field \'lessonLabel1\'");
        target.lessonLabel1 = finder.castView(view4,
                com.quavivik.hjclass.R.id.lesson_label1, "field \'lessonLabel1\'");
        View view5 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.lesson_label2, "field \'lessonLabel2\'");
        target.lessonLabel2 = finder.castView(view5, com.quavivik.hjclass.R.id.lesson_label2, "field \'lessonLabel2\'");
        View view6 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.action_btn, "field \'actionBtn\'");
        target.actionBtn = finder.castView(view6, com.quavivik.hjclass.R.id.action_btn, "field \'actionBtn\'");
        View view = (View) finder.findRequiredView(source, com.quavivik.hjclass.R
                .id.progress_text, "field \'progressText\'");
        target.progressText = finder.castView(view, com.quavivik.hjclass.R.id.progress_text, "field \'progressText\'");
        View view7 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.progress_unit, "field \'progressUnit\'");
        target.progressUnit = finder.castView(view7, com.quavivik.hjclass.R.id.progress_unit, "field \'progressUnit\'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, any bind method called on the LessonItem would dereference these null
        // fields.
        target.lessonImage = null;
        target.progressBar = null;
        target.lessonName = null;
        target.labelLayout = null;
        target.lessonLabel1 = null;
        target.lessonLabel2 = null;
        target.actionBtn = null;
        target.progressText = null;
        target.progressUnit = null;
    }
}
