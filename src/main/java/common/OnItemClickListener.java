package common;

import android.view.View;

/** A list row was tapped: its view, position and data. */
public interface OnItemClickListener {
    <T> void onItemClick(View view, int position, T data);
}
