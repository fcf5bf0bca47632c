/*
 * Shows one interest category with up to three sub-interest slots; tapping a slot saves that
 * slot's push settings for the current user and closes the host activity. bindData fills the view:
 * it sets slot visibility by the sub-interest count, loads icons, and stores each eligible
 * sub-interest as the tag of its clickable view. onClick reads that tag back, so tags are the only
 * state passed from binding to clicking. Slots are fixed: entry 0 uses image 1 with click target
 * guideParent1, entry 1 uses categoryImage2 for both, and entry 2 uses image 3 with guideParent3.
 */
package com.quavivik.hjclass.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.InterestManagerModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import common.AccountHelper;
import o.ImageLoaderHelper;
import common.JsonHelper;
import o.PreferenceKeys;
import util.PreferenceStore;
import util.TimestampStore;

public class NewUserGuideListViewItemLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Log tag for the JSON dump in saveInterestPush.
     */
    private static final String TAG = "NewUserGuide";

    private View categoryParentLayout;
    private ImageView categoryImage3;
    private ImageView categoryImage2;
    private ImageView categoryImage1;
    private TextView categoryNameText;
    /**
     * Built on the first bindData call and reused after that; loading, empty-URL and failed images
     * all show guide_icon_blank.
     */
    private DisplayImageOptions displayOptions = null;
    private View guideParent1;
    private View guideParent3;

    /**
     * Both shorter constructors delegate here, so every construction path inflates the child
     * layout once.
     */
    public NewUserGuideListViewItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    public NewUserGuideListViewItemLayout(Context context) {
        this(context, null);
    }

    public NewUserGuideListViewItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void inflateLayout() {

        // With a null root the inflated child's own layout_ attributes are not applied; addView
        // then gives it this LinearLayout's default layout params.
        View mainView = inflate(getContext(), R.layout.layout_new_user_guide_listview_item, null);
        bindViews(mainView);
        addView(mainView);
    }

    private void bindViews(View mainView) {
        categoryParentLayout = mainView.findViewById(R.id.ll_category_parent_layout);
        categoryNameText = (TextView) mainView.findViewById(R.id.tv_category_name);
        categoryImage1 = (ImageView) mainView.findViewById(R.id.iv_category_img1);
        categoryImage2 = (ImageView) mainView.findViewById(R.id.iv_category_img2);
        categoryImage3 = (ImageView) mainView.findViewById(R.id.iv_category_img3);
        guideParent1 = mainView.findViewById(R.id.ll_new_user_guide_parent1);
        guideParent3 = mainView.findViewById(R.id.ll_new_user_guide_parent3);

        // Only these three views take clicks, and each relies on setTags to carry the sub-interest
        // it stands for.
        guideParent1.setOnClickListener(this);
        categoryImage2.setOnClickListener(this);
        guideParent3.setOnClickListener(this);
    }

    public void bindData(InterestManagerModel.BusniessInterestManager dataObj) {
        if (dataObj != null) {
            if (null == displayOptions) {
                /* 初始化imageLoader参数 */
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.guide_icon_blank)
                        .showImageForEmptyUri(R.drawable.guide_icon_blank)
                        .showImageOnFail(R.drawable.guide_icon_blank).build();
            }

            // Type 1 shows the category header; any other type hides it and frees its space.
            if (dataObj.type == 1) {

                categoryParentLayout.setVisibility(View.VISIBLE);
            } else {
                categoryParentLayout.setVisibility(View.GONE);
            }

            // A null list skips all three steps, leaving the slots, icons and tags as the last
            // bind set them.
            if (dataObj.interest_manage != null && dataObj.interest_manage.size() >= 0) {

                setVisibleCount(dataObj.interest_manage.size());

                loadIcons(dataObj);

                setTags(dataObj.interest_manage);

            }
        }
    }

    /**
     * Description : 设置Tag
     */
    private void setTags(List<InterestManagerModel.SubInterestManagerObj> interestManageList) {
        // Tags are cleared first, so a slot with no push list, or one beyond the count, holds no
        // sub-interest from an earlier bind.
        guideParent1.setTag(null);
        categoryImage2.setTag(null);
        guideParent3.setTag(null);
        switch (interestManageList.size()) {

            case 3:

                InterestManagerModel.SubInterestManagerObj subObj3 =
                        interestManageList.get(0);
                // A sub-interest is tagged only if it has at least one push entry, the same test
                // saveInterestPush applies before saving.
                if (subObj3 != null && subObj3.interest_push != null && subObj3.interest_push.size() > 0) {
                    guideParent1.setTag(subObj3);
                }

                InterestManagerModel.SubInterestManagerObj subObj4 =
                        interestManageList.get(1);
                if (subObj4 != null && subObj4.interest_push != null && subObj4.interest_push.size() > 0) {
                    categoryImage2.setTag(subObj4);
                }

                InterestManagerModel.SubInterestManagerObj subObj5 =
                        interestManageList.get(2);
                if (subObj5 != null && subObj5.interest_push != null && subObj5.interest_push.size() > 0) {
                    guideParent3.setTag(subObj5);
                }
                break;
            case 2:
                InterestManagerModel.SubInterestManagerObj subObj =
                        interestManageList.get(0);
                if (subObj != null && subObj.interest_push != null && subObj.interest_push.size() > 0) {
                    guideParent1.setTag(subObj);
                }
                InterestManagerModel.SubInterestManagerObj subObj1 =
                        interestManageList.get(1);
                if (subObj1 != null && subObj1.interest_push != null && subObj1.interest_push.size() > 0) {
                    categoryImage2.setTag(subObj1);
                }

                break;
            case 1:

                InterestManagerModel.SubInterestManagerObj subObj2 =
                        interestManageList.get(0);
                if (subObj2 != null && subObj2.interest_push != null && subObj2.interest_push.size() > 0) {
                    guideParent1.setTag(subObj2);
                }
                break;
        }

    }

    /**
     * Description : 加载图标
     */
    private void loadIcons(InterestManagerModel.BusniessInterestManager dataObj) {

        List<InterestManagerModel.SubInterestManagerObj> interestManageList = dataObj.interest_manage;

        categoryNameText.setText(dataObj.interest_name);
        // Counts other than 1 to 3 load no icon, though the category name above is still set.
        switch (interestManageList.size()) {

            case 3:

                InterestManagerModel.SubInterestManagerObj subObj3 = interestManageList.get(0);
                if (subObj3 != null) {

                    ImageLoaderHelper.displayImage(
                            subObj3.interest_icon, categoryImage1, displayOptions);
                }

                InterestManagerModel.SubInterestManagerObj subObj4 = interestManageList.get(1);
                if (subObj4 != null) {
                    ImageLoaderHelper.displayImage(
                            subObj4.interest_icon, categoryImage2, displayOptions);
                }

                InterestManagerModel.SubInterestManagerObj subObj5 = interestManageList.get(2);
                if (subObj5 != null) {
                    ImageLoaderHelper.displayImage(
                            subObj5.interest_icon, categoryImage3, displayOptions);
                }
                break;
            case 2:

                InterestManagerModel.SubInterestManagerObj subObj = interestManageList.get(0);
                if (subObj != null) {
                    ImageLoaderHelper.displayImage(
                            subObj.interest_icon, categoryImage1, displayOptions);
                }

                InterestManagerModel.SubInterestManagerObj subObj1 = interestManageList.get(1);
                if (subObj1 != null) {
                    ImageLoaderHelper.displayImage(
                            subObj1.interest_icon, categoryImage2, displayOptions);
                }

                break;
            case 1:
                InterestManagerModel.SubInterestManagerObj subObj2 = interestManageList.get(0);
                if (subObj2 != null) {
                    ImageLoaderHelper.displayImage(
                            subObj2.interest_icon, categoryImage1, displayOptions);
                }
                break;
        }

    }

    /**
     * Description : 按照数目设置可见数量
     */
    private void setVisibleCount(int mainCount) {

        // All three slots are reset to visible before hiding, so a reused item does not keep slots
        // hidden by a previous bind.
        showAllItems();

        // INVISIBLE keeps each slot's space. Example: 2 entries hide only guideParent3, 1 entry
        // also hides categoryImage2, and 0 or more than 3 hide all three.
        switch (mainCount) {
            case 1:

                guideParent3.setVisibility(View.INVISIBLE);
                categoryImage2.setVisibility(View.INVISIBLE);

                break;
            case 2:

                guideParent3.setVisibility(View.INVISIBLE);
                break;
            case 3:

                break;
            default:
                guideParent3.setVisibility(View.INVISIBLE);
                categoryImage2.setVisibility(View.INVISIBLE);
                guideParent1.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void showAllItems() {
        guideParent3.setVisibility(View.VISIBLE);
        categoryImage2.setVisibility(View.VISIBLE);
        guideParent1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The tag is null for a slot setTags left empty; the save and the BI event then do
        // nothing, but the host activity is still finished.
        InterestManagerModel.SubInterestManagerObj tagObj =
                (InterestManagerModel.SubInterestManagerObj) v.getTag();
        saveInterestPush(tagObj);

        if (tagObj != null && tagObj.interest_name != null) {
            BIUtils.onEventWithParams(getContext(), "popup_favor",
                    new String[]{"button_type"}, new String[]{tagObj.interest_name});
        }

        // Finishes the host only when the context is an Activity; in any other context the click
        // just saves and logs.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();

            if (activity != null) {
                activity.finish();
            }
        }

    }

    private void saveInterestPush(InterestManagerModel.SubInterestManagerObj tagObj) {
        // Stores the push list as JSON under a key built from the current user id, and the save
        // time under a second user-keyed entry; both writes happen only when the JSON is
        // non-empty.
        if (tagObj != null && tagObj.interest_push != null && tagObj.interest_push.size() > 0) {
            List<InterestManagerModel.PushObj> pushObjs =
                    tagObj.interest_push;

            if (pushObjs != null) {

                String tjson = JsonHelper.toJson(pushObjs);
                Log.e(TAG, "json -> " + tjson);

                if (tjson != null && !"".equals(tjson)) {

                    PreferenceStore.getInstance(getContext()).
                            putString(PreferenceKeys.interestPushKey(AccountHelper.getUserId()),
                                    tjson);

                    /**
                     * 兴趣选择保存时间
                     */
                    TimestampStore.getInstance(getContext()).putLong(PreferenceKeys.interestSaveTimeKey(AccountHelper.getUserId()),
                            System.currentTimeMillis());

                }

            }
        }
    }

}
