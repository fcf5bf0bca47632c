/*
 * Exercises the kid's profile screen. open builds a profile bean, starts the screen through its
 * start method and builds it from the recorded intent. The tests then edit the nickname field,
 * pick a sex and press save. A valid edit must reach the StubServer's profile and finish the
 * screen. A rejected nickname must show the invalid-nickname toast and send no update request.
 */
package com.quavivik.hjclass.kids.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenKidsBabyInfoDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The kid's profile screen saves an edited nickname and sex on the server, and checks the nickname first. */
@RunWith(RobolectricTestRunner.class)
public class KidsProfileActivityTest {

    /**
     * Every profile starts as a boy named by the caller, with a fixed avatar URL. This lets later
     * assertions tell edited fields from untouched ones.
     */
    private static KidsProfileActivity open(String nickName) {
        SpokenKidsBabyInfoDataBean bean = new SpokenKidsBabyInfoDataBean();
        bean.nickName = nickName;
        bean.sex = SpokenKidsBabyInfoDataBean.MALE;
        bean.headerImage = "http://127.0.0.1/kids/avatar/0.jpg";
        Activity host = Robolectric.setupActivity(Activity.class);
        KidsProfileActivity.start(host, bean);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(KidsProfileActivity.class, started).setup().get();
    }

    /** ButterKnife's click debouncer is shared by all screens: re-enable it, then click. */
    private static void click(View v) throws Exception {
        // The field is static, so null stands in for the instance. Without this reset, a second
        // click in the same looper turn, such as the female choice followed by save, would be
        // ignored.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        v.performClick();
    }

    @Test
    public void editedNicknameAndSexAreSaved() throws Exception {
        StubServer server = StubServer.shared();
        KidsProfileActivity screen = open("Tom");
        View save = screen.findViewById(R.id.save_btn);
        assertEquals("Tom", ((EditText) screen.findViewById(R.id.name_view)).getText().toString());

        ((EditText) screen.findViewById(R.id.name_view)).setText("小明");
        click(screen.findViewById(R.id.female_layout));
        assertTrue(save.isEnabled());
        click(save);
        // Same bounded polling as waitFor in the other tests: at most 200 rounds of 25 ms while
        // the save request runs.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertTrue(screen.isFinishing());
        Map<String, String> profile = KidsspokenEndpoints.profile(server);
        assertEquals("小明", profile.get("nickName"));
        assertEquals(SpokenKidsBabyInfoDataBean.FEMALE, profile.get("sex"));
        // The avatar was never edited, so the value from the opened bean must come through
        // unchanged.
        assertEquals("http://127.0.0.1/kids/avatar/0.jpg", profile.get("headerImage"));
    }

    @Test
    public void invalidNicknameIsNotSent() throws Exception {
        StubServer server = StubServer.shared();
        // Counting update requests before the test, rather than expecting zero, keeps the check
        // independent of what other tests already sent to the shared server.
        int before = server.requestsTo("/api/kids/profile/update").size();
        KidsProfileActivity screen = open("Tom");
        ((EditText) screen.findViewById(R.id.name_view)).setText("Tom!");
        click(screen.findViewById(R.id.save_btn));
        // One idle runs the click's posted work, so the toast exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.kids_profile_nickname_invalidate), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(before, server.requestsTo("/api/kids/profile/update").size());
    }
}
