/*
 * Builds the welcome card: after inflating and binding, setWelcomeContent writes the theme name
 * and uses two flags to choose which numbered steps to show. starRating hides both label rows.
 * Otherwise withTest shows two steps, pre-test then study plan, and without it the study plan
 * alone becomes the first step. Each label joins an ordinal prefix string with a step name string.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;


public class WelcomeCardView {
    @Bind(R.id.content_text)
    TextView contextText;
    @Bind(R.id.first_label_layout)
    View firstLabelLayout;
    @Bind(R.id.second_label_layout)
    View secondLabelLayout;
    @Bind(R.id.first_label_text)
    TextView firstLabelText;
    @Bind(R.id.second_label_text)
    TextView secondLabelText;
    private Context context;
    private View view;

    public WelcomeCardView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.widget_welcome_card_view, null);
        ButterKnife.bind(this, view);
    }

    public WelcomeCardView setWelcomeContent(String themeName, boolean withTest, boolean starRating) {
        contextText.setText(themeName);
        // starRating true hides both rows whatever withTest is; false with withTest true shows
        // both rows; false with withTest false shows only the first row.
        if (!starRating) {
            firstLabelLayout.setVisibility(View.VISIBLE);
            if (withTest) {
                String firstText = context.getString(R.string.intelligence_task_welcome_card_first_prefix) + context.getString(R.string.intelligence_task_welcome_card_pre_test);
                firstLabelText.setText(firstText);
                String secondText = context.getString(R.string.intelligence_task_welcome_card_second_prefix) + context.getString(R.string.intelligence_task_welcome_card_study_plan);
                secondLabelText.setText(secondText);
                // The second row is made visible explicitly because an earlier call may have
                // hidden it.
                secondLabelLayout.setVisibility(View.VISIBLE);
            } else {
                String firstText = context.getString(R.string.intelligence_task_welcome_card_first_prefix) + context.getString(R.string.intelligence_task_welcome_card_study_plan);
                firstLabelText.setText(firstText);
                secondLabelLayout.setVisibility(View.GONE);
            }
        } else {
            firstLabelLayout.setVisibility(View.GONE);
            secondLabelLayout.setVisibility(View.GONE);
        }
        return this;
    }

    public View getView() {
        return view;
    }
}
