/*
 * Hosts CalendarOfLiveClassFragment as the whole content of a plain activity, with a static
 * starter that works from any Context.
 */
package com.quavivik.hjclass.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

/** The live-class calendar page that the old study tab's header opens: it shows CalendarOfLiveClassFragment. */
public class CalendarOfLiveClassActivity extends BaseSherlockFragmentActivity {

    public static void startCalendarOfLiveClassActivity(Context context) {
        Intent intent = new Intent(context, CalendarOfLiveClassActivity.class);
        // Android refuses to start an activity from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CalendarOfLiveClassFragment.newInstance())
                    .commit();
        }
    }
}
