/*
 * Robolectric tests for the class rank web page. open starts ClassRankActivity with a token and
 * class id through its start helper and builds it from the recorded intent. The tests check the
 * URL loaded into the WebView, and the error page and reload tap that the WebViewClient callbacks
 * drive.
 */
package com.quavivik.hjclass.activity.lesson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import common.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class ClassRankActivityTest {

    private ClassRankActivity open(String token, String classId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRankActivity.start(caller, token, classId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ClassRankActivity.class, intent).setup().get();
    }

    /** The rank page opens signed in, with the class's rank address inside. */
    @Test
    public void loadsTheClassRankPageSignedIn() throws Exception {
        ClassRankActivity activity = open("tk-1", "77");
        WebView web = activity.findViewById(R.id.wv_class_rank);
        // The rank address is URL-encoded in UTF-8 so it can travel as the url query value of the
        // login redirect; the token goes in front of it.
        String inner = URLEncoder.encode(ApiUrls.host() + "/class/77/rank", "UTF-8");
        assertEquals(ApiUrls.host() + "/login/redirect?token=tk-1&url=" + inner, shadowOf(web).getLastLoadedUrl());
    }

    /** A failed load shows the error page; a tap on it loads again. */
    @Test
    public void errorPageOffersReload() {
        ClassRankActivity activity = open("tk-1", "77");
        WebView web = activity.findViewById(R.id.wv_class_rank);
        // An error followed by page finished, called on the page's own WebViewClient, is what
        // switches the page over to its error view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "x");
        shadowOf(web).getWebViewClient().onPageFinished(web, "x");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_page).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // The reload count is read before the tap, so the assertion counts only the reload the
        // refresh tap causes.
        int reloads = shadowOf(web).getReloadInvocations();
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }
}
