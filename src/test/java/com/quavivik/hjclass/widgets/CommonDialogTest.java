/*
 * Exercises CommonDialog by finding its views through their text rather than ids: texts() collects
 * every TextView under the window's decor view, and withText() returns the first visible one with
 * matching text. One test checks the message color, that the confirm listener runs while the
 * dialog stays open, and that cancel closes the dialog without a listener. The other test checks
 * that single-button mode hides the negative button.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's alert dialog: two buttons with listeners, single-button mode, and close without a listener. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * Depth-first walk: a TextView, including subclasses such as Button, is added and not
     * descended into, and other non-group views are skipped. It returns out so calls can be
     * nested.
     */
    private static List<TextView> texts(View root, List<TextView> out) {
        if (root instanceof TextView) {
            out.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Only views that are themselves VISIBLE match, so a GONE button yields null; the visibility
     * of parents is not checked.
     */
    private static TextView withText(CommonDialog dialog, String text) {
        for (TextView tv : texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (tv.getVisibility() == View.VISIBLE && text.equals(tv.getText().toString())) {
                return tv;
            }
        }
        return null;
    }

    @Test
    public void confirmRunsItsListenerAndCancelWithoutListenerCloses() {
        Activity host = Robolectric.setupActivity(Activity.class);
        final List<String> clicks = new ArrayList<>();
        final CommonDialog dialog = new CommonDialog(host);
        dialog.setTitle("删除课程");
        // setMessage and setMessageColor chain, and applyMessageStyle runs before show; the color
        // is then read back from the message view.
        dialog.setMessage("确定删除吗？").setMessageColor(0xFF666666).applyMessageStyle();
        dialog.setCancelButton("取消");
        dialog.setConfirmButton("删除").setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("delete");
            }
        });
        dialog.show();

        assertEquals(0xFF666666, withText(dialog, "确定删除吗？").getCurrentTextColor());
        withText(dialog, "删除").performClick();
        assertEquals("[delete]", clicks.toString());
        // The dialog is still showing because this confirm listener does not dismiss it, and the
        // click alone does not close it.
        assertTrue(dialog.isShowing());

        // No listener was set for cancel, yet the click is expected to close the dialog.
        withText(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonModeShowsOnlyTheConfirmButton() {
        Activity host = Robolectric.setupActivity(Activity.class);
        CommonDialog dialog = new CommonDialog(host);
        dialog.setNegativeText("再想想");
        dialog.setPositiveText("知道了");
        dialog.setSingleButtonMode();
        dialog.show();

        // Null means no visible TextView carries the negative text.
        assertEquals(null, withText(dialog, "再想想"));
        withText(dialog, "知道了").performClick();
        assertFalse(dialog.isShowing());
    }
}
