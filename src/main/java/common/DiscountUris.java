package common;

import android.net.Uri;

import com.quavivik.hjclass.db.ClassPorvider;

/**
 * Addresses of the discount-card table tdiscount_card in the app's provider. buildUri(cardType) is
 * the address that a change of one card type's rows is told on (it is watched, not queried).
 */
public final class DiscountUris {
    public static final String TABLE = "tdiscount_card";
    public static final Uri CONTENT_URI = ClassPorvider.tableUri(TABLE);

    private DiscountUris() {
    }

    public static Uri buildUri(String cardType) {
        return CONTENT_URI.buildUpon().appendPath("type").appendPath(cardType).build();
    }
}
