package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONObject;

import common.ApiUrls;
import common.UserHelper;
import common.UserInfoObservable;
import o.HttpHelper;

/**
 * The signed-in user's header information from the server (GET API_URL user/info with the token):
 * one row of user_name, user_photo, hj_currency, hj_credit, hj_studyed_class_num and
 * signup_status. The answer's status is the result code (0 fine; 1, 2 sign-in no longer valid; 11
 * too many devices on the account; 12 too many accounts on the device); only status 0 gives a row.
 * A changed signup_status is told to UserInfoObservable. Nothing is asked while nobody is signed in.
 */
public class GetUserInfo extends BaseCursorLoader {

    private static final String[] COLUMNS = {"user_name", "user_photo", "hj_currency", "hj_credit",
            "hj_studyed_class_num", "signup_status"};

    public GetUserInfo(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        String token = UserHelper.getUserToken(getContext());
        if (token == null || token.isEmpty()) {
            // Nobody is signed in: there is nothing to ask for.
            return null;
        }
        String answer = HttpHelper.get(ApiUrls.API_URL + "user/info?token=" + Uri.encode(token));
        if (answer == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(answer);
            RESULT_CODE = root.optInt("status", -1);
            JSONObject data = root.optJSONObject("data");
            RESULT_OK = RESULT_CODE == 0 && data != null;
            if (!RESULT_OK) {
                return null;
            }
            MatrixCursor row = new MatrixCursor(COLUMNS, 1);
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                values[i] = data.optString(COLUMNS[i], null);
            }
            row.addRow(values);
            cursor = row;
            UserInfoObservable.getInstance().setSignupStatus(data.optInt("signup_status"));
            return row;
        } catch (Exception e) {
            return null;
        }
    }
}
