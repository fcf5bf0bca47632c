package o;

import android.view.View;

/** Told when a list row is tapped: its view, its index in the list and its item. */
public interface OnItemClickListener {
    <T> void onItemClick(View view, int position, T item);
}
