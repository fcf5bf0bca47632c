/*
 * Wires a LessonCard's seven view fields to views in its layout and clears them again. bind looks
 * up each id as a required view through the ButterKnife finder, casting wherever the field type is
 * narrower than View. unbind sets those same seven fields back to null, so the two methods must
 * stay in step whenever a field is added to or removed from LessonCard.
 */
package com.quavivik.hjclass.widgets.learningcard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LessonCard$$ViewBinder<T extends LessonCard>
        implements ButterKnife.ViewBinder<T> {

    public LessonCard$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the quoted field when an id is absent, so
        // every one of these ids must exist in the layout the card inflates.
        View view2 = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.ll_task_container_card_task,
                "field \'lessonContent\'");
        target.lessonContent = (LinearLayout) finder.castView(view2, com.quavivik.hjclass.R.id.ll_task_container_card_task,
                "field \'lessonContent\'");
        View view3 = (View) finder.findRequiredView(source,
                com.quavivik.hjclass.R.id.learn_count_layout, "field \'learnCountLayout\'");
        // learnCountLayout and classListBtn are declared as plain View, so they are assigned
        // without castView.
        target.learnCountLayout = view3;
        View view4 = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.btn_goto_classlist_card_task, "field \'classListBtn\'");
        target.classListBtn = view4;
        View view = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.learning_count_text, "field \'learningCountText\'");
        target.learningCountText = finder.castView(view, com.quavivik.hjclass.R.id.learning_count_text, "field \'learningCountText\'");
        View view1 = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.avatar1, "field \'avatar1\'");
        target.avatar1 = finder.castView(view1, com.quavivik.hjclass.R.id.avatar1, "field \'avatar1\'");
        View view5 = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.avatar2, "field \'avatar2\'");
        target.avatar2 = finder.castView(view5, com.quavivik.hjclass.R.id.avatar2, "field \'avatar2\'");
        View view6 = (View) finder.findRequiredView(source, com.quavivik.hjclass.R.id.avatar3, "field \'avatar3\'");
        target.avatar3 = finder.castView(view6, com.quavivik.hjclass.R.id.avatar3, "field \'avatar3\'");
    }

    @Override
    public void unbind(T target) {
        // After this, any use of these fields before another bind meets null.
        target.lessonContent = null;
        target.learnCountLayout = null;
        target.classListBtn = null;
        target.learningCountText = null;
        target.avatar1 = null;
        target.avatar2 = null;
        target.avatar3 = null;
    }
}
