/*
 * Three Robolectric tests of the account module: AccountApiCallBack's progress dialog and failure
 * toasts, AccountUtils' user-name checks and email masking, and the registration source from
 * AccountRunTime. Toast texts are read through ShadowToast, so each text assert checks the most
 * recent toast only.
 */
package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.utils.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account facade: a request's progress dialog and failure texts, the user-name rules, the registration source. */
@RunWith(RobolectricTestRunner.class)
public class AccountFacadeTest {

    @Test
    public void failedRequestClosesTheDialogAndSaysWhy() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AccountApiCallBack<BaseAccountModel> callback = new AccountApiCallBack<BaseAccountModel>(activity) {
            @Override
            public void onRequestSuccess(BaseAccountModel model, int resCode) {
            }
        };
        // onRequestStart shows the progress dialog, which is then the latest dialog Robolectric
        // saw.
        callback.onRequestStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The same model code -8196 gives different texts by HTTP status: with 200 the toast asks
        // the user to log in first, with 400 it says the login information is wrong; the failure
        // also closes the dialog and returns false.
        assertFalse(callback.onRequestFail(new BaseAccountModel(-8196, "x"), 200));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        callback.onRequestFail(new BaseAccountModel(-8196, "x"), 400);
        assertEquals("登录信息有误，请重新登录", ShadowToast.getTextOfLatestToast());
        // For a different code the server's own message is toasted as it came.
        callback.onRequestFail(new BaseAccountModel(-3, "手机号已注册"), 200);
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userNameRules() {
        Context context = RuntimeEnvironment.getApplication();
        // "abc" has 3 characters, under the 4-20 range; "张三" is valid because each Chinese
        // character counts as two, giving 4; "ab cd" fails on its space.
        assertEquals(AccountUtils.CHECK_USERNAME_STATUS_LENGTH_ERROR, AccountUtils.checkUserNameValidation(context, "abc"));
        assertEquals("用户名长度应为4-20个字符（一个汉字算两个）", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountUtils.CHECK_USERNAME_STATUS_VALID, AccountUtils.checkUserNameValidation(context, "张三"));
        assertEquals(AccountUtils.CHECK_USERNAME_STATUS_INVALID_CHAR, AccountUtils.checkUserNameValidation(context, "ab cd"));
        // Masking keeps the first three characters and the last one before "@": "abcdefg" becomes
        // "abc***g".
        assertEquals("abc***g@mail.com", AccountUtils.convertToSecretEmail("abcdefg@mail.com"));
    }

    @Test
    public void registrationSourceIsTheDefaultTagAndVersion() {
        String version = common.EnvironmentProvider.getInstance().getAppVersion();
        // The expected source is the default tag followed by the app version from
        // EnvironmentProvider.
        assertEquals("and_jituan_mrzc_" + version, AccountRunTime.instance().getRegSource());
    }
}
