/*
 * Hosts the recommended-category fragment and, when a category is tapped, opens the course list
 * for it with its id and name. A back button finishes the screen. A receiver registered in
 * onCreate and unregistered in onDestroy finishes it when the login-success broadcast arrives.
 */
package com.quavivik.hjclass.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.GuideRecommendCategoryModel;

import o.ActivityAnimator;

/**
 * 扶导引
 * 
 */
public class GuideRecommendCategoryActivity extends BaseSherlockFragmentActivity {
    
    private ImageView backBtn;
    private GuideRecommendCategoryFragment recommendCategoryFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_recommend_category);
        
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                GuideRecommendCategoryActivity.this.finish();
            }
        });
        recommendCategoryFragment = (GuideRecommendCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.recommendCategoryFragment);
        // The fragment comes from the layout, so it can be found once setContentView returns. Null
        // items are ignored, and the course screen itself refuses an empty id or name.
        recommendCategoryFragment.setCategoryItemClickListener(new GuideRecommendCategoryFragment.OnCategoryItemClickListener() {
            
            @Override
            public void onCategoryItemClick(GuideRecommendCategoryModel.GuideRecommendCategoryItemModel item) {
                if (item == null) {
                    return;
                }
                GuideRecommendCourseActivity.startGuideRecommendCategory(GuideRecommendCategoryActivity.this, item.category_id, item.category_name);
            }
        });
        registReciver();
    }
    
    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }
    
    /**
     * Static entry point that ignores a null activity and plays the slide-in transition after
     * starting this screen.
     */
    public static void startGuideRecommendCategory(Activity context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GuideRecommendCategoryActivity.class);
        context.startActivity(intent);
        ActivityAnimator.slideIn(context);
    }
    
    protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();
            // Only the login-success action closes this screen, and it is the only action the
            // filter registers.
            if ("android.app.QUAVIVIK_LOGINSUCCESSFULLY".equals(action)) {
                GuideRecommendCategoryActivity.this.finish();
            }
        }
    };
    
    private void registReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.app.QUAVIVIK_LOGINSUCCESSFULLY");
        // Paired with the unregister call in onDestroy, which ties the receiver to the activity's
        // lifetime.
        registerReceiver(loginReceiver, filter);
    }
    
    private void unregisterReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }
}
