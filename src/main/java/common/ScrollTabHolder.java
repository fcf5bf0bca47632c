package common;

import android.widget.AbsListView;

/**
 * A screen with a header over paged lists, and its pages: a page reports its list's scrolling with
 * its page position, and the screen has the other pages follow the header with adjustScroll.
 */
public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
