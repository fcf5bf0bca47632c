/* Stand-in for the JVerify one-key login SDK (carrier number verification), which can't be had: a tap on a custom view of the login page. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
