/*
 * Tests the device-id collector against the test server. listen registers a ServerIdCallback that
 * queues "id …" or "error code" strings, and start points the stub.server property at an address
 * and runs SmAntiFraud.create. next then takes the following answer, waiting at most 20 s. One
 * test checks the uploaded device profile and config, another maps unreachable, missing-path,
 * non-TLS and no-ANDROID_ID servers to their codes, and a third calls buildUrl directly. Answers
 * must be taken in order, since each start's answer is the next item in the queue.
 */
package com.ishumei.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.game.example.GameDriver;
import com.game.sdk.advertUtils.ShuMeiUtil;
import com.ishumei.smantifraud.SmAntiFraud;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The base info goes up after the cloud config, and the server id comes back through the callback. */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest {

    /**
     * Filled on the callback's thread and drained on the test thread; the blocking queue carries
     * the strings between them.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    private String next() throws InterruptedException {
        // Gives null after 20 seconds with no answer, so a missing callback fails an assertion
        // instead of hanging.
        return results.poll(20, TimeUnit.SECONDS);
    }

    private void listen() {
        // Registered before any start, so the first answer is not missed.
        SmAntiFraud.setServerIdCallback(new SmAntiFraud.ServerIdCallback() {
            @Override
            public void onSuccess(String serverId) {
                results.add("id " + serverId);
            }

            @Override
            public void onError(int code) {
                results.add("error " + code);
            }
        });
    }

    @Test
    public void agreementStartsCollectorAndServerIdComesBack() throws Exception {
        listen();
        GameDriver d = new GameDriver();
        d.startGame();
        // Tapping goto_game starts collection, and the id arrives asynchronously through the
        // callback.
        d.click("goto_game");
        String id = next();
        assertTrue(id, id.matches("id \\w+"));
        assertEquals(id, "id " + ShuMeiUtil.getDeviceId());
        JSONObject profile = d.server.store.deviceProfiles.get(0);
        assertEquals("5e1f0c2a9b7d4e31", profile.getString("androidId"));
        assertEquals("YOUR_ORGANIZATION", profile.getString("organization"));
        // The profile and the config request carry the same sessionId, so both came from one
        // collection session.
        assertEquals(profile.getString("sessionId"), new JSONObject(d.server.store.antifraudConfs.get(0)).getString("sessionId"));
        assertTrue(profile.has("screen"));

        // The server answers in plain now and turns cloud mode off: the same id, from the identifying fields alone.
        JSONObject settings = d.server.settings.getJSONObject("antifraud");
        settings.put("encryptId", false).put("cloudMode", false);
        CloudManager.getInstance().start();
        assertEquals(id, next());
        // The profile sent with cloud mode off has no screen field, unlike the first.
        assertFalse(d.server.store.deviceProfiles.get(1).has("screen"));
        d.close();
    }

    @Test
    public void failuresAreReportedByTheirCodes() throws Exception {
        listen();
        GameDriver d = new GameDriver();
        String server = System.getProperty("stub.server");
        // Binding and then closing frees a loopback port, so the connection to it is expected to
        // be refused, which gives code -1.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        assertEquals("error -1", start("127.0.0.1:" + closed.getLocalPort()));
        assertEquals("error -2", start(server + "/missing"));
        try (ServerSocket plain = notTls()) {
            assertEquals("error -4", start("127.0.0.1:" + plain.getLocalPort()));
        }
        // No ANDROID_ID: the server can't tell the device, and the empty id is stored.
        android(null);
        assertEquals("error -3", start(server));
        // With no ANDROID_ID the server returns -3, and the stored device id becomes empty.
        assertEquals("", ShuMeiUtil.getDeviceId());
        // A bad URL isn't reported: the next answer is the next start's.
        android("5e1f0c2a9b7d4e31");
        start("127.0.0.1:port");
        String answer = start(server);
        assertEquals("id " + ShuMeiUtil.getDeviceId(), answer);
        // Nothing else was queued, so the bad address gave no late answer.
        assertNull(results.poll());
        d.close();
    }

    @Test
    public void buildUrlJoinsHostAndPath() {
        CloudManager m = CloudManager.getInstance();
        // An empty path gives null; a null host or one without a host part ("/p") falls back to
        // the default https host; a path with a scheme is used as given; and a host with its own
        // scheme keeps it even when https is asked for.
        assertNull(m.buildUrl("h:1", "", true));
        assertEquals("https://fp.collector.example/p", m.buildUrl(null, "/p", true));
        assertEquals("http://h:1/p", m.buildUrl("h:1", "/p", false));
        assertEquals("https://x/p", m.buildUrl("h:1", "https://x/p", true));
        assertEquals("http://h/p", m.buildUrl("http://h", "/p", true));
        assertEquals("https://fp.collector.example/p", m.buildUrl("/p", "/p", true));
    }

    /** Starts the collector as the anti-fraud SDK's create does, with the server at that address; its answer. */
    private String start(String address) throws Exception {
        System.setProperty("stub.server", address);
        SmAntiFraud.create(RuntimeEnvironment.getApplication(), new SmAntiFraud.SmOption());
        // An address ending ":port" gives no callback, so the queue is not read and start returns
        // null.
        return address.endsWith(":port") ? null : next();
    }

    private static void android(String id) {
        // Passing null leaves the device with no ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** A server that answers a TLS hello with plain text. */
    private static ServerSocket notTls() throws IOException {
        ServerSocket plain = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Answers each connection with a fixed plain HTTP reply, so a TLS handshake gets non-TLS
        // bytes; the loop ends when accept throws after the socket is closed.
        Thread t = new Thread(() -> {
            while (!plain.isClosed()) {
                try (Socket s = plain.accept(); OutputStream out = s.getOutputStream()) {
                    out.write("HTTP/1.1 200 OK\r\n\r\nplain\r\n".getBytes());
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread, so it cannot keep the JVM running after the test.
        t.setDaemon(true);
        t.start();
        return plain;
    }
}
