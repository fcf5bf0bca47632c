// gen:ralnotor
package com.quavivik.ralnotor.lib.quiz.view;

public class GrapeGridview {
    public void setAdapter(common.CharSelectionAdapter a0) {}
    public void setAdapter(quiz.ResultCharAdapter a0) {}
    public void setAdapter(quiz.RightAnswerCharAdapter a0) {}
    public void setNumColumns(int a0) {}
    public void setOnItemClickListener(Object a0) {}
    public void setSelector(android.graphics.drawable.ColorDrawable a0) {}
    public void setVisibility(int a0) {}
}
