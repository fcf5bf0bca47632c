// gen:ralnotor
package quiz;

public class RightAnswerAdapter {
    public RightAnswerAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1, int a2, int a3, java.lang.Object a4) {
    }
    public RightAnswerAdapter() {
    }
}
