package com.quavivik.ralnotor.lib.quiz.view;

public class GrapeGridview extends android.widget.GridView {
    public GrapeGridview(android.content.Context c) {
        super(c);
    }
    public GrapeGridview(android.content.Context c, android.util.AttributeSet a) {
        super(c, a);
    }
    public void setAdapter(common.CharSelectionAdapter a0) {}
    public void setAdapter(quiz.ResultCharAdapter a0) {}
    public void setAdapter(quiz.RightAnswerCharAdapter a0) {}
    public void setNumColumns(int a0) {}
    public void setOnItemClickListener(Object a0) {}
    public void setSelector(android.graphics.drawable.ColorDrawable a0) {}
    public void setVisibility(int a0) {}
}
