/*
 * Shows a class's radar chart with up to five colored category labels, and opens a list screen
 * when either the chart or its placeholder is tapped. The class id comes from the argument bundle.
 * View creation puts the chart geometry on a new data model and starts loader 62, and onUpdate
 * starts the same loader again with another load type. When the loader finishes, the converted
 * categories go onto that one shared model, which is pushed to the chart and the legend, and the
 * placeholder is swapped for the chart.
 */
package com.quavivik.hjclass.activity.lesson;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.RadarViewCategoryModel;
import com.quavivik.hjclass.adapter.model.RadarViewDataModel;
import com.quavivik.hjclass.framework.BaseLoaderFragment;
import com.quavivik.hjclass.widgets.learningsystem.ClassIndexRadarView;

import java.util.List;

import o.LoaderParamBuilder;
import o.TaskLoadResult;

public class LearningSystemClassIndexRadarViewFragment extends BaseLoaderFragment implements View.OnClickListener {
    private static final String BUNDLE_KEY_CLASS_ID = "class_id";

    private LinearLayout valuesContainer;
    private View radarViewEmptyContainer;
    private View radarViewContainer;

    /**
     * Created once in initData and changed in place by every load; the click handler passes this
     * same object on, so it holds whatever the latest successful load set.
     */
    private RadarViewDataModel model;
    private String classId;
    private ClassIndexRadarView radarView;
    private LayoutInflater inflater;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The id is read every time arguments are set, so newInstance fills classId before any
        // view or loader code uses it; a bundle without the key leaves it null.
        classId = bundle.getString(BUNDLE_KEY_CLASS_ID);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Requests again with load type 4 instead of the initial 3; only a result whose load type
        // resolves to 3 sets the 1000 ms chart animation.
        getDataFromNet(4);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_system_classindex_radarview, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        radarViewContainer = view.findViewById(R.id.rl_radarview_with_data_container);
        radarViewEmptyContainer = view.findViewById(R.id.iv_radarview_without_data);
        valuesContainer = (LinearLayout) view.findViewById(R.id.ll_category_values_container_radar_view);
        radarView = (ClassIndexRadarView) view.findViewById(R.id.radarview);
        radarViewContainer.setOnClickListener(this);
        radarViewEmptyContainer.setOnClickListener(this);
        // Kept for generateValueViews, which inflates one legend row per category on every load.
        inflater = LayoutInflater.from(getActivity());
    }

    private void initData() {
        model = new RadarViewDataModel();
        // Geometry goes on the model before the first request, so center and radius are already
        // there when loaded categories are added to it.
        setRadarViewLocation(model);
        getDataFromNet(3);
    }

    private void updateRadarView(RadarViewDataModel model, int loadType) {
        radarView.setDataModel(model);
        // Text size is applied on every load, but the animation duration only on load type 3;
        // later loads leave whatever duration the chart already had.
        radarView.setValueTextSize(12);
        if(loadType == 3) {
            radarView.setAnimationDuration(1000);
        }
        generateValueViews(model);
    }

    private void generateValueViews(RadarViewDataModel radarViewModel) {
        if(radarViewModel == null || radarViewModel.getCategoryModels() == null) {
            return;
        }

        // 移除所有已经展示的category item View
        if(valuesContainer != null && valuesContainer.getChildCount() > 0) {
            valuesContainer.removeAllViews();
        }

        List<RadarViewCategoryModel> models = radarViewModel.getCategoryModels();
        // Caps the legend at five rows: seven categories give five rows and three give three,
        // while the chart still receives the full list.
        int size = models.size() > 5 ? 5 : models.size();
        for(int index = 0;index < size;index ++) {
            RadarViewCategoryModel radarViewCategoryModel = models.get(index);
            View view = inflater.inflate(R.layout.layout_learning_system_radar_view_category_name_item, valuesContainer, false);
            View dot = view.findViewById(R.id.dot_learning_system_radar_view_fragment_item);
            TextView textView = (TextView) view.findViewById(R.id.tv_category_name_learning_system_radar_view_fragment_item);
            textView.setText(radarViewCategoryModel.getCategoryName());
            if(dot.getBackground() instanceof GradientDrawable) {
                // mutate() gives this row its own drawable state, so recoloring one dot does not
                // recolor other views inflated from the same background resource.
                GradientDrawable background = (GradientDrawable) dot.getBackground().mutate();
                try {
                    background.setColor(radarViewCategoryModel.getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                    background.setColor(Color.BLACK);
                }
            }

            valuesContainer.addView(view);
        }
    }

    private void getDataFromNet(int loadType) {
        // Skips the request while the fragment is not attached to an activity.
        if(!isAdded() || isDetached()) {
            return;
        }
        // Id 62 must match the single case handled in doOnLoadFinished; results for any other id
        // are ignored there.
        startLoader(62, LoaderParamBuilder.build(classId, loadType));
    }

    private void setRadarViewLocation(RadarViewDataModel model) {
        int centerHeightY = getResources().getDimensionPixelOffset(R.dimen.padding_105_normal);
        int centerWidthX = getResources().getDimensionPixelOffset(R.dimen.padding_86_normal);
        int radius = getResources().getDimensionPixelOffset(R.dimen.padding_50_normal);
        model.setCircleCenterPoint(centerWidthX, centerHeightY);
        model.setCircleRadius(radius);
    }

    @Override
    protected void doOnLoadFinished(int loaderId, TaskLoadResult result) {
        switch (loaderId) {
            case 62:
                // A result code of 0 is dropped entirely, so the model, chart and placeholder stay
                // as they were.
                if(result.resultCode == 0) {
                    return;
                }
                try {
                // Defaults to 3, the animated path, when the result has no Integer under
                // load_mode.
                int loadType = 3;

                    // transform data
                    Object params = result.extras.get("load_mode");
                    if(params instanceof Integer) {
                        loadType = (int) params;
                    }

                    List<RadarViewCategoryModel> lists = RadarViewCategoryModel.convertList((List) result.data);
                    model.setCategoryModels(lists);
                    updateRadarView(model, loadType);
                    showRadarView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void showRadarView() {
        // Nothing in this fragment switches back, so after the first successful load the
        // placeholder stays hidden.
        radarViewEmptyContainer.setVisibility(View.GONE);
        radarViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_radarview_without_data:
            case R.id.rl_radarview_with_data_container:
                // Both views open the list screen with the current model, even before any
                // categories have loaded.
                RadarViewListActivity.start(getActivity(), model, classId);
                BIUtils.onEvent(getActivity(), "class_myClass_radar");
                break;

            default:
                break;
        }
    }

    public static LearningSystemClassIndexRadarViewFragment newInstance(String classId) {
        LearningSystemClassIndexRadarViewFragment fragment = new LearningSystemClassIndexRadarViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_CLASS_ID, classId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
