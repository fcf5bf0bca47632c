/*
 * Forwards each pause and resume of any subclassing activity to ActivityStatsTracker, after the
 * framework's own lifecycle handling has run.
 */
package com.zenrevan.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import common.ActivityStatsTracker;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onPause() {
        super.onPause();
        ActivityStatsTracker.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatsTracker.onResume(this);
    }
}
