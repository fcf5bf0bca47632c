/*
 * Detects the developer option that destroys each activity as soon as the user leaves it. When
 * that option is on, it shows a dialog whose left button opens the developer settings screen and
 * whose right button only closes the dialog. The caller gets the setting's state back at once,
 * because showing the dialog does not block.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.hjclass.widgets.CommonDialog;

import common.ToastUtils;

public class CheckAlwaysFinishActivitiesUtil {
    public static final int DEFAULT_SETTINGS_OPTION_VALUE = 0;
    public static final int ALWAYS_FINISH_ACTIVITIES_OPEN_VALUE = 1;

    /**
     * 检查是否开启了不保留活动，开启时弹窗引导去设置
     * @param context
     * @return 是否开启了不保留活动
     */
    public static boolean check(final Context context) {
        if (context == null) {
            return false;
        }

        int alwaysFinish = 0;
        // The global setting is read only from API 17; on older versions the value stays 0 and the
        // option counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysFinish = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES,
                                                  DEFAULT_SETTINGS_OPTION_VALUE);
        }
        if (alwaysFinish == ALWAYS_FINISH_ACTIVITIES_OPEN_VALUE) {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setMessage(context.getString(R.string.hj_account_always_finish_activities_message));
            dialog.setLeftButton(context.getString(R.string.hj_account_always_finish_activities_setting),
                                 new View.OnClickListener() {

                                     @Override
                                     public void onClick(View v) {
                                         try {
                                             // Some devices have no activity for this action, so
                                             // the failure is caught and reported with a toast
                                             // instead of crashing; the dialog is dismissed either
                                             // way.
                                             Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                             context.startActivity(intent);
                                         } catch (Exception ex) {
                                             ToastUtils.show(context,
                                                                 context.getString(R.string.hj_account_open_setting_option_fail));
                                             ex.printStackTrace();
                                         }
                                         dialog.dismiss();
                                     }
                            });
            dialog.setRightButton(context.getString(R.string.cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
        // True means the option is on and the dialog has already been shown; false means no dialog
        // appeared.
        return alwaysFinish == ALWAYS_FINISH_ACTIVITIES_OPEN_VALUE;
    }
}
