/*
 * Runs the ClassListByCategoryActivity flow for one category read from the serializable extra
 * "category_obj", with results shown in a NewExperienceCenterListFragment. If the category is
 * missing, the activity shows a toast and finishes. Loading sets the list fragment's condition
 * from the category code and refreshes it; the base condition group is left empty, and the
 * header's right button opens class search.
 */
package com.quavivik.hjclass.activity.experience;

import android.view.View;
import android.widget.Toast;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.classselect.ClassListByCategoryActivity;
import com.quavivik.hjclass.activity.main.SearchActivity;
import com.quavivik.hjclass.enums.ClassFlagEnum;
import com.quavivik.hjclass.model.ClassCategoryModel;

import common.ActivityTransitionUtils;

public class ExperienceClassListByCategoryActivity extends ClassListByCategoryActivity {
    protected NewExperienceCenterListFragment fragList;

    @Override
    protected void init() {
        mCategory = (ClassCategoryModel) getIntent().getSerializableExtra("category_obj");

        if (mCategory == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        // Order matters: the layout must be set before frag_list is looked up, and fragList must
        // exist before getListDataFromServer uses it.
        setContentView();
        findFragListFragment();
        initConditionViews();
        getListDataFromServer();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_experience_class_list_by_category);
    }

    @Override
    protected void findFragListFragment() {
        fragList = (NewExperienceCenterListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frag_list);
    }

    @Override
    protected void initConditionGroup() {
    }

    @Override
    protected void getListDataFromServer() {
        filter();
    }

    private void filter() {
        // The category code must parse as an integer; otherwise Integer.parseInt throws
        // NumberFormatException.
        fragList.setCondition(Integer.parseInt(mCategory.code), ClassFlagEnum.NULL, null, 0, 0);
        fragList.refresh();
    }

    protected View.OnClickListener searchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search screen is started first, and then the shared transition is applied to
            // this activity.
            SearchActivity.startClassSearchActivity(ExperienceClassListByCategoryActivity.this, false);
            ActivityTransitionUtils.applyTransition(ExperienceClassListByCategoryActivity.this);
        }
    };

    @Override
    protected void setSearchOnclickListener() {
        fragHeader.setRightBtnClickListener(searchOnClickListener);
    }
}
