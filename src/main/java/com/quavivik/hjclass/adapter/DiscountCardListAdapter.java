/*
 * Binds discount card rows from a cursor that is supplied later, since the adapter starts with
 * none. Each row shows the card code and, unless the card type is 2, its formatted value.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** The stored discount cards of one type (rows of tdiscount_card): code and value. */
public class DiscountCardListAdapter extends CursorAdapter {
    private final int cardType;

    public DiscountCardListAdapter(Context context, int cardType) {
        // There is no cursor yet; the list stays empty until one is swapped in.
        super(context, null, 0);
        this.cardType = cardType;
    }

    /** The card code of the row, or null when there is no such row. */
    public String getItemData(int position) {
        Cursor c = getCursor();
        // moveToPosition returns false past the last row, so an out-of-range position gives null.
        // It also moves the shared cursor, which CursorAdapter moves back to the right row before
        // each bind.
        if (c == null || position < 0 || !c.moveToPosition(position)) {
            return null;
        }
        // getColumnIndexOrThrow throws if card_code is not among the cursor's columns.
        return c.getString(c.getColumnIndexOrThrow("card_code"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_discount_card, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.discount_card_code)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow("card_code")));
        // Type 2, or a null value, leaves the value text empty instead of showing the formatted
        // string.
        String value = cursor.getString(cursor.getColumnIndexOrThrow("card_value"));
        ((TextView) view.findViewById(R.id.discount_card_value)).setText(cardType == 2 || value == null
                ? "" : context.getString(R.string.discount_str_card_value, value));
    }
}
