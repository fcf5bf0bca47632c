package o;

import common.ApiUrls;

/** Web addresses of the class pages, all on the API host (ApiUrls.host()). */
public final class UrlConstants {
    private UrlConstants() {
    }

    /** A page opened signed in: token, then the page address (encoded). */
    public static final String CLASS_RANK_URL_FORMAT = ApiUrls.host() + "/login/redirect?token=%s&url=%s";
    /** A class's rank page: class id. */
    public static final String CLASS_ID_URL_FORMAT = ApiUrls.host() + "/class/%s/rank";

    /** The class Q&A pages: a question's thread is DETAILS_PATH + "details/" + its id + "?…". */
    public static final String DETAILS_PATH = ApiUrls.host() + "/qa/";
    /** Where a reply in a question's thread is posted. */
    public static final String REPLY_URL = ApiUrls.API_URL + "question/reply";
}
