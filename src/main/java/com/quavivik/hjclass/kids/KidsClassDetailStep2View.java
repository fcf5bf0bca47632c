/*
 * A compound LinearLayout that shows the live-lesson step of a kids class detail: the lesson
 * state, a right-hand status or review link, the teacher's avatar and name, teacher feedback and
 * an optional evaluation entry. Construction inflates the layout into this view and binds the
 * child views. setData then stores the model and sets up the views from model.getLiveLearning();
 * updateFeedback runs only for status 5. onClick reads the stored detailModel to decide where a
 * tap leads, so setData must first have been called with a usable model. Showing the teacher
 * dialog casts the context to FragmentActivity.
 */
package com.quavivik.hjclass.kids;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.calendar.OcsReviewLessonDownloadActivity;
import com.quavivik.hjclass.model.KidsClassDetailModel;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import o.FreeClassLauncher;
import o.LiveRoomNavigator;
import butterknife.OnClick;

public class KidsClassDetailStep2View extends LinearLayout
{
    @Bind(R.id.tv_steps_name)
    TextView tv_steps_name;
    @Bind(R.id.btn_goto_recommend)
    LinearLayout btn_goto_recommend;
    @Bind(R.id.tv_live_class_state)
    TextView tv_live_class_state;
    @Bind(R.id.btn_goto_live_class)
    LinearLayout btn_goto_live_class;
    @Bind(R.id.tv_live_class_right_states)
    TextView tv_live_class_right_states;
    @Bind(R.id.riv_teacher_icon_kids_reserve_detail)
    RoundImageView riv_teacher_icon_kids_reserve_detail;
    @Bind(R.id.tv_teacher_name_kids_reserve_detail)
    TextView tv_teacher_name_kids_reserve_detail;
    @Bind(R.id.rl_teacher_feedback)
    RelativeLayout rl_teacher_feedback;
    @Bind(R.id.tv_teacher_name_kids_teacher_feedback)
    TextView tv_teacher_name_kids_teacher_feedback;
    @Bind(R.id.btn_live_class_order)
    TextView btn_live_class_order;
    @Bind(R.id.rl_whole_liveclass)
    RelativeLayout rl_whole_liveclass;

    private LayoutInflater layoutInflater;

    /**
     * The context is used for resources, image labels and navigation; showTeacherDialog casts it
     * to FragmentActivity, so that path needs an activity context.
     */
    private Context context;

    /**
     * Set only by setData after its null checks. It stays null until then, and onClick and
     * updateFeedback read it.
     */
    private KidsClassDetailModel detailModel;

    /**
     * Both constructors share init, so a view created in code and one inflated from XML end up
     * with the same children and bindings.
     */
    public KidsClassDetailStep2View(Context context)
    {
        super(context);
        init(context);
    }

    public KidsClassDetailStep2View(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        // Passing this as the root adds the layout's children under this LinearLayout; the ids
        // only exist after this call, so bind must follow it.
        layoutInflater.inflate(R.layout.view_kids_detail_class_step2, this);
        ButterKnife.bind(this, this);
    }

    public void setData(KidsClassDetailModel model)
    {
        // A null model or a missing live-learning part leaves every view and any earlier
        // detailModel unchanged.
        if (null == model || null == model.getLiveLearning())
        {
            return;
        }

        // Stored before the switch because updateFeedback reads detailModel rather than the
        // parameter.
        detailModel = model;

        // A status other than 2 to 5 matches no case, so the state views keep their previous
        // content, while the teacher and star sections below still run.
        switch (model.getLiveLearning().getStatus())
        {
            //未开课
            case 2:
                tv_live_class_state.setText(R.string.live_is_not_start);
                tv_live_class_state.setTextColor(getResources().getColor(R.color.discount_font_black));
                btn_goto_live_class.setVisibility(GONE);
                tv_live_class_right_states.setVisibility(VISIBLE);
                // Disabled here; onClick would ignore a tap anyway, because it acts on this view
                // only when the status is 5.
                tv_live_class_right_states.setEnabled(false);
                tv_live_class_right_states.setText(R.string.calendar_stauts_not_start);
                break;
            //即将开始
            case 3:
                tv_live_class_state.setText(R.string.live_will_start_right_now);
                tv_live_class_state.setTextColor(getResources().getColor(R.color.color_FF9900));
                // Statuses 3 and 4 show the enter-class container and differ only in the label
                // they put on btn_live_class_order.
                btn_goto_live_class.setVisibility(VISIBLE);
                tv_live_class_right_states.setVisibility(GONE);
                btn_live_class_order.setText(R.string.spoken_liveclassdetail_class_attend);
                break;
            //正在上课
            case 4:
                tv_live_class_state.setText(R.string.live_is_starting);
                tv_live_class_state.setTextColor(getResources().getColor(R.color.color_FF9900));
                btn_goto_live_class.setVisibility(VISIBLE);
                tv_live_class_right_states.setVisibility(GONE);
                btn_live_class_order.setText(R.string.goto_class_rightnow);
                break;
            //下课了
            case 5:
                tv_live_class_state.setText(R.string.class_end);
                tv_live_class_state.setTextColor(getResources().getColor(R.color.discount_font_black));
                btn_goto_live_class.setVisibility(GONE);
                tv_live_class_right_states.setVisibility(VISIBLE);
                // The review link appears only for a list with at least one entry; a null or empty
                // list shows the disabled not-updated text instead.
                if (null != model.getLiveLearning().getLiveReviewList() && model.getLiveLearning().getLiveReviewList().size() > 0)
                {
                    tv_live_class_right_states.setEnabled(true);
                    setLinkText(getResources().getString(R.string.calendar_lesson_list_see_review), tv_live_class_right_states);
                }
                else
                {
                    tv_live_class_right_states.setEnabled(false);
                    tv_live_class_right_states.setText(R.string.ocs_review_classes_not_update);
                }
                // The evaluation entry and the feedback row are only set up for ended lessons;
                // other statuses leave them as the layout declares them.
                updateFeedback();
                break;
        }

        if (null != model.getLiveLearning().getTeacherInfo())
        {
            // ImageLoader loads the avatar URL into the round image view asynchronously; the name
            // is set immediately.
            ImageLoader.getInstance().displayImage(model.getLiveLearning().getTeacherInfo().getAvatarUrl(), riv_teacher_icon_kids_reserve_detail);
            tv_teacher_name_kids_reserve_detail.setText(model.getLiveLearning().getTeacherInfo().getTeacherName());

            int drawable_id;

            // The teacher label drawable goes at the end of the name: a foreign-teacher label or a
            // Chinese-teacher label.
            if (model.getLiveLearning().getTeacherInfo().isForeignTeacher())
            {
                drawable_id = R.drawable.spoken_kids_foreign_teacher_label;
            }
            else
            {
                drawable_id = R.drawable.spoken_kids_chinese_teacher_label;
            }

            Drawable drawable = context.getResources().getDrawable(drawable_id);
            // setCompoundDrawables uses the drawable's own bounds, so they are first set to its
            // minimum size; with empty bounds it would draw at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_teacher_name_kids_reserve_detail.setCompoundDrawables(null, null, drawable, null);
        }

        // The full-star icon is added to the step title only when finishStatus is true.
        if (model.getLiveLearning().finishStatus) {
            showStarIcon();
        }
    }

    private void updateFeedback()
    {
        // The evaluation entry is visible only for a non-empty evaluation URL, which is the URL
        // onClick later opens.
        if (!TextUtils.isEmpty(detailModel.getLiveLearning().getEvaluationUrl()))
        {
            btn_goto_recommend.setVisibility(VISIBLE);
        }
        else
        {
            btn_goto_recommend.setVisibility(GONE);
        }

        // The feedback row is made visible even when getFeedBack() is null; in that case its text
        // is left as it was.
        rl_teacher_feedback.setVisibility(VISIBLE);
        if (null != detailModel && null != detailModel.getLiveLearning().getFeedBack())
        {
            // Of the three feedback statuses, only 2 enables the text and shows it as a link, and
            // it is also the only status onClick acts on.
            switch (detailModel.getLiveLearning().getFeedBack().getStatus())
            {
                //待反馈
                case 0:
                    tv_teacher_name_kids_teacher_feedback.setText(R.string.wait_teacher_feedback);
                    tv_teacher_name_kids_teacher_feedback.setEnabled(false);
                    break;
                //无反馈
                case 1:
                    tv_teacher_name_kids_teacher_feedback.setText("");
                    tv_teacher_name_kids_teacher_feedback.setEnabled(false);
                    break;
                //已反馈
                case 2:
                    // The score is followed by 分, so a score of 4 becomes the text "4分", styled by
                    // setLinkText.
                    setLinkText(detailModel.getLiveLearning().getFeedBack().getScore() + "分", tv_teacher_name_kids_teacher_feedback);
                    tv_teacher_name_kids_teacher_feedback.setEnabled(true);
                    break;
            }
        }
    }

    private void showTeacherDialog()
    {
        // With no teacher info there is nothing to show, which matches setData leaving the avatar
        // and name unset in that case.
        if (detailModel.getLiveLearning().getTeacherInfo() == null)
        {
            return;
        }

        // Copies avatar, id, name and nationality into the reservation teacher model the dialog
        // accepts; the teacher id is turned into a string.
        SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher teacher = new SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher();
        teacher.teacherAvatar = detailModel.getLiveLearning().getTeacherInfo().getAvatarUrl();
        teacher.teacherId = String.valueOf(detailModel.getLiveLearning().getTeacherInfo().getTeacherId());
        teacher.teacherName = detailModel.getLiveLearning().getTeacherInfo().getTeacherName();
        teacher.nationality = detailModel.getLiveLearning().getTeacherInfo().getNationality();
        // The class id goes to the dialog as a string; the FragmentActivity cast throws
        // ClassCastException for any other kind of context.
        SpokenTeacherDetailDialog.newInstance(teacher, String.valueOf(detailModel.getClassId()))
                .showDialog(((FragmentActivity) context).getSupportFragmentManager(), SpokenTeacherDetailDialog.TAG);
    }

    /**
     * One handler serves all eight clickable ids wired by the ViewBinder; each case checks the
     * model again rather than the views' enabled state.
     */
    @OnClick({R.id.btn_goto_recommend, R.id.tv_live_class_right_states, R.id.riv_teacher_icon_kids_reserve_detail, R.id.tv_teacher_name_kids_reserve_detail, R.id.rl_teacher_feedback, R.id.tv_teacher_name_kids_teacher_feedback, R.id.btn_live_class_order, R.id.rl_whole_liveclass})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            //开始推荐
            case R.id.btn_goto_recommend:
                FreeClassLauncher.openUrl(context, detailModel.getLiveLearning().getEvaluationUrl());
                break;
            //进入教室
            case R.id.btn_live_class_order:
                // Logs a BI event before entering; for example, class id 123 is sent as ClassID
                // "123", and the location id becomes a string through concatenation with "".
                BIUtils.onEvent(context, "kids_class_Enter_app", new String[] {"ClassID"}, new String[] {String.valueOf(detailModel.getClassId())});
                LiveRoomNavigator.enterRoom(context, "" + detailModel.getLiveLearning().getLocationId());
                break;
            //查看老师信息
            case R.id.riv_teacher_icon_kids_reserve_detail:
            case R.id.tv_teacher_name_kids_reserve_detail:
                showTeacherDialog();
                break;
            //老师反馈
            case R.id.rl_teacher_feedback:
            case R.id.tv_teacher_name_kids_teacher_feedback:
                // Opens the feedback link only for feedback status 2, the same status for which
                // updateFeedback shows the score as a link.
                if (null != detailModel && null != detailModel.getLiveLearning().getFeedBack() && detailModel.getLiveLearning().getFeedBack().getStatus() == 2)
                {
                    FreeClassLauncher.openUrl(context, detailModel.getLiveLearning().getFeedBack().getLink());
                }
                break;
            //查看直播回顾
            case R.id.rl_whole_liveclass:
            case R.id.tv_live_class_right_states:
                // Requires status 5 and a non-empty review list, the same condition under which
                // setData enables the review link.
                if (detailModel.getLiveLearning().getStatus() == 5 && null != detailModel.getLiveLearning().getLiveReviewList() && detailModel.getLiveLearning().getLiveReviewList().size() > 0)
                {
                    OcsReviewLessonDownloadActivity.start(context, String.valueOf(detailModel.getClassId()), detailModel.getLiveLearning().getLiveReviewList(), "Hitalk kids_课程回顾");
                }
                break;
        }
    }

    /**
     * Styles a TextView as a link: green text with a grey arrow at the end, padded by
     * padding_5_normal. The arrow is loaded from MainApplication's context, and the colour and
     * padding from this view's resources.
     */
    private void setLinkText(String text, TextView view)
    {
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.hj_green));
        Drawable drawable = MainApplication.getContext().getResources().getDrawable(R.drawable.home_arrow_grey);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.padding_5_normal));
    }

    /**
     * Puts the full-star drawable at the start of the step title and sets the other three compound
     * drawables to null.
     */
    private void showStarIcon()
    {
        Drawable drawable = MainApplication.getContext().getResources().getDrawable(R.drawable.kid_full_star);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_steps_name.setCompoundDrawables(drawable, null, null, null);
    }
}
