/*
 * Stand-in for the account SDK's registration pages (the passport service can't be had): the same
 * plain sign-in screen as LoginActivity, whose user is created on first sign-in.
 */
package com.quavivik.account.app.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountOption;
import com.quavivik.account.app.LoginActivity;

public class RegisterActivity extends LoginActivity {

    public static void start(Context context, AccountOption option) {
        Intent intent = new Intent(context, RegisterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
