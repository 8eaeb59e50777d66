/*
 * Drives the data SDK end to end through the SDKMgr that MainActivity creates, with a local
 * HttpServer acting as the log endpoint. Each test points the SDK at that server through init and
 * triggers a record. It then polls the decoded lines with await until a matching pipe-separated
 * line appears, and checks fields by position. DeviceInfo's static user fields are reset before
 * and after every test, since they outlive a test instance. The NetworkMonitor singleton's private
 * running flag is read and set by reflection to observe or control whether monitoring started.
 */
package com.prirotor.dataSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirotor.dataSdk.core.SdkLog;
import com.prirotor.dataSdk.services.DeviceInfo;
import com.prirotor.dataSdk.services.MonitorProbe;
import com.prirotor.dataSdk.services.NetworkMonitor;
import com.prirotor.dataSdk.services.PingExecutor;
import com.sun.net.httpserver.HttpServer;
import com.yh.syjl.MainActivity;
import com.yh.syjl.SDKMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class YhDataSDKTest {
    /**
     * Every line posted to the local server; copy-on-write because the server's dispatcher thread
     * appends while await iterates on the test thread.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * Base-36 nano-time tag that differs per test instance, so await matches only lines this test
     * produced and not records left by earlier tests.
     */
    private final String uniq = "u" + Long.toString(System.nanoTime(), 36);
    /**
     * Six-digit code from 100000 to 999999, sent in init and expected back in model_reg and
     * client_patch lines.
     */
    private final int code = 100000 + new Random().nextInt(900000);
    private HttpServer server;
    private SDKMgr mgr;

    @Before
    public void setUp() throws IOException {
        clearUser();
        // Port 0 lets the system pick a free loopback port; port() reads it back after binding.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Request bodies are gzip-compressed; each decoded body is split on newlines, so a
            // body carrying several records adds one entry per record.
            try (InputStream in = new GZIPInputStream(ex.getRequestBody())) {
                lines.addAll(Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")));
            }
            // A response length of -1 means no body is sent.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // Setting up MainActivity creates the SDKMgr that every test drives.
        Robolectric.buildActivity(MainActivity.class).setup();
        mgr = MainActivity.getSDKMgr();
    }

    @After
    public void tearDown() {
        server.stop(0);
        clearUser();
    }

    private static void clearUser() {
        // serverId returns to "0" while the other user fields return to null, so one test's
        // account data never shows up in another's records.
        DeviceInfo.serverId = "0";
        DeviceInfo.userAccount = DeviceInfo.userId = DeviceInfo.roleId = null;
        DeviceInfo.registerChannel = DeviceInfo.loginChannel = DeviceInfo.gameVersion = null;
        DeviceInfo.gameClientVersion = null;
    }

    /**
     * Sends the random code, an empty serverIp, server type login, the postural URL on the given
     * port and the monitor cycle in milliseconds.
     */
    private void init(int port, long cycle) {
        mgr.initDSDK("{\"code\":" + code + ",\"serverIp\":\"\",\"serverType\":\"login\",\"postural\":\"http://127.0.0.1:"
                + port + "/log\",\"networkCycleMilliseconds\":" + cycle + "}");
    }

    private int port() {
        return server.getAddress().getPort();
    }

    /**
     * Polls every 20 ms for up to 5 s for a line whose fifth field is name and which holds value
     * in any field, and returns its fields. The split limit of -1 keeps trailing empty fields, so
     * field counts asserted by callers include them. On timeout it throws with all lines received.
     */
    private String[] await(String name, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            for (String line : lines) {
                String[] f = line.split("\\|", -1);
                if (f.length > 4 && f[4].equals(name) && Arrays.asList(f).contains(value)) {
                    return f;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no " + name + " line with " + value + " in " + lines);
    }

    private static Field running() throws NoSuchFieldException {
        Field f = NetworkMonitor.class.getDeclaredField("running");
        f.setAccessible(true);
        return f;
    }

    @Test
    public void initThenRegPostsModelRegAndStartsMonitor() throws Exception {
        // Clearing the flag first means the final true can come only from this test. A 30000 ms
        // cycle starts the monitor, whereas 29999 ms in cycleUnder30sStartsNoMonitor does not.
        running().set(NetworkMonitor.getInstance(), false);
        init(port(), 30000);
        mgr.regDSDK("{}");
        String[] f = await("model_reg", String.valueOf(code));
        assertEquals(41, f.length);
        assertEquals("4", f[11]);
        assertNotNull(DeviceInfo.brand);
        assertEquals(DeviceInfo.filterString(DeviceInfo.brand), f[14]);
        assertEquals(DeviceInfo.filterString(DeviceInfo.model), f[15]);
        assertEquals(DeviceInfo.filterString(DeviceInfo.sdkId), f[40]);
        assertEquals(String.valueOf(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi),
                f[28]);
        // Runs pending main-looper tasks before checking that the monitor started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) running().get(NetworkMonitor.getInstance()));
    }

    @Test
    public void patchPostsClientPatchWithReasonAsCurrentVersion() throws Exception {
        init(port(), 1000);
        // After the tag fields, type, latestVersion, patchSize, downloadTime and reason fill
        // indices 14 to 18, with reason last.
        mgr.patchByDSDK("{\"type\":2,\"latestVersion\":\"" + uniq
                + "\",\"patchSize\":345,\"downloadTime\":67,\"reason\":\"1.1.0\"}");
        String[] f = await("client_patch", uniq);
        assertEquals(19, f.length);
        assertEquals(String.valueOf(code), f[12]);
        assertEquals(Arrays.asList("2", uniq, "345", "67", "1.1.0"), Arrays.asList(f).subList(14, 19));
    }

    @Test
    public void uploadLogPostsGameLineAsGiven() throws Exception {
        init(port(), 1000);
        // A line already in pipe format, whose last field has a space, & and #, must arrive byte
        // for byte, unlike values given to uploadWithArrayExIn.
        String line = "t|dynamic_client|0|t|game_log|" + uniq + "|a b&c#";
        mgr.uploadLogByDSDK(line);
        assertEquals(line, String.join("|", await("game_log", uniq)));
    }

    @Test
    public void updatedUserKeysShowInNextRecord() throws Exception {
        init(port(), 1000);
        // Fields set by updateByDSDK appear in the next record: serverId at index 2 and again at
        // 5, then account, user, role and both channels at 6 to 10, and gameVersion at 13.
        mgr.updateByDSDK("{\"serverId\":\"7\",\"userAccount\":\"acc\",\"userId\":\"u1\",\"roleId\":\"r1\","
                + "\"registerChannel\":\"rc\",\"loginChannel\":\"lc\",\"gameVersion\":\"2.0\"}");
        mgr.patchByDSDK("{\"type\":1,\"latestVersion\":\"" + uniq + "\"}");
        String[] f = await("client_patch", uniq);
        assertEquals("7", f[2]);
        assertEquals(Arrays.asList("7", "acc", "u1", "r1", "rc", "lc"), Arrays.asList(f).subList(5, 11));
        assertEquals("2.0", f[13]);
    }

    @Test
    public void changedServerAddressShowsInClientNet() throws Exception {
        init(port(), 1000);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s, idling the main looper each pass, until the monitor holds the
        // application context, so the manual cycle below runs with it.
        while (MonitorProbe.context() != RuntimeEnvironment.getApplication()) {
            assertTrue("monitor not given the app", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The next client_net record carries this server address at index 26 and type at 28; uniq
        // as the type makes the line findable.
        mgr.changeIPNotifyDSDK("{\"serverIp\":\"127.0.0.1\",\"serverType\":\"" + uniq + "\"}");
        mgr.updateByDSDK("{\"gameVersion\":\"2.0\",\"gameClientVersion\":\"2.0.7\"}");
        // Runs one monitor cycle directly; a 1000 ms cycle starts no timed monitor.
        MonitorProbe.runCycle();
        String[] f = await("client_net", uniq);
        assertEquals(35, f.length);
        assertEquals("2.0", f[13]);
        assertEquals("2.0.7", f[19]);
        assertEquals("127.0.0.1", f[26]);
        assertEquals(uniq, f[28]);
    }

    @Test
    public void lineKeepsItsStructureWithFilteredAndNullFields() throws Exception {
        init(port(), 1000);
        // Carries a value with |, & and # plus a null. The line must still split into 9 fields, so
        // | inside a value is not sent as is, & and # are dropped, and null becomes an empty
        // field.
        YhDataSDK.uploadWithArrayExIn(new ArrayList<>(Arrays.asList("t", "d", "0", "t", "rule", uniq, "a|b&c#d", null, "e")));
        String[] f = await("rule", uniq);
        assertEquals(9, f.length);
        assertTrue(f[6].startsWith("a") && f[6].endsWith("d"));
        for (char c : "&#".toCharArray()) {
            assertEquals(-1, f[6].indexOf(c));
        }
        assertEquals("", f[7]);
        assertEquals("e", f[8]);
    }

    @Test
    public void failedPostIsLoggedAndLaterPostArrives() throws Exception {
        // Binds a loopback port and closes it at once, leaving a port that most likely has no
        // listener, so the post fails.
        int dead;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = s.getLocalPort();
        }
        init(dead, 1000);
        // Enables the logger's private debugEnabled flag only around the failing upload; the
        // finally block restores it so later tests log as before.
        Field debug = SdkLog.class.getDeclaredField("debugEnabled");
        debug.setAccessible(true);
        ShadowLog.clear();
        debug.set(YhDataSDK.logger, true);
        try {
            YhDataSDK.uploadWithArrayEx(new ArrayList<>(Arrays.asList("lost")));
        } finally {
            debug.set(YhDataSDK.logger, false);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YhDataSDK");
        // The failure must appear as a logged IOException and as a message reporting response code
        // 0.
        assertTrue(logs.stream().anyMatch(l -> l.throwable instanceof IOException));
        assertTrue(logs.stream().anyMatch(l -> l.msg.contains("response code 0")));
        // Re-initialising with the live port shows that a failed post does not block later ones.
        init(port(), 1000);
        mgr.uploadLogByDSDK("t|d|0|t|later|" + uniq);
        await("later", uniq);
    }

    @Test
    public void traceTakesNoHopIpFromPingWithNoReply() throws Exception {
        // Calls the private parser by reflection: a ping with no reply yields an empty hop
        // address, while a reply line yields the replying address.
        Method parse = PingExecutor.class.getDeclaredMethod("parseResponseIp", String.class);
        parse.setAccessible(true);
        PingExecutor trace = new PingExecutor(RuntimeEnvironment.getApplication());
        String head = "PING 8.8.8.8 (8.8.8.8) 56(84) bytes of data.\n";
        assertEquals("", parse.invoke(trace, head + "\n--- 8.8.8.8 ping statistics ---\n"
                + "1 packets transmitted, 0 received, 100% packet loss, time 0ms\n"));
        assertEquals("8.8.8.8", parse.invoke(trace, head + "64 bytes from 8.8.8.8: icmp_seq=1 ttl=117 time=9.8 ms\n"));
    }

    @Test
    public void cycleUnder30sStartsNoMonitor() throws Exception {
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        // Saves and restores the singleton's running flag so this test leaves the state other
        // tests see unchanged.
        Object was = running().get(monitor);
        running().set(monitor, false);
        try {
            // 29999 ms is just below 30 s, so start returns without setting running.
            monitor.start(RuntimeEnvironment.getApplication(), 29999, "", "login");
            assertFalse((Boolean) running().get(monitor));
        } finally {
            running().set(monitor, was);
        }
    }
}
