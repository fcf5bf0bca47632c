/*
 * Connects KidsProfileActivity's layout to its fields and click handlers. bind looks up each view
 * by id in the source and casts it into the matching target field. It also attaches debounced
 * listeners that forward clicks to the activity's chooseAvatar, save, chooseMale, chooseFemale and
 * back methods. unbind later clears the five view fields. Every lookup is required, so bind needs
 * the layout to be set first.
 */
package com.quavivik.hjclass.kids.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;

import de.hdodenhof.circleimageview.CircleImageView;


public class KidsProfileActivity$$ViewBinder<T extends KidsProfileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every view that also gets a click listener, so each listener is
        // attached before the variable is reassigned.
        View view;
        // The description names both the field and the method, so a missing view reports every
        // binding that depended on it.
        view = (View) finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView' and method 'chooseAvatar'");
        target.avatarView = (CircleImageView) finder.castView(view, R.id.avatar_view, "field 'avatarView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseAvatar(p0);
            }
        });
        // Views bound only to a field need no listener, so the lookup and the cast are done
        // inline.
        target.nameView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.name_view, "field 'nameView'"), R.id.name_view, "field 'nameView'");
        target.maleView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.male_view, "field 'maleView'"), R.id.male_view, "field 'maleView'");
        target.femaleView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.female_view, "field 'femaleView'"), R.id.female_view, "field 'femaleView'");
        view = (View) finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'save'");
        // saveBtn is declared as a plain View, so no cast is needed.
        target.saveBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save(p0);
            }
        });
        // These three layouts get click handlers only and are kept in no field, so unbind has
        // nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.male_layout, "method 'chooseMale'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseMale(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.female_layout, "method 'chooseFemale'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseFemale(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.header_left_back_ib, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the listeners set in bind stay on the views.
        target.avatarView = null;
        target.nameView = null;
        target.maleView = null;
        target.femaleView = null;
        target.saveBtn = null;
    }
}
