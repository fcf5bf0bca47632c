/*
 * Builds one child row of a learning-system lesson list: an intensive-package header or a section
 * header above a container of LessonSectionItem rows. Callers set the listener and call
 * setTaskStatus before bindData, because bindData and bindItem read taskStatus to choose new-style
 * layouts, and onClick reads it to pick BI keys. bindData chooses the header from the node's
 * class, then bindItems reuses the pooled rows and adds more when a node has more items. A package
 * header click flips the open flag stored on the bean, updates the container and sends a BI event,
 * so the expanded state survives rebinding.
 */
package com.quavivik.hjclass.widgets.learningsystem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemIntensivePackageBean;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;

import java.util.List;

import o.ClassHomepageUtils;
import o.ColorUtils;
import o.DisplayUtils;
import common.OnTaskItemClickListener;

public class LearningSystemLessonListChildView extends LinearLayout implements View.OnClickListener{

    private LinearLayout contentContainer;

    private View sectionTitleView;
    private TextView sectionNameView;
    private View sectionLine;
    private View lessonItemLine;
    private View intensiveTopLine;
    private View bottomLine;
    private TextView curTaskTag;
    private TextView priorityTag;

    private RelativeLayout packageTitleLayout;
    private TextView packageNumView;
    private TextView packageNameView;
    private ImageView expandIcon;
    /**
     * Screen width read once in initView; bindData subtracts tag widths from it to cap the section
     * name width.
     */
    private int screenWidth;
    private ImageView icon1,icon2;

    private OnTaskItemClickListener itemClickListener;
    // 显示未解锁标签
    private TextView disabledTag;
    private TextView complexityView; // 复杂度标签
    /**
     * Set by setTaskStatus and read by bindData, bindItem and onClick, so it must be set before
     * binding for new-style layouts to apply.
     */
    private int taskStatus;
    /**
     * Node from the last bindData call, possibly null; onClick acts only when it is an intensive
     * package.
     */
    private LearningSystemBaseNodeBean nodeBean;

    public LearningSystemLessonListChildView(Context context) {
        this(context, null);
    }

    public LearningSystemLessonListChildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearningSystemLessonListChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the package title layout is registered with this listener, in initView.
        switch (v.getId()) {
            case R.id.rl_intensive_package_title:
            if (nodeBean != null && nodeBean instanceof LearningSystemIntensivePackageBean) {
                LearningSystemIntensivePackageBean packageBean =
                        (LearningSystemIntensivePackageBean) nodeBean;
                // The open flag lives on the bean, so rebinding this row to the same bean restores
                // the expanded state through bindData.
                packageBean.setOpen(!packageBean.isOpen());

                setExpanded(packageBean.isOpen());

                String key = "";
                if (packageBean.isOpen()) { // 打开
                    // The key depends on whether the status is a uni schedule and on the new open
                    // state. For example, opening under a uni schedule sends the uniSchedule open
                    // key with the package's class id.
                    key = ClassHomepageUtils.isUniSchedule(taskStatus) ?
                            "class_myClass_uniSchedule_addtion_open" : "class_myClass_schedule_addtion_open";

                } else { // 关闭
                    key = ClassHomepageUtils.isUniSchedule(taskStatus) ?
                            "class_myClass_uniSchedule_addtion_close" : "class_myClass_schedule_addtion_close";
                }

                BIUtils.onEvent(getContext(), key, new String[]{"class_id"}, new String[]{packageBean.getClassId()});
            }
                break;
        }
    }


    public void setLinstener(OnTaskItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void initView() {
        // Inflated without attaching, so the root is added as this view's child only at the end of
        // initView, after the lookups and the pre-added rows.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lesson_list_child, this, false);

        packageTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_intensive_package_title);
        packageNumView = (TextView) rootView.findViewById(R.id.rl_intensive_package_title_child_num);
        packageNameView = (TextView) rootView.findViewById(R.id.rl_intensive_package_title_name);
        expandIcon = (ImageView) rootView.findViewById(R.id.rl_intensive_package_title_child_mark);
        disabledTag = (TextView) rootView.findViewById(R.id.rl_lesson_section_title_enable);
        sectionTitleView = rootView.findViewById(R.id.rl_lesson_section_title);
        sectionNameView = (TextView) rootView.findViewById(R.id.rl_lesson_section_title_name);
        curTaskTag = (TextView) rootView.findViewById(R.id.rl_lesson_section_title_curtask_tag);
        priorityTag = (TextView) rootView.findViewById(R.id.rl_lesson_section_title_priority_tag);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.ll_content_container);
        packageTitleLayout.setOnClickListener(this);

        lessonItemLine = rootView.findViewById(R.id.rl_lesson_item_line);
        sectionLine = rootView.findViewById(R.id.rl_lesson_section_line);
        intensiveTopLine = rootView.findViewById(R.id.rl_intensive_package_top_line);
        bottomLine = rootView.findViewById(R.id.rl_intensive_package_bottom_line);
        // 复杂度
        complexityView = (TextView) rootView.findViewById(R.id.intensive_package_complexity);
        icon1 = (ImageView) rootView.findViewById(R.id.rl_intensive_package_title_icon1);
        icon2 = (ImageView) rootView.findViewById(R.id.rl_intensive_package_title_icon2);

        screenWidth = DisplayUtils.getScreenWidth(getContext());
        addLessonItems();

        addView(rootView);
    }

    private void addLessonItems() {
        // Pre-creates five rows so typical nodes need no new views at bind time; bindItems adds
        // more when a node has more items.
        for (int i = 0; i < 5; i++) {
            LessonSectionItem lessonItem = createLessonItem();
            contentContainer.addView(lessonItem);
        }
    }

    private LessonSectionItem createLessonItem() {
        LessonSectionItem lessonItem = new LessonSectionItem(getContext());
        // Rows fill the container's width and wrap their content height.
        lessonItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return lessonItem;
    }
    /**
     * Only new-style statuses change the views here, and within them the priority tag is shown
     * only for a uni schedule; other statuses keep the inflated defaults.
     */
    public void setTaskStatus(int _taskStatus) {
        taskStatus = _taskStatus;
        // 新版
        if (ClassHomepageUtils.isNewStyleStatus(taskStatus)) {
            sectionTitleView.setBackgroundColor(Color.WHITE);
            sectionLine.setVisibility(View.VISIBLE);
            curTaskTag.setBackgroundResource(R.drawable.bg_learning_system_lesson_section_curtask_tag_v4);
            priorityTag.setVisibility(ClassHomepageUtils.isUniSchedule(taskStatus) ? VISIBLE : GONE);
            intensiveTopLine.setBackgroundColor(ColorUtils.parseColor("#ffb511"));
            bottomLine.setVisibility(View.VISIBLE);
            packageNameView.setTextColor(ColorUtils.parseColor("#ffb511"));
            packageNameView.setPadding(DisplayUtils.dp2px(getContext(), 8.0f), 0, 0, 0);
            icon1.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.GONE);
        }
    }

    public void bindData(LearningSystemBaseNodeBean nodeBean, int position) {
        this.nodeBean = nodeBean;
        // The node is recorded before this check, so after a null bind a package title click sees
        // null and does nothing.
        if (nodeBean == null || TextUtils.isEmpty(nodeBean.getNodeType())) {
            setVisibility(GONE);
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // 仅在新版显示
        if (ClassHomepageUtils.isNewStyleStatus(taskStatus)) {
            // In new style only, the line above the row appears for every position except the
            // first.
            lessonItemLine.setVisibility(position > 0 ? VISIBLE : GONE);
        }

        // Nodes that are not intensive packages keep true and show their items; only packages use
        // their stored open flag.
        boolean expanded = true;

        if (nodeBean instanceof LearningSystemIntensivePackageBean) {
            LearningSystemIntensivePackageBean packageBean =
                    (LearningSystemIntensivePackageBean) nodeBean;
            expanded = packageBean.isOpen();
            packageTitleLayout.setVisibility(VISIBLE);
            sectionTitleView.setVisibility(GONE);
            // The number shown is the size of the package's task item list.
            packageNumView.setText(packageBean.getTaskItems().size() + "");
            packageNameView.setText(packageBean.getPackageName());

            // 新版处理复杂度
            if (ClassHomepageUtils.isNewStyleStatus(taskStatus)) {
                // 是否显示复杂度
                boolean shouldShowComplexity = ClassHomepageUtils.shouldShowComplexity(nodeBean);
                complexityView.setVisibility(shouldShowComplexity ? VISIBLE : GONE);

                // 强化包条目高度
                LayoutParams layoutParams = (LayoutParams) packageTitleLayout.getLayoutParams();
                // The title is 66dp tall when the complexity label is shown and 45dp otherwise.
                layoutParams.height = DisplayUtils.dp2px(getContext(), shouldShowComplexity ? 66F : 45F);
                packageTitleLayout.setLayoutParams(layoutParams);
            }
        } else if (nodeBean instanceof LearningSystemSectionBean) {
            LearningSystemSectionBean sectionBean = (LearningSystemSectionBean) nodeBean;
            packageTitleLayout.setVisibility(GONE);
            sectionTitleView.setVisibility(VISIBLE);
            sectionNameView.setText(sectionBean.getSectionName());

            disabledTag.setVisibility(sectionBean.isEnabled() ? GONE : VISIBLE);
            curTaskTag.setVisibility(sectionBean.isEnabled() && sectionBean.isCurrentTask() ?
                    VISIBLE : GONE);

            if (ClassHomepageUtils.isUniSchedule(taskStatus)) {
                // Priority "1" shows the must-study tag in white on the current-task background,
                // "0" shows the not-must-study tag in grey, and any other value hides it. Outside
                // a uni schedule, the tag stays as setTaskStatus or an earlier bind left it.
                if ("1".equals(sectionBean.getPriority())) {
                    priorityTag.setBackgroundResource(R.drawable.bg_learning_system_lesson_section_curtask_tag_v4);
                    priorityTag.setTextColor(Color.WHITE);
                    priorityTag.setText(R.string.must_study);
                    priorityTag.setVisibility(VISIBLE);

                } else if ("0".equals(sectionBean.getPriority())) {
                    priorityTag.setBackgroundResource(R.drawable.bg_learning_system_lesson_section_priority_tag);
                    priorityTag.setTextColor(ColorUtils.parseColor("#d9d9d9"));
                    priorityTag.setText(R.string.not_must_study);
                    priorityTag.setVisibility(VISIBLE);
                } else {
                    priorityTag.setVisibility(GONE);
                }
            }

            // Caps the section name so that visible tags keep their room. With a 1080px screen and
            // dp converted at density 3, 26dp is 78px, giving 1002px. A disabled section removes
            // 61dp (183px) for 819px, and a visible priority tag beside the disabled tag removes
            // 50dp (150px), leaving 669px.
            int maxWidth = screenWidth - DisplayUtils.dp2px(getContext(), 26f);
            if (!sectionBean.isEnabled()) {
                maxWidth -= DisplayUtils.dp2px(getContext(), 61f);
            }
            if (sectionBean.isEnabled() && sectionBean.isCurrentTask()) {
                maxWidth -= DisplayUtils.dp2px(getContext(), 76f);
            }
            // The priority tag costs 50dp when another tag sits beside it and 56dp when it is the
            // only tag.
            if (priorityTag.getVisibility() == VISIBLE) {
                if (disabledTag.getVisibility() == VISIBLE || curTaskTag.getVisibility() == VISIBLE) {
                    maxWidth -= DisplayUtils.dp2px(getContext(), 50f);
                } else {
                    maxWidth -= DisplayUtils.dp2px(getContext(), 56f);
                }
            }
            sectionNameView.setMaxWidth(maxWidth);
        }
        // Items are bound for every typed node; only type "1" nodes follow the expanded flag, and
        // other types always show the container.
        bindItems(nodeBean.getNodeType(), nodeBean.getTaskItems());
        if ("1".equals(nodeBean.getNodeType())) {
            setExpanded(expanded);
        } else {
            contentContainer.setVisibility(VISIBLE);
        }
    }

    private void bindItems(String itemType, List<LearningSystemItemBean> items) {
        // Counted before any row is added, so the hiding pass covers exactly the rows that existed
        // before this bind.
        int childCount = contentContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            if (contentContainer.getChildAt(index).getVisibility() != GONE) {
                contentContainer.getChildAt(index).setVisibility(GONE);
            }
        }

        // A null or empty list returns after the hiding pass, so no rows from an earlier bind stay
        // visible.
        if (items == null || items.size() == 0) {
            return;
        }

        for (int index = 0; index < items.size(); index++) {
            LessonSectionItem lesson;
            // Existing rows are reused by index and extra ones created, so the container never
            // shrinks and surplus rows stay hidden.
            if (index < childCount) {
                lesson = (LessonSectionItem) contentContainer.getChildAt(index);
            } else {
                lesson = createLessonItem();
                contentContainer.addView(lesson);
            }
            bindItem(lesson, items.get(index), itemType, index, items.size());
            if (lesson.getVisibility() != VISIBLE) {
                lesson.setVisibility(VISIBLE);
            }
        }
    }

    private void bindItem(LessonSectionItem item, LearningSystemItemBean itemBean, String itemType, int currentPosition, int listSize) {
        // Type "0" rows are joined by vertical lines. The last row shows only the upper line, and
        // a lone row drops its bottom line and both vertical lines.
        if ("0".equals(itemType)) {
            // New style gives type "0" rows style 124 and type "1" rows style 125 before setData;
            // otherwise setStyle is not called.
            if (ClassHomepageUtils.isNewStyleStatus(taskStatus)) {
                item.setStyle(124);
            }
            item.setData(itemBean);
            if (listSize == 1) {
                item.hideTopVerticalLine();
                item.hideBottomVerticalLine();
                item.hideBottomLine();
            } else if (listSize > 1 && currentPosition == listSize - 1) {
                item.showTopVerticalLine();
                item.hideBottomVerticalLine();
                item.hideBottomLine();
            } else {
                item.showTopVerticalLine();
                item.showBottomVerticalLine();
                item.showBottomLine();
            }

        } else if ("1".equals(itemType)) {
            if (ClassHomepageUtils.isNewStyleStatus(taskStatus)) {
                item.setStyle(125);
            }
            // In new style the first type "1" row hides its top horizontal line, and later rows
            // show it.
            if (ClassHomepageUtils.isNewStyleStatus(taskStatus)) {
                if (currentPosition == 0) {
                    item.hideTopHorizontalLine();
                } else {
                    item.showTopHorizontalLine();
                }
            }
            item.setData(itemBean);
            item.hideTopVerticalLine();
            item.hideBottomVerticalLine();
        }
        // With a null listener, a reused row keeps whatever listener it already had.
        if (itemClickListener != null) {
            item.setOnItemClickListener(itemClickListener);
        }
    }

    private void setExpanded(boolean isExpand) {
        int visibility = isExpand ? VISIBLE : GONE;
        expandIcon.setImageResource(isExpand ? R.drawable.strengthenpackage_unfolded : R.drawable.strengthenpackage_expand);
        // Visibility is written only when it changes, while the expand icon is updated on every
        // call.
        if (contentContainer.getVisibility() != visibility) {
            contentContainer.setVisibility(visibility);
        }
    }
}
