/*
 * Checks that AccountCountriesAPI fetches the country list from the stub server and hands its text
 * to the callback. The stub is first loaded with one country, code "81"; since the request
 * finishes on another thread, the test polls, running the main looper and sleeping, until a
 * callback arrives.
 */
package com.quavivik.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.ResponseCallback2;
import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** The account service's country list is fetched from the server and handed over as its text. */
@RunWith(RobolectricTestRunner.class)
public class AccountCountriesAPITest {

    @Test
    public void countriesComeFromTheServer() throws InterruptedException {
        StubServer server = StubServer.shared();
        ModulesEndpoints.putCountry(server, "日本", "81");
        final List<String> seen = new ArrayList<>();
        AccountCountriesAPI.getInstance().getCountries(RuntimeEnvironment.getApplication(), new ResponseCallback2<String>() {
            @Override
            public void onSuccess(int code, String data, Map<String, String> headers, boolean fromCache, long spent, String id) {
                seen.add(data);
            }

            @Override
            public void onFail(int code, String data, Map<String, String> headers, boolean fromCache, long spent, String id) {
                seen.add("fail " + code);
            }
        });
        // At most 200 rounds of 20 ms, about four seconds, ending at the first callback of either
        // kind.
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one callback and exactly one request to the country list path; a failure entry
        // would fail the next assert, which prints it.
        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).contains("\"code\":\"81\""));
        assertEquals(1, server.requestsTo("/service/countryList.json").size());
    }
}
