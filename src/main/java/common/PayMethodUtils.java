package common;

/** Names of the pay methods by id, as the pay statistics record them. */
public final class PayMethodUtils {
    private PayMethodUtils() {
    }

    public static String getMethodName(int payMethodId) {
        switch (payMethodId) {
            case 83:
                return "alipay";
            case 404:
                return "weixin";
            case 405:
                return "icbc";
            case 406:
                return "cup";
            case 407:
                return "cup_social";
            default:
                return String.valueOf(payMethodId);
        }
    }
}
