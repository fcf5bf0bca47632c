/*
 * Shows ClassBulletinDialog and ClassAlertOneButtonDialog in a Robolectric activity and clicks
 * their views by id. The bulletin test checks that the detail view starts an activity carrying the
 * link under JSWebViewActivity.EXTRA_URL and dismisses the dialog. It also checks that an empty
 * link hides the detail view, leaving the close icon to dismiss. The alert test checks the button
 * label and that the button runs the listener given with it.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The class bulletin opens its link and closes; a bulletin without a link offers no link button. */
@RunWith(RobolectricTestRunner.class)
public class ClassDialogsTest {

    @Test
    public void bulletinOpensItsLinkAndCloses() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ClassBulletinDialog dialog = new ClassBulletinDialog(host);
        // setLink returns the dialog, so setContent can be chained onto it.
        dialog.setLink("https://example.org/bulletin/1").setContent("周六停课一次");
        dialog.show();

        assertEquals("周六停课一次", ((TextView) dialog.findViewById(R.id.tv_class_bulletin_content)).getText().toString());
        // One click on the detail text is expected both to start the web activity and to close the
        // dialog.
        dialog.findViewById(R.id.tv_class_bulletin_detail).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("https://example.org/bulletin/1", started.getStringExtra(com.quavivik.browser.JSWebViewActivity.EXTRA_URL));
        assertFalse(dialog.isShowing());

        ClassBulletinDialog plain = new ClassBulletinDialog(host);
        // An empty link is the case under test: the detail view must then be GONE.
        plain.setLink("").setContent("欢迎");
        plain.show();
        assertEquals(View.GONE, plain.findViewById(R.id.tv_class_bulletin_detail).getVisibility());
        plain.findViewById(R.id.iv_class_bulletin_close).performClick();
        assertFalse(plain.isShowing());
        // The intent from the first dialog was consumed above, so null shows that closing the
        // plain dialog started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void oneButtonAlertRunsItsButton() {
        Activity host = Robolectric.setupActivity(Activity.class);
        final ClassAlertOneButtonDialog dialog = new ClassAlertOneButtonDialog(host);
        dialog.setTitle("问题字数超出限制");
        dialog.setButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener dismisses the dialog, which the isShowing check below observes
                // after the click.
                dialog.dismiss();
            }
        });
        dialog.show();

        TextView button = (TextView) dialog.findViewById(R.id.btn_alert_one_button);
        assertEquals("我知道了", button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());
    }
}
