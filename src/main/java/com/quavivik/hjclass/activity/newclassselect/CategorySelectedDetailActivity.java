/*
 * Describes a screen opened through start with a plain Intent that carries no extras. onCreate
 * inflates a layout containing the LinearLayout lin_all and appends three widget views to it: a
 * class-activity view, then a head-category view, then a teacher-live view. initView would bind
 * the left ListView to a CategoryDetailLeftAdapter and leaves the right list without an adapter.
 */
package com.quavivik.hjclass.activity.newclassselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTeacherLiveView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectClassActivityView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectHeadCategoryView;

public class CategorySelectedDetailActivity extends BaseActivity {
    private ListView mLiftListView;
    private ListView mRightListView;
    private CategoryDetailLeftAdapter mLeftListViewAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CategorySelectedDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customtoast);
        LinearLayout layout = (LinearLayout) findViewById(R.id.lin_all);
                ClassSelectClassActivityView  classSelectClassActivityView= new ClassSelectClassActivityView(this);
        // The order of the addView calls sets the order of the three views inside lin_all.
        layout.addView(classSelectClassActivityView);
        // initData runs after addView, so the view is already attached to the layout when it loads
        // its data.
        classSelectClassActivityView.initData();
        ClassSelectHeadCategoryView classSelectHeadCategoryView=new ClassSelectHeadCategoryView(this);
        layout.addView(classSelectHeadCategoryView);
        ClassSelectCenterTeacherLiveView  classSelectCenterTeacherLiveView=new ClassSelectCenterTeacherLiveView (this);
        layout.addView(classSelectCenterTeacherLiveView);
    }

    private void initView() {
        mLiftListView = (ListView) findViewById(R.id.left_listview);
        mRightListView = (ListView) findViewById(R.id.right_listview);
        // The adapter starts with no data, so the left list shows zero rows until setData is
        // called on it.
        mLeftListViewAdapter = new CategoryDetailLeftAdapter(this);
        mLiftListView.setAdapter(mLeftListViewAdapter);
    }

    private void loadData() {

    }

}
