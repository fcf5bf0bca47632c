/*
 * Builds every address from host(), which reads the system property each time it is called. The
 * static fields take their value once, when the class is first initialized, so the property must
 * be set before then. Later changes to the property reach only host(), getQuestionDetailUrl and
 * the two key getters. Strings containing %s are String.format patterns, filled in the order
 * shown. Fields that end in a slash or = expect an id to be appended.
 */
package common;

import android.content.Context;

/**
 * The app's web addresses. Every API and web host is the one setting {@link #host()}: the system
 * property "hjclass.api.host" (the server stand-in sets it when it starts).
 */
public final class ApiUrls {

    public static final String HOST_PROPERTY = "hjclass.api.host";

    private ApiUrls() {
    }

    public static String host() {
        // Without the property the host is the local address shown; the value has no trailing
        // slash, so each path adds its own.
        return System.getProperty(HOST_PROPERTY, "http://localhost:8080");
    }

    /**
     * BASE_URL and baseUrl are the same string and end in a slash, so callers append paths without
     * a leading one, e.g. "coupon/captcha".
     */
    public static String BASE_URL = host() + "/v3/";
    public static String baseUrl = host() + "/v3/";
    public static String baseUrlSecondary = host() + "/v3/secondary";
    /**
     * API_URL paths join directly after its trailing slash, so LESSON_LIST ends in
     * /api/lesson/list.
     */
    public static String API_URL = host() + "/api/";
    public static String LESSON_LIST = API_URL + "lesson/list";
    public static String LESSON_LIST_URL = API_URL + "lesson/lessonlist";
    public static String EXPERIENCE_LESSON_LIST_URL = API_URL + "lesson/experiencelist";
    public static String CLASS_INDEX_URL = API_URL + "class/index";
    public static String CLASS_HOME_URL = API_URL + "class/home";
    public static String PUNCH_URL = API_URL + "class/punch";
    public static String STUDY_RECORD_URL = API_URL + "study/record";
    public static String SATISFACTION_URL = API_URL + "lesson/satisfaction";
    public static String ACTIVITY_URL = API_URL + "activity/list?platform=android";
    /**
     * Two %s: first the token, then the target url; String.format inserts the url exactly as
     * given.
     */
    public static String ACTIVITY_SHARE_FORMAT = host() + "/login/redirect?token=%s&url=%s";
    public static String CC_ACCESS_TOKEN_URL = API_URL + "cclive/token";
    public static String ADD_QUESTION_URL = API_URL + "question/add";
    public static String REPLY_URL = API_URL + "forum/reply";
    public static String FORUM_REPLY = API_URL + "forum/reply2";
    public static String LOGIN_REDIRECT_PREFIX = host() + "/login/redirect?";
    public static String CLASS_URL_PREFIX = host() + "/class/";
    /**
     * This one uses a {CLASS_ID} placeholder instead of %s, so it needs string replacement rather
     * than String.format.
     */
    public static String classDetailUrl = host() + "/class/{CLASS_ID}/detail";
    public static String CLASS_DETAIL = host() + "/class/%s/detail";
    public static String CLASS_APPLY_URL = host() + "/class/%s/apply";
    public static String CLASS_AGREEMENT_URL = host() + "/class/%s/agreement";
    public static String SIGNED_AGREEMENT_URL = host() + "/class/%s/agreement/signed";
    public static String CLASS_RANK_URL = host() + "/class/%s/rank";
    public static String BOOKS_URL = host() + "/class/%s/books";
    public static String GET_BOOK_URL = host() + "/class/%s/book";
    public static String BOOK_APPLY_URL = host() + "/class/%s/book/apply";
    public static String FANS_URL = host() + "/fans?token=%s&url=%s";
    public static String QA_URL = host() + "/class/%s/qa";
    /**
     * Same as QA_URL with hide=1 added as its query.
     */
    public static String QA_HIDE_URL = host() + "/class/%s/qa?hide=1";
    public static String LIVE_LESSON_RESERVE = host() + "/class/%s/live/reserve";
    public static String noLevelTipUrl = host() + "/spoken/%s/nolevel";
    public static String KIDS_NO_LEVEL_URL = host() + "/kids/%s/nolevel";
    public static String FORUM_DETAIL_FORMAT = host() + "/forum/detail?token=%s&load=%s";
    /**
     * Unlike its neighbours, this sits under API_URL, giving host()/api/forum/list?classId=
     * followed by the id.
     */
    public static String FORUM_LIST_BY_CLASS_URL = API_URL + "forum/list?classId=%s";
    public static String FORUM_LIST_URL = host() + "/forum/list?userId=%s&api=%s";
    public static String EXPERIENCE_URL_FORMAT = host() + "/class/%s/experience";
    public static String DISCUSS_URL_FORMAT = host() + "/class/%s/discuss";
    public static String DISCUSS_LOGIN_URL_FORMAT = host() + "/login/redirect?token=%s&url=%s";
    public static String COMMUNITY_URL_FORMAT = host() + "/community/%s";
    public static String PAY_URL_FORMAT = host() + "/pay?userId=%s&url=%s";
    public static String PAY_URL = host() + "/pay/order/";
    public static String ORDER_PAY_URL = host() + "/order/pay/";
    /**
     * Ends with classId=, so the class id is appended directly.
     */
    public static String ORDER_CONFIRM_URL = host() + "/order/confirm?classId=";
    public static String XB_RECHARGE_URL = host() + "/coin/recharge";
    public static String COMMON_WEB_URL_FORMAT = host() + "/login/redirect?token=%s&url=%s";
    public static String COUPON_URL = host() + "/coupon";
    public static String COUPON_URL_FORMAT = host() + "/coupon?userId=%s&url=%s";
    public static String FIRST_STUDY_SHARE_URL = host() + "/share/firststudy";
    public static String STUDENT_CARD_URL = host() + "/user/studentcard?userId=%s";
    /**
     * Not an HTTP address but an app scheme, and MY_TOPIC_URL_PATH is a bare path; neither is
     * built from host().
     */
    public static String SEARCH_SCHEME = "hjclass://search";
    public static String MY_TOPIC_URL_PATH = "/topic/my";

    /**
     * Built at call time, so it follows the current property; context is not used.
     */
    public static String getQuestionDetailUrl(Context context, String questionId) {
        return host() + "/question/detail?questionId=" + questionId;
    }

    /**
     * Both keys come from their own system properties and are empty strings when unset.
     */
    public static String getAppKey() {
        return System.getProperty("hjclass.cc.appkey", "");
    }

    public static String getAppSecret() {
        return System.getProperty("hjclass.cc.appsecret", "");
    }
}
