/*
 * Activity base that, unless isSlide is overridden to return false, inflates a SwipeBackLayout and
 * attaches it to itself. It also plays slide-from-right animations when it starts another activity
 * and when back is pressed.
 */
package com.quavivik.ralnotor.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import com.quavivik.ralnotor.core.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.SwipeBackLayout;

public class SlideActivity extends AbstractActivity {
    protected SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, which is why this call
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (isSlide()) {
            swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.cc_core_activity_slide_base, null);
            swipeBackLayout.attachToActivity(this);
        }
    }

    public boolean isSlide() {
        return true;
    }

    @Override
    public void startActivity(Intent i) {
        super.startActivity(i);
        overridePendingTransition(R.anim.cc_core_base_slide_right_in, R.anim.cc_core_base_slide_remain);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.cc_core_base_slide_right_out);
    }
}
