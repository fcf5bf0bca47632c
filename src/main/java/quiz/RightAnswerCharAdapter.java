package quiz;

public class RightAnswerCharAdapter {
    public RightAnswerCharAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1, int a2, java.lang.Object a3, int a4, com.quavivik.ralnotor.lib.quiz.view.GrapeGridview a5) {
    }
    public RightAnswerCharAdapter() {
    }
}
