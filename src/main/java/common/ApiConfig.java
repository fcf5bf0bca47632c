package common;

/** API addresses under the names the older screens use; all on the one API host (ApiUrls). */
public final class ApiConfig {

    private ApiConfig() {
    }

    public static String BASE_URL = ApiUrls.BASE_URL;
    /** The web pay page of a lesson order; the order id follows. */
    public static String PAY_URL_PREFIX = ApiUrls.PAY_URL;
    /** The web pay page of a study-coin order; the order id follows. */
    public static String PAY_WEB_URL = ApiUrls.ORDER_PAY_URL;
    /** The captcha picture of the coupon check; its answer sets the session cookie. */
    public static String VERIFICATION_CODE_URL = ApiUrls.baseUrl + "coupon/captcha";
    /** Checks a coupon code with the captcha of the session. */
    public static String COUPON_VERIFY_URL = ApiUrls.baseUrl + "coupon/captchaverify";
    /** The class centre's categories with their sub-categories. */
    public static String CLASS_CATEGORY_URL = ApiUrls.baseUrl + "classcenter/categorylist";
}
