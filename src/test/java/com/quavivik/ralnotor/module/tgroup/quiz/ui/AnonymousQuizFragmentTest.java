/*
 * Checks that the anonymous quiz card, shown in portrait with the landscape layout gone, passes a
 * tap on its login button to the live room's callback exactly once. It also checks that the tap
 * records the roomquizcard_loginclick analytics event.
 */
package com.quavivik.ralnotor.module.tgroup.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.ralnotor.live.R;

import common.OnLiveRoomCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnonymousQuizFragmentTest {

    @Test
    public void portraitLoginButtonAsksTheRoomToSignIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnonymousQuizFragment card = new AnonymousQuizFragment();
        // A one-element array, so the anonymous listener can count its calls.
        final int[] asked = {0};
        card.setOnLiveRoomCallbackListener(new OnLiveRoomCallbackListener() {
            @Override
            public void onLoginClick() {
                asked[0]++;
            }
        });
        // commitNow attaches the card synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        View portrait = card.getView().findViewById(R.id.anonymous_quiz_portrait);
        assertEquals(View.VISIBLE, portrait.getVisibility());
        assertEquals(View.GONE, card.getView().findViewById(R.id.anonymous_quiz_land).getVisibility());
        portrait.findViewById(R.id.btn_login_quiz).performClick();

        assertEquals(1, asked[0]);
        boolean reported = false;
        // Only the presence of the event among all recorded events is checked, not its count or
        // position.
        for (BIUtils.Event e : BIUtils.events()) {
            reported |= "roomquizcard_loginclick".equals(e.name);
        }
        assertTrue(reported);
    }
}
