/*
 * Connects the lesson detail screen's layout views to the activity's fields and sends taps on six
 * of them to the activity's handler methods, while unbind clears the same fields. For each field,
 * bind asks the Finder for a required view by resource id, which throws when the layout lacks it.
 * It then casts the view to the field's declared type, and the quoted description names the field
 * and any handler in the error text. The teacher icon and teacher name share onTeacherViewClick,
 * and every listener is a DebouncingOnClickListener. bind has to run before the activity reads any
 * of these fields, and after unbind they are all null again.
 */
package com.quavivik.hjclass.kids.reserve;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.LessonListActionWidght;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.widget.CommonLoadingWidget;


/**
 * T is bounded by the activity, so the same binder also serves any subclass of it. The fields and
 * handlers it touches need only package access because the binder sits in the activity's package.
 */
public class KidsReserveDetailActivity$$ViewBinder<T extends KidsReserveDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the Finder searches; the activity calls ButterKnife.bind(this), so here
     * it is the activity itself. Each assignment stands alone, so a failed lookup stops binding
     * part way with the earlier fields already set.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Both calls receive the same id and description. findRequiredView uses them when the view
        // is missing and castView when the view has a different class, so either mismatch fails at
        // bind time rather than on first use.
        target.mTopBar = (TopBarWidget) finder.castView((View) finder.findRequiredView(source, R.id.tb_kids_reserve_detail, "field 'mTopBar'"), R.id.tb_kids_reserve_detail, "field 'mTopBar'");
        target.mIvLessonProjectLabel = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_lesson_project_label_kids_reserve_detail, "field 'mIvLessonProjectLabel'"), R.id.iv_lesson_project_label_kids_reserve_detail, "field 'mIvLessonProjectLabel'");
        target.mTvLessonStartTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_start_time_kids_reserve_detail, "field 'mTvLessonStartTime'"), R.id.tv_lesson_start_time_kids_reserve_detail, "field 'mTvLessonStartTime'");
        target.mTvLessonName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_name_kids_reserve_detail, "field 'mTvLessonName'"), R.id.tv_lesson_name_kids_reserve_detail, "field 'mTvLessonName'");
        target.mTvLessonHandout = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_handout_kids_reserve_detail, "field 'mTvLessonHandout'"), R.id.tv_lesson_handout_kids_reserve_detail, "field 'mTvLessonHandout'");
        target.mTvLessonLive = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_live_kids_reserve_detail, "field 'mTvLessonLive'"), R.id.tv_lesson_live_kids_reserve_detail, "field 'mTvLessonLive'");
        target.mTvLessonHomework = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lesson_homework_kids_reserve_detail, "field 'mTvLessonHomework'"), R.id.tv_lesson_homework_kids_reserve_detail, "field 'mTvLessonHomework'");
        target.mEvaluateContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_evaluate_container_kids_reserve_detail, "field 'mEvaluateContainer'"), R.id.ll_evaluate_container_kids_reserve_detail, "field 'mEvaluateContainer'");
        // Views that also get a click handler are kept in the local view so the listener can be
        // set on the same instance after the cast; the description then mentions the handler too.
        View view = (View) finder.findRequiredView(source, R.id.riv_teacher_icon_kids_reserve_detail, "field 'mRivTeacherIcon' and method 'onTeacherViewClick'");
        target.mRivTeacherIcon = (RoundImageView) finder.castView(view, R.id.riv_teacher_icon_kids_reserve_detail, "field 'mRivTeacherIcon'");
        // DebouncingOnClickListener drops further clicks until the current one has been posted
        // back to the main thread, so a rapid double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is captured from the final parameter, and the tapped View v is not passed
                // on, so the handler cannot tell the icon from the name.
                target.onTeacherViewClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_teacher_name_kids_reserve_detail, "field 'mTvTeacherName' and method 'onTeacherViewClick'");
        target.mTvTeacherName = (TextView) finder.castView(view, R.id.tv_teacher_name_kids_reserve_detail, "field 'mTvTeacherName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTeacherViewClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_evaluate_kids_reserve_detail, "field 'mBtnEvaluate' and method 'onBtnEvaluateClick'");
        target.mBtnEvaluate = (TextView) finder.castView(view, R.id.btn_evaluate_kids_reserve_detail, "field 'mBtnEvaluate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnEvaluateClick();
            }
        });
        target.mIvTeacherTag = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_teacher_tag_kids_reserve_detail, "field 'mIvTeacherTag'"), R.id.iv_teacher_tag_kids_reserve_detail, "field 'mIvTeacherTag'");
        target.mFeedBackContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_feedback_container_kids_reserve_detail, "field 'mFeedBackContainer'"), R.id.ll_feedback_container_kids_reserve_detail, "field 'mFeedBackContainer'");
        target.mTvFeedBackScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_feedback_score_kids_reserve_detail, "field 'mTvFeedBackScore'"), R.id.tv_feedback_score_kids_reserve_detail, "field 'mTvFeedBackScore'");
        target.mTvFeedBackTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tip_feedback_kids_reserve_detail, "field 'mTvFeedBackTip'"), R.id.tv_tip_feedback_kids_reserve_detail, "field 'mTvFeedBackTip'");
        target.mReviewContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_review_container_kids_reserve_detail, "field 'mReviewContainer'"), R.id.ll_review_container_kids_reserve_detail, "field 'mReviewContainer'");
        // The tap target for reserving or cancelling is this container. The TextView bound as
        // mBtnReserve below only carries the label and gets no listener of its own.
        view = (View) finder.findRequiredView(source, R.id.rl_btn_reserve_reserve_detail, "field 'mBtnReserveContainer' and method 'onBtnReserveClick'");
        target.mBtnReserveContainer = (RelativeLayout) finder.castView(view, R.id.rl_btn_reserve_reserve_detail, "field 'mBtnReserveContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnReserveClick();
            }
        });
        target.mBtnReserve = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_btn_reserve_reserve_detail, "field 'mBtnReserve'"), R.id.tv_btn_reserve_reserve_detail, "field 'mBtnReserve'");
        target.mLessonStatusContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_lesson_status_container_kids_reserve_detail, "field 'mLessonStatusContainer'"), R.id.rl_lesson_status_container_kids_reserve_detail, "field 'mLessonStatusContainer'");
        target.mLoadingView = (CommonLoadingWidget) finder.castView((View) finder.findRequiredView(source, R.id.loadingView_kids_reserve_detail, "field 'mLoadingView'"), R.id.loadingView_kids_reserve_detail, "field 'mLoadingView'");
        view = (View) finder.findRequiredView(source, R.id.btn_view_feedback_reserve_detail, "field 'mBtnFeedback' and method 'onBtnViewFeedbackClick'");
        target.mBtnFeedback = (TextView) finder.castView(view, R.id.btn_view_feedback_reserve_detail, "field 'mBtnFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnViewFeedbackClick();
            }
        });
        // The listener goes on the whole LessonListActionWidght, so any tap on that widget starts
        // onOCSDownloadBtnClick.
        view = (View) finder.findRequiredView(source, R.id.ocs_reserve_class_detail, "field 'mLessonListActionWidght' and method 'onOCSDownloadBtnClick'");
        target.mLessonListActionWidght = (LessonListActionWidght) finder.castView(view, R.id.ocs_reserve_class_detail, "field 'mLessonListActionWidght'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOCSDownloadBtnClick();
            }
        });
        // These two fields keep their snake_case names and are bound exactly like the others.
        target.iv_guide_arrow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_guide_arrow, "field 'iv_guide_arrow'"), R.id.iv_guide_arrow, "field 'iv_guide_arrow'");
        target.ll_tip_project_need_preview = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_tip_project_need_preview, "field 'll_tip_project_need_preview'"), R.id.ll_tip_project_need_preview, "field 'll_tip_project_need_preview'");
    }

    /**
     * Sets back to null every field that bind assigned, so the activity stops referencing the
     * views. The click listeners stay on the views; they are not detached here.
     */
    @Override
    public void unbind(T target) {
        target.mTopBar = null;
        target.mIvLessonProjectLabel = null;
        target.mTvLessonStartTime = null;
        target.mTvLessonName = null;
        target.mTvLessonHandout = null;
        target.mTvLessonLive = null;
        target.mTvLessonHomework = null;
        target.mEvaluateContainer = null;
        target.mRivTeacherIcon = null;
        target.mTvTeacherName = null;
        target.mBtnEvaluate = null;
        target.mIvTeacherTag = null;
        target.mFeedBackContainer = null;
        target.mTvFeedBackScore = null;
        target.mTvFeedBackTip = null;
        target.mReviewContainer = null;
        target.mBtnReserveContainer = null;
        target.mBtnReserve = null;
        target.mLessonStatusContainer = null;
        target.mLoadingView = null;
        target.mBtnFeedback = null;
        target.mLessonListActionWidght = null;
        target.iv_guide_arrow = null;
        target.ll_tip_project_need_preview = null;
    }
}
