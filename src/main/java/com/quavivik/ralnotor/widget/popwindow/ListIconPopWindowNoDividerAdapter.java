package com.quavivik.ralnotor.widget.popwindow;

public class ListIconPopWindowNoDividerAdapter {
    public ListIconPopWindowNoDividerAdapter(int a0, int a1, int a2, int a3, int a4) {
    }
    public ListIconPopWindowNoDividerAdapter() {
    }
}
