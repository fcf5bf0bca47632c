/*
 * Shows one item of a consolidation intensive package as a row whose title, subtitle, complexity
 * icon, done markers and action widget or arrow are filled from a PackageItemsBean by setData. The
 * constructors inflate and wire the views once, and setData can then rebind the same row any
 * number of times. Clicks on the action widget, clicks on the row and long presses are forwarded
 * to the listener from setOnItemClickListener. Each passes the bean from the latest setData call,
 * which is null before the first bind.
 */
package com.quavivik.hjclass.widgets.learningsystem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoBean;
import com.quavivik.hjclass.widgets.LessonListActionWidght;

import o.ClassHomepageUtils;
import o.ConsolidateItemClickListener;

/**
 * Item of Intensive Package(强化包)
 */
public class ConsolidateIntensivePackageItem extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private LessonListActionWidght actionWidget;
    private ImageView complexityIcon;
    private ImageView arrowIcon;
    /**
     * Last bean given to setData. The click handlers read it when clicked rather than capturing
     * it, so a rebound row reports its new bean.
     */
    private ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean packageItem;
    /**
     * May stay null. Every handler checks it before forwarding, so clicks before a listener is set
     * are ignored.
     */
    private ConsolidateItemClickListener itemClickListener;
    private View topLine;

    private ImageView doneIcon;
    private TextView doneText;
    private View dividerView;

    public ConsolidateIntensivePackageItem(Context context) {
        super(context);
        initView(context);
    }

    public ConsolidateIntensivePackageItem(Context context, AttributeSet attrs) {
        // Passes 123 as defStyleAttr and shares the three-argument setup path.
        this(context, attrs, 123);
    }

    public ConsolidateIntensivePackageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        // Inflating with this view as the root attaches the layout, so rootView is this view and
        // every lookup below searches the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_intensive_package_for_consolidate, this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_intensive_package);
        contentView = (TextView) rootView.findViewById(R.id.tv_content_intensive_package);
        actionWidget = (LessonListActionWidght) rootView.findViewById(R.id.llaw_intensive_package);
        complexityIcon = (ImageView) rootView.findViewById(R.id.iv_complexity_intensive_package);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_arrow_intensive_package);

        doneIcon = (ImageView) rootView.findViewById(R.id.iv_done_consolidate_intensive_item);
        doneText = (TextView) rootView.findViewById(R.id.tv_done_consolidate_intensive_item);
        dividerView = rootView.findViewById(R.id.v_divider_consolidate_intensive_item);

        topLine = rootView.findViewById(R.id.line_top_horizontal_normal_section);

        // Style mode 3 and the arrow flag are set once here; setData only changes the widget's
        // visibility and progress.
        actionWidget.setStyleMode(3);
        actionWidget.setShowArrowWhenCanDownloadOrCanPlay(true);

        actionWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onActionClick(packageItem);
                }
            }
        });

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(packageItem);
                }
            }
        });

        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(packageItem);
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    public void setData(ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean itemBean) {
        // A null bean is ignored, and the row keeps what the previous bind showed, including the
        // old packageItem that click callbacks report.
        if (itemBean == null) {
            return;
        }
        packageItem = itemBean;

        titleView.setText(itemBean.itemTitle);
        // Concatenation turns itemType into the string form isDownloadableType takes. Downloadable
        // types show the action widget in place of the arrow, and other types do the reverse.
        final String taskType = itemBean.itemType + "";
        if (ClassHomepageUtils.isDownloadableType(taskType)) {
            actionWidget.setVisibility(View.VISIBLE);
            actionWidget.setProgress(itemBean.downloadStatus, itemBean.progress, false, "");
            arrowIcon.setVisibility(GONE);
        } else {
            actionWidget.setVisibility(View.GONE);
            arrowIcon.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(itemBean.itemSubtitle)) {
            contentView.setText(itemBean.itemSubtitle);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The done icon, its text and the divider always share one visibility, driven only by the
        // finished flag.
        if (itemBean.finished) {
            doneIcon.setVisibility(VISIBLE);
            doneText.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
        } else {
            doneIcon.setVisibility(GONE);
            doneText.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }

        actionWidget.setProgress(itemBean.downloadStatus, itemBean.progress, false, null);

        // 复杂度展示
        int complexityRes = -1;
        // Complexity 1, 2 and 3 map to the easy, medium and hard drawables, and any other value
        // keeps -1. For example, 2 shows the medium icon, while 0 or 4 leaves -1, so the image is
        // not changed and the icon becomes GONE.
        switch (itemBean.complexity) {
            case 1:
                complexityRes = R.drawable.home_icon_easy_new;
                break;
            case 2:
                complexityRes = R.drawable.home_icon_medium_new;
                break;
            case 3:
                complexityRes = R.drawable.home_icon_hard_new;
                break;
            default:
                break;
        }
        if (complexityRes > 0) {
            complexityIcon.setImageResource(complexityRes);
        }
        complexityIcon.setVisibility(complexityRes > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing in this class shows the top line again, so a reused row keeps it hidden.
     */
    public void hideTopLine() {
        topLine.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null silences all three callbacks.
     */
    public void setOnItemClickListener(ConsolidateItemClickListener listener) {
        itemClickListener = listener;
    }
}
