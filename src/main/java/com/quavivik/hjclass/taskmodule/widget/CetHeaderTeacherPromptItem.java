/*
 * Renders one schedule card at the top of the class page from a ScheduleCardBean. setData picks
 * the buttons, the prompt text, the teacher display and a one-time analytics event by cardType,
 * and onClick later reports taps to the ItemClickListener. The stored bean and the action button's
 * String tag are shared state: setData writes both, and onClick reads the tag to choose a listener
 * method, passing the bean or its guideUrl. Taps are routed only after setOnItemClickListener gets
 * a non-null listener.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import o.CalendarController;
import o.ColorUtils;
import common.ItemClickListener;
import o.TextSpanUtils;

/**
 * Description : 班级首页 Header卡片
 */
public class CetHeaderTeacherPromptItem extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ClassIndexLessonSection";
    /**
     * Last bean passed to setData, null included; onClick passes it to the make-up callback and
     * reads its guideUrl for the reserve callback.
     */
    private TaskModuleClassTaskModel.ScheduleCardBean scheduleCard;
    private ItemClickListener itemClickListener;
    private int displayLimit = 5;
    private LinearLayout container;
    private RoundImageView teacherAvatar;
    private TextView teacherNameView;
    private TextView promptView;
    private TextView hintView;
    private TextView subtitleView;
    private Button actionButton;
    private View closeButton;
    /**
     * Set true at the end of every setData call with a non-null bean, whatever its cardType, so
     * show events go out only for the first such bean. For example, a first bean of type 6, which
     * sends no event, followed by a type 3 bean sends nothing at all.
     */
    private boolean statShown = false;

    public CetHeaderTeacherPromptItem(Context context) {
        super(context);
        initViews(context);
    }

    public CetHeaderTeacherPromptItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // view.findViewById searches this view's own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_header_teacher_prompt, this);
        teacherAvatar = (RoundImageView) view.findViewById(R.id.riv_header_teacher_card);
        teacherNameView = (TextView) view.findViewById(R.id.tv_teacher_name_header_teacher_card);
        promptView = (TextView) view.findViewById(R.id.tv_prompt_header_teacher_card);
        actionButton = (Button) view.findViewById(R.id.btn_bottom_header_teacher_prompt);
        closeButton = view.findViewById(R.id.btn_close_header_teacher_prompt);
    }


    /**
     * Close and action clicks are registered only when a non-null listener is passed; a null one
     * unregisters them.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        if (itemClickListener != null) {
            closeButton.setOnClickListener(this);
            actionButton.setOnClickListener(this);
        } else {
            closeButton.setOnClickListener(null);
            actionButton.setOnClickListener(null);
        }
    }

    /**
     * A null bean is stored but otherwise ignored: views, the button tag and statShown keep their
     * previous state.
     */
    public void setData(TaskModuleClassTaskModel.ScheduleCardBean bean) {
        this.scheduleCard = bean;
        if (bean == null) {
            return;
        }

        // Types 0, 3, 4 and 5 show plain text with only the close button. Types 1 and 2 add a
        // colored prompt and an action button. Type 6 shows the assistant with an action button
        // and no close button. Any other type changes no view but still sets statShown.
        switch (bean.cardType) {
            case 3:
                actionButton.setVisibility(GONE);
                closeButton.setVisibility(VISIBLE);
                showPlainContent(bean);
                loadTeacher(bean);
                if (!statShown) {
                    BIUtils.onEvent(getContext(), "class_teststagecard_show", new String[] {"classId" },
                            new String[] {CalendarController.getInstance().classId });
                }
                break;
            case 4:
                actionButton.setVisibility(GONE);
                closeButton.setVisibility(VISIBLE);
                showPlainContent(bean);
                loadTeacher(bean);
                if (!statShown) {
                    BIUtils.onEvent(getContext(), "class_finishteststagecard_show", new String[] {"classId" },
                            new String[] {CalendarController.getInstance().classId });
                }
                break;
            case 5:
                actionButton.setVisibility(GONE);
                closeButton.setVisibility(VISIBLE);
                showPlainContent(bean);
                loadTeacher(bean);
                if (!statShown) {
                    BIUtils.onEvent(getContext(), "class_closeclasscard_show", new String[] {"classId" },
                            new String[] {CalendarController.getInstance().classId });
                }
                break;
            case 2:
                // onClick picks the callback from this tag, not from the button text; cases that
                // hide the button leave the previous tag in place.
                actionButton.setTag("modifyPlan");
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(R.string.modifyPlan);
                closeButton.setVisibility(VISIBLE);
                applyColoredContent(bean);
                loadTeacher(bean);
                if (!statShown) {
                    // behindday is the bean's missDayCount as a string, or "0" when behindInfo is
                    // null.
                    BIUtils.onEvent(getContext(), "class_showstudybehindcard", new String[] {"classId", "behindday" },
                            new String[] {CalendarController.getInstance().classId, bean.behindInfo == null ? "0" : ("" + bean.behindInfo.missDayCount) });
                }
                break;
            case 6:
                actionButton.setTag("goToReserve");
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(R.string.goto_reserve);
                closeButton.setVisibility(GONE);
                // Uses a fixed assistant name and image in place of loadTeacher, so teacherInfo is
                // not read for this type.
                showSmartAssistant(bean);
                showPlainContent(bean);
                break;
            case 1:
                actionButton.setTag("makeUpClasses");
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(R.string.make_up);
                closeButton.setVisibility(VISIBLE);
                applyColoredContent(bean);
                loadTeacher(bean);

                if (!statShown) {
                    BIUtils.onEvent(getContext(), "class_showstudybehindcard", new String[] {"classId", "behindday" },
                            new String[] {CalendarController.getInstance().classId, bean.behindInfo == null ? "0" : ("" + bean.behindInfo.missDayCount) });
                }
                break;
            case 0:
                actionButton.setVisibility(GONE);
                closeButton.setVisibility(VISIBLE);
                showPlainContent(bean);
                loadTeacher(bean);
                if (!statShown) {
                    BIUtils.onEvent(getContext(), "class_showstudycard", new String[] {"classId" },
                            new String[] {CalendarController.getInstance().classId });
                }
                break;
        }

        statShown = true;
    }

    private void showSmartAssistant(TaskModuleClassTaskModel.ScheduleCardBean scheduleCard) {
        teacherNameView.setText(R.string.smart_assistant);
        teacherAvatar.setImageResource(R.drawable.home_user_studyabroad);
    }

    /**
     * Nothing changes when teacherInfo is null. An empty avatar or user name leaves that view
     * showing whatever it showed before.
     */
    private void loadTeacher(TaskModuleClassTaskModel.ScheduleCardBean bean) {
        if (bean.teacherInfo != null) {
            if (!TextUtils.isEmpty(bean.teacherInfo.avatar)) {
                ImageLoader.getInstance().displayImage(bean.teacherInfo.avatar, teacherAvatar);
            }
            if (!TextUtils.isEmpty(bean.teacherInfo.userName)) {
                teacherNameView.setText(bean.teacherInfo.userName);
            }
        }
    }

    /**
     * Prefixes the content with "Hi~<userName>\n" when userInfo exists and colors each range from
     * TextSpanUtils in one fixed color. Range offsets are relative to cardCotent, so each is
     * shifted by the prefix length: with userName "Ann" the prefix "Hi~Ann\n" has length 7, and a
     * range {2, 5} is colored from 9 to 12.
     */
    private void applyColoredContent(TaskModuleClassTaskModel.ScheduleCardBean bean) {
        if (bean == null) {
            return;
        }
        String name = "";
        if (bean.userInfo != null) {
            name = "Hi~" + bean.userInfo.userName + "\n";
        }
        List<int[]> rangeList = TextSpanUtils.getSpanRanges(bean.cardCotent);
        // When no ranges come back, the content is shown without the greeting prefix, unlike the
        // other paths.
        if (rangeList == null) {
            promptView.setText(bean.cardCotent);
            return;
        }
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(name + bean.cardCotent);
            for (int i = 0; i < rangeList.size(); i++) {
                int[] arr = rangeList.get(i);

                //设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#49b849")), name.length() + arr[0], (name.length() + arr[1]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            promptView.setText(style);
        } catch (Exception e) {
            promptView.setText(name + bean.cardCotent);
        }
    }

    /**
     * Uses the same greeting prefix as applyColoredContent but applies no coloring.
     */
    private void showPlainContent(TaskModuleClassTaskModel.ScheduleCardBean bean) {
        if (bean.userInfo != null) {
            promptView.setText("Hi~" + bean.userInfo.userName + "\n" + bean.cardCotent);
        } else {
            promptView.setText(bean.cardCotent);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close and action buttons are given this listener, so only their ids arrive
        // here.
        switch (v.getId()) {
            case R.id.btn_close_header_teacher_prompt:
                itemClickListener.onCloseHeaderTeacherCardButtonClick();
                break;
            case R.id.btn_bottom_header_teacher_prompt:
                Object tag = actionButton.getTag();
                // A missing or non-String tag, or an unknown tag value, makes the tap do nothing.
                if (tag instanceof String) {
                    switch ((String) tag) {
                        case "makeUpClasses":
                            itemClickListener.onMakeUpStageTestButtonClick(scheduleCard);
                            break;
                        case "modifyPlan":
                            itemClickListener.onModifyPlanButtonClick();
                            break;
                        case "goToReserve":
                            itemClickListener.onGoToReserveButtonClick(scheduleCard.guideUrl);
                            break;
                    }
                }

                break;
        }
    }
}
