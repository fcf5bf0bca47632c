package common;

import shared.HashUtils;

/** A request signature: the MD5 of the signed text, as hex. */
public final class SignHelper {

    private SignHelper() {
    }

    public static String sign(String text) {
        return HashUtils.hash(text, "md5");
    }
}
