/*
 * Puts LessonListActionWidght through setProgress calls with status codes and checks which status
 * icon, progress ring or start date it shows. icon() reads the resource id that Robolectric
 * recorded for the short status image's drawable, so each assertion names the expected drawable
 * resource. The tests pin each status code to its display, covering both the default and the green
 * style.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A lesson row's action button follows the download status it is given. */
@RunWith(RobolectricTestRunner.class)
public class LessonActionWidghtTest {

    /**
     * Robolectric's drawable shadow returns the resource id the drawable was loaded from, which
     * lets icons be compared as ids.
     */
    private static int icon(LessonListActionWidght widget) {
        ImageView iv = (ImageView) widget.findViewById(R.id.short_status_iv);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadingPausedAndWaitingShowTheirIcons() {
        Activity host = Robolectric.setupActivity(Activity.class);
        LessonListActionWidght widget = new LessonListActionWidght(host, null);
        host.setContentView(widget);

        // Status 192 with progress 40 shows the pause icon together with the progress ring.
        widget.setProgress(192, 40);
        assertEquals(R.drawable.xml_download_pause, icon(widget));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.round_progress_bar).getVisibility());

        // Status 193 switches the icon to resume.
        widget.setProgress(193, 40);
        assertEquals(R.drawable.xml_download_resume, icon(widget));

        // Status 190 with zero progress shows the waiting icon.
        widget.setProgress(190, 0);
        assertEquals(R.drawable.xml_download_wait, icon(widget));
    }

    @Test
    public void unpublishedLessonShowsItsStartTimeOrTheUnpublishedMark() {
        Activity host = Robolectric.setupActivity(Activity.class);
        LessonListActionWidght widget = new LessonListActionWidght(host, null);

        // Status -6 with the flag true and a date shows that date with the start suffix appended
        // and hides the ring.
        widget.setProgress(-6, 0, true, "12月20日");
        TextView date = (TextView) widget.findViewById(R.id.public_date);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals("12月20日开课", date.getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.round_progress_bar).getVisibility());

        // With the flag false and no date, the date view hides and the long status image shows the
        // unpublished drawable.
        widget.setProgress(-6, 0, false, null);
        assertEquals(View.GONE, date.getVisibility());
        ImageView mark = (ImageView) widget.findViewById(R.id.long_status_iv);
        assertEquals(R.drawable.schedule_ico_weifabu, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void greenStyleShowsPlayWhenPlayableAndHiddenStatusHidesAll() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The three-argument constructor selects the green style, which changes the icon for a
        // playable lesson.
        LessonListActionWidght widget = new LessonListActionWidght(host, null, LessonListActionWidght.STYLE_GREEN);

        widget.setProgress(0, 0);
        assertEquals(R.drawable.xml_play_green, icon(widget));

        // Status -7 hides both the short status icon and the ring.
        widget.setProgress(-7, 0);
        assertEquals(View.GONE, widget.findViewById(R.id.short_status_iv).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.round_progress_bar).getVisibility());
    }
}
