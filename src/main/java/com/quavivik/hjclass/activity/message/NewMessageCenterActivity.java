package com.quavivik.hjclass.activity.message;

import android.os.Bundle;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;

/** The message centre opened from the study home and the my-class header. */
public class NewMessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_center);
    }
}
