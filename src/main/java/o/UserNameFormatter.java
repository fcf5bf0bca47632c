package o;

import android.text.TextUtils;

/** The name a live screen shows for a user: group nickname, else remark, else nickname, else account, else the id. */
public final class UserNameFormatter {
    private UserNameFormatter() {
    }

    public static String format(long userId, String account, String nickName, String remark, String groupNickName) {
        if (!TextUtils.isEmpty(groupNickName)) {
            return groupNickName;
        }
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        return String.valueOf(userId);
    }
}
