package com.quavivik.ralnotor.widget;

public class HJItemDialog {
    public HJItemDialog(Object a0, com.quavivik.ralnotor.widget.HJItemDialog.ItemDialogListener a1, Object a2, Object a3, java.lang.String[] a4, boolean a5) {
    }
    public HJItemDialog() {
    }
    public void click(int a0) {}
    public void show() {}
    public static class ItemDialogListener {
    
    }
}
