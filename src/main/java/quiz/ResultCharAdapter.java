package quiz;

public class ResultCharAdapter {
    public ResultCharAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1, int a2, java.lang.Object a3, com.quavivik.ralnotor.lib.quiz.view.GrapeGridview a4) {
    }
    public ResultCharAdapter() {
    }
    public void notifyDataSetChanged() {}
    public Object updateAnswerCounts(java.lang.Object a0) {
        return null;
    }
}
