// gen:ralnotor
package com.quavivik.ralnotor.widget.popwindow;

public class PopWindowIconItem {

}
