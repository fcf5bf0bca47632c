package common;

public class PageEntity<T> {
    public static common.PageEntity EMPTY_PAGE_ENTITY;
    public android.view.View createView(android.view.ViewGroup a0, int a1, Object a2) {
        return null;
    }
}
