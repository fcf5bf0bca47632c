/*
 * Builds a standalone plan card whose constructor inflates the layout and binds its views.
 * setContent stores the plan id and shows the synopsis. A tap on the test button logs an event and
 * opens the custom plans screen for that id. Setters return the card so calls can chain before
 * getView hands the root to a container, and markCompleted swaps the image and label and disables
 * the button.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.taskmodule.CustomPlansActivity;

import o.DialogTracker;
import butterknife.OnClick;

public class SetPlanCardView {
    @Bind(R.id.image_view)
    ImageView imageView;
    @Bind(R.id.test_btn)
    TextView testBtn;
    @Bind(R.id.content_text)
    TextView contentText;

    private Context context;
    private View view;
    private String planId;
    private boolean planFlag;

    public SetPlanCardView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.widget_set_plan_card_view, null);
        ButterKnife.bind(this, view);
    }

    public SetPlanCardView setContent(String planId, String synopsis) {
        this.planId = planId;
        // An empty or null synopsis keeps whatever text the layout or an earlier call already set.
        if (!TextUtils.isEmpty(synopsis)) {
            contentText.setText(synopsis);
        }
        return this;
    }

    public View getView() {
        return view;
    }

    @OnClick({R.id.test_btn})
    public void clickTestBtn() {
        // Until setContent supplies a non-empty plan id, a tap does nothing.
        if (!TextUtils.isEmpty(planId)) {
            DialogTracker.trackEvent("dialog_drawplancard", planId);
            CustomPlansActivity.start(context, planId);
        }
    }

    public SetPlanCardView markCompleted() {
        imageView.setImageResource(R.drawable.test_done);
        testBtn.setText(context.getString(R.string.intelligence_task_pre_test_card_test_btn_completed));
        testBtn.setEnabled(false);
        return this;
    }
}
