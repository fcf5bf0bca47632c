/* Stand-in for the account SDK's passport API (the sign-in service can't be had): there is no passport server, so binding a third-party account fails. */
package com.quavivik.account.api;

public class AccountAPI {

    public static boolean openCDN;

    public static void bindThirdPart(int type, String uid, String accessToken, String userToken,
                                     RequestCallback<BaseAccountModel> callback) {
        callback.onRequestFail(new BaseAccountModel(-1, "账号服务不可用"), -1);
    }
}
