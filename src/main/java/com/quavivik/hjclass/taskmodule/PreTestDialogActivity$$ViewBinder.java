/*
 * Wires the views of a PreTestDialogActivity layout into the activity's fields and connects three
 * clicks to its methods. bind looks each view up by id, casts the typed ones and attaches
 * listeners, and unbind clears the fields again.
 */
package com.quavivik.hjclass.taskmodule;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.taskmodule.widget.PreTestBottomBar;
import com.quavivik.hjclass.taskmodule.widget.PreTestView;

import de.hdodenhof.circleimageview.CircleImageView;


/**
 * bind must run after the activity's content view is set, because every lookup here is by id in
 * that view hierarchy.
 */
public class PreTestDialogActivity$$ViewBinder<T extends PreTestDialogActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails on a missing id instead of returning null, and the quoted text
        // names the field or method in that failure message.
        view = finder.findRequiredView(source, R.id.pre_test_view, "field 'preTestView'");
        target.preTestView = finder.castView(view, R.id.pre_test_view, "field 'preTestView'");
        view = finder.findRequiredView(source, R.id.goto_class_btn, "field 'gotoClassBtn' and method 'gotoClass'");
        target.gotoClassBtn = view;
        // The debounced listener forwards a tap to gotoClass, and the same pattern serves the
        // error layout and the back button below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoClass();
            }
        });
        target.tipLayout = finder.findRequiredView(source, R.id.tip_layout, "field 'tipLayout'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout' and method 'reload'");
        target.errorLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reload();
            }
        });
        view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
        view = finder.findRequiredView(source, R.id.teacher_avatar, "field 'teacherAvatar'");
        target.teacherAvatar = finder.castView(view, R.id.teacher_avatar, "field 'teacherAvatar'");
        view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
        target.teacherName = finder.castView(view, R.id.teacher_name, "field 'teacherName'");
        // The back button has no field, so it gets only a listener and leaves nothing for unbind
        // to clear.
        view = finder.findRequiredView(source, R.id.back_btn, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the listeners set in bind stay attached to their views.
        target.preTestView = null;
        target.gotoClassBtn = null;
        target.tipLayout = null;
        target.errorLayout = null;
        target.bottomBar = null;
        target.teacherAvatar = null;
        target.teacherName = null;
    }
}
