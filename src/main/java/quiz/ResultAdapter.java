// gen:ralnotor
package quiz;

public class ResultAdapter {
    public ResultAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1, int a2, java.lang.Object a3) {
    }
    public ResultAdapter() {
    }
    public void notifyDataSetChanged() {}
    public Object updateAnswerCounts(java.lang.Object a0) {
        return null;
    }
}
