/*
 * Binds AboardPreTestDialogActivity's views and click handlers. bind looks up each required view
 * by id in the source and casts the typed ones to their field types. It attaches debounced click
 * listeners that call back into the activity. unbind clears the view fields again. bind has to run
 * before any of these fields are read, and after unbind they are null.
 */
package com.quavivik.hjclass.taskmodule;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.taskmodule.widget.PreTestBottomBar;
import com.quavivik.hjclass.taskmodule.widget.PreTestView;

import de.hdodenhof.circleimageview.CircleImageView;


public class AboardPreTestDialogActivity$$ViewBinder<T extends
        com.quavivik.hjclass.taskmodule.AboardPreTestDialogActivity> implements ViewBinder<T>
{
    @Override
public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error if the layout has no view with this id; the description
        // string names the field or method in that error.
        view = finder.findRequiredView(source, R.id.pre_test_view, "field 'preTestView'");
        // castView turns the plain View into the declared field type, here PreTestView; the id and
        // description are reused in its error message.
        target.preTestView = finder.castView(view, R.id.pre_test_view, "field 'preTestView'");
        view = finder.findRequiredView(source, R.id.goto_class_btn, "field 'gotoClassBtn' and method 'gotoClass'");
        target.gotoClassBtn = view;
        // Clicks go through DebouncingOnClickListener, so a fast double tap does not start the class
        // page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoClass();
            }
        });
        // tipLayout is only stored as a field and gets no click listener.
        view = finder.findRequiredView(source, R.id.tip_layout, "field 'tipLayout'");
        target.tipLayout = view;
        // A tap on the full-screen error layout is wired to reload, which refetches the pre-test
        // data.
        view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout' and method 'reload'");
        target.errorLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reload();
            }
        });
        view = finder.findRequiredView(source, R.id.skip_layout, "field 'skipLayout'");
        target.skipLayout = view;
        view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
        view = finder.findRequiredView(source, R.id.teacher_avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.teacher_avatar, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.teacher_name, "field 'name'");
        target.name = finder.castView(view, R.id.teacher_name, "field 'name'");
        ((View) finder.findRequiredView(source, R.id.back_btn, "method 'back'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        ((View) finder.findRequiredView(source, R.id.skip_content, "method 'skipToClass'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.skipToClass();
            }
        });
    }

    /**
     * Only the eight bound fields are set to null; listeners already attached stay on their views.
     */
    @Override public void unbind(T target) {
        target.preTestView = null;
        target.gotoClassBtn = null;
        target.tipLayout = null;
        target.errorLayout = null;
        target.skipLayout = null;
        target.bottomBar = null;
        target.avatar = null;
        target.name = null;
    }
}
