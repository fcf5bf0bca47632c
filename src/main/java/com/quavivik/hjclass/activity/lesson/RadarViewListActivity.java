/*
 * Shows a radar chart and, below it, one row per category, both taken from the RadarViewDataModel
 * passed in the intent. start serializes the model and the class id into the extras. onCreate
 * reads the model back and, when categories are present, hands it to the chart. It then inflates
 * one row per category with its colour dot and score text.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.RadarViewCategoryModel;
import com.quavivik.hjclass.adapter.model.RadarViewDataModel;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.widgets.learningsystem.ClassIndexRadarView;

/**
 * A class's ability radar opened from the class home's chart: the chart again and each category
 * with its score out of its maximum.
 */
public class RadarViewListActivity extends BaseActivity {
    private static final String EXTRA_MODEL = "radar_view_data_model";
    private static final String EXTRA_CLASS_ID = "class_id";

    public static void start(Activity activity, RadarViewDataModel model, String classId) {
        Intent intent = new Intent(activity, RadarViewListActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_view_list);
        setTitle(R.string.radar_view_list_title);
        RadarViewDataModel model = (RadarViewDataModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        // A missing model or an empty category list only reveals the empty text, and the chart and
        // rows stay unfilled.
        if (model == null || model.getCategoryModels() == null || model.getCategoryModels().isEmpty()) {
            findViewById(R.id.tv_radar_view_list_empty).setVisibility(View.VISIBLE);
            return;
        }
        ((ClassIndexRadarView) findViewById(R.id.radarview)).setDataModel(model);
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_radar_view_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (RadarViewCategoryModel category : model.getCategoryModels()) {
            // Inflated with the list as parent for its layout params but not attached, since
            // addView below adds it exactly once.
            View row = inflater.inflate(R.layout.layout_learning_system_radar_view_category_name_item, list, false);
            row.findViewById(R.id.dot_learning_system_radar_view_fragment_item).setBackgroundColor(category.getColor());
            ((TextView) row.findViewById(R.id.tv_category_name_learning_system_radar_view_fragment_item)).setText(
                    getString(R.string.radar_view_list_score, category.getCategoryName(),
                            (int) category.getCategoryValue(), (int) category.getMaxValue()));
            list.addView(row);
        }
    }
}
