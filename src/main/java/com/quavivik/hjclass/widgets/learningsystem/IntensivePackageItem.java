/*
 * Renders one learning-system task as an intensive-package row in the class index tree, relying on
 * ClassIndexBaseNodeItem for the listener and itemBean fields and for initListeners and
 * updateActionState. Construction inflates the views through initViews and only then lets
 * applyStyle record the style code, so setData, which picks the finished-dot drawable from that
 * code, sees the chosen style. Each setData call rebinds the row from a LearningSystemItemBean.
 * Clicks on the action widget and on the row go to the inherited listener with the bean bound at
 * click time.
 */
package com.quavivik.hjclass.widgets.learningsystem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.widgets.LessonListActionWidght;

import o.ClassHomepageUtils;

public class IntensivePackageItem extends ClassIndexBaseNodeItem {

    private TextView titleView;
    private TextView contentView;
    private LessonListActionWidght actionWidget;
    private ImageView complexityIcon;
    private ImageView arrowIcon;
    private View dotView;
    private View topLine;
    /**
     * Style code read by setData. It starts at 123, and applyStyle overwrites it with the
     * constructor's style argument.
     */
    private int styleMode = 123;


    public IntensivePackageItem(Context context, int style) {
        super(context);
        initViews(context);
        applyStyle(style);
    }

    public IntensivePackageItem(Context context, AttributeSet attrs, int style) {
        super(context, attrs);
        initViews(context);
        applyStyle(style);
    }

    public IntensivePackageItem(Context context) {
        // The one- and two-argument constructors default the style to 123.
        this(context, 123);
    }

    public IntensivePackageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 123);
    }

    @Override
    protected void initViews(Context context) {
        // Attaching to this view makes rootView this view, so all lookups search its inflated
        // children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_intensive_package, this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_intensive_package);
        contentView = (TextView) rootView.findViewById(R.id.tv_content_intensive_package);
        actionWidget = (LessonListActionWidght) rootView.findViewById(R.id.llaw_intensive_package);
        complexityIcon = (ImageView) rootView.findViewById(R.id.iv_complexity_intensive_package);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_arrow_intensive_package);
        dotView = rootView.findViewById(R.id.dot_intensive_package);
        topLine = rootView.findViewById(R.id.line_top_horizontal_normal_section);

        // The mini-icon and row handlers read the inherited listener and itemBean at click time.
        // They therefore follow later setData calls and do nothing while no listener is set.
        actionWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMiniIconClick(itemBean);
                }
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(itemBean);
                }
            }
        });

        initListeners();
        updateActionState();
    }

    private void applyStyle(int style) {
        styleMode = style;
        actionWidget.setShowArrowWhenCanDownloadOrCanPlay(true);
        // Codes 123 and 124 choose the widget style mode and the title colour. Any other code only
        // sets the arrow flag and keeps the layout's colour, yet is still stored in styleMode.
        switch (style) {
            case 123:
                actionWidget.setStyleMode(1);
                titleView.setTextColor(Color.parseColor("#494949"));
                break;
            case 124:
                actionWidget.setStyleMode(3);
                titleView.setTextColor(Color.parseColor("#333333"));
            default:
                break;
        }
    }

    public void setData(LearningSystemItemBean itemBean) {
        // A null bean leaves the previous binding and itemBean unchanged.
        if (itemBean == null) {
            return;
        }
        this.itemBean = itemBean;

        titleView.setText(itemBean.getTaskName());
        final String taskType = itemBean.getTaskType();
        // Downloadable task types show the action widget with the bean's download status and
        // progress, hide the arrow and refresh the action state through the base class. Other
        // types hide the widget and show the arrow.
        if (ClassHomepageUtils.isDownloadableType(taskType)) {
            actionWidget.setVisibility(View.VISIBLE);
            actionWidget.setProgress(itemBean.getDownloadStatus(), itemBean.getDownloadProgress(), false, "");
            arrowIcon.setVisibility(GONE);

            updateActionState();

        } else {
            actionWidget.setVisibility(View.GONE);
            arrowIcon.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(itemBean.getTaskSummary())) {
            contentView.setText(itemBean.getTaskSummary());
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Finished tasks get a selected dot drawable chosen by styleMode; for any style other than
        // 123 or 124 the dot background is left as it was. Unfinished tasks always get the normal
        // dot.
        if (itemBean.isTaskFinished()) {
            switch (styleMode) {
                case 123:
                    dotView.setBackgroundResource(R.drawable.bg_dot_card_qa_selected);
                    break;
                case 124:
                    dotView.setBackgroundResource(R.drawable.bg_dot_card_qa_selected_v3);
                    break;
            }
        } else {
            dotView.setBackgroundResource(R.drawable.bg_dot_card_qa_normal);
        }
        // 复杂度展示
        int complexityRes = -1;
        // Complexity 1 to 3 picks the easy, medium or hard icon; any other value, such as 0, keeps
        // -1 and hides the icon.
        switch (itemBean.getComplexity()) {
            case 1:
                complexityRes = R.drawable.home_icon_easy;
                break;
            case 2:
                complexityRes = R.drawable.home_icon_medium;
                break;
            case 3:
                complexityRes = R.drawable.home_icon_hard;
                break;
            default:
                break;
        }
        if (complexityRes > 0) {
            complexityIcon.setImageResource(complexityRes);
        }
        complexityIcon.setVisibility(complexityRes > 0 ? View.VISIBLE : View.GONE);
    }

    public void hideTopLine() {
        topLine.setVisibility(View.GONE);
    }
}
