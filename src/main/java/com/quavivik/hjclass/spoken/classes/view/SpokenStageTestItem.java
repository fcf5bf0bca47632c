/*
 * A list row for one stage test. setData paints the name, reserve time, status tip and right-hand
 * views from a SpokenStageTest, and the status string decides which parts appear and in which
 * colour. setOnItemClickListener makes the whole row report taps, but only while the current
 * test's canReserve is true. The tap check reads stageTest when tapped, so the two calls may come
 * in either order.
 */
package com.quavivik.hjclass.spoken.classes.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

import o.OnSpokenItemClickListener;

public class SpokenStageTestItem extends LinearLayout {

    private TextView nameView;
    private TextView dateView;
    private TextView descriptionView;

    private LinearLayout rightViews;

    /**
     * Last non-null test given to setData; until then taps do nothing.
     */
    private SpokenTaskResponseModel.SpokenStageTest stageTest;

    public SpokenStageTestItem(Context context) {
        super(context);
        initViews(context);
    }

    public SpokenStageTestItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        // Inflating with this as root attaches the layout, so ll is this view itself.
        View ll = LayoutInflater.from(context).inflate(R.layout.layout_spoken_stage_test_item, this);

        nameView = (TextView) ll.findViewById(R.id.tv_test_name_spoken_stage_test);
        dateView = (TextView) ll.findViewById(R.id.tv_test_date_spoken_stage_test);
        descriptionView = (TextView) ll.findViewById(R.id.tv_test_description_spoken_stage_test);
        rightViews = (LinearLayout) ll.findViewById(R.id.ll_right_views_container_stage_test);
    }

    public void setOnItemClickListener(final OnSpokenItemClickListener listener) {
        // The listener is checked at tap time, so passing null still installs a handler that does
        // nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null
                        || stageTest == null
                        || !stageTest.canReserve) {
                    return;
                }
                listener.onStageTestClick(stageTest);
            }
        });
    }

    public void setData(SpokenTaskResponseModel.SpokenStageTest st) {
        if (st == null) {
            return;
        }

        stageTest = st;

        // A test that cannot be reserved gets a different name colour and hidden right-hand views,
        // in addition to ignoring taps.
        if (stageTest.canReserve) {
            nameView.setTextColor(Color.parseColor("#333333"));
        } else {
            nameView.setTextColor(Color.parseColor("#999999"));
        }
        nameView.setText(st.lessonName);

        // INVISIBLE rather than GONE keeps the date's space, so the row does not shift; e.g.
        // status "starting" shows reserveTime, while any status outside hasReserveTime blanks it.
        if (hasReserveTime(st.reserveStatus)) {
            dateView.setVisibility(VISIBLE);
            dateView.setText(st.reserveTime);
        } else {
            dateView.setText("");
            dateView.setVisibility(INVISIBLE);
        }

        descriptionView.setText(st.reserveStatusTip);
        if (isInProgress(st.reserveStatus)) {
            descriptionView.setTextColor(Color.parseColor("#09c077"));
        } else {
            descriptionView.setTextColor(Color.parseColor("#999999"));
        }

        if (st.canReserve) {
            rightViews.setVisibility(VISIBLE);
        } else {
            rightViews.setVisibility(INVISIBLE);
        }
    }

    /**
     * Statuses that carry a reserve time; a null or unknown status returns false because equals is
     * called on the literals.
     */
    private boolean hasReserveTime(String status) {
        return "noStart".equals(status)
                || "starting".equals(status)
                || "learing".equals(status);
    }

    /**
     * The hasReserveTime statuses minus "noStart"; these give the status tip its highlight colour.
     */
    private boolean isInProgress(String status) {
        return "starting".equals(status)
                || "learing".equals(status);
    }

}
