package common;

import android.net.Uri;

import com.quavivik.hjclass.db.ClassPorvider;

/** Content URIs of the class table (with its signup status) and of coupons. */
public final class ClassUris {

    private ClassUris() {
    }

    public static final Uri CONTENT_URI = ClassPorvider.tableUri("tclass");
    public static final Uri SIGNUP_STATUS_URI = CONTENT_URI;
    public static final Uri COUPON_URI = ClassPorvider.tableUri("tcoupon");
}
