/*
 * Handles word selection in a target view reached through IViewProtocol. It finds the word around
 * the touch offset with SplitController, trims punctuation from both ends, highlights it with a
 * background span, and places two drag cursors at its edges. The constructor registers this object
 * for cursor drag callbacks and adds a dismiss listener. When any float window other than a
 * LoadingView is dismissed, the listener clears the highlight and hides both cursors. Each drag
 * step moves the matching selection edge to the offset under the cursor, and the floating menu is
 * kept centred above the two cursors.
 */
package com.quavivik.supermenu.controller;

import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.interf.IFloatWindow;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.view.CursorView;
import com.quavivik.supermenu.view.LoadingView;

public class SelectionCursorController implements IViewProtocol.OnCursorStateChangedListener {

    public IViewProtocol viewProtocol;
    protected CursorView mStartCursorView, mEndCursorView;
    protected IFloatWindow menuView;

    public SelectionCursorController(IViewProtocol target, IFloatWindow floatWindow) {
        viewProtocol = target;

        mStartCursorView = new CursorView(target);
        mEndCursorView = new CursorView(target, false);

        menuView = floatWindow;

        // replace default icon
        mStartCursorView.setDrawable(CursorView.selector_left_drawable);
        mEndCursorView.setDrawable(CursorView.selector_right_drawable);

        // From here on, drags of either cursor arrive in onDragStart, onDragMove and onDragEnds.
        target.addOnCursorStateChangedListener(this);

        target.addOnDismissListeners(new IViewProtocol.OnDismissListener() {
            @Override
            public void onDismiss(IFloatWindow floatWindow) {
                // A LoadingView dismissal keeps the selection. Errors while clearing are swallowed
                // so the dismiss chain goes on.
                if (!(floatWindow instanceof LoadingView)) {

                    try {
                        viewProtocol.removeSelection();
                        mStartCursorView.dismiss();
                        mEndCursorView.dismiss();
                    } catch (Exception e) {
                    }

                }
            }
        });


    }

    public void hideAllView() {
        mStartCursorView.dismiss();
        mEndCursorView.dismiss();
        menuView.dismiss();
    }


    /**
     * spread selection area
     * <p>
     * 选中单词
     */
    public boolean showSelection() {

        boolean noError = false;

        int offset = viewProtocol.getPreciseOffset();
        String content = viewProtocol.getText().toString();

        // A touch at or past the end of the text selects nothing and returns false.
        if (offset >= content.length()) { // 空白区域不让选中
            return noError;
        }


        // splitWord returns start and end-exclusive bounds; equal bounds mean no word was found.
        int[] start_end = SplitController.splitWord(offset, content);

        if (start_end[0] != start_end[1]) { // 选中单词

            // 选中单词前后的标点符号不显示
            if (SplitController.isFeatureChar(content.charAt(start_end[1] - 1))) {

                start_end[1] = start_end[1] - 1; // 后面是标点符号

            }
            if (SplitController.isFeatureChar(content.charAt(start_end[0]))) {

                start_end[0] = start_end[0] + 1; // 前面是标点符号
            }

            // A lone punctuation mark such as "," leaves start one past end after both trims, and
            // the range check in the private showSelection rejects it.
            if (start_end[0] != start_end[1]) {
                noError = showSelection(start_end[0], start_end[1]); // 改动 start，end 不包含之前的标点
            }
        }

        return noError;
    }


    /**
     * 根据范围来局部高亮
     */
    public boolean showSelection(int start, int end) {

        // 局部高亮
        return showSelection(DefaultOption.DEFAULT_CLOLOR, start, end);
    }


    /**
     * 根据范围来局部高亮
     */
    private boolean showSelection(int highColor, int start, int end) {

        CharSequence text = viewProtocol.getText();

        // Bounds must lie inside the text with start not after end; otherwise nothing is
        // highlighted.
        if (start < 0 || start > end || end > text.length()) {
            return false;
        }

        String selectStr = viewProtocol.getText().subSequence(start, end).toString();


        // 选中单词前后的标点符号不显示
        for (int i = 0; i < selectStr.length(); ++i) {
            char c = selectStr.charAt(i);

            if (SplitController.isFeatureChar(c)) {
                ++start; // 前面是标点符号
            } else {
                break;
            }
        }

        for (int i = selectStr.length() - 1; i >= 0; --i) {
            char c = selectStr.charAt(i);

            if (SplitController.isFeatureChar(c)) {
                --end; // 后面是标点符号
            } else {
                break;
            }
        }


        if (start < 0) start = 0;

        // An end past the text is pulled back to the length, and start moves back by the same
        // amount so the width stays the same.
        if (end > viewProtocol.getText().length()) {
            int final_res = end - viewProtocol.getText().length();
            end = viewProtocol.getText().length();
            start -= final_res;
        }
        end = end >= viewProtocol.getText().length() ? viewProtocol.getText().length() : end;
        if (end <= start) {
            return false;
        }
        // 局部高亮
        viewProtocol.showSelection(new BackgroundColorSpan(highColor), start, end);
        return true;
    }

    /**
     * 选中文本及游标
     */
    public boolean showSelectionCursor() {

        boolean isSuccess = false;

        int offset = viewProtocol.getPreciseOffset();
        String content = viewProtocol.getText().toString();

        if (offset >= content.length()) { // 不让选空白区域
            return isSuccess;
        }


        int[] start_end = SplitController.splitWord(offset, content);

        if (start_end[0] != start_end[1]) { // 选中单词

            // 选中单词前后的标点符号不显示
            if (SplitController.isFeatureChar(content.charAt(start_end[1] - 1))) {

                start_end[1] = start_end[1] - 1; // 后面是标点符号

            }
            if (SplitController.isFeatureChar(content.charAt(start_end[0]))) {

                start_end[0] = start_end[0] + 1; // 前面是标点符号
            }

            // The cursors appear only after the highlight succeeds, so their positions come from a
            // selection that exists.
            if (start_end[0] != start_end[1]) {
                isSuccess = showSelection(start_end[0], start_end[1]); // 改动 start，end 不包含之前的标点
                if (isSuccess) {
                    showCursor();

                }
            }
        }

        return isSuccess;
    }


    /**
     * 选区的两个游标
     */
    public void showCursor() {

        int[] res1 = new int[2];
        int[] res2 = new int[2];

        // Fills x,y for the start edge into res1 and for the end edge into res2.
        viewProtocol.getCursorLocations(res1, res2);

        mStartCursorView.show(res1[0], res1[1]);
        mEndCursorView.show(res2[0], res2[1]);

    }

    /**
     * try best to get the more accuracy offset of touch point
     *
     * @param x 触摸点在target view的x坐标
     * @param y 触摸点在target view的y坐标
     */
    private int getPreciseOffset(float x, float y) {
        // Returns -1 when the view is not a TextView and has no layout.
        int offset = -1;

        if (viewProtocol.getView() instanceof TextView) {

            offset = ((TextView) viewProtocol.getView()).getOffsetForPosition(x, y);
        } else {
            Layout layout = viewProtocol.getLayout();

            if (layout != null) {
                int line = layout.getLineForVertical((int) y);
                offset = layout.getOffsetForHorizontal(line, x);
                // If the found character's left edge is right of the touch, for example 12 against
                // x = 10, the offset steps left to the character under the finger.
                int offsetx = (int) layout.getPrimaryHorizontal(offset);
                if (offsetx > x) {
                    offset = layout.getOffsetToLeftOf(offset);
                }
            }
        }

        return offset;
    }


    public void getAdjusteXY(int offset, int[] res) {
        if (offset < viewProtocol.getText().length()) {
            Layout layout = viewProtocol.getLayout();
            // When offset + 1 starts a new line and offset lies at its line's right edge, the next
            // offset is used, so coordinates come from the start of the next line.
            if (layout != null && isEndOfLineOffset(offset + 1)) {
                if (layout.getPrimaryHorizontal(offset) == layout.getLineRight(layout.getLineForOffset(offset))) {
                    offset += 1;
                }
            }
        }
        getXY(offset, res);
    }

    private void getXY(int offset, int[] res) {
        if (res == null || res.length < 2) {
            return;
        }
        // -1 marks "no layout"; arrays shorter than 2 are left as they are.
        res[0] = res[1] = -1;
        Layout layout = viewProtocol.getLayout();
        if (layout != null) {
            res[0] = (int) layout.getPrimaryHorizontal(offset);
            // y is the bottom of the offset's line, so a cursor placed there sits under the text.
            res[1] = layout.getLineBottom(layout.getLineForOffset(offset));
        }
    }

    private boolean isEndOfLineOffset(int offset) {
        Layout layout = viewProtocol.getLayout();
        // True when offset - 1 is the last character of its line. The layout must be non-null;
        // getAdjusteXY checks this before calling.
        return (offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1);
    }

    @Override
    public void onDragStart(IViewProtocol selection, CursorView cursor) {


    }

    @Override
    public void onDragMove(IViewProtocol selection, CursorView cursor) {

        if (cursor == mStartCursorView || cursor == mEndCursorView) {

            // Cursor1 is the start edge and cursor2 the end edge of the current selection.
            int offset = cursor == mStartCursorView ? viewProtocol
                    .getSelectionInfo().getCursor1() : viewProtocol.getSelectionInfo().getCursor2();
            int[] location = viewProtocol.getLocationInWindow();

            // The cursor's window coordinates are made relative to the view by subtracting the
            // view's window location.
            int x = cursor.getCurX() - location[0];
            int y = cursor.getCurY() - location[1];

            int o1 = viewProtocol.getPreciseOffset(x, y);
            // The selection changes only when the finger reaches a new offset. The cursor itself
            // follows the raw drag point.
            if (o1 != offset) {
                viewProtocol.changeSelection(cursor == mStartCursorView, o1);
            }
            cursor.pointTo(cursor.getCurX(), cursor.getCurY());

            moveMenuView();
        }
    }

    @Override
    public void onDragEnds(IViewProtocol selection, CursorView cursor) {

        if (cursor == mStartCursorView || cursor == mEndCursorView) {

            int[] cursorLocation = new int[2];
            // When the drag ends, the cursor snaps from the finger to the real selection edge,
            // converted to window coordinates.
            viewProtocol.getCursorLocation(cursor == mStartCursorView, cursorLocation);
            int[] location = viewProtocol.getLocationInWindow();
            cursor.pointTo(cursorLocation[0] + location[0], cursorLocation[1] + location[1]);
            moveMenuView();
        }

    }

    private void moveMenuView() {


        // The menu is centred between the cursors; cursors at x 100 and 300 with a menu 80 wide
        // give x 160. It sits one menu height plus one line height above the higher cursor.
        int x = (mStartCursorView.getCurX() + mEndCursorView.getCurX() - menuView.getWidth()) / 2;
        int y = Math.min(mStartCursorView.getCurY(), mEndCursorView.getCurY()) - menuView.getHeight() - viewProtocol.getLineHeight();

        menuView.update(x, y, -2, -2, true);

    }


    /**
     * return text
     */
    public CharSequence getSelectedText() {
        // Uses the stored touch point and this class's own offset lookup, not the offset from
        // viewProtocol.
        int offset = getPreciseOffset(viewProtocol.getTouchX(), viewProtocol.getTouchY());
        String content = viewProtocol.getText().toString();

        if (offset >= content.length()) { // 空白区域不让选中
            return "";
        }


        // 选中单词前后的标点符号不显示
        int[] start_end = SplitController.splitWord(offset, content);

        if (start_end[0] != start_end[1]) { // 选中单词

            if (SplitController.isFeatureChar(content.charAt(start_end[1] - 1))) {

                start_end[1] = start_end[1] - 1; // 后面是标点符号
            }
            // The start < end guard makes a lone punctuation mark give "" instead of bounds that
            // cross.
            if (start_end[0] < start_end[1] && SplitController.isFeatureChar(content.charAt(start_end[0]))) {

                start_end[0] = start_end[0] + 1; // 前面是标点符号

            }

        }

        // When no word is found, the bounds are equal and the result is "".
        return content.substring(start_end[0], start_end[1]);
    }

}
