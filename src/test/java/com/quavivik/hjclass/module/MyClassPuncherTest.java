package com.quavivik.hjclass.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ContentValues;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.ClassUris;
import common.PunchCache;
import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** The punch button of the my-class header: a signed-up class lets the user punch (check in) for today. */
@RunWith(RobolectricTestRunner.class)
public class MyClassPuncherTest {

    @After
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void punchingRecordsTodaysTaskCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().login(activity, new UserInfo(7, "学生", "t"));
        ContentValues myClass = new ContentValues();
        myClass.put("class_id", 3);
        myClass.put("user_id", 7);
        myClass.put("class_kind", 1);
        myClass.put("signup_status", 2);
        activity.getContentResolver().insert(ClassUris.CONTENT_URI, myClass);
        int before = HjdataEndpoints.punches(StubServer.shared());

        MyClassPuncher puncher = new MyClassPuncher(activity, null);
        final List<Integer> results = new ArrayList<>();
        puncher.setPunchStatusListener(new MyClassPuncher.PunchStatusListener() {
            @Override
            public void onPunchResult(int result) {
                results.add(result);
            }
        });
        puncher.reinitPunchButton();
        puncher.findViewById(R.id.header_mid_ib_0).performClick();
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the dialog's light moves onto today's card
        assertEquals(1, results.size());
        assertEquals(MyClassPuncher.PunchStatusListener.STATUS_SUCCESS, (int) results.get(0));
        assertEquals(before + 1, HjdataEndpoints.punches(StubServer.shared()));
        assertNotNull(PunchCache.getInstance().getPunchData("7"));
    }
}
