package common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * The discount cards kept on the device (table tdiscount_card through the app's provider): card
 * code (stored upper-case), type (0 card, 1 coupon, 2 code), value and the user it is bound to.
 * A change is told on the table and on the card type's address (DiscountUris.buildUri).
 */
public final class DiscountCardDao {
    private static DiscountCardDao instance;
    private final Context app;
    private final ContentResolver resolver;

    private DiscountCardDao(Context context) {
        app = context.getApplicationContext();
        resolver = app.getContentResolver();
    }

    public static synchronized DiscountCardDao getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new DiscountCardDao(context);
        }
        return instance;
    }

    /** Lets the shared instance go; the next getInstance makes a new one. */
    public void close() {
        synchronized (DiscountCardDao.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The stored row of the card, or null. */
    public ContentValues queryCard(String cardCode) {
        if (cardCode == null) {
            return null;
        }
        Cursor c = resolver.query(DiscountUris.CONTENT_URI, null, "card_code=?",
                new String[]{cardCode.toUpperCase()}, "1");
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, row);
            return row;
        } finally {
            c.close();
        }
    }

    /** The user the stored card is bound to (card_bind_user_id), or null. */
    public String getCardValue(String cardCode) {
        ContentValues row = queryCard(cardCode);
        return row == null ? null : row.getAsString("card_bind_user_id");
    }

    /** The stored card's code as kept (upper-case), or null when the card is not stored. */
    public String getDiscountCode(String cardCode) {
        ContentValues row = queryCard(cardCode);
        return row == null ? null : row.getAsString("card_code");
    }

    public Uri insertCard(ContentValues values) {
        Uri uri = resolver.insert(DiscountUris.CONTENT_URI, values);
        notifyType(values);
        return uri;
    }

    public int updateCard(String cardCode, ContentValues values) {
        int count = resolver.update(DiscountUris.CONTENT_URI, values, "card_code=?",
                new String[]{cardCode.toUpperCase()});
        notifyType(values);
        return count;
    }

    private void notifyType(ContentValues values) {
        if (values.containsKey("card_type")) {
            resolver.notifyChange(DiscountUris.buildUri(values.getAsString("card_type")), null);
        }
    }
}
