/*
 * Static helpers that each return a new form-parameter map for one request. Every map carries
 * user_id from AccountManager2, and some add a class id or coupon fields. Because each call builds
 * a fresh map, the caller can add keys without affecting other requests.
 */
package common;

import android.content.Context;

import java.util.HashMap;

import o.AccountManager2;

/** The form parameters of the class home and class index requests. */
public final class RequestParamsBuilder {

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private RequestParamsBuilder() {
    }

    /**
     * Gives the class_id and user_id pair. The user id is read through the context.
     */
    public static HashMap<String, String> buildClassHomeParams(Context context, String classId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("class_id", classId);
        params.put("user_id", AccountManager2.getUserId(context));
        return params;
    }

    /**
     * The coupon goes under the key "code", next to the verification code and the user.
     */
    public static HashMap<String, String> buildCouponParams(Context context, String coupon, String verificationCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", coupon);
        params.put("verification_code", verificationCode);
        params.put("user_id", AccountManager2.getUserId(context));
        return params;
    }

    /** The parameters every list request carries: the user. */
    public static HashMap<String, String> build(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AccountManager2.getUserId(context));
        return params;
    }

    /**
     * Needs no context, because it uses the no-argument getUserId.
     */
    public static HashMap<String, String> buildClassIndexParams(String classId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("class_id", classId);
        params.put("user_id", AccountManager2.getUserId());
        return params;
    }
}
