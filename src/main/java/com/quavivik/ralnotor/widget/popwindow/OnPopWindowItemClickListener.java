package com.quavivik.ralnotor.widget.popwindow;

public interface OnPopWindowItemClickListener {

}
