/*
 * Stand-in for the account SDK's security settings page (the passport service can't be had): it
 * says that phone binding and passwords are managed by the account service.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class SecureSettingActivity extends Activity {

    public static void start(Context context, boolean isBindPhoneVisible, boolean isPasswordVisible) {
        Intent intent = new Intent(context, SecureSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("账号安全设置暂不可用");
        setContentView(text);
    }
}
