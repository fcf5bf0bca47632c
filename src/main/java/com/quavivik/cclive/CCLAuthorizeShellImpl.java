/*
 * Obtains an access token for another user domain by exchanging the app's current access token,
 * and hands it back as a LoginToken. authorize checks its arguments and starts requestAccessToken.
 * That method runs a signed HTTP request on an RxJava io thread and delivers the result on the
 * Android main thread. Failures at any stage are reported through the callback's onFail, and a
 * usable token through onSuccess.
 */
package com.quavivik.cclive;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.icek.NativeEnumType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.util.HashMap;

import common.AccountHelper;
import common.ApiUrls;
import common.AuthorizeShell;
import common.HeaderFactory;
import common.JsonParser;
import common.LoginToken;
import common.RequestParams;
import common.SignHelper;
import o.HttpClient;
import o.ObserverAdapter;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class CCLAuthorizeShellImpl implements AuthorizeShell {

    @Override
    public void authorize(Context context, AuthorizeShell.Callback callback) {
        // With a null context or callback, nothing is requested and the callback is never called.
        if (context == null || callback == null) {
            return;
        }

        requestAccessToken(context, callback);
    }

    private static void requestAccessToken(final Context context, final AuthorizeShell.Callback callback) {
        Observable.create(new ObservableOnSubscribe<GetCCAccessTokenResponse.GetCCAccessTokenModel>() {
            @Override
            public void subscribe(ObservableEmitter<GetCCAccessTokenResponse.GetCCAccessTokenModel> emitter) throws Exception {
                // The stored token is read with the application context, not the context passed
                // in; that context is only handed back to the callback.
                String accessToken = AccountHelper.getAccessToken(MainApplication.getContext());
                // The JSON body is built by string concatenation around that token, together with
                // fixed domain fields.
                String body = "{\"access_token\": \"" + accessToken + "\", \"user_domain\": \"hj\", \"target_user_domain\": \"cc\"}";

                long timestamp = System.currentTimeMillis();
                String key = ApiUrls.getAppKey();

                // the request is signed over app key, timestamp and app secret
                String sign = key + String.valueOf(timestamp) + ApiUrls.getAppSecret();
                sign = SignHelper.sign(sign);
                HashMap<String, String> headers = HeaderFactory.createHeaders();
                headers.put("hjauth-appkey", key);
                headers.put("hjauth-timestamp", String.valueOf(timestamp));
                // The signature is sent in lower case, or as an empty header if signing returned
                // null.
                headers.put("hjauth-appsign", sign != null ? sign.toLowerCase() : "");
                RequestParams params = new RequestParams(headers, 30000L);

                // Exceptions thrown here or during parsing are routed to onError by
                // Observable.create, so they end in onFail just like an empty response.
                String s = HttpClient.request(ApiUrls.CC_ACCESS_TOKEN_URL, String.class, body, null, null, MainApplication.getContext(), params);
                GetCCAccessTokenResponse response = JsonParser.fromJson(s, GetCCAccessTokenResponse.class);
                // A missing response or data field becomes an error, which the observer maps to
                // onFail.
                if (response != null && response.data != null) {
                    emitter.onNext(response.data);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(""));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter() {
            @Override
            public void onError(Throwable e) {
                callback.onFail(context);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {
                // subscribe emits only the data model, so this cast matches what arrives.
                handleModel((GetCCAccessTokenResponse.GetCCAccessTokenModel) o);
            }

            // A model is accepted only if it has a non-empty access token. The login type depends
            // on whether the current account is a guest, and the refresh token is copied as given.
            public void handleModel(GetCCAccessTokenResponse.GetCCAccessTokenModel model) {
                if (model == null) {
                    callback.onFail(context);
                    return;
                }

                if (TextUtils.isEmpty(model.access_token)) {
                    callback.onFail(context);
                    return;
                }
                LoginToken loginToken = new LoginToken();
                if (AccountManager.instance().getUserInfo().isGuest()) {
                    loginToken.setLoginType(NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value());
                } else {
                    loginToken.setLoginType(NativeEnumType.LoginTokenFromType.LOGIN_ACCOUNT_TYPE.value());
                }

                loginToken.setAccessToken(model.access_token);
                loginToken.setRefreshToken(model.refresh_token);
                callback.onSuccess(context, loginToken);
            }
        });
    }

    /**
     * Maps the token response JSON; success depends only on data, not on status or message.
     */
    public static class GetCCAccessTokenResponse implements Serializable {
        public static class GetCCAccessTokenModel implements Serializable {
            public String access_token;
            public String refresh_token;
            public String user_domain;
            public String user_name;
            public String user_id;
            public String avatar;
        }

        public int status;
        public String message;
        public GetCCAccessTokenModel data;
    }

}
