package util;

import com.quavivik.hjclass.MainApplication;

import common.ApiUrls;
import common.HttpUtils;
import common.UserHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pieces of the discount-card API's requests: build(ADDRESS) its address, build(action, cardCode)
 * the form of an action for the signed-in user (LIST: the user's cards, cardCode "" for all).
 */
public final class RequestParamBuilder {
    public static final int ADDRESS = 0;
    public static final int LIST = 3;

    private RequestParamBuilder() {
    }

    public static String build(int what) {
        return ApiUrls.API_URL + "discount/cards";
    }

    public static String build(int action, String cardCode) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("action", String.valueOf(action));
        form.put("userId", UserHelper.getUserId(MainApplication.getContext()));
        form.put("card_code", cardCode);
        return HttpUtils.encode(form);
    }
}
