package com.quavivik.supermenu.controller;

import android.text.Spannable;
import android.text.style.CharacterStyle;

/** The selected range of a text (cursor1..cursor2) and the highlight span that marks it. */
public class SelectionInfo {

    private CharSequence text;
    private CharacterStyle span;
    private int cursor1;
    private int cursor2;

    public void set(CharSequence text, CharacterStyle span, int start, int end) {
        this.text = text;
        this.span = span;
        this.cursor1 = start;
        this.cursor2 = end;
    }

    public int getCursor1() {
        return cursor1;
    }

    public int getCursor2() {
        return cursor2;
    }

    public void setCursor1(int offset) {
        cursor1 = offset;
    }

    public void setCursor2(int offset) {
        cursor2 = offset;
    }

    /** The selected range, its cursors in either order. */
    public void setArea(int cursor1, int cursor2) {
        this.cursor1 = cursor1;
        this.cursor2 = cursor2;
    }

    public int getStart() {
        return Math.min(cursor1, cursor2);
    }

    public int getEnd() {
        return Math.max(cursor1, cursor2);
    }

    /** The selected text, "" when nothing is selected. */
    public CharSequence getSelectedText() {
        if (text == null || getStart() < 0 || getEnd() > text.length()) {
            return "";
        }
        return text.subSequence(getStart(), getEnd());
    }

    /** Highlights the range in the text (which must be Spannable to show it). */
    public void select() {
        if (text instanceof Spannable && span != null && getEnd() <= text.length() && getStart() >= 0) {
            ((Spannable) text).removeSpan(span);
            ((Spannable) text).setSpan(span, getStart(), getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Removes the highlight; the range is kept. */
    public void remove() {
        if (text instanceof Spannable && span != null) {
            ((Spannable) text).removeSpan(span);
        }
    }
}
