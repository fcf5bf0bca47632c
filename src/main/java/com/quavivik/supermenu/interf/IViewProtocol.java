/*
 * Declares what the selection popups need from a text view. That covers its text and Layout, its
 * touch point and position in the window, the current SelectionInfo and the two cursor locations.
 * It also holds lists of listeners for cursor drags and popup dismissal. The view also serves as
 * its own click and long-click listener.
 */
package com.quavivik.supermenu.interf;

import android.content.Context;
import android.text.Layout;
import android.text.style.CharacterStyle;
import android.view.View;

import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.view.CursorView;

import java.util.ArrayList;

/** A text view whose words can be selected and looked up: its text, touch point, selection and cursors. */
public interface IViewProtocol extends View.OnClickListener, View.OnLongClickListener {

    /** Scratch space for getLocationInWindow. */
    int[] coordinate = new int[2];

    /** Told while a selection cursor is dragged. */
    interface OnCursorStateChangedListener {
        /**
         * cursor is the handle being dragged; selection is the view that owns it.
         */
        void onDragStart(IViewProtocol selection, CursorView cursor);

        void onDragMove(IViewProtocol selection, CursorView cursor);

        void onDragEnds(IViewProtocol selection, CursorView cursor);
    }

    /** Told when one of the float windows closes. */
    interface OnDismissListener {
        /**
         * Receives the window that closed, so one listener can tell the menu, loading, result and
         * error popups apart.
         */
        void onDismiss(IFloatWindow floatWindow);
    }

    Context getContext();

    View getView();

    CharSequence getText();

    Layout getLayout();

    int getLineHeight();

    CharSequence getFuzzyText();

    CharSequence getSelectedText_2();

    float getTouchX();

    float getTouchY();

    int[] getLocationInWindow();

    void addOnCursorStateChangedListener(OnCursorStateChangedListener listener);

    void addOnDismissListeners(OnDismissListener listener);

    ArrayList<OnCursorStateChangedListener> getOnCursorStateChangedListener();

    ArrayList<OnDismissListener> getOnDismissListener();

    SelectionInfo getSelectionInfo();

    SuperMenuManager getSuperMenuManager();

    int getPreciseOffset();

    int getPreciseOffset(int x, int y);

    boolean isCompoundContainer();

    void showSelection(CharacterStyle style, int start, int end);

    /**
     * isCursor1 chooses which of SelectionInfo's two cursors moves to offset. Because the start
     * and end are computed as min and max, the cursors may cross.
     */
    void changeSelection(boolean isCursor1, int offset);

    void removeSelection();

    void getCursorLocations(int[] cursor1Location, int[] cursor2Location);

    void getCursorLocation(boolean cursor1, int[] location);
}
