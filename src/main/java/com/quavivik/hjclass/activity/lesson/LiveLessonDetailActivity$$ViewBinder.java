/*
 * Binds LiveLessonDetailActivity's thirteen view fields to views in its layout and wires the back
 * button, then clears those fields on unbind. ButterKnife calls bind with a finder and a source to
 * search. bindViews resolves each id through findRequiredView, which throws an error naming the
 * field if the id is absent, and through castView, which checks the declared type. unbindViews
 * nulls the same fields so the activity no longer holds views after unbinding. Each field must
 * stay visible to this class within the package, so making one private stops this code from
 * compiling.
 */
package com.quavivik.hjclass.activity.lesson;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.widget.CommonLoadingWidget;


/**
 * Generic over the activity type, so a subclass of LiveLessonDetailActivity can reuse these
 * bindings. The Object arguments from ButterKnife are cast to T.
 */
public class LiveLessonDetailActivity$$ViewBinder<T extends LiveLessonDetailActivity> implements ButterKnife.ViewBinder {

    @Override
    public void unbind(Object target) {
        unbindViews((T) target);
    }

    /**
     * T erases to LiveLessonDetailActivity, so a target of any other type fails here with a
     * ClassCastException.
     */
    @Override
    public void bind(ButterKnife.Finder finder, Object target, Object source) {
        bindViews(finder, (T) target, source);
    }

    /**
     * Each description string such as "field 'mRv'" is used only in the error message when a
     * lookup or cast fails. It has no effect on the binding itself.
     */
    public void bindViews(ButterKnife.Finder finder, final T target, Object source) {
        target.mRv = ((RecyclerView) (finder.castView((View) finder.findRequiredView(source, R.id
                        .rv_live_lesson_detail,
                "field 'mRv'"), R.id.rv_live_lesson_detail, "field 'mRv'")));
        target.mLLConsolidateNoneContainer = ((LinearLayout) (finder.castView((View) finder.findRequiredView(source,
                R.id
                        .ll_consolidate_none_container_live_lesson_detail, "field 'mLLConsolidateNoneContainer'"), R.id
                .ll_consolidate_none_container_live_lesson_detail, "field 'mLLConsolidateNoneContainer'")));
        target.loadingViewForGetPaperUrl = ((CommonLoadingWidget) (finder.castView((View) finder.findRequiredView
                (source,
                        R.id.loading_live_lesson_detail, "field 'loadingViewForGetPaperUrl'"), R.id
                .loading_live_lesson_detail,
                "field 'loadingViewForGetPaperUrl'")));
        // These three fields are declared as plain View, so the castView step is skipped and only
        // the view's presence is checked.
        target.llContainerStatusNoOrWaitToReserveLiveInfo = (View) finder.findRequiredView(source,
                R.id
                        .ll_container_status_no_or_wait_to_reserve_live_info,
                "field 'llContainerStatusNoOrWaitToReserveLiveInfo'");
        target.llContainerStatusNormalLiveInfo = (View) finder.findRequiredView(source, R.id
                        .ll_container_status_normal_live_info,
                "field 'llContainerStatusNormalLiveInfo'");
        target.llBtnReserveLiveInfo = (View) finder.findRequiredView(source, R.id.ll_btn_reserve_live_info,
                "field 'llBtnReserveLiveInfo'");
        target.ivBlankLiveInfo = ((ImageView) (finder.castView((View) finder.findRequiredView(source,
                R.id
                        .iv_blank_live_info, "field 'ivBlankLiveInfo'"), R.id
                .iv_blank_live_info, "field 'ivBlankLiveInfo'")));
        target.tvBlankLiveInfo = ((TextView) (finder.castView((View) finder.findRequiredView(source,
                R.id
                        .tv_blank_live_info, "field 'tvBlankLiveInfo'"), R.id.tv_blank_live_info,
                "field 'tvBlankLiveInfo'")));
        target.tvLessonNameLiveInfo = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id
                        .tv_lesson_name_live_info,
                "field 'tvLessonNameLiveInfo'"), R.id.tv_lesson_name_live_info, "field 'tvLessonNameLiveInfo'")));
        target.tvLessonStartTimeLiveInfo = ((TextView) (finder.
                castView((View) finder.findRequiredView(source,
                R
                        .id.tv_lesson_start_time_live_info, "field 'tvLessonStartTimeLiveInfo'"), R.id
                .tv_lesson_start_time_live_info,
                "field 'tvLessonStartTimeLiveInfo'")));
        target.tvGroupNumberLiveInfo = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id
                        .tv_group_number_live_info,
                "field 'tvGroupNumberLiveInfo'"), R.id.tv_group_number_live_info, "field 'tvGroupNumberLiveInfo'")));
        target.tvLiveStatusLiveInfo = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id
                        .tv_live_status_live_info,
                "field 'tvLiveStatusLiveInfo'"), R.id.tv_live_status_live_info, "field 'tvLiveStatusLiveInfo'")));
        target.tvBtnLessonStatusLiveInfo = ((TextView) (finder.castView((View) finder.findRequiredView
                        (source, R.id.tv_btn_lesson_status_live_info, "field 'tvBtnLessonStatusLiveInfo'"), R.id
                .tv_btn_lesson_status_live_info,
                "field 'tvBtnLessonStatusLiveInfo'")));
        ((View) finder.findRequiredView(source, R.id.ib_back_live_lesson_detail,
                "method 'onBackButtonClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    // The back button has no field, only this listener. DebouncingOnClickListener
                    // ignores further clicks until it re-enables itself on the main thread, so a
                    // fast double tap calls onBackButtonClick once.
                    @Override
                    public void doClick(View view) {
                        target.onBackButtonClick();
                    }
                });
    }

    /**
     * Nulls exactly the fields that bindViews assigns. A field added to bindViews needs a matching
     * line here, or the activity keeps its view after unbinding.
     */
    public void unbindViews(T target) {
        target.mRv = null;
        target.mLLConsolidateNoneContainer = null;
        target.loadingViewForGetPaperUrl = null;
        target.llContainerStatusNoOrWaitToReserveLiveInfo = null;
        target.llContainerStatusNormalLiveInfo = null;
        target.llBtnReserveLiveInfo = null;
        target.ivBlankLiveInfo = null;
        target.tvBlankLiveInfo = null;
        target.tvLessonNameLiveInfo = null;
        target.tvLessonStartTimeLiveInfo = null;
        target.tvGroupNumberLiveInfo = null;
        target.tvLiveStatusLiveInfo = null;
        target.tvBtnLessonStatusLiveInfo = null;
    }
}
