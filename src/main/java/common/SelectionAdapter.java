// gen:ralnotor
package common;

public class SelectionAdapter {
    public SelectionAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1) {
    }
    public SelectionAdapter() {
    }
    public void notifyDataSetChanged() {}
    public void select(int a0) {}
}
