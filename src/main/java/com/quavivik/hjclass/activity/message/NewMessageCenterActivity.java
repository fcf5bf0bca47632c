package com.quavivik.hjclass.activity.message;

import android.os.Bundle;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MessageListFragment;
import com.quavivik.hjclass.framework.BaseActivity;

/** The message centre opened from the study home and the my-class header: the user's message list. */
public class NewMessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_center);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_message_center_content, new MessageListFragment()).commit();
        }
    }
}
