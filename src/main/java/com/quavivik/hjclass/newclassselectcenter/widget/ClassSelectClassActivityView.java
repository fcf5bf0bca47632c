/*
 * Shows two ad-backed blocks of the class-select centre from a ClassSelectDspModel: the activities
 * banner, and the popular-guide banner with an optional "more" link. The constructor inflates the
 * layout and finds each child view once. initData reads the ad model last cached for the current
 * user and passes it to bindData, which callers holding fresh data can also call directly.
 * bindData hides a block whose ids are missing, turns the integer ad ids into strings and hands
 * them to the DSP banner views.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dsp.views.banner.DSPAdMutexBannerView;
import com.quavivik.dsp.views.banner.DSPBannerView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectDspModel;

import java.util.ArrayList;
import java.util.List;

import common.ObjectCache;
import o.AccountManager2;
import o.Bindable;
import o.DSPAdMutexOptions;
import o.DSPBannerOptions;
import o.FreeClassLauncher;
import o.PreferenceKeys;
import com.quavivik.hjclass.model.ClassSelectCenterListItemBean;

/**
 * The ad-backed modules of the class-select centre: the school's activities (网校活动) and the
 * popular guide (人气指南) with its "more" link, each a DSP banner over the ad ids it is given.
 */
public class ClassSelectClassActivityView extends LinearLayout implements Bindable {

    private final View activitiesArea;
    private final DSPAdMutexBannerView activitiesBanner;
    private final View hotArea;
    private final DSPBannerView hotBanner;
    private final TextView hotMore;

    public ClassSelectClassActivityView(Context context) {
        this(context, null);
    }

    public ClassSelectClassActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_class_select_center_activity_view, this);
        activitiesArea = findViewById(R.id.ll_activities_class_select_center);
        activitiesBanner = (DSPAdMutexBannerView) findViewById(R.id.dsp_activities_class_select_center);
        hotArea = findViewById(R.id.ll_hot_class_select_center);
        hotBanner = (DSPBannerView) findViewById(R.id.dsp_hot_class_select_center);
        hotMore = (TextView) findViewById(R.id.tv_hot_more_class_select_center);
    }

    /** Shows the ad set that the class-select centre cached last for this user. */
    public void initData() {
        // The cache key is built from the current user's id; an entry that is not a
        // ClassSelectCenterListItemBean, null included, leaves the views as they are.
        Object cached = ObjectCache.readObject(PreferenceKeys.dspInfosCacheKey(AccountManager2.getUserId()));
        if (cached instanceof ClassSelectCenterListItemBean) {
            bindData(((ClassSelectCenterListItemBean) cached).data);
        }
    }

    @Override
    public void bindData(Object data) {
        // Other types, null included, return before any view changes, so whatever was bound before
        // stays on screen.
        if (!(data instanceof ClassSelectDspModel)) {
            return;
        }
        ClassSelectDspModel model = (ClassSelectDspModel) data;
        // An empty activities list hides the block just as a null one does.
        if (model.activities != null && !model.activities.isEmpty()) {
            activitiesArea.setVisibility(VISIBLE);
            activitiesBanner.setOptions(new DSPAdMutexOptions.Builder()
                    .setDefaultImage(BitmapFactory.decodeResource(getResources(), R.drawable.banner_default_image)).build());
            activitiesBanner.setDspId("0", toStrings(model.activities));
        } else {
            activitiesArea.setVisibility(GONE);
        }
        // The popular block shows whenever hot is present, even if both id lists are null; in that
        // case the banner gets an empty id array.
        if (model.hot != null) {
            hotArea.setVisibility(VISIBLE);
            List<String> ids = new ArrayList<>();
            // Top ids come before bottom ids, so top [1, 2] and bottom [3] give the banner {"1",
            // "2", "3"}.
            if (model.hot.top != null) {
                ids.addAll(toStrings(model.hot.top));
            }
            if (model.hot.bottom != null) {
                ids.addAll(toStrings(model.hot.bottom));
            }
            hotBanner.setOptions(new DSPBannerOptions.Builder()
                    .setDefaultImage(BitmapFactory.decodeResource(getResources(), R.drawable.banner_default_image)).build());
            hotBanner.setDspId(ids.toArray(new String[0]));
            // Held in a final local so the anonymous click listener can capture this bind's link.
            final String showAll = model.hot.showAll;
            // An empty or null showAll hides the link, so its click listener can't be reached.
            hotMore.setVisibility(TextUtils.isEmpty(showAll) ? GONE : VISIBLE);
            hotMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreeClassLauncher.open(getContext(), showAll);
                }
            });
        } else {
            hotArea.setVisibility(GONE);
        }
    }

    /**
     * Converts each id with String.valueOf, so [12, 7] becomes ["12", "7"]; the list itself must
     * be non-null, which each caller checks first.
     */
    private static List<String> toStrings(List<Integer> ids) {
        List<String> out = new ArrayList<>();
        for (Integer id : ids) {
            out.add(String.valueOf(id));
        }
        return out;
    }
}
