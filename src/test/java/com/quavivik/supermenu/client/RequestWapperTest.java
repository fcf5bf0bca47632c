/*
 * Checks the User-Agent that RequestWapper.setDefaultConfig puts on a GetRequest by sending the
 * request to a one-shot HTTP server on a loopback socket. The server thread records the header and
 * answers with a fixed 200 response. The callback stores the body or a failure note, and the test
 * polls the main looper until one arrives. The server thread is joined and the socket closed
 * before the asserts run.
 */
package com.quavivik.supermenu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.restvolley.webapi.request.GetRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import common.EnvironmentProvider;
import common.ResponseCallback2;

/** A request given the dictionary client's defaults goes out with the app's User-Agent. */
@RunWith(RobolectricTestRunner.class)
public class RequestWapperTest {

    @Test
    public void defaultConfigSendsTheAppsUserAgent() throws Exception {
        final AtomicReference<String> agent = new AtomicReference<>();
        // Port 0 lets the system pick a free port, read back through getLocalPort; a backlog of 1
        // fits the single connection accepted.
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                // Headers end at the first empty line, so reading stops there instead of waiting
                // for a body the GET does not send.
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                    // HTTP header names are case-insensitive, hence the lowercase match;
                    // substring(11) skips the 11 characters of "user-agent:".
                    if (line.toLowerCase().startsWith("user-agent:")) {
                        agent.set(line.substring(11).trim());
                    }
                }
                OutputStream out = s.getOutputStream();
                // Content-Length: 2 matches the two-byte body "ok", and Connection: close tells
                // the client not to reuse the connection.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes("UTF-8"));
                out.flush();
            } catch (Exception ignored) {
            }
        });
        server.start();

        GetRequest request = new GetRequest(RuntimeEnvironment.getApplication())
                .url("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort() + "/api/dict/word");
        // setDefaultConfig returns the same request object, so it changes that request in place
        // and can be chained.
        assertSame(request, new RequestWapper<>(request).setDefaultConfig());
        final AtomicReference<String> answer = new AtomicReference<>();
        // Both callbacks write to answer, so the wait ends on success or failure; a failure
        // reaches the assert as "fail" plus the message.
        request.execute(String.class, new ResponseCallback2<String>() {
            @Override
            public void onSuccess(int code, String data, Map<String, String> headers, boolean notModified, long time, String msg) {
                answer.set(data);
            }

            @Override
            public void onFail(int code, String data, Map<String, String> headers, boolean notModified, long time, String msg) {
                answer.set("fail " + msg);
            }
        });
        // Polls the main looper for up to about five seconds until a callback has run.
        for (int i = 0; i < 250 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.join(5000);
        socket.close();
        assertEquals("ok", answer.get());
        // Compared against EnvironmentProvider's user agent, so whatever that returns must reach
        // the server unchanged.
        assertEquals(EnvironmentProvider.getInstance().getUserAgent(), agent.get());
    }
}
