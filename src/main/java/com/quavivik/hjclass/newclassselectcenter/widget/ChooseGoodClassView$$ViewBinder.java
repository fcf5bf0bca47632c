/*
 * Connects ChooseGoodClassView's annotated fields to the views in its inflated layout, and clears
 * them again. bind and unbind cast the untyped target and hand it to bindViews and releaseViews.
 * bindViews looks up each required view by id and casts it to the field's type. For the three
 * clickable text views it also installs a listener that forwards to the target's onClick.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class ChooseGoodClassView$$ViewBinder<T extends ChooseGoodClassView> implements ButterKnife.ViewBinder
{

    @Override
    public void unbind(Object target)
    {
        // Unchecked cast, so the caller must pass an instance of T.
        releaseViews((T)target);
    }

    @Override
    public void bind(ButterKnife.Finder finder, Object target, Object source)
    {
        // source is the object the views are searched in; ChooseGoodClassView passes itself as
        // both target and source.
        bindViews(finder, (T)target, source);
    }

    /**
     * Each description string goes into the failure message when a view is missing or has the
     * wrong type, which is why every one names the field it was meant for.
     */
    public void bindViews(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.rl_choose_good_class_content = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_choose_good_class_content, "field 'rl_choose_good_class_content'"), R.id.rl_choose_good_class_content, "field 'rl_choose_good_class_content'");
        target.v_blank = (View)finder.findRequiredView(source, R.id.v_blank, "field 'v_blank'");
        target.tv_title = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        // Kept in a local because the same view both fills the field and receives the click
        // listener.
        View view = (View)finder.findRequiredView(source, R.id.tv_choose_tips, "field 'tv_choose_tips' and method 'onClick'");
        target.tv_choose_tips = (TextView)finder.castView(view, R.id.tv_choose_tips, "field 'tv_choose_tips'");
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so onClick does not run twice for a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_learning_count, "field 'tv_learning_count' and method 'onClick'");
        target.tv_learning_count = (TextView)finder.castView(view, R.id.tv_learning_count, "field 'tv_learning_count'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        target.vp_content = (ViewPager)finder.castView((View)finder.findRequiredView(source, R.id.vp_content, "field 'vp_content'"), R.id.vp_content, "field 'vp_content'");
        target.rg_classindex = (RadioGroup)finder.castView((View)finder.findRequiredView(source, R.id.rg_classindex, "field 'rg_classindex'"), R.id.rg_classindex, "field 'rg_classindex'");
        // The view with id tv_people_count fills the field inv_people_count, matching the @Bind
        // annotation in the view class.
        view = (View)finder.findRequiredView(source, R.id.tv_people_count, "field 'inv_people_count' and method 'onClick'");
        target.inv_people_count = (TextView)finder.castView(view, R.id.tv_people_count, "field 'inv_people_count'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls every field bound above, so the target no longer holds the views after unbinding.
     */
    public void releaseViews(T target)
    {
        target.rl_choose_good_class_content = null;
        target.v_blank = null;
        target.tv_title = null;
        target.tv_choose_tips = null;
        target.tv_learning_count = null;
        target.vp_content = null;
        target.rg_classindex = null;
        target.inv_people_count = null;
    }
}
