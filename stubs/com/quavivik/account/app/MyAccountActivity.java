/*
 * Stand-in for the account SDK's "my account" page (the passport service can't be had): the
 * signed-in user's name and a logout button.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.MyAccountPageOption;

public class MyAccountActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, MyAccountPageOption option) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(AccountManager.instance().getUserInfo().getUserName());
        Button logout = new Button(this);
        logout.setText("退出登录");
        root.addView(name);
        root.addView(logout);
        setContentView(root);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.instance().logout(MyAccountActivity.this);
                finish();
            }
        });
    }
}
