/*
 * Stand-in for the account SDK's sign-in pages (the passport service can't be had): a user name
 * and a button. Signing in stores a user with that name through AccountManager (no password is
 * checked: there is no account server here) and closes the screen.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.api.model.UserInfo;

import java.util.UUID;

public class LoginActivity extends Activity {

    public static void start(Context context, AccountOption option) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AccountTheme.getThemeId() != 0) {
            setTheme(AccountTheme.getThemeId());
        }
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint("用户名");
        name.setId(android.R.id.edit);
        Button login = new Button(this);
        login.setText("登录");
        login.setId(android.R.id.button1);
        root.addView(name);
        root.addView(login);
        setContentView(root);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = name.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    name.setError("请输入用户名");
                    return;
                }
                UserInfo user = new UserInfo(Math.abs((long) userName.hashCode()) + 1, userName,
                        UUID.randomUUID().toString());
                user.setNickName(userName);
                AccountManager.instance().login(LoginActivity.this, user);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
