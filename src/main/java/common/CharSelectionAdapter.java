package common;

public class CharSelectionAdapter {
    public CharSelectionAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1, com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment a2, com.quavivik.ralnotor.lib.quiz.view.GrapeGridview a3) {
    }
    public CharSelectionAdapter() {
    }
    public void notifyDataSetChanged() {}
    public void release() {}
    public void select(int a0) {}
}
