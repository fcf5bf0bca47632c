/*
 * Builds one row of a lesson list that shows either a top-level (main) task or a lower-level
 * (normal) task from a LearningSystemItemBean, using two alternative sub-layouts inflated together
 * from item_lesson_section. setData keeps the bean as the current item and picks bindMainItem or
 * bindNormalItem, which swap the visible sub-layout and then fill titles, heights, status icons
 * and exactly one trailing control: a status text, a download/play action widget or an arrow. The
 * style chosen at construction or through setStyle is stored and read again by both bind methods,
 * so it should be set before setData for icons and widget modes to match. Live tasks on the main
 * layout read their reservation info and download records to pick a status text or a download
 * widget.
 */
package com.quavivik.hjclass.widgets.learningsystem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.taskmodule.classmainpage.model.ReservationInfoBean;
import com.quavivik.hjclass.widgets.LessonListActionWidght;

import o.AccountManager2;
import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.DateUtils;
import o.DisplayUtils;
import o.DownloadStatusUtils;

/**
 * 课件
 */
public class LessonSectionItem extends ClassIndexBaseNodeItem {

    /**
     * 主级课件包裹区域
     */
    private View mainSectionLayout;

    /**
     * 默认（一级课件以下所有）的课件包裹区域
     */
    private View normalLayout;

    /**
     * 主级课件标题
     */
    private TextView mainTaskNameText;

    /**
     * 当状态为直播课时, 使用此view显示group id
     */
    private TextView mainGroupIdText;
    /**
     * 主级课件的额外信息  - 比如说已经报名课程时间等, 用于直播课等
     */
    private TextView mainTimeText;
    /**
     * 主级课件状态文字
     */
    private TextView mainEnableStatusText;
    /**
     * 主级课件状态文字的布局默认文字、颜色和图标
     */
    private CharSequence mainEnableStatusDefaultText;
    /**
     * Captured from the layout in initViews before any binding, so the disabled state can restore
     * the original look after setStatusText or setStatusTextWithArrow has replaced text, color and
     * drawables.
     */
    private ColorStateList mainEnableStatusDefaultColors;
    /**
     * Four entries in left, top, right, bottom order, as returned by getCompoundDrawables.
     */
    private Drawable[] mainEnableStatusDefaultDrawables;
    /**
     * 主级课件额外操作（下载状态等）
     */
    private LessonListActionWidght mainActionWidget;
    /**
     * 主级课件右侧默认Arrow
     */
    private ImageView mainArrowIcon;
    /**
     * 主级课件左侧状态图标
     */
    private ImageView mainStatusIcon;

    /**
     * 下方分割线控制
     */
    private View bottomLine;


    /**
     * 详情部分包裹Layout
     */
    private RelativeLayout mainDetailContainer;
    /**
     * icon包裹 - 主要是控制高度
     */
    private FrameLayout mainIconContainer;

    /**
     * 其他状态的左侧部分包裹View
     */
    private RelativeLayout normalLeftView;
    /**
     * 右侧部分包裹View
     */
    private RelativeLayout normalRightView;
    /**
     * 右侧部分 - 文字部分包裹View
     */
    private LinearLayout rightContentLayout;
    /**
     * 其他状态课节名称
     */
    private TextView normalTaskNameText;
    /**
     * 其他状态的简介
     */
    private TextView normalSummaryText;
    /**
     * 其他状态的操作（下载, 等）
     */
    private LessonListActionWidght normalActionWidget;

    private ImageView normalArrowIcon;

    private ImageView normalStatusIcon;

    private ImageView normalComplexityIcon;

    /**
     * Status view for a disabled normal task; only its visibility is switched.
     */
    private View normalEnableStatus;

    /**
     * 右侧section的上部和下部分隔线 ,ArrowIcon上方的分割线
     */
    private View topVerticalLine, bottomVerticalLine, normalTopHorizontalLine;

    public LessonSectionItem(Context context) {
        // Without a style argument the row uses style 123.
        this(context, 123);
    }

    public LessonSectionItem(Context context, int style) {
        // Views must exist before setStyle runs, because setStyle writes directly to both title
        // TextViews.
        super(context);
        initViews(context);
        setStyle(style);
    }

    public LessonSectionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 123);
    }

    public LessonSectionItem(Context context, AttributeSet attrs, int style) {
        super(context, attrs);
        initViews(context);
        setStyle(style);
    }

    @Override
    protected void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lesson_section, this);
        mainTaskNameText = (TextView) view.findViewById(R.id.tv_name_main_lesson_section);
        mainGroupIdText = (TextView) view.findViewById(R.id.tv_group_id_main_lesson_section);
        mainTimeText = (TextView) view.findViewById(R.id.tv_time_main_lesson_section);
        mainActionWidget = (LessonListActionWidght) view.findViewById(R.id.llaw_main_lesson_section);
        mainArrowIcon = (ImageView) view.findViewById(R.id.iv_arrow_main_lesson_section);
        mainStatusIcon = (ImageView) view.findViewById(R.id.iv_status_main_lesson_section);
        mainSectionLayout = view.findViewById(R.id.layout_main_section);

        mainDetailContainer = (RelativeLayout) view.findViewById(R.id.rl_container_detail_main_lesson_section);
        mainIconContainer = (FrameLayout) view.findViewById(R.id.fl_container_icon_main_lesson_section);

        bottomLine = view.findViewById(R.id.line_bottom_main_lesson_section);

        normalLeftView = (RelativeLayout) view.findViewById(R.id.left_view_normal_lesson_section);
        normalRightView = (RelativeLayout) view.findViewById(R.id.right_view_normal_lesson_section);
        rightContentLayout = (LinearLayout) view.findViewById(R.id.right_view_content_normal_lesson_section);

        normalTaskNameText = (TextView) view.findViewById(R.id.tv_name_normal_lesson_section);
        normalSummaryText = (TextView) view.findViewById(R.id.tv_summary_normal_lesson_section);
        normalActionWidget = (LessonListActionWidght) view.findViewById(R.id.llaw_normal_lesson_section);
        normalArrowIcon = (ImageView) view.findViewById(R.id.iv_arrow_normal_lesson_section);
        normalStatusIcon = (ImageView) view.findViewById(R.id.iv_status_normal_lesson_section);
        topVerticalLine = view.findViewById(R.id.line_top_vertical_normal_lesson_section);
        bottomVerticalLine = view.findViewById(R.id.line_bottom_vertical_normal_lesson_section);
        normalTopHorizontalLine = view.findViewById(R.id.line_top_horizontal_normal_section);
        normalLayout = view.findViewById(R.id.layout_normal_section);

        mainEnableStatusText = (TextView) view.findViewById(R.id.tv_main_lesson_enable_status);
        // Read before anything changes this TextView, so these values are the layout defaults that
        // updateNormalActionState(false) puts back.
        mainEnableStatusDefaultText = mainEnableStatusText.getText();
        mainEnableStatusDefaultColors = mainEnableStatusText.getTextColors();
        mainEnableStatusDefaultDrawables = mainEnableStatusText.getCompoundDrawables();
        normalEnableStatus = view.findViewById(R.id.tv_normal_lesson_enable_status);
        normalComplexityIcon = (ImageView) view.findViewById(R.id.iv_complexity_normal_lesson_section);

        mainActionWidget.setShowArrowWhenCanDownloadOrCanPlay(true);
        // Both action widgets report a click with the current item, not the view, so a listener
        // receives whatever bean setData bound last, or null before any bind.
        mainActionWidget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMiniIconClick(item);
                }
            }
        });
        normalActionWidget.setShowArrowWhenCanDownloadOrCanPlay(true);
        normalActionWidget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMiniIconClick(item);
                }
            }
        });
        // Runs after every view reference above is assigned.
        initDefaults();
        refreshActionState();
    }


    /**
     * 设置样式（标题文字颜色）
     */
    public void setStyle(int style) {
        this.style = style;
        // Style values other than 123, 124 and 125 are still stored but leave both title colors as
        // they were.
        switch (style) {
            case 123:
                normalTaskNameText.setTextColor(Color.parseColor("#494949"));
                mainTaskNameText.setTextColor(Color.parseColor("#494949"));
                break;
            case 124:
            case 125:
                normalTaskNameText.setTextColor(Color.parseColor("#333333"));
                mainTaskNameText.setTextColor(Color.parseColor("#333333"));
                break;
        }

    }

    public void setData(LearningSystemItemBean bean) {

        // A null bean is ignored, so the row keeps showing, and reporting clicks for, the previous
        // item.
        if (bean == null) {
            return;
        }

        // Stored before binding because the bind methods and click listeners read item rather than
        // the bean argument.
        item = bean;

        if (bean.isMainTask()) {
            bindMainItem(bean);
        } else {
            bindNormalItem(bean);
        }
    }

    public void hideTopHorizontalLine() {
        normalTopHorizontalLine.setVisibility(GONE);
    }

    public void hideTopVerticalLine() {
        topVerticalLine.setVisibility(GONE);
    }

    public void showTopVerticalLine() {
        topVerticalLine.setVisibility(VISIBLE);
    }

    public void hideBottomVerticalLine() {
        bottomVerticalLine.setVisibility(GONE);
    }

    public void showBottomVerticalLine() {
        bottomVerticalLine.setVisibility(VISIBLE);
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(GONE);
    }

    public void showBottomLine() {
        bottomLine.setVisibility(VISIBLE);
    }

    public void showTopHorizontalLine() {
        normalTopHorizontalLine.setVisibility(VISIBLE);
    }

    private void bindNormalItem(LearningSystemItemBean bean) {
        mainSectionLayout.setVisibility(GONE);
        normalLayout.setVisibility(VISIBLE);
        normalTaskNameText.setText(bean.getTaskName());

        // Stays -1 unless the package type is "1" and the complexity is 1, 2 or 3; any other
        // complexity hides the icon.
        int complexityIconRes = -1;
        int leftViewHeight = 0;
        // Package type "1" gives a taller row, 72dp with a 14sp title; any other type, including
        // null, gives 48dp with 12sp.
        if ("1".equals(bean.getPackageType())) {
            leftViewHeight = DisplayUtils.dip2px(getContext(), 72);
            normalTaskNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            switch (bean.getComplexity()) {
                case 1:
                    complexityIconRes = R.drawable.home_icon_easy;
                    break;
                case 2:
                    complexityIconRes = R.drawable.home_icon_medium;
                    break;
                case 3:
                    complexityIconRes = R.drawable.home_icon_hard;
                    break;
            }

        } else {
            leftViewHeight = DisplayUtils.dip2px(getContext(), 48);
            normalTaskNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        if (complexityIconRes > 0) {
            normalComplexityIcon.setImageResource(complexityIconRes);
        }

        normalComplexityIcon.setVisibility(complexityIconRes > 0 ? VISIBLE : GONE);


        // Casts assume both side views sit directly in a LinearLayout; the right view gets the
        // same height as the left so the two columns line up.
        LinearLayout.LayoutParams leftViewLp = (LinearLayout.LayoutParams) normalLeftView.getLayoutParams();
        leftViewLp.height = leftViewHeight;
        normalLeftView.setLayoutParams(leftViewLp);

        LinearLayout.LayoutParams rightViewLp = (LinearLayout.LayoutParams) normalRightView.getLayoutParams();
        rightViewLp.height = leftViewHeight;
        normalRightView.setLayoutParams(rightViewLp);

        if (shouldShowSummary(bean)) {
            normalSummaryText.setText(bean.getTaskSummary());
            normalSummaryText.setVisibility(View.VISIBLE);
        } else {
            normalSummaryText.setVisibility(View.GONE);
        }

        if (bean.isTaskFinished()) {
            // For an unknown style the status background is left untouched, so a reused row may
            // keep its previous dot.
            switch (style) {
                case 123:
                    normalStatusIcon.setBackgroundResource(R.drawable.bg_dot_card_qa_selected);
                    break;
                case 124:
                    normalStatusIcon.setBackgroundResource(R.drawable.bg_dot_card_qa_selected_v2);
                    break;
                case 125:
                    normalStatusIcon.setBackgroundResource(R.drawable.bg_dot_card_qa_selected_v3);
                    break;
            }

        } else {
            normalStatusIcon.setBackgroundResource(R.drawable.bg_dot_card_qa_normal);
        }

        // Exactly one trailing control ends up visible: the action widget for an enabled
        // downloadable task, the arrow for an enabled other task, or the disabled status view.
        if (bean.isEnabled()) {
            if (ClassHomepageUtils.isDownloadableTask(bean.getTaskType())) {
                normalActionWidget.setShowArrowWhenCanDownloadOrCanPlay(true);
                switch (style) {
                    case 123:
                        // Style 123 maps to widget mode 1, 124 to 2 and 125 to 3.
                        normalActionWidget.setStyleMode(1);
                        break;
                    case 124:
                        normalActionWidget.setStyleMode(2);
                        break;
                    case 125:
                        normalActionWidget.setStyleMode(3);
                        break;
                }
                // Empty string and false are passed as the last two setProgress arguments each
                // time this class calls it.
                normalActionWidget.setProgress(item.getDownloadStatus(), item.getDownloadProgress(), false, "");
                updateProgressActionState(true);
                refreshActionState();
            } else {
                updateArrowActionState(true);
            }
        } else {
            updateNormalActionState(true);
        }
    }


    private void bindMainItem(LearningSystemItemBean bean) {
        mainSectionLayout.setVisibility(VISIBLE);
        normalLayout.setVisibility(GONE);
        mainTaskNameText.setText(bean.getTaskName());

        //直播课
        if (bean.isCCLiveTask()) {
            mainStatusIcon.setImageResource(R.drawable.home_icon_live);
            ReservationInfoBean info = bean.getReservationInfo();
            // Without reservation info the method returns after setting only the title and live
            // icon, so heights, time, status and arrow keep whatever a previous bind left.
            if (info == null) {
                return;
            }
            item.setReservationInfo(info);

            ViewGroup.LayoutParams params = mainDetailContainer.getLayoutParams();
            // Live rows use the taller 72 dimension for both the detail area and the icon area,
            // against 56 for ordinary main rows.
            params.height = getResources().getDimensionPixelOffset(R.dimen.padding_72_normal);
            mainDetailContainer.setLayoutParams(params);

            params = mainIconContainer.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.padding_72_normal);
            mainIconContainer.setLayoutParams(params);

            //显示直播课的groupid
            if (info.getCcRoomId() > 0) {
                mainGroupIdText.setText(String.format(getResources().getString(R.string.group_id_live_card), info.getCcRoomId()));
            }

            //显示直播课的开始时间
            String startTime = info.getBeginTime();
            // Only the end time is reduced to hours and minutes here; the begin time is formatted
            // by formatLiveBeginTime, giving a single "begin-end" range string.
            String endTime = DateUtils.formatDate(DateUtils.parseDate(info.getEndTime()), "HH:mm");
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                mainTimeText.setVisibility(VISIBLE);
                mainTimeText.setText(ClassHomepageUtils.formatLiveBeginTime(startTime) + "-" + endTime);
            } else {
                mainTimeText.setVisibility(GONE);
            }
            // Both are hidden first, then the status switch below reveals what that status needs.
            mainActionWidget.setVisibility(GONE);
            mainGroupIdText.setVisibility(GONE);

            // Status values outside 1 to 5 match no case, so the status text keeps its previous
            // text and visibility.
            switch (info.getStatus()) {
                //无预约
                case 1:
                    setStatusText(MainApplication.getContext().getString(R.string.no_reserve));
                    break;
                //开课前
                case 2:
                    setStatusText(MainApplication.getContext().getString(R.string.live_is_not_start));
                    // Before class starts the group id is shown next to the plain status text;
                    // statuses 3 and 4 show it through setStatusTextWithArrow.
                    mainGroupIdText.setVisibility(View.VISIBLE);
                    break;
                //马上开课
                case 3:
                    setStatusTextWithArrow(MainApplication.getContext().getString(R.string.live_will_start_right_now));
                    break;
                //正在直播
                case 4:
                    setStatusTextWithArrow(MainApplication.getContext().getString(R.string.live_is_starting));
                    break;
                //课程结束
                case 5:
                    // An ocs lesson id of 0 means no replay lesson is linked, so a waiting message
                    // replaces the action widget.
                    if (0 == info.getOcsLessonId()) {
                        setStatusText(MainApplication.getContext().getString(R.string.waiting_for_retrospective_class_generation));
                        mainActionWidget.setVisibility(View.GONE);
                        mainEnableStatusText.setVisibility(View.VISIBLE);
                    } else {
                        mainActionWidget.setStyleMode(3);
                        // The download record is looked up by current user id, class id and the
                        // lesson id as a string; with no record the widget gets status -1 and
                        // progress 0.
                        ClassDownloadModel downloadModel = ClassDownloadHelper.getDownloadModel(AccountManager2.getUserId(),
                                item.getClassId(), String.valueOf(info.getOcsLessonId()));
                        if (downloadModel == null) {
                            mainActionWidget.setProgress(-1, 0, false, "");
                        } else {
                            int downloadStatus = DownloadStatusUtils.convertDownloadStatus(downloadModel.downloadStatus);
                            mainActionWidget.setProgress(downloadStatus, downloadModel.progress, false, "");
                        }
                        mainActionWidget.setVisibility(View.VISIBLE);
                        mainEnableStatusText.setVisibility(View.GONE);
                    }
                    break;
            }
            // Live rows never show the right arrow, whatever their status.
            mainArrowIcon.setVisibility(GONE);
        }
        //普通模式
        else {

            ViewGroup.LayoutParams params = mainDetailContainer.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.padding_56_normal);
            mainDetailContainer.setLayoutParams(params);

            params = mainIconContainer.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.padding_56_normal);
            mainIconContainer.setLayoutParams(params);

            mainTimeText.setVisibility(GONE);
            mainGroupIdText.setVisibility(GONE);
            // Only styles 123 and 124 have a done icon here; style 125 leaves the status icon as
            // it was.
            if (bean.isTaskFinished()) {
                switch (style) {
                    case 123:
                        mainStatusIcon.setImageResource(R.drawable.home_task_icon_done);
                        break;
                    case 124:
                        mainStatusIcon.setImageResource(R.drawable.home_task_icon_done_v2);
                        break;

                }

            } else {
                mainStatusIcon.setImageResource(R.drawable.schedule_undo);
            }
            if (bean.isEnabled()) {
                ///处理下载逻辑等
                if (ClassHomepageUtils.isDownloadableTask(bean.getTaskType())) {
                    // Only styles 123 and 124 set a widget mode on the main row; style 125 keeps
                    // the widget's current mode.
                    switch (style) {
                        case 123:
                            mainActionWidget.setStyleMode(1);
                            break;
                        case 124:
                            mainActionWidget.setStyleMode(2);
                            break;
                    }
                    mainActionWidget.setProgress(item.getDownloadStatus(), item.getDownloadProgress(), false, "");
                    // false selects the main layout's controls in these update helpers.
                    updateProgressActionState(false);
                    refreshActionState();
                } else {
                    updateArrowActionState(false);
                }
            } else {
                updateNormalActionState(false);
            }

        }
    }

    /**
     * Plain status: fixed color, no drawables, so any arrow left by setStatusTextWithArrow is
     * removed.
     */
    private void setStatusText(String status) {
        mainEnableStatusText.setText(status);
        mainEnableStatusText.setTextColor(Color.parseColor("#999999"));
        mainEnableStatusText.setCompoundDrawables(null, null, null, null);
        mainEnableStatusText.setVisibility(VISIBLE);
    }

    private void setStatusTextWithArrow(String status) {
        mainEnableStatusText.setText(status);
        mainEnableStatusText.setTextColor(Color.parseColor("#FF815A"));
        // setBounds is required because setCompoundDrawables draws with the drawable's own bounds,
        // which are empty for a freshly loaded drawable; minimum width and height give its natural
        // size.
        Drawable drawable = getResources().getDrawable(R.drawable.newmycalss_task_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mainEnableStatusText.setCompoundDrawables(null, null, drawable, null);
        mainEnableStatusText.setVisibility(VISIBLE);
        // The arrow variant, used for statuses 3 and 4, always reveals the group id text too.
        mainGroupIdText.setVisibility(VISIBLE);
    }

    /**
     * true affects the normal layout, false the main layout; for the main layout the status text
     * is reset from the defaults captured in initViews before being shown.
     */
    private void updateNormalActionState(boolean isNormal) {
        if (isNormal) {
            normalEnableStatus.setVisibility(VISIBLE);
            normalActionWidget.setVisibility(GONE);
            normalArrowIcon.setVisibility(GONE);
        } else {
            mainEnableStatusText.setText(mainEnableStatusDefaultText);
            mainEnableStatusText.setTextColor(mainEnableStatusDefaultColors);
            mainEnableStatusText.setCompoundDrawables(mainEnableStatusDefaultDrawables[0], mainEnableStatusDefaultDrawables[1],
                    mainEnableStatusDefaultDrawables[2], mainEnableStatusDefaultDrawables[3]);
            mainEnableStatusText.setVisibility(VISIBLE);
            mainActionWidget.setVisibility(GONE);
            mainArrowIcon.setVisibility(GONE);
        }
    }

    /**
     * Shows the download/play action widget and hides the status and arrow on the chosen layout.
     */
    private void updateProgressActionState(boolean isNormal) {
        if (isNormal) {
            normalEnableStatus.setVisibility(GONE);
            normalActionWidget.setVisibility(VISIBLE);
            normalArrowIcon.setVisibility(GONE);
        } else {
            mainEnableStatusText.setVisibility(GONE);
            mainActionWidget.setVisibility(VISIBLE);
            mainArrowIcon.setVisibility(GONE);
        }
    }

    /**
     * Shows only the arrow on the chosen layout, for enabled tasks that are not downloadable.
     */
    private void updateArrowActionState(boolean isNormal) {
        if (isNormal) {
            normalEnableStatus.setVisibility(GONE);
            normalActionWidget.setVisibility(GONE);
            normalArrowIcon.setVisibility(VISIBLE);
        } else {
            mainEnableStatusText.setVisibility(GONE);
            mainActionWidget.setVisibility(GONE);
            mainArrowIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * 判断是否需要显示简介。
     *
     * @param bean
     * @return true 需要显示。false 不需要显示。
     */
    protected boolean shouldShowSummary(LearningSystemItemBean bean) {

        // Example: package type "1", task type "101" and summary "abc" give true; the same with
        // package type "2", or with an empty summary, gives false.
        if (null == bean || TextUtils.isEmpty(bean.getTaskSummary())) {
            return false;
        }

        if (!"1".equals(bean.getPackageType())
                ) {
            return false;
        }

        // Task types "1", "101" and "102" are compared ignoring case; any other type hides the
        // summary.
        if ("1".equalsIgnoreCase(bean.getTaskType())
                || "101".equalsIgnoreCase(bean.getTaskType())
                || "102".equalsIgnoreCase(bean.getTaskType())) {
            return true;
        }

        return false;
    }


}
